/*
 * Mixin accessor that lets code outside AbstractContainerScreen read its hoveredSlot field, the
 * slot currently under the mouse.
 */
package com.obvivo.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the {@code hoveredSlot} field of {@link AbstractContainerScreen}.
 */
@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    @Accessor("hoveredSlot")
    Slot getHoveredSlot();
}
