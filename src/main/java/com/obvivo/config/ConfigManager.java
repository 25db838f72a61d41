/*
 * Keeps one process-wide ModConfig in a static field, starting from defaults, and syncs it with
 * obvivo.json in the loader's config directory. loadFromDisk swaps in a new object: a missing file
 * gives defaults that are then written out, an empty file gives defaults, and read or syntax
 * errors are logged before falling back to defaults. saveToDisk normalizes and writes whatever
 * get() currently returns, and reload simply loads again.
 */
package com.obvivo.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Loads/saves {@code config/obvivo.json}. */
public final class ConfigManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("obvivo");

    /**
     * Pretty printing keeps the file readable for hand edits; with HTML escaping off, characters
     * such as '<' or '=' are written literally.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Volatile so a reference swapped in by loadFromDisk on one thread is seen by readers on other
     * threads.
     */
    private static volatile ModConfig CONFIG = defaultConfig();

    private ConfigManager() {
    }

    public static ModConfig get() {
        return CONFIG;
    }

    public static ModConfig defaultConfig() {
        ModConfig c = new ModConfig();
        c.fillDefaults();
        return c;
    }

    public static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("obvivo.json");
    }

    public static void loadFromDisk() {
        Path path = configPath();
        if (!Files.isRegularFile(path)) {
            CONFIG = defaultConfig();
            try {
                saveToDisk();
            } catch (IOException e) {
                LOGGER.warn("Could not write default config to {}", path, e);
            }
            return;
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            // Keys absent from the JSON keep their field initializers, because Gson builds the
            // object with its no-arg constructor; explicit nulls and bad numbers are repaired by
            // fillDefaults.
            ModConfig parsed = GSON.fromJson(reader, ModConfig.class);
            if (parsed == null) {
                parsed = defaultConfig();
            }
            parsed.fillDefaults();
            CONFIG = parsed;
            LOGGER.info("Loaded config from {}", path);
        } catch (IOException | JsonSyntaxException e) {
            LOGGER.error("Failed to load config from {}, using defaults", path, e);
            CONFIG = defaultConfig();
        }
    }

    public static void saveToDisk() throws IOException {
        // The field is read once, so the object that is normalized and the one that is written
        // stay the same even if a load swaps CONFIG meanwhile.
        ModConfig snapshot = CONFIG;
        snapshot.fillDefaults();
        Path path = configPath();
        Files.createDirectories(path.getParent());
        try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            GSON.toJson(snapshot, writer);
        }
    }

    public static void reload() {
        loadFromDisk();
    }

    public static String toJson(ModConfig cfg) {
        return GSON.toJson(cfg);
    }
}
