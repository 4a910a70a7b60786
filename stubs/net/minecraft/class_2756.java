// Stand-in for Minecraft's DoubleBlockHalf (class_2756): UPPER and LOWER.
package net.minecraft;

public enum class_2756 {
    field_12609, field_12607
}
