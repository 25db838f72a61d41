/*
 * Tests applying enchanted books to items inside the ender chest screen, by click, by shift-click
 * with a book in hand, and by the apply key over a hovered slot. Settings are changed on the live
 * config to check level caps, conflicts, black and white lists, op and survival rules, book use,
 * and the sound, particle and message lines. clearItems works on the server player directly and is
 * also used by other tests; apply stages a target and a book, then right-clicks.
 */
package com.obvivo.enchant;

import com.obvivo.HostTestBase;
import com.obvivo.config.ConfigManager;
import com.obvivo.config.ModConfig;

import host.Game;
import host.MenuSync;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Books applied in the ender chest: slots 0-26 are the chest, 54-62 the hotbar. */
public class EnchantApplicatorTest extends HostTestBase {
    @BeforeEach
    @AfterEach
    void emptyHands() {
        // Runs before and after each test, so no item, open chest or creative mode carries over
        // between tests.
        clearItems();
    }

    /** Closes the screen, empties the inventory and ender chest, back to survival and hotbar slot 0. */
    public static void clearItems() {
        // Selects slot 0 through the host first, so the client's selection also goes back to slot
        // 0.
        type("select 0");
        ServerPlayer p = Game.player();
        // Closes any open container before the wipe, so no menu is left showing the old stacks.
        p.closeContainer();
        for (Container c : List.<Container>of(p.getInventory(), p.getEnderChestInventory())) {
            for (int i = 0; i < c.getContainerSize(); i++) c.setItem(i, ItemStack.EMPTY);
        }
        p.setGameMode(GameType.SURVIVAL);
        // Pushes the server-side changes to the client, so the next printed screen shows the
        // emptied slots.
        MenuSync.syncToClient(p);
    }

    /** The target goes to chest slot 0, the book on the cursor, then it is right-clicked onto the target. */
    private static List<String> apply(String book, String target, String... beforeClick) {
        clearItems();
        // Creative first, since a survival apply fails with "Creative-only" under the defaults
        // below.
        Game.player().setGameMode(GameType.CREATIVE);
        // The target lands in slot 54 and the book in 55; slot 54 left picks up the target, slot 0
        // left drops it in the chest, and slot 55 left takes the book onto the cursor.
        type("give " + target, "give enchanted_book 1 " + book, "/enderchest", "slot 54 left", "slot 0 left", "slot 55 left");
        // Extra lines such as "op 0" run after staging, so they take effect just before the click.
        type(beforeClick);
        return type("slot 0 right", "screen");
    }

    @Test
    void bookOnSwordInTheEnderChest() {
        List<String> out = type("/gm c", "give diamond_sword", "give enchanted_book 1 sharpness=3 unbreaking=2",
                "/enderchest", "slot 54 left", "slot 0 left", "slot 55 left", "slot 0 right", "screen");
        assertShown(out, "[sound] minecraft:block.enchantment_table.use");
        assertShown(out, "[particle] minecraft:enchant");
        assertLine(out, "[overlay] Applied Sharpness 3");
        assertShown(out, "[screen] slot 0: 1 minecraft:diamond_sword [sharpness 3, unbreaking 2]");
        // Under the defaults the book stays on the cursor after applying.
        assertShown(out, "[screen] cursor: 1 minecraft:enchanted_book [sharpness 3, unbreaking 2]");
        out = type("/gm s", "slot 0 shift");
        // Back in survival, the next apply fails with the creative-only overlay and a fail sound.
        assertShown(out, "[sound] minecraft:block.dispenser.fail");
        assertShown(out, "[overlay] Creative-only");
    }

    @Test
    void levelsConflictsAndLists() {
        ModConfig cfg = ConfigManager.get();
        // No unsafe or over-max levels, books are used up, and the anvil sound is used.
        cfg.allowUnsafeEnchantments = false;
        cfg.ignoreMaxLevels = false;
        cfg.consumeBooks = true;
        cfg.soundType = "anvil";
        List<String> out = apply("sharpness=7 smite=2", "diamond_sword");
        assertShown(out, "[sound] minecraft:block.anvil.use");
        assertLine(out, "[overlay] Smite conflicts with existing enchantments");
        // Sharpness 7 is capped to the max of 5 and Smite is refused as a conflict, so only
        // Sharpness V lands and the book is gone.
        assertShown(out, "[screen] slot 0: 1 minecraft:diamond_sword [sharpness 5]");
        assertShown(out, "[screen] cursor: empty");
        // A sword already at Sharpness 3 gains nothing from level 1, and a stick cannot take
        // Sharpness.
        assertShown(apply("sharpness=1", "diamond_sword sharpness=3"), "[overlay] Nothing to apply");
        assertShown(apply("sharpness=1", "stick"), "[overlay] Nothing to apply");

        cfg.enchantmentBlacklist.add("minecraft:sharpness");
        cfg.enchantmentWhitelist.add("minecraft:sharpness");
        out = apply("sharpness=1 unbreaking=1", "diamond_sword");
        // Sharpness is on both lists and the blacklist message shows; Unbreaking is refused
        // because a whitelist now exists without it.
        assertLine(out, "[overlay] Enchantment blocked: Sharpness");
        assertLine(out, "[overlay] Enchantment not whitelisted: Unbreaking");
        cfg.itemBlacklist.add("minecraft:diamond_sword");
        // With the item itself blacklisted, the apply is refused as a whole.
        assertShown(apply("sharpness=1", "diamond_sword"), "[overlay] Item blocked by config");
    }

    @Test
    void permissionsSurvivalAndQuietSettings() {
        ModConfig cfg = ConfigManager.get();
        cfg.requireOp = true;
        // requireOp with op 0 staged just before the click gives "Requires OP".
        assertShown(apply("sharpness=1", "diamond_sword", "op 0"), "[overlay] Requires OP");
        cfg.silentFailures = true;
        List<String> out = apply("sharpness=1", "diamond_sword", "op 0");
        // silentFailures hides the refusal's overlay and sound.
        assertNotShown(out, "[overlay]");
        assertNotShown(out, "[sound]");
        cfg.requireOp = false;
        // Restores op 4 here, since clearItems does not change op level.
        type("op 4");

        // All three output switches off: the book still applies, but nothing is printed for it.
        cfg.showMessages = cfg.playSounds = cfg.showParticles = false;
        out = apply("sharpness=1", "diamond_sword");
        assertShown(out, "[screen] slot 0: 1 minecraft:diamond_sword [sharpness 1]");
        assertNotShown(out, "[overlay]");
        assertNotShown(out, "[particle]");
        assertNotShown(out, "[sound]");

        // Survival is allowed, and the book is paid for.
        cfg.allowSurvival = true;
        clearItems();
        // Staged by hand so the player stays in survival; the empty cursor shows the book was used
        // up.
        out = type("give diamond_sword", "give enchanted_book 1 looting=2", "/enderchest", "slot 54 left",
                "slot 0 left", "slot 55 left", "slot 0 right", "screen");
        assertShown(out, "[screen] slot 0: 1 minecraft:diamond_sword [looting 2]");
        assertShown(out, "[screen] cursor: empty");
    }

    @Test
    void bookHeldInHand() {
        // The book lands in slot 54, the selected hotbar slot, so it is held; the sword is moved
        // from 55 into chest slot 0.
        type("/gm c", "give enchanted_book 1 unbreaking=3", "give diamond_sword", "/enderchest",
                "slot 55 left", "slot 0 left");
        assertShown(type("slot 0 shift", "screen"), "[screen] slot 0: 1 minecraft:diamond_sword [unbreaking 3]");
        ConfigManager.get().enableHandInteraction = false;
        // With hand interaction off, shift-click only moves the sword to hotbar slot 62, with no
        // overlay.
        List<String> out = type("slot 0 shift", "screen");
        assertNotShown(out, "[overlay]");
        assertShown(out, "[screen] slot 62: 1 minecraft:diamond_sword [unbreaking 3]");
    }

    @Test
    void applyKeyOverHoveredSlot() {
        // The held book is in slot 54 and the sword in 55, which is hovered.
        type("/gm c", "give enchanted_book 1 sharpness=2", "give diamond_sword", "/enderchest", "bind apply f9", "hover 55");
        // enableHotkeyApply is off by default.
        assertNotShown(type("press f9", "screen"), "diamond_sword [sharpness");
        ConfigManager.get().enableHotkeyApply = true;
        // Switching quick actions off leaves the apply key working.
        ConfigManager.get().enableQuickActions = false;
        assertShown(type("press f9", "screen"), "[screen] slot 55: 1 minecraft:diamond_sword [sharpness 2]");
        // Hovering the book's own slot is refused.
        assertShown(type("hover 54", "press f9"), "[overlay] Hover a different stack than the book in your hand");
        // Hotbar slot 2 is empty, so no book is held.
        assertShown(type("select 2", "hover 55", "press f9"), "[overlay] Hold an enchanted book");
        type("bind apply none");
    }
}
