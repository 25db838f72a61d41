package com.obvivo.mixin;

import com.obvivo.enchant.EnchantApplicator;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks {@link AbstractContainerMenu#clicked} so that clicks selected by
 * {@link EnchantApplicator#shouldIntercept} are handled by the mod instead
 * of vanilla.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class AbstractContainerMenuMixin {
    /**
     * This runs at the start of every click in every container menu, not only this mod's.
     */
    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void obvivo$clicked(int slotIndex, int button, ContainerInput clickType, Player player, CallbackInfo ci) {
        AbstractContainerMenu self = (AbstractContainerMenu) (Object) this;

        if (!EnchantApplicator.shouldIntercept(self, slotIndex, button, clickType, player)) {
            return;
        }

        // Server side: do the enchantment. Client side: skip silently.
        if (!player.level().isClientSide()) {
            EnchantApplicator.applyServerSide(self, slotIndex, button, clickType, player);
        }
        ci.cancel();
    }
}
