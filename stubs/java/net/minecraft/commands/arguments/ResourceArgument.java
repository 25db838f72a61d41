// Stand-in for Minecraft 26.1's ResourceArgument (not the real code): reads a registry id ("sharpness" or "minecraft:sharpness"), looked up when the command runs.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class ResourceArgument<T> implements ArgumentType<Identifier> {
    private final CommandBuildContext context;
    private final ResourceKey<Registry<T>> registryKey;

    private ResourceArgument(CommandBuildContext context, ResourceKey<Registry<T>> registryKey) {
        this.context = context;
        this.registryKey = registryKey;
    }

    public static <T> ResourceArgument<T> resource(CommandBuildContext context, ResourceKey<Registry<T>> registryKey) {
        return new ResourceArgument<>(context, registryKey);
    }

    public static <T> Holder.Reference<T> getResource(CommandContext<CommandSourceStack> context, String name,
                                                      ResourceKey<Registry<T>> registryKey) throws CommandSyntaxException {
        Identifier id = context.getArgument(name, Identifier.class);
        Registry<T> registry = context.getSource().getServer().registryAccess().lookupOrThrow(registryKey);
        return registry.get(ResourceKey.create(registryKey, id)).orElseThrow(() -> new CommandSyntaxException(
                () -> "Unknown " + registryKey.identifier().getPath() + " '" + id + "'"));
    }

    @Override
    public Identifier parse(StringReader reader) throws CommandSyntaxException {
        // Minecraft's ResourceArgument looks the id up while parsing, yields a Holder.Reference
        // and fails there on an unknown entry. This stub only checks the id's form here and leaves
        // the lookup, with its own message, to getResource when the command runs.
        int start = reader.getCursor();
        while (reader.canRead() && (StringReader.isAllowedInUnquotedString(reader.peek()) || ":/".indexOf(reader.peek()) >= 0)) {
            reader.skip();
        }
        String text = reader.getString().substring(start, reader.getCursor());
        Identifier id = Identifier.tryParse(text);
        if (id == null) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Invalid id '" + text + "'");
        }
        return id;
    }

    /** Registry ids matching what is typed, with or without the "minecraft:" namespace. */
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> ctx, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        List<String> ids = context.lookup(registryKey).map(r -> r.listElements()
                .map(h -> h.key().identifier())
                .filter(id -> id.toString().startsWith(typed) || id.getPath().startsWith(typed))
                .map(Identifier::toString).toList()).orElse(List.of());
        ids.forEach(builder::suggest);
        return builder.buildFuture();
    }
}
