// Stand-in for Mod Menu's ModMenuApi (not the real code): the "modmenu" entrypoint that hands Mod Menu a config screen factory.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
