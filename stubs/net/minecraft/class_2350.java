// Stand-in for Minecraft's Direction (class_2350): the four horizontal directions.
package net.minecraft;

public enum class_2350 {
    field_11043(0, -1, 180, class_2351.field_11051),
    field_11035(0, 1, 0, class_2351.field_11051),
    field_11039(-1, 0, 90, class_2351.field_11048),
    field_11034(1, 0, 270, class_2351.field_11048);

    private final int offsetX, offsetZ;
    private final float yaw;
    private final class_2351 axis;

    class_2350(int offsetX, int offsetZ, float yaw, class_2351 axis) {
        this.offsetX = offsetX;
        this.offsetZ = offsetZ;
        this.yaw = yaw;
        this.axis = axis;
    }

    public class_2351 method_10166() {
        return axis;
    }

    public float method_10144() {
        return yaw;
    }

    public int method_10148() {
        return offsetX;
    }

    public int method_10165() {
        return offsetZ;
    }

    /**
     * Lacks the Y axis that Minecraft's Direction.Axis has.
     */
    public enum class_2351 {
        field_11048, field_11051
    }
}
