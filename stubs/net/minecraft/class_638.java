// Stand-in for Minecraft's ClientWorld (class_638): shows the server world that the local player is in.
package net.minecraft;

public class class_638 extends class_1937 {
    private final class_3222 player;

    public class_638(class_3222 player) {
        super(null, null, true);
        this.player = player;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return player.method_37908().method_8320(pos);
    }

    @Override
    public class_5321<class_1937> method_27983() {
        return player.method_37908().method_27983();
    }
}
