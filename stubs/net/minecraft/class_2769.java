// Stand-in for Minecraft's Property (class_2769): a block state property with values of type T.
package net.minecraft;

public record class_2769<T extends Comparable<T>>(String name) {
}
