// Stand-in for Minecraft's ClientPlayerEntity (class_746): stands where the local server player stands.
package net.minecraft;

public class class_746 {
    public final class_3222 player;

    public class_746(class_3222 player) {
        this.player = player;
    }

    public class_2338 method_24515() {
        return player.method_24515();
    }
}
