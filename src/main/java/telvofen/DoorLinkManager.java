/*
 * Keeps the server-side record of paired doors, the doors to outline, each player's pending first
 * pick and pending auto-close ticks. Links are held in both directions (A→B and B→A) so either
 * door finds its partner in one lookup; createLink and removeLink keep both directions and the
 * highlight set in step. Only links are written by method_75 and read back by fromNbt, which
 * rebuilds the highlight set from them; first picks and auto-close ticks exist only in memory.
 * DoorLocation, a position plus dimension id compared by value, is the key of every map and set.
 */
package telvofen;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * 管理服务器端所有门的连接关系
 * 使用PersistentState保存数据，重启后不丢失
 */
public class DoorLinkManager extends class_18 {
    /**
     * Storage name passed to method_17924; changing it makes get() read its data under a different
     * name.
     */
    private static final String DATA_NAME = "everlink_doorknob_door_links";

    // 存储门连接关系的映射表
    // Key: 门的位置, Value: 连接的另一个门的位置
    private final Map<DoorLocation, DoorLocation> linkedDoors = new ConcurrentHashMap<>();

    // 存储处于高亮状态的门（已连接的门和第一次选择的门）
    private final Set<DoorLocation> highlightedDoors = ConcurrentHashMap.newKeySet();

    // 存储玩家正在使用的门钥匙的第一个选择
    private final Map<UUID, DoorLocation> playerFirstSelection = new ConcurrentHashMap<>();
    // 自动关门计划：门 -> 预定关闭的服务器tick
    private final Map<DoorLocation, Long> autoCloseTicks = new ConcurrentHashMap<>();

    /**
     * Always taken from the overworld's storage (method_30002), so one instance holds links for
     * every dimension; method_17924 receives fromNbt and the no-argument constructor as its two
     * factories.
     */
    public static DoorLinkManager get(MinecraftServer server) {
        class_3218 overworld = server.method_30002();
        return overworld.method_17983().method_17924(DoorLinkManager::fromNbt, DoorLinkManager::new, DATA_NAME);
    }

    /**
     * 从NBT读取数据
     */
    public static DoorLinkManager fromNbt(class_2487 nbt) {
        DoorLinkManager manager = new DoorLinkManager();

        // 10 = 复合标签类型
        class_2499 linksList = nbt.method_10554("links", 10);
        // Each pair is stored as one entry but inserted in both directions; an entry where either
        // door fails to parse is skipped while the rest still load.
        for (int i = 0; i < linksList.size(); i++) {
            class_2487 linkNbt = linksList.method_10602(i);
            DoorLocation door1 = DoorLocation.fromNbt(linkNbt.method_10562("door1"));
            DoorLocation door2 = DoorLocation.fromNbt(linkNbt.method_10562("door2"));

            if (door1 != null && door2 != null) {
                manager.linkedDoors.put(door1, door2);
                manager.linkedDoors.put(door2, door1);
                // Highlights are not saved on their own; every linked door is highlighted again
                // here.
                manager.highlightedDoors.add(door1);
                manager.highlightedDoors.add(door2);
            }
        }

        return manager;
    }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        // 保存已连接的门对
        class_2499 linksList = new class_2499();
        // Each pair appears twice in linkedDoors; with A→B and B→A, whichever entry comes first
        // writes one record and marks both doors, so the other entry is skipped.
        Set<DoorLocation> processed = new HashSet<>();

        for (Map.Entry<DoorLocation, DoorLocation> entry : linkedDoors.entrySet()) {
            DoorLocation door1 = entry.getKey();
            DoorLocation door2 = entry.getValue();

            // 避免重复保存同一对门
            if (processed.contains(door1) || processed.contains(door2)) {
                continue;
            }

            class_2487 linkNbt = new class_2487();
            linkNbt.method_10566("door1", door1.toNbt());
            linkNbt.method_10566("door2", door2.toNbt());
            linksList.add(linkNbt);

            processed.add(door1);
            processed.add(door2);
        }

        nbt.method_10566("links", linksList);
        return nbt;
    }


    /**
     * 设置玩家的第一个选择
     */
    public void setFirstSelection(UUID playerUuid, DoorLocation location) {
        // A player holds at most one pending first pick; a new call replaces the previous one.
        playerFirstSelection.put(playerUuid, location);
        highlightedDoors.add(location);
        this.method_78(true);
    }

    /**
     * 获取玩家的第一个选择
     */
    public DoorLocation getFirstSelection(UUID playerUuid) {
        return playerFirstSelection.get(playerUuid);
    }

    /**
     * 清除玩家的第一个选择
     */
    public void clearFirstSelection(UUID playerUuid) {
        // A door that became linked in the meantime keeps its highlight, because it still belongs
        // to a pair.
        DoorLocation first = playerFirstSelection.remove(playerUuid);
        if (first != null && !linkedDoors.containsKey(first)) {
            // 如果该门没有连接，移除高亮
            highlightedDoors.remove(first);
        }
        this.method_78(true);
    }

    /**
     * 创建门的连接
     */
    public void createLink(DoorLocation door1, DoorLocation door2) {
        // 移除旧连接（如果存在）
        removeLink(door1);
        // Both doors are unlinked first so any earlier partner is released: if A–B is linked and
        // createLink(A, C) runs, B loses its link, highlight and auto-close entry before A–C is
        // stored.
        removeLink(door2);

        // 创建新连接
        linkedDoors.put(door1, door2);
        linkedDoors.put(door2, door1);

        // 保持高亮状态
        highlightedDoors.add(door1);
        highlightedDoors.add(door2);

        this.method_78(true);
    }

    /**
     * 移除门的连接
     */
    public void removeLink(DoorLocation location) {
        // Removing the entry returns the partner, whose reverse entry is then removed too, so a
        // pair is dissolved from either end.
        DoorLocation partner = linkedDoors.remove(location);
        if (partner != null) {
            linkedDoors.remove(partner);
            highlightedDoors.remove(location);
            highlightedDoors.remove(partner);
            // 链接移除时取消自动关门计划
            autoCloseTicks.remove(location);
            autoCloseTicks.remove(partner);
        } else {
            // 单独门也移除关闭计划
            autoCloseTicks.remove(location);
        }
        // method_78(true) runs even when nothing was removed, e.g. when createLink clears two
        // doors that had no link.
        this.method_78(true);
    }

    /**
     * 获取连接的另一个门
     */
    public DoorLocation getLinkedDoor(DoorLocation location) {
        return linkedDoors.get(location);
    }

    /**
     * 检查门是否处于高亮状态
     */
    public boolean isHighlighted(DoorLocation location) {
        return highlightedDoors.contains(location);
    }

    /**
     * 获取所有高亮的门
     */
    public Set<DoorLocation> getHighlightedDoors() {
        // Returns a read-only view of the live set rather than a copy, so callers see later
        // changes to it.
        return Collections.unmodifiableSet(highlightedDoors);
    }

    /**
     * 检查门是否有连接
     */
    public boolean hasLink(DoorLocation location) {
        return linkedDoors.containsKey(location);
    }

    // 安排自动关门
    public void scheduleAutoClose(DoorLocation door, long serverTick) {
        // Unlike the link methods this does not call method_78, and the tick is held only in
        // memory; a later call for the same door replaces the earlier tick.
        autoCloseTicks.put(door, serverTick);
    }

    // 取消自动关门
    public void cancelAutoClose(DoorLocation door) {
        autoCloseTicks.remove(door);
    }

    // 查询并移除到期的自动关门门
    public Set<DoorLocation> consumeDueAutoCloses(long currentTick) {
        Set<DoorLocation> due = new HashSet<>();
        // Entries are removed as they are returned, so each scheduled close is handed out once;
        // e.g. with A at tick 100, B at 105 and currentTick 100, only A is returned and B stays.
        Iterator<Map.Entry<DoorLocation, Long>> it = autoCloseTicks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<DoorLocation, Long> e = it.next();
            if (e.getValue() <= currentTick) {
                due.add(e.getKey());
                it.remove();
            }
        }
        return due;
    }

    /**
     * 门的位置和维度信息
     */
    public static class DoorLocation {
        private final class_2338 pos;
        private final class_2960 dimension;

        /**
         * Keeps only the key's id (method_29177), so locations built from a key and from an id
         * compare equal.
         */
        public DoorLocation(class_2338 pos, class_5321<class_1937> dimension) {
            this.pos = pos.method_10062(); // 不可变副本
            this.dimension = dimension.method_29177();
        }

        public DoorLocation(class_2338 pos, class_2960 dimension) {
            this.pos = pos.method_10062();
            this.dimension = dimension;
        }

        public class_2338 getPos() {
            return pos;
        }

        public class_2960 getDimension() {
            return dimension;
        }

        /**
         * Rebuilds the dimension key from the stored id so the server can look up the matching
         * world.
         */
        public class_5321<class_1937> getDimensionKey() {
            return class_5321.method_29179(class_7924.field_41223, dimension);
        }

        /**
         * Writes the same x, y, z and dimension keys that fromNbt reads back.
         */
        public class_2487 toNbt() {
            class_2487 nbt = new class_2487();
            nbt.method_10569("x", pos.method_10263());
            nbt.method_10569("y", pos.method_10264());
            nbt.method_10569("z", pos.method_10260());
            nbt.method_10582("dimension", dimension.toString());
            return nbt;
        }

        public static DoorLocation fromNbt(class_2487 nbt) {
            // Returns null when any of the four keys is absent or the parsed id is null; the
            // manager's fromNbt uses this to skip bad entries.
            if (nbt == null || !nbt.method_10545("x") || !nbt.method_10545("y") || !nbt.method_10545("z") || !nbt.method_10545("dimension")) {
                return null;
            }
            class_2338 pos = new class_2338(
                    nbt.method_10550("x"),
                    nbt.method_10550("y"),
                    nbt.method_10550("z")
            );
            class_2960 dimension = class_2960.method_12829(nbt.method_10558("dimension"));
            if (dimension == null) {
                return null;
            }
            return new DoorLocation(pos, dimension);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DoorLocation that = (DoorLocation) o;
            // Both position and dimension take part, so the same coordinates in two dimensions are
            // separate keys; hashCode uses the same two fields to match equals.
            return Objects.equals(pos, that.pos) && Objects.equals(dimension, that.dimension);
        }

        @Override
        public int hashCode() {
            return Objects.hash(pos, dimension);
        }

        @Override
        public String toString() {
            return "DoorLocation{pos=" + pos + ", dimension=" + dimension + "}";
        }
    }
}
