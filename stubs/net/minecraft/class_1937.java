// Stand-in for Minecraft's World (class_1937): block states by position (air where none is set) and redstone power.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.server.MinecraftServer;

public class class_1937 {
    private static final class_2680 AIR = new class_2680(new class_2248(), Map.of());
    private static final class_2323 DOOR = new class_2323();

    public final boolean field_9236;
    private final MinecraftServer server;
    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Set<class_2338> powered = new HashSet<>();

    public class_1937(MinecraftServer server, class_5321<class_1937> key, boolean isClient) {
        this.server = server;
        this.key = key;
        this.field_9236 = isClient;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, AIR);
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    /**
     * Both sound methods do nothing here; Minecraft plays the sound to nearby players.
     */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    /** Host side: sets the block state at pos. */
    public void setBlockState(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
    }

    /** Host side: places a closed door, its lower half at pos. */
    public void placeDoor(class_2338 pos, class_2350 facing) {
        class_2680 lower = new class_2680(DOOR, Map.of(class_2323.field_10938, facing, class_2323.field_10946, class_2756.field_12607,
                class_2323.field_10945, false, class_2323.field_10940, false));
        setBlockState(pos, lower);
        setBlockState(pos.method_10069(0, 1, 0), lower.with(class_2323.field_10946, class_2756.field_12609));
    }

    /** Host side: a player breaks the block at pos (both halves of a door), then PlayerBlockBreakEvents.AFTER fires. */
    public void breakBlock(class_2338 pos, class_1657 player) {
        class_2680 state = method_8320(pos);
        setBlockState(pos, AIR);
        if (state.method_26204() instanceof class_2323) {
            setBlockState(class_2323.otherHalf(state, pos), AIR);
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(this, player, pos, state, null);
    }

    /** Host side: powers or unpowers pos, then updates its neighbours. */
    public void setPowered(class_2338 pos, boolean on) {
        if (on) {
            powered.add(pos);
        } else {
            powered.remove(pos);
        }
        for (class_2338 neighbour : neighbours(pos)) {
            class_2680 state = method_8320(neighbour);
            state.method_26204().method_9612(state, this, neighbour, method_8320(pos).method_26204(), pos, false);
        }
    }

    /** Whether a neighbour of pos is powered. */
    public boolean isReceivingPower(class_2338 pos) {
        // Only positions set by setPowered count here; Minecraft asks each neighbouring block how
        // much power it emits.
        return neighbours(pos).stream().anyMatch(powered::contains);
    }

    private static List<class_2338> neighbours(class_2338 pos) {
        return List.of(pos.method_10069(1, 0, 0), pos.method_10069(-1, 0, 0), pos.method_10069(0, 1, 0),
                pos.method_10069(0, -1, 0), pos.method_10069(0, 0, 1), pos.method_10069(0, 0, -1));
    }
}
