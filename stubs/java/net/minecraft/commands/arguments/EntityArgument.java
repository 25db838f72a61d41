// Stand-in for Minecraft 26.1's EntityArgument (not the real code): reads @s @p @a @e @r or a player name; players are the only entities here.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** The parsed value is the selector text; it is resolved against the online players when the command runs. */
public class EntityArgument implements ArgumentType<String> {
    private static final SimpleCommandExceptionType NO_PLAYERS = new SimpleCommandExceptionType(Component.literal("No player was found"));
    private static final SimpleCommandExceptionType NO_ENTITIES = new SimpleCommandExceptionType(Component.literal("No entity was found"));

    private final boolean playersOnly;

    private EntityArgument(boolean playersOnly) {
        this.playersOnly = playersOnly;
    }

    public static EntityArgument entities() {
        return new EntityArgument(false);
    }

    public static EntityArgument players() {
        return new EntityArgument(true);
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> found = resolve(context, name);
        if (found.isEmpty()) throw NO_ENTITIES.create();
        return found;
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> found = resolve(context, name);
        if (found.isEmpty()) throw NO_PLAYERS.create();
        return found;
    }

    private static List<ServerPlayer> resolve(CommandContext<CommandSourceStack> context, String name) {
        CommandSourceStack source = context.getSource();
        String selector = context.getArgument(name, String.class);
        List<ServerPlayer> all = source.getServer().getPlayerList().getPlayers();
        return switch (selector) {
            case "@a", "@e" -> new ArrayList<>(all);
            case "@s" -> source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
            case "@r" -> all.isEmpty() ? List.of() : List.of(all.get(ThreadLocalRandom.current().nextInt(all.size())));
            case "@p" -> all.stream()
                    .filter(p -> source.getLevel() == null || p.level() == source.getLevel())
                    .min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition())))
                    .map(List::of).orElse(List.of());
            default -> all.stream().filter(p -> p.getScoreboardName().equalsIgnoreCase(selector)).toList();
        };
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // This stub does not read bracketed selector arguments such as @a[limit=1], so the reader
        // stops before the bracket. Minecraft's parser reads them.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char type = reader.canRead() ? reader.read() : ' ';
            // Only s, p, a and r pass, plus e for entities(). Minecraft takes @n as the nearest
            // entity, but here it is rejected as unknown. A bare @ becomes type ' ', which gives
            // "Unknown selector type '@ '" where Minecraft reports a missing selector type.
            if ("spar".indexOf(type) < 0 && (type != 'e' || playersOnly)) {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, type == 'e'
                        ? "Only players may be affected by this command, but the provided selector includes entities"
                        : "Unknown selector type '@" + type + "'");
            }
            return "@" + type;
        }
        String playerName = reader.readUnquotedString();
        if (playerName.isEmpty()) throw CommandSyntaxException.at(reader, "Expected a player name or a selector");
        return playerName;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> candidates = new ArrayList<>(playersOnly ? List.of("@a", "@p", "@r", "@s") : List.of("@a", "@e", "@p", "@r", "@s"));
        if (context.getSource() instanceof CommandSourceStack source) {
            source.getServer().getPlayerList().getPlayers().forEach(p -> candidates.add(p.getScoreboardName()));
        }
        return SharedSuggestionProvider.suggest(candidates, builder);
    }
}
