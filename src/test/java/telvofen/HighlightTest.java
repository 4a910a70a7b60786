/*
 * Checks the door outlines the client draws from highlight syncs. frame() renders one frame and
 * returns its vertices, 16 for each door drawn, and the tests wait 20 ticks before looking so that
 * a sync can arrive.
 */
package telvofen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2540;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class HighlightTest extends GameTest {
    static final class_2338 FAR_DOOR = new class_2338(70, 64, 0);

    /** The vertices of the frame the client draws now. */
    static List<float[]> frame() {
        class_310.method_1551().renderFrame();
        return class_310.method_1551().method_22940().method_23000().drawn;
    }

    @Test
    void linkedDoorsAreOutlinedAfterASync() {
        link(DOOR_A, DOOR_B);
        ticks(20);
        List<float[]> vertices = frame();
        assertEquals(32, vertices.size());
        // Each door's first line starts at its lower corner on the frame's side, relative to the camera at the eyes.
        Set<String> firstCorners = IntStream.of(0, 16).mapToObj(i -> String.format("%.2f %.2f %.2f %.1f %.1f %.1f",
                vertices.get(i)[0], vertices.get(i)[1], vertices.get(i)[2], vertices.get(i)[3], vertices.get(i)[4], vertices.get(i)[5]))
                .collect(Collectors.toSet());
        // Worked: the camera sits at (2.5, 65.62, 3.5), the feet plus 1.62. So A at x 0 gives
        // -2.50 and B at x 4 gives 1.50, y 64 gives -1.62, and -2.52 is z 0.98; the last three
        // values are the same for both doors.
        assertEquals(Set.of("-2.50 -1.62 -2.52 0.8 0.3 1.0", "1.50 -1.62 -2.52 0.8 0.3 1.0"), firstCorners);
    }

    @Test
    void onlyDoorsWithin64BlocksInThePlayersDimensionAreDrawn() {
        nether.placeDoor(DOOR_A, class_2350.field_11034);
        links().createLink(at(overworld, DOOR_A), at(nether, DOOR_A));
        overworld.placeDoor(FAR_DOOR, class_2350.field_11039);
        links().createLink(at(overworld, DOOR_B), at(overworld, FAR_DOOR));
        ticks(20);
        // Only the overworld's A and B count: the nether door is in another dimension, and
        // FAR_DOOR is about 67.6 blocks from the player at (2.5, 64, 3.5), which is beyond 64.
        assertEquals(32, frame().size());

        player.method_48105(nether, 0, 0, 0, Set.of(), 0, 0);
        assertEquals(0, frame().size());
    }

    @Test
    void eachSyncReplacesTheClientsDoorsUnlessItHasNoDimension() {
        link(DOOR_A, DOOR_B);
        ticks(20);
        overworld.breakBlock(DOOR_B, player);
        // With no tick run since the break, only A's 16 vertices are drawn.
        assertEquals(16, frame().size());

        class_2487 noDimension = new class_2487();
        noDimension.method_10566("doors", new class_2499());
        ClientPlayNetworking.receive(EverlinkDoorknob.DOOR_HIGHLIGHT_SYNC_PACKET, new class_2540().method_10794(noDimension));
        // A sync whose compound has no dimension leaves the drawn doors as they were.
        assertEquals(16, frame().size());

        overworld.placeDoor(DOOR_B, class_2350.field_11043);
        ticks(20);
        assertEquals(0, frame().size());

        player.sneaking = true;
        player.interact(DOOR_B);
        ticks(20);
        // A sneak-click that only selects B is enough to outline it.
        assertEquals(16, frame().size());
    }
}
