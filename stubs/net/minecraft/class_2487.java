// Stand-in for Minecraft's NbtCompound (class_2487): ints, strings and tags by key.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2487 implements class_2520 {
    private final Map<String, Object> values = new HashMap<>();

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void method_10566(String key, class_2520 element) {
        values.put(key, element);
    }

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    public void method_10551(String key) {
        values.remove(key);
    }

    public int method_10550(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 value ? value : new class_2487();
    }

    /** The list under key if its elements are of the given type (10: compound), else an empty list. */
    public class_2499 method_10554(String key, int type) {
        // Non-empty lists match only type 10 here; Minecraft matches any element type.
        return values.get(key) instanceof class_2499 list && (list.isEmpty() || type == 10 && list.get(0) instanceof class_2487)
                ? list : new class_2499();
    }
}
