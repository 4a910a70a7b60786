// Stand-in for Minecraft's ItemGroup (class_1761), named only as a registry key's type.
package net.minecraft;

public class class_1761 {
}
