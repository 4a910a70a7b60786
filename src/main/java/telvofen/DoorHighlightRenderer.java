/*
 * Draws purple rectangular outlines on the client around doors whose positions the server has
 * sent. updateHighlights replaces a shared static set of positions and the dimension id they
 * belong to. init hooks renderHighlights into the AFTER_TRANSLUCENT world-render event, which on
 * each frame filters that set by dimension, distance and block type and passes each remaining door
 * to renderDoorHighlight. That method turns the door's facing and half into a camera-relative,
 * two-block-tall pair of frames built from line segments. drawLine writes the two vertices of each
 * segment, with a normal along the segment.
 */
package telvofen;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1921;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;

import org.joml.Matrix4f;

/**
 * 渲染已连接门的高亮边框
 * 玩家可以看到哪些门已经连接
 */
@Environment(EnvType.CLIENT)
public class DoorHighlightRenderer {
    // 存储需要高亮显示的门位置（从服务器同步）
    private static final Set<class_2338> highlightedDoors = new HashSet<>();
    /**
     * Dimension id sent with the last update; while it is null, renderHighlights draws regardless
     * of the player's dimension. clearHighlights leaves it unchanged.
     */
    private static class_2960 currentDimension = null;

    /**
     * Must be called once during client setup; nothing is drawn until this listener is registered.
     */
    public static void init() {
        // 注册渲染事件
        WorldRenderEvents.AFTER_TRANSLUCENT.register(DoorHighlightRenderer::renderHighlights);
    }

    /**
     * 从服务器接收高亮门的位置（在同一维度中）
     */
    public static void updateHighlights(Set<class_2338> doors, class_2960 dimension) {
        // The set is replaced as a whole rather than merged, so a door missing from the latest
        // server list stops being drawn on the next frame.
        highlightedDoors.clear();
        highlightedDoors.addAll(doors);
        currentDimension = dimension;
    }

    /**
     * 清除所有高亮
     */
    public static void clearHighlights() {
        highlightedDoors.clear();
    }

    private static void renderHighlights(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) {
            return;
        }

        // 检查当前维度是否匹配
        class_638 world = client.field_1687;
        class_2960 playerDimension = world.method_27983().method_29177();

        // Positions carry no dimension of their own, so a list sent for one dimension is not drawn
        // while the player is in another, until the next update arrives.
        if (currentDimension != null && !currentDimension.equals(playerDimension)) {
            return; // 不在同一维度，不渲染
        }

        if (highlightedDoors.isEmpty()) {
            return;
        }

        class_4587 matrices = context.matrixStack();
        class_243 cameraPos = context.camera().method_19326();

        // 获取顶点消费者
        class_4597.class_4598 vertexConsumers = client.method_22940().method_23000();
        class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_23594());

        matrices.method_22903();

        // 渲染每个高亮的门
        for (class_2338 doorPos : highlightedDoors) {
            // 检查距离，不要渲染太远的门
            if (doorPos.method_10262(client.field_1724.method_24515()) > 64 * 64) {
                continue;
            }

            // The stored position may no longer hold a door since the last sync; this check keeps
            // renderDoorHighlight from reading door properties on another block.
            class_2680 state = world.method_8320(doorPos);
            if (!(state.method_26204() instanceof class_2323)) {
                continue;
            }

            renderDoorHighlight(matrices, buffer, doorPos, state, cameraPos);
        }

        matrices.method_22909();
        // Called once, after every door has been written into the buffer.
        vertexConsumers.method_22993();
    }

    /**
     * 渲染单个门的高亮边框（外框加内框）
     */
    private static void renderDoorHighlight(class_4587 matrices, class_4588 buffer,
                                            class_2338 pos, class_2680 state, class_243 cameraPos) {
        class_2350 facing = state.method_11654(class_2323.field_10938);
        class_2756 half = state.method_11654(class_2323.field_10946);

        // 找到门的下方位置（底部）
        class_2338 bottomPos = (half == class_2756.field_12609) ? pos.method_10074() : pos;

        // 计算渲染位置（相对于相机）
        double x = bottomPos.method_10263() - cameraPos.field_1352;
        double y = bottomPos.method_10264() - cameraPos.field_1351;
        double z = bottomPos.method_10260() - cameraPos.field_1350;

        // This method_22903/method_22909 pair brackets the per-door method_22904 offset, so the
        // offsets of successive doors do not add up.
        matrices.method_22903();
        matrices.method_22904(x, y, z);

        Matrix4f matrix = matrices.method_23760().method_23761();

        // 高亮颜色（紫色）
        float r = 0.8f;
        float g = 0.3f;
        float b = 1.0f;
        float a = 1.0f;

        // Example: for field_11043 the frame plane is at z = 1 - 0.02 = 0.98, otherwise at z =
        // 0.02.
        float thickness = 0.02f; // 边框离方块边缘的偏移

        // 根据门的朝向绘制高亮边框
        // 门的朝向决定了边框画在哪一侧
        if (facing == class_2350.field_11043 || facing == class_2350.field_11035) {
            // 南北朝向的门，在XY平面上绘制
            float zOffset = (facing == class_2350.field_11043) ? 1.0f - thickness : thickness;

            // 外框（4条线）
            drawLine(matrix, buffer, 0, 0, zOffset, 1, 0, zOffset, r, g, b, a);
            // The outer rectangle spans the full block width (0 to 1) and both blocks of height (0
            // to 2); the inner one is inset by 0.1 on every side and drawn at half alpha, 0.5.
            drawLine(matrix, buffer, 0, 2, zOffset, 1, 2, zOffset, r, g, b, a);
            drawLine(matrix, buffer, 0, 0, zOffset, 0, 2, zOffset, r, g, b, a);
            drawLine(matrix, buffer, 1, 0, zOffset, 1, 2, zOffset, r, g, b, a);

            // 内框（半透明，4条线）
            drawLine(matrix, buffer, 0.1f, 0.1f, zOffset, 0.9f, 0.1f, zOffset, r, g, b, a * 0.5f);
            drawLine(matrix, buffer, 0.1f, 1.9f, zOffset, 0.9f, 1.9f, zOffset, r, g, b, a * 0.5f);
            drawLine(matrix, buffer, 0.1f, 0.1f, zOffset, 0.1f, 1.9f, zOffset, r, g, b, a * 0.5f);
            drawLine(matrix, buffer, 0.9f, 0.1f, zOffset, 0.9f, 1.9f, zOffset, r, g, b, a * 0.5f);
        } else {
            // 东西朝向的门，在YZ平面上绘制
            float xOffset = (facing == class_2350.field_11039) ? 1.0f - thickness : thickness;

            // 外框（4条线）
            drawLine(matrix, buffer, xOffset, 0, 0, xOffset, 0, 1, r, g, b, a);
            // The same two rectangles laid in the YZ plane; any facing other than field_11043 or
            // field_11035 lands here, with the plane at x = 0.98 for field_11039 and x = 0.02
            // otherwise.
            drawLine(matrix, buffer, xOffset, 2, 0, xOffset, 2, 1, r, g, b, a);
            drawLine(matrix, buffer, xOffset, 0, 0, xOffset, 2, 0, r, g, b, a);
            drawLine(matrix, buffer, xOffset, 0, 1, xOffset, 2, 1, r, g, b, a);

            // 内框（半透明，4条线）
            drawLine(matrix, buffer, xOffset, 0.1f, 0.1f, xOffset, 0.1f, 0.9f, r, g, b, a * 0.5f);
            drawLine(matrix, buffer, xOffset, 1.9f, 0.1f, xOffset, 1.9f, 0.9f, r, g, b, a * 0.5f);
            drawLine(matrix, buffer, xOffset, 0.1f, 0.1f, xOffset, 1.9f, 0.1f, r, g, b, a * 0.5f);
            drawLine(matrix, buffer, xOffset, 0.1f, 0.9f, xOffset, 1.9f, 0.9f, r, g, b, a * 0.5f);
        }

        matrices.method_22909();
    }

    /**
     * 绘制一条线段
     */
    private static void drawLine(Matrix4f matrix, class_4588 buffer,
                                 float x1, float y1, float z1,
                                 float x2, float y2, float z2,
                                 float r, float g, float b, float a) {
        // 法线取线段的单位方向向量
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = z2 - z1;
        // Example: the segment (0,0) to (0,2) has length 2 and normal (0,1,0); (0,0) to (1,0) has
        // length 1 and normal (1,0,0).
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);

        // A zero-length segment would divide by zero, so it falls back to the normal (0,1,0).
        if (len < 0.0001f) {
            dx = 0;
            dy = 1;
            dz = 0;
        } else {
            dx /= len;
            dy /= len;
            dz /= len;
        }

        // Each call emits exactly two vertices with the same colour and normal, so the buffer
        // receives one vertex pair per segment.
        buffer.method_22918(matrix, x1, y1, z1)
                .method_22915(r, g, b, a)
                .method_22914(dx, dy, dz)
                .method_1344();

        buffer.method_22918(matrix, x2, y2, z2)
                .method_22915(r, g, b, a)
                .method_22914(dx, dy, dz)
                .method_1344();
    }
}
