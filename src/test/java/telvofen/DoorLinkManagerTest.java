/*
 * Tests DoorLinkManager on its own, with no server: a DoorLocation's NBT form, the saved list of
 * links, and how first selections, links and highlights affect each other. A and C are in the
 * overworld and B is in the nether, so a link can cross dimensions and C can replace B as A's
 * partner.
 */
package telvofen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

class DoorLinkManagerTest {
    static final class_2960 OVERWORLD = new class_2960("minecraft", "overworld");
    static final DoorLinkManager.DoorLocation A = new DoorLinkManager.DoorLocation(new class_2338(1, 64, -3), OVERWORLD);
    static final DoorLinkManager.DoorLocation B = new DoorLinkManager.DoorLocation(new class_2338(1, 64, 5), new class_2960("minecraft", "the_nether"));
    static final DoorLinkManager.DoorLocation C = new DoorLinkManager.DoorLocation(new class_2338(9, 70, 9), OVERWORLD);

    @Test
    void doorLocationNbtRoundTripsAndRefusesABadDimensionOrAMissingCoordinate() {
        assertEquals(B, DoorLinkManager.DoorLocation.fromNbt(B.toNbt()));

        class_2487 badDimension = A.toNbt();
        badDimension.method_10582("dimension", "Not A Dimension");
        // fromNbt must return null, not throw, for a dimension string that is no valid identifier
        // because of its spaces and capitals.
        assertNull(DoorLinkManager.DoorLocation.fromNbt(badDimension));
        class_2487 noY = A.toNbt();
        noY.method_10551("y");
        // A missing y must also give null, not the 0 that a plain NBT int read returns for an
        // absent key.
        assertNull(DoorLinkManager.DoorLocation.fromNbt(noY));
    }

    @Test
    void savedPairsAreWrittenOnceAndHalfReadablePairsDropped() {
        DoorLinkManager manager = new DoorLinkManager();
        manager.createLink(A, B);
        class_2499 links = manager.method_75(new class_2487()).method_10554("links", 10);
        // One A–B link is written as one entry, not one per direction; 10 is NBT's compound tag
        // type.
        assertEquals(1, links.size());

        class_2487 halfReadable = new class_2487();
        // An entry with door1 but no door2 must be skipped while the good pair beside it still
        // loads.
        halfReadable.method_10566("door1", C.toNbt());
        links.add(halfReadable);
        class_2487 saved = new class_2487();
        saved.method_10566("links", links);
        DoorLinkManager loaded = DoorLinkManager.fromNbt(saved);
        assertEquals(B, loaded.getLinkedDoor(A));
        assertEquals(A, loaded.getLinkedDoor(B));
        assertFalse(loaded.hasLink(C));
        assertFalse(loaded.isHighlighted(C));
    }

    @Test
    void selectionsAndRelinking() {
        DoorLinkManager manager = new DoorLinkManager();
        UUID player = UUID.randomUUID();
        manager.setFirstSelection(player, C);
        manager.clearFirstSelection(player);
        assertFalse(manager.isHighlighted(C));

        manager.createLink(A, B);
        manager.setFirstSelection(player, A);
        manager.clearFirstSelection(player);
        // The link keeps A highlighted after its selection is cleared, unlike C above, whose only
        // highlight came from the selection.
        assertTrue(manager.isHighlighted(A));

        manager.createLink(A, C);
        assertEquals(C, manager.getLinkedDoor(A));
        // Relinking A drops the old pair entirely, so B loses both its link and its highlight.
        assertFalse(manager.hasLink(B));
        assertFalse(manager.isHighlighted(B));
    }
}
