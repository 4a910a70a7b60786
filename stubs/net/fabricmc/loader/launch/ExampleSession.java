// Stand-in for the game: loads the mod and plays one short example session on a server with a client.
package net.fabricmc.loader.launch;

import java.nio.file.Files;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import telvofen.EverlinkDoorknob;

public final class ExampleSession {
    public static void main(String[] args) throws Exception {
        Launcher.launch();
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("everlink-world"));
        class_3218 overworld = server.method_30002();
        class_3218 nether = server.method_3847(MinecraftServer.NETHER);
        class_3222 player = new class_3222(overworld);
        server.method_3760().method_14571().add(player);
        class_310.method_1551().join(player);

        class_2338 overworldDoor = new class_2338(0, 64, 0);
        class_2338 netherDoor = new class_2338(10, 70, 10);
        overworld.placeDoor(overworldDoor, class_2350.field_11043);
        nether.placeDoor(netherDoor, class_2350.field_11034);
        player.mainHand = new class_1799(EverlinkDoorknob.EverlinkDoorknob_ITEM, 1);

        System.out.println("The player sneaks and uses the doorknob on a door in the overworld, then on one in the nether:");
        player.sneaking = true;
        player.setPos(0.5, 64, -1.5);
        player.interact(overworldDoor);
        player.method_48105(nether, 12.5, 70, 10.5, Set.of(), 0, 0);
        player.interact(netherDoor.method_10069(0, 1, 0));

        System.out.println("Back in the overworld, the player opens the first door and walks into it:");
        player.sneaking = false;
        player.method_48105(overworld, 0.5, 64, -1.5, Set.of(), 0, 0);
        player.interact(overworldDoor);
        player.setPos(0.5, 64, 0.5);
        server.tick();
        System.out.printf("The player stands at %.1f %.1f %.1f in %s, facing %.0f degrees%n", player.method_23317(),
                player.method_23318(), player.method_23321(), player.method_37908().method_27983().method_29177(), player.yaw);

        while (server.method_3780() % 20 != 0) {
            server.tick();
        }
        class_310.method_1551().renderFrame();
        int lines = class_310.method_1551().method_22940().method_23000().drawn.size() / 2;
        System.out.println("After the highlight sync, the client's frame drew " + lines + " outline lines");
    }
}
