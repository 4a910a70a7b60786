package telvofen.mixin;

import telvofen.DoorLinkManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Teleports a server player who walks into an open linked door to a spot in front of its open
 * partner.
 */
@Mixin(class_1657.class)
public abstract class PlayerTeleportMixin {
    
    /**
     * Never read or written; the per-player cooldown field below is what stops
     * repeat teleports.
     */
    @Unique
    private static final Set<UUID> everlink_recentlyTeleported = new HashSet<>();
    
    @Unique
    private int everlink_teleportCooldown = 0;
    
    @Inject(method = "tick", at = @At("TAIL"))
    private void onTick(CallbackInfo ci) {
        class_1657 player = (class_1657) (Object) this;
        class_1937 world = player.method_37908();
        
        if (world.field_9236) {
            return;
        }
        
        // Handle cooldown
        if (everlink_teleportCooldown > 0) {
            everlink_teleportCooldown--;
            return;
        }
        
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }
        
        MinecraftServer server = world.method_8503();
        if (server == null) {
            return;
        }
        
        // Check for doors near the player
        class_238 playerBox = player.method_5829();
        class_2338 playerBlockPos = player.method_24515();
        
        // Check a small area around the player for doors
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = 0; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    class_2338 checkPos = playerBlockPos.method_10069(dx, dy, dz);
                    class_2680 state = world.method_8320(checkPos);
                    
                    if (!(state.method_26204() instanceof class_2323)) {
                        continue;
                    }
                    
                    // Check if door is open
                    if (!state.method_11654(class_2323.field_10945)) {
                        continue;
                    }
                    
                    // Get door bottom position
                    class_2338 bottomPos = state.method_11654(class_2323.field_10946) == class_2756.field_12609 ? checkPos.method_10074() : checkPos;
                        
                    DoorLinkManager linkManager = DoorLinkManager.get(server);
                    DoorLinkManager.DoorLocation currentDoor = new DoorLinkManager.DoorLocation(bottomPos, world.method_27983());
                    DoorLinkManager.DoorLocation linkedDoor = linkManager.getLinkedDoor(currentDoor);
                    
                    if (linkedDoor == null) {
                        continue;
                    }
                    
                    // Check if player is inside the door area
                    // Get the door's collision box (approximately the area the player walks through)
                    class_238 doorBox = getDoorOpeningBox(checkPos, state);
                    
                    // Requires actual overlap with the narrowed box, not mere proximity, so
                    // standing beside an open door does not teleport.
                    if (playerBox.method_994(doorBox)) {
                        // Player is walking through the door - teleport to linked door
                        everlink_teleportToLinkedDoor(serverPlayer, server, linkedDoor, state);
                        return;
                    }
                }
            }
        }
    }
    
    @Unique
    private class_238 getDoorOpeningBox(class_2338 pos, class_2680 state) {
        // Get the direction the door faces
        class_2350 facing = state.method_11654(class_2323.field_10938);
        
        // Start from the full block space of the door
        double minX = pos.method_10263();
        double minY = pos.method_10264();
        double minZ = pos.method_10260();
        double maxX = pos.method_10263() + 1;
        double maxY = pos.method_10264() + 1;
        double maxZ = pos.method_10260() + 1;
        
        // Narrow the box based on door orientation
        if (facing.method_10166() == class_2350.class_2351.field_11048) {
            // Door faces along X, so keep a thin slice across the X axis
            minX += 0.3;
            maxX -= 0.3;
        } else {
            // Door faces along Z, so keep a thin slice across the Z axis
            minZ += 0.3;
            maxZ -= 0.3;
        }
        
        return new class_238(minX, minY, minZ, maxX, maxY, maxZ);
    }
    
    @Unique
    private void everlink_teleportToLinkedDoor(class_3222 player, MinecraftServer server, DoorLinkManager.DoorLocation linkedDoor, class_2680 sourceDoorState) {
        class_3218 targetWorld = server.method_3847(linkedDoor.getDimensionKey());
        if (targetWorld == null) {
            return;
        }
        
        class_2338 linkedPos = linkedDoor.getPos();
        class_2680 linkedState = targetWorld.method_8320(linkedPos);
        
        // A partner that is no longer a door has its link removed, so later passes through this
        // door do nothing.
        if (!(linkedState.method_26204() instanceof class_2323)) {
            // Door no longer exists, remove the link
            DoorLinkManager linkManager = DoorLinkManager.get(server);
            linkManager.removeLink(linkedDoor);
            return;
        }
        
        // Check if linked door is open
        if (!linkedState.method_11654(class_2323.field_10945)) {
            return;
        }
        
        // Get the facing direction of the linked door
        class_2350 facing = linkedState.method_11654(class_2323.field_10938);
        
        // Calculate teleport position - in front of the linked door
        class_243 teleportPos = everlink_calculateTeleportPosition(linkedPos, facing);
        
        // Set cooldown to prevent immediate re-teleportation
        everlink_teleportCooldown = 40; // 2 seconds
        
        // Play teleport sound at source
        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_14879, class_3419.field_15248, 1.0F, 1.0F);
        
        // Teleport the player
        float yaw = facing.method_10144();
        // An empty flag set makes the coordinates absolute; the player faces the door's facing
        // direction, level pitch.
        player.method_48105(targetWorld, teleportPos.field_1352, teleportPos.field_1351, teleportPos.field_1350, Set.of(), yaw, 0.0f);
        
        // Play teleport sound at destination
        targetWorld.method_43128(null, teleportPos.field_1352, teleportPos.field_1351, teleportPos.field_1350,
            class_3417.field_14879, class_3419.field_15248, 1.0F, 1.0F);
    }
    
    @Unique
    private class_243 everlink_calculateTeleportPosition(class_2338 doorPos, class_2350 facing) {
        // Start from the centre of the door block
        double x = doorPos.method_10263() + 0.5;
        double y = doorPos.method_10264();
        double z = doorPos.method_10260() + 0.5;
        
        // Offset in the facing direction so player appears in front of the door
        double offset = 0.7;
        x += facing.method_10148() * offset;
        z += facing.method_10165() * offset;
        
        return new class_243(x, y, z);
    }
}
