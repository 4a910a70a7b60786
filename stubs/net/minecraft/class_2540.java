// Stand-in for Minecraft's PacketByteBuf (class_2540): carries the NBT written to it.
package net.minecraft;

public class class_2540 {
    private class_2487 nbt;

    public class_2540 method_10794(class_2487 nbt) {
        // Keeps the object itself, where Minecraft writes its bytes.
        this.nbt = nbt;
        return this;
    }

    public class_2487 method_10798() {
        return nbt;
    }
}
