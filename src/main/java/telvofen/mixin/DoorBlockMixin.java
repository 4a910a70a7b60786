/*
 * Mirrors door open/close changes on the server onto the door linked through DoorLinkManager. One
 * hook runs at the head of setOpen and another at the return of onUse; both reduce the door to its
 * bottom-half location, look up the partner, and apply the same open state to it when it is still
 * a door. A single static flag, raised only around the call that moves the partner, makes any of
 * these hooks that the call re-enters return at once, so the change does not bounce back. The
 * onUse hook also schedules an auto-close 200 ticks ahead when a linked door opens and cancels it
 * when the door closes.
 */
package telvofen.mixin;

import telvofen.DoorLinkManager;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2323.class)
public abstract class DoorBlockMixin {
    
    /**
     * Static, so one flag is shared by every door in the JVM rather than by each door; it is only
     * true inside the try blocks below.
     */
    @Unique
    private static boolean everlink_doorknob_isSyncing = false;
    
    @Inject(method = "setOpen", at = @At("HEAD"))
    private void onSetOpen(class_1297 entity, class_1937 world, class_2680 state, class_2338 pos, boolean open, CallbackInfo ci) {
        // Returning while the flag is set stops the partner's own setOpen from mirroring straight
        // back to the door that started the change.
        if (world.field_9236 || everlink_doorknob_isSyncing) {
            return;
        }
        
        MinecraftServer server = world.method_8503();
        if (server == null) {
            return;
        }
        
        // Get door bottom position
        class_2338 bottomPos = state.method_11654(class_2323.field_10946) == class_2756.field_12609 ? pos.method_10074() : pos;
        
        DoorLinkManager linkManager = DoorLinkManager.get(server);
        // Both halves resolve to the bottom position, matching how links are stored.
        DoorLinkManager.DoorLocation currentDoor = new DoorLinkManager.DoorLocation(bottomPos, world.method_27983());
        DoorLinkManager.DoorLocation linkedDoor = linkManager.getLinkedDoor(currentDoor);
        
        if (linkedDoor == null) {
            return;
        }
        
        // Get the linked door world
        class_3218 linkedWorld = server.method_3847(linkedDoor.getDimensionKey());
        if (linkedWorld == null) {
            return;
        }
        
        // Get linked door state
        class_2338 linkedPos = linkedDoor.getPos();
        class_2680 linkedState = linkedWorld.method_8320(linkedPos);
        
        // If the partner position no longer holds a door, nothing is mirrored; the link itself is
        // left in place.
        if (!(linkedState.method_26204() instanceof class_2323)) {
            return;
        }
        
        // Set the linked door to the same state
        everlink_doorknob_isSyncing = true;
        // The finally block resets the flag even if the partner call throws; a flag left true
        // would silently turn off mirroring for every door.
        try {
            class_2323 linkedDoorBlock = (class_2323) linkedState.method_26204();
            linkedDoorBlock.method_10033(entity, linkedWorld, linkedState, linkedPos, open);
        } finally {
            everlink_doorknob_isSyncing = false;
        }
    }
    
    /**
     * Running at RETURN lets the hook read the door state after onUse has toggled it; the state
     * parameter still holds the value from before the use.
     */
    @Inject(method = "onUse", at = @At("RETURN"))
    private void afterOnUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit, CallbackInfoReturnable<class_1269> cir) {
        if (world.field_9236 || everlink_doorknob_isSyncing) {
            return;
        }
        
        MinecraftServer server = world.method_8503();
        if (server == null) {
            return;
        }
        
        // Get door bottom position
        class_2338 bottomPos = state.method_11654(class_2323.field_10946) == class_2756.field_12609 ? pos.method_10074() : pos;
        
        DoorLinkManager linkManager = DoorLinkManager.get(server);
        DoorLinkManager.DoorLocation currentDoor = new DoorLinkManager.DoorLocation(bottomPos, world.method_27983());
        DoorLinkManager.DoorLocation linkedDoor = linkManager.getLinkedDoor(currentDoor);
        
        if (linkedDoor == null) {
            return;
        }
        
        // Get the linked door world
        class_3218 linkedWorld = server.method_3847(linkedDoor.getDimensionKey());
        if (linkedWorld == null) {
            return;
        }
        
        // Get linked door state
        class_2338 linkedPos = linkedDoor.getPos();
        class_2680 linkedState = linkedWorld.method_8320(linkedPos);
        
        if (!(linkedState.method_26204() instanceof class_2323)) {
            return;
        }
        
        // Get the current state after onUse processed
        class_2680 updatedState = world.method_8320(pos);
        // The open value is read from the world at the clicked position, not from the stale state
        // argument.
        boolean isOpen = updatedState.method_11654(class_2323.field_10945);
        
        // Handle auto-close after 10 seconds
        if (linkManager.hasLink(currentDoor)) {
            // For example, an opening at server tick 1000 schedules the auto-close for tick 1200;
            // closing the door removes any pending entry.
            if (isOpen) {
                // Opening: schedule auto-close in 10 seconds (200 ticks)
                linkManager.scheduleAutoClose(currentDoor, server.method_3780() + 200);
            } else {
                // Closing: cancel any pending auto-close
                linkManager.cancelAutoClose(currentDoor);
            }
        }
        
        // Set the linked door to the same state
        everlink_doorknob_isSyncing = true;
        try {
            class_2323 linkedDoorBlock = (class_2323) linkedState.method_26204();
            // The using player is passed as the entity here, while the setOpen hook passes on
            // whatever entity it received.
            linkedDoorBlock.method_10033(player, linkedWorld, linkedState, linkedPos, isOpen);
        } finally {
            everlink_doorknob_isSyncing = false;
        }
    }
}
