package telvofen.mixin;

import telvofen.DoorLinkManager;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to handle redstone-powered door linking.
 * 
 * This mixin hooks into neighborUpdate to propagate open/close state when
 * any linked door changes.
 */
@Mixin(class_2323.class)
public abstract class DoorBlockRedstoneMixin {
    
    /**
     * Separate guard from DoorBlockMixin's so a redstone-driven update still syncs even while a
     * click-driven sync is running, and vice versa.
     */
    @Unique
    private static boolean everlink_doorknob_isRedstoneSyncing = false;
    
    /**
     * Fires on every neighbour change, not only power changes, so the partner is set to this
     * door's current open state each time.
     */
    @Inject(method = "neighborUpdate", at = @At("TAIL"))
    private void afterNeighborUpdate(class_2680 state, class_1937 world, class_2338 pos, class_2248 neighborBlock, class_2338 neighborPos, boolean moved, CallbackInfo ci) {
        // Don't process on client side
        if (world.field_9236 || everlink_doorknob_isRedstoneSyncing) {
            return;
        }
        
        MinecraftServer server = world.method_8503();
        if (server == null) {
            return;
        }
        
        // Get door bottom position
        class_2338 bottomPos = state.method_11654(class_2323.field_10946) == class_2756.field_12609 ? pos.method_10074() : pos;
        
        // Get current open state
        class_2680 updatedState = world.method_8320(pos);
        boolean isOpen = updatedState.method_11654(class_2323.field_10945);
        
        DoorLinkManager linkManager = DoorLinkManager.get(server);
        DoorLinkManager.DoorLocation currentDoor = new DoorLinkManager.DoorLocation(bottomPos, world.method_27983());

        // Keep auto-close schedule in sync when open state is driven by redstone (e.g., pressure plate)
        if (linkManager.hasLink(currentDoor)) {
            // Same 200-tick (10 s) auto-close window as a click, so redstone-opened doors follow
            // the same schedule.
            if (isOpen) {
                linkManager.scheduleAutoClose(currentDoor, server.method_3780() + 200);
            } else {
                linkManager.cancelAutoClose(currentDoor);
            }
        }

        DoorLinkManager.DoorLocation linkedDoor = linkManager.getLinkedDoor(currentDoor);
        
        if (linkedDoor == null) {
            return;
        }
        
        // Get the linked door's world
        class_3218 linkedWorld = server.method_3847(linkedDoor.getDimensionKey());
        if (linkedWorld == null) {
            return;
        }
        
        // Get linked door block state
        class_2338 linkedPos = linkedDoor.getPos();
        class_2680 linkedState = linkedWorld.method_8320(linkedPos);
        
        if (!(linkedState.method_26204() instanceof class_2323)) {
            return;
        }
        
        // Propagate the open/close state to the linked door
        everlink_doorknob_isRedstoneSyncing = true;
        try {
            class_2323 linkedDoorBlock = (class_2323) linkedState.method_26204();
            // No entity is passed because no player caused this change.
            linkedDoorBlock.method_10033(null, linkedWorld, linkedState, linkedPos, isOpen);
        } finally {
            everlink_doorknob_isRedstoneSyncing = false;
        }
    }
}
