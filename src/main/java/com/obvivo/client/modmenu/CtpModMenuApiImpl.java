/*
 * Supplies Mod Menu with CtpConfigScreen::create as the factory that builds this mod's
 * configuration screen.
 */
package com.obvivo.client.modmenu;

import com.obvivo.client.menu.CtpConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class CtpModMenuApiImpl implements ModMenuApi {
  @Override
  public ConfigScreenFactory<?> getModConfigScreenFactory() {
    return CtpConfigScreen::create;
  }
}
