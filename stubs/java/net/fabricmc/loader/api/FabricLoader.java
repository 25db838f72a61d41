// Stand-in for Fabric loader's FabricLoader (not the real code): config folder under the run folder and the loaded mods.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static final Map<String, String> MODS = Map.of("fabricloader", "0.18.1", "modmenu", "18.0.0");

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return host.Game.runDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        return MODS.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        String v = MODS.get(id);
        return v == null ? Optional.empty() : Optional.of(() -> () -> () -> v);
    }
}
