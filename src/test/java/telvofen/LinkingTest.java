/*
 * Drives the doorknob with the shared GameTest player and checks the messages and the links that
 * result. Sneak-clicking two doors links them both ways, clicking one door twice cancels, and uses
 * with the wrong block, player, world or stance pass. A single off-hand item carries a first door
 * into another dimension as Door Essence and is cleared once used. Links end when either half of a
 * door breaks, and they survive a restart.
 */
package telvofen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_638;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class LinkingTest extends GameTest {
    @Test
    void sneakClickingTwoDoorsLinksThem() {
        player.sneaking = true;
        // Clicking the upper half selects the door just as the lower half would.
        assertEquals(class_1269.field_5812, player.interact(DOOR_A.method_10069(0, 1, 0)));
        assertEquals("First door selected! Sneak + right-click another door to link.", lastMessage());
        player.interact(DOOR_B);
        assertEquals("Doors linked successfully!", lastMessage());
        assertEquals(at(overworld, DOOR_B), links().getLinkedDoor(at(overworld, DOOR_A)));
        assertEquals(at(overworld, DOOR_A), links().getLinkedDoor(at(overworld, DOOR_B)));

        player.interact(DOOR_A);
        // A door that is already in a pair cannot be selected again.
        assertEquals("This door is already linked! Break it to unlink.", lastMessage());
    }

    @Test
    void selectingTheSameDoorCancelsAndOtherUsesPass() {
        class_1792 item = player.mainHand.item;
        player.sneaking = true;
        player.interact(DOOR_A);
        player.interact(DOOR_A.method_10069(0, 1, 0));
        assertEquals("Selection cancelled.", lastMessage());
        // Cancelling also forgets the stored selection.
        assertNull(links().getFirstSelection(player.method_5667()));

        // Each use below calls the item directly: on a block that is no door, with a null player,
        // in a client world (class_638), and finally without sneaking.
        assertEquals(class_1269.field_5811, item.method_7884(new class_1838(overworld, player, new class_2338(9, 64, 9))));
        assertEquals(class_1269.field_5811, item.method_7884(new class_1838(overworld, null, DOOR_A)));
        assertEquals(class_1269.field_5812, item.method_7884(new class_1838(new class_638(player), player, DOOR_A)));
        player.sneaking = false;
        assertEquals(class_1269.field_5811, item.method_7884(new class_1838(overworld, player, DOOR_A)));
        // None of these uses stored a selection, including the client-world call that returned
        // field_5812.
        assertNull(links().getFirstSelection(player.method_5667()));
    }

    @Test
    void doorEssenceLinksDoorsInTwoDimensions() {
        player.offHand = new class_1799(class_1802.field_8469, 1);
        player.sneaking = true;
        player.interact(DOOR_A);
        assertEquals("Door Essence", player.offHand.customName.getString());
        assertTrue(player.offHand.method_7969().method_10545("EverlinkDoorEssence"));

        nether.placeDoor(DOOR_B, class_2350.field_11034);
        player.method_48105(nether, 4.5, 64, 2.5, Set.of(), 0, 0);
        player.interact(DOOR_B);
        assertEquals("Doors linked using Door Essence!", lastMessage());
        assertEquals(at(nether, DOOR_B), links().getLinkedDoor(at(overworld, DOOR_A)));
        assertNull(player.offHand.customName);
        assertFalse(player.offHand.method_7969().method_10545("EverlinkDoorEssence"));
    }

    @Test
    void doorEssenceRefusesItsOwnDoorAndAMissingOneAndNeedsASingleBottle() {
        player.offHand = new class_1799(class_1802.field_8469, 2);
        link(DOOR_A, DOOR_A);
        // A stack of two holds no essence: after A is clicked twice, the stack has no tag at all.
        assertNull(player.offHand.method_7969());

        player.offHand = new class_1799(class_1802.field_8469, 1);
        player.sneaking = true;
        player.interact(DOOR_A);
        player.interact(DOOR_A);
        // With essence stored, a second click on the same door reports an error instead of
        // cancelling.
        assertEquals("Cannot link a door to itself.", lastMessage());
        overworld.breakBlock(DOOR_A, player);
        player.interact(DOOR_B);
        // Breaking the stored door first leaves the essence pointing at no door, so B stays
        // unlinked.
        assertEquals("Stored Door Essence refers to a missing door. Cannot link.", lastMessage());
        assertFalse(links().hasLink(at(overworld, DOOR_B)));
    }

    @Test
    void tooltipHasFourLines() {
        List<class_2561> tooltip = new ArrayList<>();
        player.mainHand.item.method_7851(player.mainHand, overworld, tooltip, null);
        assertEquals(List.of("Sneak + Right-click on doors to link them", "Hold a single glass bottle in offhand to capture Door Essence",
                "Linked doors open/close together", "Walk through to teleport!"), tooltip.stream().map(class_2561::getString).toList());
    }

    @Test
    void breakingEitherHalfUnlinksBothDoors() {
        link(DOOR_A, DOOR_B);
        // Breaking only B's upper half is enough.
        overworld.breakBlock(DOOR_B.method_10069(0, 1, 0), player);
        assertFalse(links().hasLink(at(overworld, DOOR_A)));
        assertFalse(links().hasLink(at(overworld, DOOR_B)));
        assertTrue(links().getHighlightedDoors().isEmpty());
    }

    @Test
    void linksSurviveARestart() {
        link(DOOR_A, DOOR_B);
        server.save();
        // A second server on the same save folder reads the pair back, and the link alone
        // highlights A again.
        DoorLinkManager restarted = DoorLinkManager.get(new MinecraftServer(saveDir));
        assertEquals(at(overworld, DOOR_B), restarted.getLinkedDoor(at(overworld, DOOR_A)));
        assertTrue(restarted.isHighlighted(at(overworld, DOOR_A)));
    }
}
