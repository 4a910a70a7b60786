// Stand-in for Minecraft's ServerWorld (class_3218): a server's world with its persistent states.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final class_26 persistentStates;

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(server, key, false);
        this.persistentStates = new class_26(server.saveDir.resolve(key.method_29177().path()).resolve("data"));
    }

    public class_26 method_17983() {
        return persistentStates;
    }
}
