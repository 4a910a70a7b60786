// Stand-in for Fabric API's ServerPlayNetworking: delivers a packet to the local client when it is that player's.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;

public final class ServerPlayNetworking {
    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        class_746 local = class_310.method_1551().field_1724;
        // Drops other players' packets, unlike Fabric.
        if (local != null && local.player == player) {
            ClientPlayNetworking.receive(channel, buf);
        }
    }
}
