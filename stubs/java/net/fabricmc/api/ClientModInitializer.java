// Stand-in for Fabric loader's ClientModInitializer (not the real code): the "client" entrypoint the host calls.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
