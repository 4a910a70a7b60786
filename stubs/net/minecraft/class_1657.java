// Stand-in for Minecraft's PlayerEntity (class_1657): sneaking, the stacks in its hands and the messages it is sent.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1297 {
    public boolean sneaking;
    public class_1799 mainHand = new class_1799(null, 0);
    public class_1799 offHand = new class_1799(null, 0);
    /** Host side: the text of each message sent to it. */
    public final List<String> messages = new ArrayList<>();

    public class_1657(class_1937 world) {
        super(world);
    }

    public boolean method_5715() {
        return sneaking;
    }

    public class_1799 method_6079() {
        return offHand;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message.getString());
        System.out.println((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }

    /**
     * Empty here, unlike Minecraft, where a player's tick runs its updates.
     */
    public void method_5773() {
    }

    /**
     * Host side: a right-click on the block at pos, as the server handles it: the block's use first, unless the
     * player sneaks with an item in hand, then the held item's use on the block.
     */
    public class_1269 interact(class_2338 pos) {
        if (!(sneaking && mainHand.count > 0)) {
            class_2680 state = world.method_8320(pos);
            class_1269 result = state.method_26204().method_9534(state, world, pos, this, class_1268.field_5808, null);
            if (result != class_1269.field_5811) {
                return result;
            }
        }
        return mainHand.count > 0 ? mainHand.item.method_7884(new class_1838(world, this, pos)) : class_1269.field_5811;
    }
}
