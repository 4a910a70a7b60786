/*
 * Shared set-up and helpers for the game tests. Each test starts a fresh server that saves into
 * its own temporary folder. The helpers reach the server's DoorLinkManager, build DoorLocations,
 * link doors by sneak-clicking, read the player's last message or a door's open state, and advance
 * the server one tick at a time.
 */
package telvofen;

import java.nio.file.Path;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A loaded mod, a server with two closed doors in the overworld, and a player beside them holding the doorknob,
 * joined on the client.
 */
abstract class GameTest {
    static final class_2338 DOOR_A = new class_2338(0, 64, 0);
    static final class_2338 DOOR_B = new class_2338(4, 64, 0);

    /**
     * A new folder for each test stops saved links from carrying over between tests; LinkingTest
     * opens the same folder again to check a restart.
     */
    @TempDir
    Path saveDir;
    MinecraftServer server;
    class_3218 overworld;
    class_3218 nether;
    class_3222 player;

    @BeforeEach
    void startServer() throws Exception {
        Launcher.launch();
        server = new MinecraftServer(saveDir);
        overworld = server.method_30002();
        nether = server.method_3847(MinecraftServer.NETHER);
        player = new class_3222(overworld);
        player.setPos(2.5, 64, 3.5);
        server.method_3760().method_14571().add(player);
        // Joining on the client lets ServerPlayNetworking.send reach this player, since it
        // delivers only to the local client's player.
        class_310.method_1551().join(player);
        player.mainHand = new class_1799(EverlinkDoorknob.EverlinkDoorknob_ITEM, 1);
        overworld.placeDoor(DOOR_A, class_2350.field_11043);
        overworld.placeDoor(DOOR_B, class_2350.field_11043);
    }

    DoorLinkManager links() {
        return DoorLinkManager.get(server);
    }

    static DoorLinkManager.DoorLocation at(class_1937 world, class_2338 pos) {
        return new DoorLinkManager.DoorLocation(pos, world.method_27983());
    }

    /** Links two doors of the player's world with the doorknob. */
    void link(class_2338 first, class_2338 second) {
        // Sneaking makes the clicks link; it is reset afterwards so that later clicks open and
        // close doors instead.
        player.sneaking = true;
        player.interact(first);
        player.interact(second);
        player.sneaking = false;
    }

    String lastMessage() {
        return player.messages.get(player.messages.size() - 1);
    }

    static boolean isOpen(class_1937 world, class_2338 pos) {
        return world.method_8320(pos).method_11654(class_2323.field_10945);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }
}
