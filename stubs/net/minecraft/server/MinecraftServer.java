// Stand-in for Minecraft's MinecraftServer: its worlds by key, its tick count, its players and its save folder.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class MinecraftServer {
    public static final class_5321<class_1937> OVERWORLD = class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft", "overworld"));
    public static final class_5321<class_1937> NETHER = class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft", "the_nether"));

    public final Path saveDir;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private int ticks;

    public MinecraftServer(Path saveDir) {
        this.saveDir = saveDir;
        // No End world here, unlike Minecraft.
        for (class_5321<class_1937> key : List.of(OVERWORLD, NETHER)) {
            worlds.put(key, new class_3218(this, key));
        }
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3218 method_30002() {
        return worlds.get(OVERWORLD);
    }

    public int method_3780() {
        return ticks;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    /** Host side: one tick: the count goes up, each player ticks, then END_SERVER_TICK's listeners run. */
    public void tick() {
        // START_SERVER_TICK never fires and worlds don't tick here, unlike Minecraft.
        ticks++;
        for (class_3222 player : List.copyOf(playerManager.method_14571())) {
            player.method_5773();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Host side, as on stopping: saves each world's persistent states. */
    public void save() {
        worlds.values().forEach(world -> world.method_17983().save());
    }
}
