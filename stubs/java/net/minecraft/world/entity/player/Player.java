// Stand-in for Minecraft 26.1's Player (not the real code): inventory, abilities, food, the open menu, drops and overlay text.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    public AbstractContainerMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, UUID uuid, String name) {
        super(level, uuid);
        this.name = name;
        this.inventoryMenu = host.MenuSync.inventoryMenu(this);
        this.containerMenu = inventoryMenu;
    }

    public String getScoreboardName() { return name; }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public FoodData getFoodData() { return foodData; }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND, stack);
    }

    /** The stack leaves the player and lies in the world (the host only reports it). */
    public void drop(ItemStack stack, boolean thrownFromHand) {
        // Nothing is spawned or returned here, whereas the game's Player.drop creates an item
        // entity in the level and returns it; an empty stack prints nothing.
        if (!stack.isEmpty()) host.Out.line("[host] dropped " + host.WorldLines.describe(stack));
    }

    public void sendOverlayMessage(Component message) {
        host.Out.line("[overlay] " + message.getString());
    }
}
