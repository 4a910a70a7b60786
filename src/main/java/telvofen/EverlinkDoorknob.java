/*
 * Sets up the server side of the mod: registers the item, adds it to an item group, then attaches
 * three listeners. A block-break listener dissolves a broken door's link; a tick listener sends
 * each online player, once every 20 ticks, the outlined door positions in that player's dimension;
 * a second tick listener closes doors whose scheduled auto-close tick has passed. All three work
 * through the single manager returned by DoorLinkManager.get, with doors keyed by their lower
 * half's position.
 */
package telvofen;

import telvofen.item.EverlinkDoorknobItem;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2540;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EverlinkDoorknob implements ModInitializer {
	public static final String MOD_ID = "everlink-doorknob-ghuyquun";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	// 用于同步门高亮状态的数据包ID
	public static final class_2960 DOOR_HIGHLIGHT_SYNC_PACKET = new class_2960(MOD_ID, "door_highlight_sync");

	/**
	 * Holds the registered item; null until onInitialize has run.
	 */
	public static class_1792 EverlinkDoorknob_ITEM;

	@Override
	public void onInitialize() {
		LOGGER.info("Initializing Everlink Doorknob Mod!");

		class_2960 itemId = class_2960.method_43902(MOD_ID, "telvofen");
		EverlinkDoorknob_ITEM = class_2378.method_10230(class_7923.field_41178, itemId, new EverlinkDoorknobItem(new class_1792.class_1793().method_7889(1)));

		ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
				.register(entries -> entries.method_45421(EverlinkDoorknob_ITEM));

		// ==================== 监听门破坏事件 ====================
		PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
			if (world.field_9236) {
				return; // 客户端不处理
			}

			// 检查是否是门
			if (!(state.method_26204() instanceof class_2323)) {
				return;
			}

			// 门占两格，统一使用下半部分的位置
			class_2338 bottomPos = (state.method_11654(class_2323.field_10946) == class_2756.field_12609)
					? pos.method_10074() : pos;

			// bottomPos is the key links are stored under, so breaking either half of a linked
			// door finds and removes the same pair.
			DoorLinkManager manager = DoorLinkManager.get(world.method_8503());
			DoorLinkManager.DoorLocation doorLocation = new DoorLinkManager.DoorLocation(bottomPos, world.method_27983());

			// 如果该门有连接，则移除连接
			if (manager.hasLink(doorLocation)) {
				manager.removeLink(doorLocation);
				LOGGER.info("Removed door link at {}", doorLocation);
			}
		});

		// ==================== 每秒同步一次门高亮状态到客户端 ====================
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// Example: ticks 40 and 60 send packets, ticks 41 to 59 do not.
			if (server.method_3780() % 20 != 0) { // 每秒执行一次
				return;
			}

			DoorLinkManager manager = DoorLinkManager.get(server);

			// 为每个在线玩家推送其所在维度的高亮门列表
			for (class_3222 player : server.method_3760().method_14571()) {
				// 获取所有高亮的门
				Set<DoorLinkManager.DoorLocation> highlightedDoors = manager.getHighlightedDoors();

				// 过滤出玩家所在维度的门
				class_2960 playerDimension = player.method_37908().method_27983().method_29177();
				// A fresh set per player holding positions only, because the packet carries one
				// dimension id for the whole list.
				Set<class_2338> doorsInDimension = new HashSet<>();

				for (DoorLinkManager.DoorLocation door : highlightedDoors) {
					if (door.getDimension().equals(playerDimension)) {
						doorsInDimension.add(door.getPos());
					}
				}

				// 也添加玩家第一次选择的门（如果在同一维度）
				DoorLinkManager.DoorLocation firstSelection = manager.getFirstSelection(player.method_5667());
				// setFirstSelection already adds the pick to the highlight set, so this is a
				// duplicate unless it was removed there since; the set ignores duplicates.
				if (firstSelection != null && firstSelection.getDimension().equals(playerDimension)) {
					doorsInDimension.add(firstSelection.getPos());
				}

				// 构建同步包
				class_2540 buf = PacketByteBufs.create();
				// One NBT compound with a list under "doors" and the dimension id as text;
				// EverlinkDoorknobClient reads the same keys. An empty list is still sent,
				// replacing the client's set with an empty one.
				class_2487 nbt = new class_2487();
				class_2499 doorsList = new class_2499();

				for (class_2338 pos : doorsInDimension) {
					class_2487 doorNbt = new class_2487();
					doorNbt.method_10569("x", pos.method_10263());
					doorNbt.method_10569("y", pos.method_10264());
					doorNbt.method_10569("z", pos.method_10260());
					doorsList.add(doorNbt);
				}

				nbt.method_10566("doors", doorsList);
				nbt.method_10582("dimension", playerDimension.toString());
				buf.method_10794(nbt);

				// 发送给客户端
				ServerPlayNetworking.send(
						player,
						DOOR_HIGHLIGHT_SYNC_PACKET,
						buf
				);
			}
		});

		// 每tick检查自动关门计划
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			DoorLinkManager manager = DoorLinkManager.get(server);
			// Due entries are removed when returned, so a door whose world cannot be resolved
			// below is dropped rather than retried.
			Set<DoorLinkManager.DoorLocation> due = manager.consumeDueAutoCloses(server.method_3780());
			for (DoorLinkManager.DoorLocation door : due) {
				class_3218 world = server.method_3847(door.getDimensionKey());
				if (world == null) continue;
				class_2338 pos = door.getPos();
				class_2680 state = world.method_8320(pos);
				// The door is closed only if the block is still a door with field_10945 set;
				// otherwise the due entry is simply discarded.
				if (state.method_26204() instanceof class_2323 && state.method_11654(class_2323.field_10945)) {
					// 到期且门仍开着：关门
					((class_2323) state.method_26204()).method_10033(null, world, state, pos, false);
				}
			}
		});
	}
}
