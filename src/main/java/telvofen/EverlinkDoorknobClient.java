/*
 * Client-side setup: starts the highlight renderer and listens for the server's highlight packet,
 * turning its NBT into a set of door positions plus a dimension id that replaces what
 * DoorHighlightRenderer draws.
 */
package telvofen;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public class EverlinkDoorknobClient implements ClientModInitializer {
    // 用于同步门高亮状态的数据包ID
    public static final class_2960 DOOR_HIGHLIGHT_SYNC_PACKET = new class_2960(EverlinkDoorknob.MOD_ID, "door_highlight_sync");

    @Override
    public void onInitializeClient() {
        // 初始化门高亮渲染器
        DoorHighlightRenderer.init();

        // 注册接收服务器推送的门高亮信息
        ClientPlayNetworking.registerGlobalReceiver(
                DOOR_HIGHLIGHT_SYNC_PACKET,
                (client, handler, buf, responseSender) -> {
                    // Parsing happens inside the network receiver, while the renderer's shared set
                    // is changed only inside client.execute, on the client thread that also draws.
                    class_2487 nbt = buf.method_10798();

                    if (nbt == null) {
                        // 清空高亮
                        client.execute(DoorHighlightRenderer::clearHighlights);
                        return;
                    }

                    // 解析门位置（10 = 复合标签类型）
                    Set<class_2338> doors = new HashSet<>();
                    // Reads the same "doors" list and "dimension" text that the server's tick
                    // listener writes.
                    class_2499 doorsList = nbt.method_10554("doors", 10);

                    for (int i = 0; i < doorsList.size(); i++) {
                        class_2487 doorNbt = doorsList.method_10602(i);
                        class_2338 pos = new class_2338(
                                doorNbt.method_10550("x"),
                                doorNbt.method_10550("y"),
                                doorNbt.method_10550("z")
                        );
                        doors.add(pos);
                    }

                    // 获取维度
                    class_2960 dimension = nbt.method_10545("dimension") ?
                            class_2960.method_12829(nbt.method_10558("dimension")) : null;

                    // 更新客户端高亮
                    client.execute(() -> {
                        // A packet without a parsable dimension leaves the previous highlights in
                        // place instead of clearing them.
                        if (dimension != null) {
                            DoorHighlightRenderer.updateHighlights(doors, dimension);
                        }
                    });
                }
        );
    }
}
