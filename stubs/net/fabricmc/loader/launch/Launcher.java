// Stand-in for the part of Fabric Loader that starts mods: calls the entrypoints that fabric.mod.json names.
package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.ModClassLoader;

public final class Launcher {
    private static boolean launched;

    /** Calls each main entrypoint's onInitialize, then each client one's onInitializeClient, once per run. */
    public static synchronized void launch() throws ReflectiveOperationException {
        if (launched) {
            return;
        }
        launched = true;
        JsonObject entrypoints = ModClassLoader.modJson().getAsJsonObject("entrypoints");
        for (JsonElement main : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(main)).onInitialize();
        }
        // A missing "client" array throws here; Fabric Loader treats it as no entrypoints.
        for (JsonElement client : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(client)).onInitializeClient();
        }
    }

    private static Object create(JsonElement className) throws ReflectiveOperationException {
        return Class.forName(className.getAsString()).getConstructor().newInstance();
    }
}
