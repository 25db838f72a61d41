// Stand-in for Minecraft 26.1's Identifier (not the real code): a "namespace:path" id with parsing and a wire codec.
package net.minecraft.resources;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class Identifier {
    public static final StreamCodec<RegistryFriendlyByteBuf, Identifier> STREAM_CODEC =
            StreamCodec.of((buf, id) -> ByteBufCodecs.STRING_UTF8.encode(buf, id.toString()),
                    buf -> parse(ByteBufCodecs.STRING_UTF8.decode(buf)));

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        if (!valid(namespace, "_-.") || !valid(path, "_-./")) {
            // Minecraft throws its own RuntimeException subclass for a malformed identifier, not
            // IllegalArgumentException as this stub does.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    private static boolean valid(String s, String extra) {
        return !s.isEmpty() && s.chars().allMatch(c -> (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || extra.indexOf(c) >= 0);
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    /** "path" means minecraft:path; throws IllegalArgumentException on a malformed id. */
    public static Identifier parse(String s) {
        int i = s.indexOf(':');
        return i < 0 ? withDefaultNamespace(s) : new Identifier(i == 0 ? "minecraft" : s.substring(0, i), s.substring(i + 1));
    }

    public static Identifier tryParse(String s) {
        try {
            return s == null ? null : parse(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
