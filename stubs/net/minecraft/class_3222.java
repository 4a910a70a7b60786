// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player on the server.
package net.minecraft;

import java.util.Set;

public class class_3222 extends class_1657 {
    public class_3222(class_3218 world) {
        super(world);
    }

    /**
     * Pitch and flags are ignored here; Minecraft also sets pitch.
     */
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
        this.world = world;
        setPos(x, y, z);
        this.yaw = yaw;
        return true;
    }
}
