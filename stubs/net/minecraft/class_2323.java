// Stand-in for Minecraft's DoorBlock (class_2323): two halves opened by hand, by setOpen and by redstone.
package net.minecraft;

import java.util.List;

public class class_2323 extends class_2248 {
    public static final class_2769<class_2350> field_10938 = new class_2769<>("facing");
    public static final class_2769<Boolean> field_10945 = new class_2769<>("open");
    public static final class_2769<class_2756> field_10946 = new class_2769<>("half");
    public static final class_2769<Boolean> field_10940 = new class_2769<>("powered");

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Toggles both halves and returns SUCCESS for any door; Minecraft's door returns PASS for
        // doors not opened by hand, such as iron ones, and plays a sound.
        setBothHalves(world, pos, state, field_10945, !state.method_11654(field_10945));
        return class_1269.field_5812;
    }

    public void method_10033(class_1297 entity, class_1937 world, class_2680 state, class_2338 pos, boolean open) {
        if (state.method_11654(field_10945) != open) {
            setBothHalves(world, pos, state, field_10945, open);
        }
    }

    /** Opens when either half starts receiving power and closes when it stops; other updates change nothing. */
    @Override
    public void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock, class_2338 sourcePos, boolean notify) {
        boolean powered = world.isReceivingPower(pos) || world.isReceivingPower(otherHalf(state, pos));
        // Ignores sourceBlock and plays no sound, unlike Minecraft, which skips updates from the
        // same door block.
        if (powered != state.method_11654(field_10940)) {
            setBothHalves(world, pos, state, field_10940, powered);
            setBothHalves(world, pos, state, field_10945, powered);
        }
    }

    /** Host side: the position of the door's other half. */
    public static class_2338 otherHalf(class_2680 state, class_2338 pos) {
        return state.method_11654(field_10946) == class_2756.field_12609 ? pos.method_10074() : pos.method_10069(0, 1, 0);
    }

    private static <T extends Comparable<T>> void setBothHalves(class_1937 world, class_2338 pos, class_2680 state, class_2769<T> property, T value) {
        class_2338 lower = state.method_11654(field_10946) == class_2756.field_12609 ? pos.method_10074() : pos;
        for (class_2338 half : List.of(lower, lower.method_10069(0, 1, 0))) {
            world.setBlockState(half, world.method_8320(half).with(property, value));
        }
    }
}
