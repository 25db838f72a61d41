// Stand-in for Fabric loader's ModInitializer (not the real code): the "main" entrypoint the host calls.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
