/*
 * Drives linked doors on the shared GameTest server. Opening a door by click, by direct state
 * change or by redstone moves its partner too. A door opened by hand closes with its partner 200
 * ticks later unless it is closed first. Walking into an open linked door carries the player to
 * the partner, with a cooldown, and there is no way through a closed or vanished partner.
 */
package telvofen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;

import org.junit.jupiter.api.Test;

class DoorSyncTest extends GameTest {
    static final class_2338 NETHER_DOOR = new class_2338(10, 70, 10);

    /**
     * Moves a door through the door block's method_10033 with no entity, so a test can open a door
     * without a player click.
     */
    static void setOpen(class_1937 world, class_2338 pos, boolean open) {
        class_2680 state = world.method_8320(pos);
        ((class_2323) state.method_26204()).method_10033(null, world, state, pos, open);
    }

    /** DOOR_A linked to a door facing east in the nether, both opened by hand. */
    void openDoorsToTheNether() {
        nether.placeDoor(NETHER_DOOR, class_2350.field_11034);
        // The doors are linked through the manager, not by clicks, because they lie in different
        // worlds.
        links().createLink(at(overworld, DOOR_A), at(nether, NETHER_DOOR));
        player.interact(DOOR_A);
    }

    @Test
    void linkedDoorsOpenAndCloseTogether() {
        link(DOOR_A, DOOR_B);
        player.interact(DOOR_A);
        assertTrue(isOpen(overworld, DOOR_B.method_10069(0, 1, 0)));
        // Clicking A's upper half closes B's lower half, so either half of either door acts for
        // the whole pair.
        player.interact(DOOR_A.method_10069(0, 1, 0));
        assertFalse(isOpen(overworld, DOOR_B));

        setOpen(overworld, DOOR_B, true);
        // Syncing also runs from B to A, and for opens that no player made.
        assertTrue(isOpen(overworld, DOOR_A));
    }

    @Test
    void anUnlinkedDoorMovesAlone() {
        player.interact(DOOR_A);
        assertTrue(isOpen(overworld, DOOR_A));
        assertFalse(isOpen(overworld, DOOR_B));
    }

    @Test
    void anOpenedLinkedDoorClosesWithItsPartner200TicksLater() {
        link(DOOR_A, DOOR_B);
        player.interact(DOOR_A);
        ticks(199);
        assertTrue(isOpen(overworld, DOOR_B));
        ticks(1);
        assertFalse(isOpen(overworld, DOOR_A));
        assertFalse(isOpen(overworld, DOOR_B));
    }

    @Test
    void closingCancelsTheAutoCloseAndAMissingDoorIsLeftAlone() {
        link(DOOR_A, DOOR_B);
        player.interact(DOOR_A);
        player.interact(DOOR_A);
        // Reopened without a click, A stays open through 200 ticks, so closing it cancelled the
        // first timer.
        setOpen(overworld, DOOR_A, true);
        ticks(200);
        assertTrue(isOpen(overworld, DOOR_A));

        player.interact(DOOR_A);
        player.interact(DOOR_A);
        class_2680 stone = new class_2680(new class_2248(), Map.of());
        overworld.setBlockState(DOOR_A, stone);
        ticks(200);
        // When the timer ends on a block that is no longer a door, that block is left as it is and
        // B stays open.
        assertSame(stone, overworld.method_8320(DOOR_A));
        assertTrue(isOpen(overworld, DOOR_B));
    }

    @Test
    void redstoneCarriesToThePartner() {
        link(DOOR_A, DOOR_B);
        // The lever spot is one block west of A and one block up, beside A's upper half.
        class_2338 lever = DOOR_A.method_10069(-1, 1, 0);
        overworld.setPowered(lever, true);
        assertTrue(isOpen(overworld, DOOR_A));
        assertTrue(isOpen(overworld, DOOR_B));
        overworld.setPowered(lever, false);
        assertFalse(isOpen(overworld, DOOR_B));
    }

    @Test
    void walkingThroughAnOpenLinkedDoorLandsInFrontOfItsPartner() {
        openDoorsToTheNether();
        player.setPos(0.5, 64, 0.5);
        server.tick();
        assertSame(nether, player.method_37908());
        // Worked: the nether door faces east from x 10, so the player lands at its centre 10.5
        // plus 0.7 = 11.2, keeps z 10.5 and the door's base y 70, and gets yaw 270, pointing east.
        assertEquals(11.2, player.method_23317(), 1e-9);
        assertEquals(70, player.method_23318());
        assertEquals(10.5, player.method_23321(), 1e-9);
        assertEquals(270, player.yaw);
    }

    @Test
    void theCooldownStopsAnImmediateReturnTrip() {
        openDoorsToTheNether();
        player.setPos(0.5, 64, 0.5);
        server.tick();
        player.setPos(10.5, 70, 10.5);
        ticks(40);
        assertSame(nether, player.method_37908());
        server.tick();
        // Standing in the nether door for the 40 ticks after arrival does nothing; the 41st tick
        // takes the player back.
        assertSame(overworld, player.method_37908());
    }

    @Test
    void aClosedPartnerOrOneThatIsNoLongerADoorIsNoWayThrough() {
        openDoorsToTheNether();
        setOpen(nether, NETHER_DOOR, false);
        // setBlockState opens A without calling the door's own method, so syncing does not reopen
        // the closed nether door.
        overworld.setBlockState(DOOR_A, overworld.method_8320(DOOR_A).with(class_2323.field_10945, true));
        player.setPos(0.5, 64, 0.5);
        server.tick();
        assertSame(overworld, player.method_37908());

        nether.setBlockState(NETHER_DOOR, new class_2680(new class_2248(), Map.of()));
        server.tick();
        assertSame(overworld, player.method_37908());
        // A partner that is no longer a door also ends A's link.
        assertFalse(links().hasLink(at(overworld, DOOR_A)));
    }
}
