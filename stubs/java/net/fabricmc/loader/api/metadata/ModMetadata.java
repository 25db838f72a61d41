// Stand-in for Fabric loader's ModMetadata (not the real code): a mod's version.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    Version getVersion();
}
