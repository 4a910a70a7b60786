// Stand-in for Minecraft's MutableText (class_5250): a string and its formatting.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String string;
    public final List<class_124> formatting = new ArrayList<>();

    public class_5250(String string) {
        this.string = string;
    }

    public class_5250 method_27692(class_124 formatting) {
        // This stub only records the formatting in a list, while Minecraft merges it into the
        // text's style.
        this.formatting.add(formatting);
        return this;
    }

    @Override
    public String getString() {
        return string;
    }
}
