// Example host: plays Fabric loader's and Minecraft's part in one JVM. It creates the mod's entry
// points from fabric.mod.json, starts the integrated server and handles each typed line.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.terraformersmc.modmenu.api.ModMenuApi;

import host.weave.WeavingClassLoader;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;

/**
 * Drives the mod as Fabric loader and the game would, creating the entry points only on the first
 * start, main before client, each in listed order. After most lines it calls settle for one client
 * and one server tick, where the game would tick on a clock.
 */
public final class ExampleHost {
    private static ModMenuApi modMenu;

    private ExampleHost() {}

    /** Starts the mod in a run folder as Fabric does, then the server; returns the lines printed. */
    public static List<String> start(Path runDir) throws Exception {
        Game.runDir = runDir;
        if (modMenu == null) {
            JsonObject entrypoints = WeavingClassLoader.modJson().getAsJsonObject("entrypoints");
            for (Object main : create(entrypoints.getAsJsonArray("main"))) {
                ((ModInitializer) main).onInitialize();
            }
            for (Object client : create(entrypoints.getAsJsonArray("client"))) {
                ((ClientModInitializer) client).onInitializeClient();
            }
            modMenu = (ModMenuApi) create(entrypoints.getAsJsonArray("modmenu")).get(0);
        }
        Game.startServer();
        settle();
        return Out.take();
    }

    private static List<Object> create(JsonArray names) throws ReflectiveOperationException {
        Object[] out = new Object[names.size()];
        for (int i = 0; i < out.length; i++) {
            // Unlike Fabric, which also accepts Class::member references and language adapters,
            // each entry here must be a class name with a no-argument constructor.
            out[i] = Class.forName(names.get(i).getAsString(), true, ExampleHost.class.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        }
        return Arrays.asList(out);
    }

    /** Handles one typed line, lets both sides settle, and returns the lines printed meanwhile. */
    public static List<String> type(String line) {
        try {
            handle(line.stripLeading());
        } catch (Throwable t) {
            Out.line("[host] error: " + t);
            t.printStackTrace();
        }
        return Out.take();
    }

    private static void handle(String line) throws Exception {
        if (line.isEmpty()) {
            return;
        }
        if (line.startsWith("/")) {
            chatCommand(line.strip());
            settle();
            return;
        }
        String[] words = line.split("\\s+");
        String verb = words[0];
        String rest = line.substring(verb.length()).stripLeading();
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        switch (verb) {
            case "console" -> Game.server.getCommands().performPrefixedCommand(
                    Game.server.createCommandSourceStack(), rest.strip());
            case "op" -> {
                int level = Integer.parseInt(args[0]);
                if (level < 0 || level > 4) {
                    Out.line("[host] op takes a level from 0 to 4");
                    return;
                }
                Game.player().setPermissionLevel(level);
                Out.line("[host] permission level " + level);
            }
            case "tab" -> tab(rest.startsWith("/") ? rest.substring(1) : rest);
            case "tick" -> {
                for (int i = args.length == 0 ? 1 : Integer.parseInt(args[0]); i > 0; i--) {
                    settle();
                }
                return;
            }
            case "restart" -> {
                Game.stopServer();
                Game.startServer();
            }
            case "quit" -> {
                Game.stopServer();
                return;
            }
            case "modmenu" -> Minecraft.getInstance().setScreen(
                    modMenu.getModConfigScreenFactory().create(Minecraft.getInstance().screen));
            default -> {
                if (!WorldLines.handle(verb, args) && !ClientLines.handle(verb, args)
                        && !MenuLines.handle(verb, args)) {
                    Out.line("[host] unknown line: " + line);
                    return;
                }
            }
        }
        settle();
    }

    /** Chat `/cmd`: a client command when its first word is one, else the server's, as Fabric does. */
    private static void chatCommand(String line) {
        String command = line.substring(1);
        CommandDispatcher<FabricClientCommandSource> client = Minecraft.getInstance().clientCommands();
        // Only the first word decides: once a client command has that name, the whole line stays
        // on the client, and a parse error is printed, not passed to the server.
        if (client.getRoot().getChild(command.split(" ", 2)[0]) != null) {
            try {
                client.execute(command, new FabricClientCommandSource());
            } catch (CommandSyntaxException e) {
                Out.line("[chat!] " + e.getMessage());
            }
            return;
        }
        Game.server.getCommands().performPrefixedCommand(Game.player().createCommandSourceStack(), line);
    }

    private static void tab(String partial) {
        Set<String> found = new TreeSet<>();
        CommandDispatcher<FabricClientCommandSource> client = Minecraft.getInstance().clientCommands();
        for (Suggestion s : client.getCompletionSuggestions(client.parse(partial, new FabricClientCommandSource())).join().getList()) {
            found.add(s.getText());
        }
        CommandDispatcher<CommandSourceStack> server = Game.server.getCommands().getDispatcher();
        CommandSourceStack source = Game.player().createCommandSourceStack();
        for (Suggestion s : server.getCompletionSuggestions(server.parse(partial, source)).join().getList()) {
            found.add(s.getText());
        }
        Out.line("[tab]" + (found.isEmpty() ? "" : " " + String.join(" ", found)));
    }

    /** Drains both queues, then one client tick and one server tick, draining after each. */
    public static void settle() {
        drain();
        Minecraft.getInstance().tick();
        drain();
        if (Game.server != null) {
            Game.server.tick();
        }
        drain();
    }

    private static void drain() {
        if (Game.server != null) {
            Game.server.runQueued();
        }
        Minecraft.getInstance().runQueued();
    }
}
