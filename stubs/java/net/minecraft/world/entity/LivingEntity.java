// Stand-in for Minecraft 26.1's LivingEntity (not the real code): health (max 20) and the two hands.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20f;

    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    /**
     * Fixed at 20 in this stub; Minecraft's getMaxHealth reads the max health attribute, so the
     * limit can vary.
     */
    public float getMaxHealth() { return 20f; }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0f, Math.min(health, getMaxHealth())); }

    public void heal(float amount) {
        if (amount > 0 && isAlive()) setHealth(health + amount);
    }

    public boolean isAlive() { return health > 0f; }

    public boolean isUsingItem() { return false; }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public abstract void setItemInHand(InteractionHand hand, ItemStack stack);

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }
}
