// Stand-in for Minecraft's MinecraftClient (class_310): the client of an integrated server, and its frames.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_638 field_1687;
    public class_746 field_1724;
    private final class_4599 bufferBuilders = new class_4599();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_4599 method_22940() {
        return bufferBuilders;
    }

    /** Runs a task on the client's side; there is one thread here, so tasks run at once, in order. */
    public void execute(Runnable task) {
        task.run();
    }

    /** Host side: joins the integrated server as the given player. */
    public void join(class_3222 player) {
        field_1724 = new class_746(player);
        field_1687 = new class_638(player);
    }

    /** Host side: one frame, after which the Immediate's drawn vertices are this frame's. */
    public void renderFrame() {
        bufferBuilders.method_23000().drawn.clear();
        class_3222 player = field_1724.player;
        class_4184 camera = new class_4184(new class_243(player.method_23317(), player.method_23318() + 1.62, player.method_23321()));
        WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(new WorldRenderContext(new class_4587(), camera));
    }
}
