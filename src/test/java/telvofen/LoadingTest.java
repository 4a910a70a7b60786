/*
 * Launches the loader and checks what loading leaves behind: the doorknob registered as an
 * EverlinkDoorknobItem with a stack size of 1 and listed as the only entry in group
 * class_7706.field_41060, the client's highlight channel already taken, and the mixin fields added
 * to the door and player classes.
 */
package telvofen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_2323;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import telvofen.item.EverlinkDoorknobItem;

import org.junit.jupiter.api.Test;

class LoadingTest {
    @Test
    void launchRunsBothEntrypointsAndTheMixinsAreWoven() throws Exception {
        Launcher.launch();

        class_1792 item = class_7923.field_41178.get(new class_2960("everlink-doorknob-ghuyquun", "telvofen"));
        assertInstanceOf(EverlinkDoorknobItem.class, item);
        assertEquals(1, item.getMaxCount());
        FabricItemGroupEntries tools = new FabricItemGroupEntries();
        // Firing the group's event on an empty entry list collects exactly what the mod's listener
        // adds.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).invoker().modifyEntries(tools);
        assertEquals(List.of(item), tools.items);
        // The client entrypoint took the highlight channel already.
        assertFalse(ClientPlayNetworking.registerGlobalReceiver(EverlinkDoorknobClient.DOOR_HIGHLIGHT_SYNC_PACKET, (client, handler, buf, sender) -> { }));

        // getDeclaredField throws NoSuchFieldException when a field is absent, so these lines fail
        // the test unless the mixins were applied.
        class_2323.class.getDeclaredField("everlink_doorknob_isSyncing");
        class_2323.class.getDeclaredField("everlink_doorknob_isRedstoneSyncing");
        class_1657.class.getDeclaredField("everlink_teleportCooldown");
    }
}
