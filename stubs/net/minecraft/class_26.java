// Stand-in for Minecraft's PersistentStateManager (class_26): states by name, read from and saved to a folder.
package net.minecraft;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final Map<String, class_18> states = new HashMap<>();
    private final Path dir;

    public class_26(Path dir) {
        this.dir = dir;
    }

    /** The state already made, else the one saved in the folder, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> readFunction, Supplier<T> supplier, String id) {
        return (T) states.computeIfAbsent(id, name -> {
            Path file = dir.resolve(name + ".dat");
            if (!Files.exists(file)) {
                return supplier.get();
            }
            try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
                return readFunction.apply((class_2487) in.readObject());
            } catch (IOException | ClassNotFoundException e) {
                // A file that cannot be read fails here; Minecraft logs the error and makes a new
                // state.
                throw new IllegalStateException("Cannot read " + file, e);
            }
        });
    }

    /** Host side, as on stopping: writes each dirty state's NBT into the folder and marks it clean. */
    public void save() {
        states.forEach((name, state) -> {
            if (!state.isDirty()) {
                return;
            }
            try {
                Files.createDirectories(dir);
                try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(dir.resolve(name + ".dat")))) {
                    out.writeObject(state.method_75(new class_2487()));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            state.method_78(false);
        });
    }
}
