// Stand-in for Minecraft's Entity (class_1297): a UUID, a world, a position and a player-sized box.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid = UUID.randomUUID();
    protected class_1937 world;
    private double x, y, z;
    /** Host side: the direction it faces, in degrees. */
    public float yaw;

    public class_1297(class_1937 world) {
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** 0.6 wide and 1.8 tall, standing on its position. */
    public class_238 method_5829() {
        // Player size for every entity; Minecraft sizes by entity type and pose.
        return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    /** Host side: moves it within its world. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
