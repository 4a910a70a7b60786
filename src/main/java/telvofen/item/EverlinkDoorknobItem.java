/*
 * Handles sneak-right-clicks on doors with this item on the server, linking two doors through a
 * DoorLinkManager. The clicked block is first reduced to a door location (bottom half plus
 * dimension), and doors that already have a link are refused. A door location stored in the NBT of
 * an offhand glass bottle takes priority and is linked at once, then cleared. Otherwise the
 * manager's per-player first selection drives a two-click flow: the first click records a door,
 * and the second links to it or cancels. The three private NBT helpers share one key and keep the
 * bottle's data and custom name in step.
 */
package telvofen.item;

import telvofen.DoorLinkManager;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

public class EverlinkDoorknobItem extends class_1792 {
    
    /**
     * NBT key under which a captured door location lives inside the bottle; the reader, the writer
     * and clearEssence all use this one key.
     */
    private static final String ESSENCE_NBT_KEY = "EverlinkDoorEssence";

    public EverlinkDoorknobItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        class_1657 player = context.method_8036();
        
        // Selections are keyed by the player's UUID and the flow depends on sneaking, so a use
        // with no player passes.
        if (player == null) {
            return class_1269.field_5811;
        }
        
        class_2680 state = world.method_8320(pos);
        
        // Check if clicked on a door
        if (!(state.method_26204() instanceof class_2323)) {
            return class_1269.field_5811;
        }
        
        // Only work when sneaking
        if (!player.method_5715()) {
            return class_1269.field_5811;
        }
        
        // The client gets a success result and changes nothing; links and selections are only
        // changed on the server, where the server instance is available.
        if (world.field_9236) {
            return class_1269.field_5812;
        }
        
        // Get the bottom position of the door
        class_2338 doorPos = getDoorBottomPos(world, pos, state);
        
        MinecraftServer server = world.method_8503();
        if (server == null) {
            return class_1269.field_5814;
        }
        
        DoorLinkManager linkManager = DoorLinkManager.get(server);
        // Because clicks on either half go through getDoorBottomPos first, both halves of one door
        // give the same DoorLocation, which the equality checks below rely on.
        DoorLinkManager.DoorLocation currentDoor = new DoorLinkManager.DoorLocation(doorPos, world.method_27983());
        
        // If door is already linked, show a message and allow unlinking by breaking
        if (linkManager.hasLink(currentDoor)) {
            player.method_7353(class_2561.method_43470("This door is already linked! Break it to unlink.").method_27692(class_124.field_1061), true);
            // This check runs before the bottle is inspected, so a stored essence is not used up
            // on a door that already has a link.
            return class_1269.field_5812;
        }
        
        // Check if holding a glass bottle in offhand for door essence storage
        class_1799 offhand = player.method_6079();
        // Only the capture branch reads this flag; the essence lookup below does its own bottle
        // check.
        boolean hasGlassBottleOffhand = offhand.method_31574(class_1802.field_8469);
        
        // Check if a door essence is stored in the glass bottle
        DoorLinkManager.DoorLocation essenceDoor = getEssenceDoorLocation(offhand);
        // A filled bottle overrides any pending first selection, so the essence path returns
        // before the two-click flow is reached.
        if (essenceDoor != null) {
            // We have a stored door essence - link with this door
            class_3218 storedWorld = server.method_3847(essenceDoor.getDimensionKey());
            // If the server returns no world for the stored dimension, the stored door counts as
            // missing in the same way as a non-door block.
            boolean essenceDoorStillValid = storedWorld != null && 
                storedWorld.method_8320(essenceDoor.getPos()).method_26204() instanceof class_2323;
            
            if (!essenceDoorStillValid) {
                player.method_7353(class_2561.method_43470("Stored Door Essence refers to a missing door. Cannot link.")
                    .method_27692(class_124.field_1061), true);
                return class_1269.field_5812;
            }
            
            // The bottle is left intact on both refusals above, so the player can try another door
            // with it.
            if (essenceDoor.equals(currentDoor)) {
                player.method_7353(class_2561.method_43470("Cannot link a door to itself.").method_27692(class_124.field_1061), true);
                return class_1269.field_5812;
            }
            
            // Create the link and consume the essence
            linkManager.createLink(essenceDoor, currentDoor);
            // Capture also records a first selection, so it is cleared here; otherwise the
            // player's next plain click would link to the captured door a second time.
            linkManager.clearFirstSelection(player.method_5667());
            clearEssence(offhand);
            
            player.method_7353(class_2561.method_43470("Doors linked using Door Essence!").method_27692(class_124.field_1065), true);
            world.method_8396(null, doorPos, class_3417.field_19197, class_3419.field_15245, 1.0F, 1.0F);
            // Sounds go through the current world, so the second sound only plays when the stored
            // door is in that same dimension.
            if (essenceDoor.getDimension().equals(world.method_27983().method_29177())) {
                world.method_8396(null, essenceDoor.getPos(), class_3417.field_19197, class_3419.field_15245, 1.0F, 1.0F);
            }
            return class_1269.field_5812;
        }
        
        // Check if player has a first door selection (regular linking)
        DoorLinkManager.DoorLocation firstSelection = linkManager.getFirstSelection(player.method_5667());
        
        // With no pending selection, a stack of exactly one glass bottle gets the location written
        // into it. Any other offhand stack falls through to a plain selection.
        if (firstSelection == null) {
            // First door selection
            if (hasGlassBottleOffhand && offhand.method_7947() == 1) {
                // Capture this door into the glass bottle as well as recording the first selection
                setEssenceDoorLocation(offhand, currentDoor);
                // Recording the selection as well lets the player finish with a plain second
                // click, even with the bottle moved away.
                linkManager.setFirstSelection(player.method_5667(), currentDoor);
                player.method_7353(class_2561.method_43470("Door Essence captured! Sneak + right-click another door to link using the bottle.")
                    .method_27692(class_124.field_1076), true);
                world.method_8396(null, doorPos, class_3417.field_15119, class_3419.field_15245, 0.5F, 1.5F);
                return class_1269.field_5812;
            }
            
            // Plain first click: only the manager remembers the door, keyed by player UUID.
            linkManager.setFirstSelection(player.method_5667(), currentDoor);
            player.method_7353(class_2561.method_43470("First door selected! Sneak + right-click another door to link.").method_27692(class_124.field_1060), true);
            world.method_8396(null, doorPos, class_3417.field_15119, class_3419.field_15245, 0.5F, 1.5F);
        } else {
            // Second door selection - create the link
            if (firstSelection.equals(currentDoor)) {
                // Clicking the same door a second time cancels the selection instead of linking
                // the door to itself.
                linkManager.clearFirstSelection(player.method_5667());
                player.method_7353(class_2561.method_43470("Selection cancelled.").method_27692(class_124.field_1054), true);
                return class_1269.field_5812;
            }
            
            linkManager.createLink(firstSelection, currentDoor);
            linkManager.clearFirstSelection(player.method_5667());
            
            player.method_7353(class_2561.method_43470("Doors linked successfully!").method_27692(class_124.field_1065), true);
            world.method_8396(null, doorPos, class_3417.field_19197, class_3419.field_15245, 1.0F, 1.0F);
            if (firstSelection.getDimension().equals(world.method_27983().method_29177())) {
                world.method_8396(null, firstSelection.getPos(), class_3417.field_19197, class_3419.field_15245, 1.0F, 1.0F);
            }
        }
        
        return class_1269.field_5812;
    }
    
    private class_2338 getDoorBottomPos(class_1937 world, class_2338 pos, class_2680 state) {
        // For the upper half (field_12609), the position one block down is returned, so both
        // halves map to one key.
        if (state.method_11654(class_2323.field_10946) == class_2756.field_12609) {
            return pos.method_10074();
        }
        return pos;
    }
    
    /**
     * Gets the door location stored as essence in the given ItemStack (glass bottle).
     * @return the stored door location, or null if no essence is stored
     */
    private DoorLinkManager.DoorLocation getEssenceDoorLocation(class_1799 stack) {
        // A missing stack or a non-bottle stack reads as no essence, so only a glass bottle can
        // enter the essence path.
        if (stack == null || !stack.method_31574(class_1802.field_8469)) {
            return null;
        }
        
        class_2487 nbt = stack.method_7969();
        if (nbt == null || !nbt.method_10545(ESSENCE_NBT_KEY)) {
            return null;
        }
        
        class_2487 doorTag = nbt.method_10562(ESSENCE_NBT_KEY);
        // The location is rebuilt from the nested tag written by setEssenceDoorLocation.
        return DoorLinkManager.DoorLocation.fromNbt(doorTag);
    }
    
    /**
     * Stores a door location as essence in the given ItemStack (glass bottle).
     */
    private void setEssenceDoorLocation(class_1799 stack, DoorLinkManager.DoorLocation location) {
        // Writes the location as a nested tag under the key and renames the stack "Door Essence"
        // so the capture shows; clearEssence undoes both.
        class_2487 nbt = stack.method_7948();
        nbt.method_10566(ESSENCE_NBT_KEY, location.toNbt());
        stack.method_7977(class_2561.method_43470("Door Essence").method_27692(class_124.field_1076));
    }
    
    /**
     * Clears the stored door essence from the given ItemStack (glass bottle).
     */
    private void clearEssence(class_1799 stack) {
        // The NBT may be absent, so removal is skipped when there is none, while the custom name
        // is still cleared.
        class_2487 nbt = stack.method_7969();
        if (nbt != null) {
            nbt.method_10551(ESSENCE_NBT_KEY);
        }
        // Remove the custom name so it shows as a plain bottle again
        stack.method_7925();
    }
    
    @Override
    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip, class_1836 context) {
        // Each call adds four fixed lines, whatever the stack or world.
        tooltip.add(class_2561.method_43470("Sneak + Right-click on doors to link them").method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43470("Hold a single glass bottle in offhand to capture Door Essence").method_27692(class_124.field_1076));
        tooltip.add(class_2561.method_43470("Linked doors open/close together").method_27692(class_124.field_1063));
        tooltip.add(class_2561.method_43470("Walk through to teleport!").method_27692(class_124.field_1064));
    }
}
