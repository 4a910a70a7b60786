// Stand-in for Fabric Loader's class loading: the system class loader, which defines the game's, Fabric API's and
// the mod's classes itself, woven by the real Mixin library.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class ModClassLoader extends ClassLoader {
    /** Defined here, child-first, so that each of their classes exists once, woven; the rest come from the parent. */
    private static final List<String> OWN_PACKAGES = List.of("net.minecraft.", "net.fabricmc.api.", "net.fabricmc.fabric.",
            "net.fabricmc.loader.launch.", "telvofen.");

    private IMixinTransformer transformer;

    public ModClassLoader(ClassLoader parent) {
        super(parent);
    }

    /** The mod's fabric.mod.json. */
    public static JsonObject modJson() {
        // Reads one fabric.mod.json from the class path, where Fabric Loader reads one per mod.
        try (Reader reader = new InputStreamReader(ModClassLoader.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (OWN_PACKAGES.stream().noneMatch(name::startsWith)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes = readClass(name);
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                bytes = transformer().transformClassBytes(name, name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            return loaded;
        }
    }

    /** A class's bytes as the parent holds them, or null. */
    byte[] readClass(String name) {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    /** Starts Mixin on the first class defined here: its service, the mod's mixins configs, then the DEFAULT phase. */
    private IMixinTransformer transformer() {
        if (transformer == null) {
            MixinBootstrap.init();
            // Only this mod's mixins configs are added, where Fabric Loader adds those of every
            // mod.
            for (JsonElement config : modJson().getAsJsonArray("mixins")) {
                Mixins.addConfiguration(config.getAsString());
            }
            try {
                Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
                gotoPhase.setAccessible(true);
                gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot move Mixin to its DEFAULT phase", e);
            }
            transformer = ModMixinService.transformer;
        }
        return transformer;
    }
}
