// Stand-in for Minecraft's NbtElement (class_2520): a tag that a compound or a list can hold.
package net.minecraft;

import java.io.Serializable;

public interface class_2520 extends Serializable {
}
