// Stand-in for Minecraft 26.1's CommandBuildContext (not the real code): the registries that command arguments read while the tree is built.
package net.minecraft.commands;

import java.util.Optional;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

public class CommandBuildContext {
    private final RegistryAccess registries;

    public CommandBuildContext(RegistryAccess registries) {
        this.registries = registries;
    }

    public <T> Optional<Registry<T>> lookup(ResourceKey<Registry<T>> key) {
        return registries.lookup(key);
    }
}
