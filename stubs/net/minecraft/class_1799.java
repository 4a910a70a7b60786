// Stand-in for Minecraft's ItemStack (class_1799): an item, a count, NBT (null until made) and a custom name.
package net.minecraft;

public class class_1799 {
    public final class_1792 item;
    /**
     * Final here; Minecraft stacks can change count.
     */
    public final int count;
    private class_2487 nbt;
    public class_2561 customName;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    public int method_7947() {
        return count;
    }

    public class_2487 method_7969() {
        return nbt;
    }

    public class_2487 method_7948() {
        if (nbt == null) {
            nbt = new class_2487();
        }
        return nbt;
    }

    public void method_7977(class_2561 name) {
        customName = name;
    }

    public void method_7925() {
        customName = null;
    }
}
