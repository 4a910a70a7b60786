// Stand-in for Minecraft's PersistentState (class_18): data saved with the world, with a dirty flag.
package net.minecraft;

public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt);

    public void method_78(boolean dirty) {
        this.dirty = dirty;
    }

    /** Host side: whether it changed since it was last saved. */
    public boolean isDirty() {
        return dirty;
    }
}
