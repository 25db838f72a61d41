package com.obvivo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivo.config.ConfigManager;

import host.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the example host once per test run, in a fresh run folder, the way the start does; each
 * test then types lines as a player would. Before each test the config is back to its defaults,
 * the player is op level 4 with full health and food, and no screen is open.
 */
public abstract class HostTestBase {
    protected static Path runDir;

    @BeforeAll
    static void startHost() throws Exception {
        if (runDir == null) {
            runDir = Files.createTempDirectory("obvivo-run");
            ExampleHost.start(runDir);
        }
    }

    @BeforeEach
    void resetState() throws Exception {
        ConfigManager.get().copyFrom(ConfigManager.defaultConfig());
        ConfigManager.saveToDisk();
        Minecraft.getInstance().setScreen(null);
        type("op 4", "health 20", "food 20");
    }

    /** Types each line in turn; returns every line printed. */
    protected static List<String> type(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.addAll(ExampleHost.type(line));
        }
        return out;
    }

    /** Asserts that some printed line contains the text. */
    protected static void assertShown(List<String> out, String text) {
        assertTrue(out.stream().anyMatch(l -> l.contains(text)), () -> "no line with '" + text + "' in " + out);
    }

    /** Asserts that some printed line is exactly the text. */
    protected static void assertLine(List<String> out, String line) {
        assertTrue(out.contains(line), () -> "no line '" + line + "' in " + out);
    }

    protected static void assertNotShown(List<String> out, String text) {
        assertTrue(out.stream().noneMatch(l -> l.contains(text)), () -> "unexpected '" + text + "' in " + out);
    }
}
