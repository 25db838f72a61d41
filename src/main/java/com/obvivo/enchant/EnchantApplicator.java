/*
 * Applies the enchantments read from an enchanted stack onto an item in an open container menu, on
 * the server, triggered either by a right-click or shift-click on a slot or by a hotkey that names
 * a slot. shouldIntercept decides whether a click qualifies, while applyServerSide and
 * applyFromHotkey each check config and permissions, locate the book, filter the target, then call
 * mergeEnchantments on a copy of the target. The slot is overwritten only when the copy's
 * enchantments differ, and the book shrinks by one only when some level actually changed and the
 * config asks for consumption.
 */
package com.obvivo.enchant;

import com.obvivo.config.ConfigManager;
import com.obvivo.config.ModConfig;
import com.obvivo.util.PermissionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.phys.Vec3;

public final class EnchantApplicator {
    private EnchantApplicator() {
    }

    /**
     * Cheap pre-check on the click alone: only a right-click PICKUP (button 1) or a QUICK_MOVE
     * qualifies, so a left click (button 0) returns false. Permission and item-list checks are
     * left to applyServerSide, which reports those failures to the player.
     */
    public static boolean shouldIntercept(AbstractContainerMenu handler, int slotIndex, int button, ContainerInput clickType, Player player) {
        boolean rightClickPickup = clickType == ContainerInput.PICKUP && button == 1;
        boolean shiftClick = clickType == ContainerInput.QUICK_MOVE;
        if (!rightClickPickup && !shiftClick) {
            return false;
        }
        // Rejects negative or too-large indexes before slots.get, which would otherwise throw.
        if (slotIndex < 0 || slotIndex >= handler.slots.size()) {
            return false;
        }
        ModConfig cfg = ConfigManager.get();
        ItemStack cursor = handler.getCarried();
        Optional<BookSource> bookSource = resolveBookSource(player, handler, cursor, cfg);
        if (bookSource.isEmpty()) {
            return false;
        }
        Slot slot = handler.slots.get(slotIndex);
        ItemStack target = slot.getItem();
        if (target.isEmpty()) {
            return false;
        }
        if (!hasBookEnchantments(bookSource.get().stack())) {
            return false;
        }
        // A hand-held book hovered in its own inventory slot is the same object as the target, and
        // enchanting it with itself is refused.
        if (isSamePhysicalStack(target, bookSource.get())) {
            return false;
        }
        return true;
    }

    /**
     * Uses slots.get without its own bounds check, so slotIndex must already be in range, as
     * shouldIntercept ensures. Each early exit resyncs the menu so the client drops any change it
     * predicted for the click.
     */
    public static void applyServerSide(
            AbstractContainerMenu handler,
            int slotIndex,
            int button,
            ContainerInput clickType,
            Player player
    ) {
        // A non-server player gets no effect and no resync.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        ModConfig cfg = ConfigManager.get();
        // Operator level 2 is required only when requireOp is set.
        if (cfg.requireOp && !PermissionUtil.hasOpLevel(serverPlayer, 2)) {
            feedbackFailure(serverPlayer, cfg, Component.literal("Requires OP"));
            resyncSlots(handler);
            return;
        }

        boolean creative = serverPlayer.getAbilities().instabuild;
        // allowSurvival overrides creativeOnly: a survival player is blocked only when
        // creativeOnly is on and allowSurvival is off.
        if (!creative && cfg.creativeOnly && !cfg.allowSurvival) {
            feedbackFailure(serverPlayer, cfg, Component.literal("Creative-only"));
            resyncSlots(handler);
            return;
        }

        ItemStack cursor = handler.getCarried();
        // The book is resolved again from the current menu state instead of relying on the earlier
        // shouldIntercept result.
        Optional<BookSource> bookSource = resolveBookSource(serverPlayer, handler, cursor, cfg);
        if (bookSource.isEmpty()) {
            resyncSlots(handler);
            return;
        }

        Slot slot = handler.slots.get(slotIndex);
        ItemStack target = slot.getItem();
        if (target.isEmpty()) {
            resyncSlots(handler);
            return;
        }

        ItemStack bookStack = bookSource.get().stack();
        if (!passesItemListFilters(target, cfg)) {
            feedbackFailure(serverPlayer, cfg, Component.literal("Item blocked by config"));
            resyncSlots(handler);
            return;
        }

        // Decided before merging; the book is still kept unless at least one level is applied
        // below.
        boolean consume = shouldConsumeBook(creative, cfg);
        ApplyOutcome outcome = mergeEnchantments(bookStack, target, cfg);
        // An outcome with only skipped enchantments continues, so the skip reasons reach the
        // player as messages.
        if (outcome.applied() == 0 && outcome.skipped() == 0 && !outcome.targetChanged()) {
            feedbackFailure(serverPlayer, cfg, Component.literal("Nothing to apply"));
            resyncSlots(handler);
            return;
        }

        // mergeEnchantments worked on a copy, so the slot keeps its original stack unless the copy
        // is written back here.
        if (outcome.targetChanged()) {
            slot.set(outcome.resultStack());
            slot.setChanged();
        }

        if (consume && outcome.applied() > 0) {
            decrementBook(serverPlayer, handler, cursor, bookSource.get());
        }

        if (outcome.applied() > 0) {
            playSuccess(serverPlayer, cfg);
            if (cfg.showParticles && serverPlayer.level() instanceof ServerLevel sl) {
                Vec3 p = serverPlayer.getEyePosition(1.0f);
                // Twelve enchant particles at eye height, spread 0.2 on each axis with speed 0.5.
                sl.sendParticles(ParticleTypes.ENCHANT, p.x, p.y, p.z, 12, 0.2, 0.2, 0.2, 0.5);
            }
        }
        if (cfg.showMessages && !outcome.messages().isEmpty()) {
            for (Component line : outcome.messages()) {
                serverPlayer.sendOverlayMessage(line);
            }
        }
        // Pushes the changed slot, cursor and hand state to the client.
        handler.broadcastChanges();
        handler.sendAllDataToRemote();
    }

    /**
     * Sends both the incremental changes and a full resend of the menu contents to the client.
     */
    private static void resyncSlots(AbstractContainerMenu handler) {
        handler.broadcastChanges();
        handler.sendAllDataToRemote();
    }

    /**
     * Returns false when the request does not fit the current state (stale container id, bad
     * index, feature off, missing permission, creative gate), all silently, and true once the
     * request was handled, even if only a failure message resulted. No early exit here resyncs the
     * menu.
     */
    public static boolean applyFromHotkey(ServerPlayer player, int syncId, int slotIndex) {
        if (player.containerMenu.containerId != syncId) {
            return false;
        }
        AbstractContainerMenu handler = player.containerMenu;
        if (slotIndex < 0 || slotIndex >= handler.slots.size()) {
            return false;
        }
        ModConfig cfg = ConfigManager.get();
        if (!cfg.enableHotkeyApply) {
            return false;
        }
        if (cfg.requireOp && !PermissionUtil.hasOpLevel(player, 2)) {
            return false;
        }
        boolean creative = player.getAbilities().instabuild;
        if (!creative && cfg.creativeOnly && !cfg.allowSurvival) {
            return false;
        }

        // The main hand is tried first; the off hand is used only when the main hand holds nothing
        // enchanted.
        InteractionHand bookHand = InteractionHand.MAIN_HAND;
        ItemStack book = player.getItemInHand(bookHand);
        if (!hasBookEnchantments(book)) {
            bookHand = InteractionHand.OFF_HAND;
            book = player.getItemInHand(bookHand);
        }
        if (!hasBookEnchantments(book)) {
            feedbackFailure(player, cfg, Component.literal("Hold an enchanted book"));
            return true;
        }

        Slot slot = handler.slots.get(slotIndex);
        ItemStack target = slot.getItem();
        if (target.isEmpty()) {
            return true;
        }
        // Reference comparison: hovering the very stack held in the hand would enchant the book
        // with itself.
        if (player.getItemInHand(bookHand) == target) {
            feedbackFailure(player, cfg, Component.literal("Hover a different stack than the book in your hand"));
            return true;
        }
        if (!passesItemListFilters(target, cfg)) {
            feedbackFailure(player, cfg, Component.literal("Item blocked by config"));
            return true;
        }

        boolean consume = shouldConsumeBook(creative, cfg);
        ApplyOutcome outcome = mergeEnchantments(book, target, cfg);
        if (outcome.applied() == 0 && outcome.skipped() == 0 && !outcome.targetChanged()) {
            feedbackFailure(player, cfg, Component.literal("Nothing to apply"));
            return true;
        }

        if (outcome.targetChanged()) {
            slot.set(outcome.resultStack());
            slot.setChanged();
        }

        if (consume && outcome.applied() > 0) {
            // A HAND source is rebuilt from the current hand stack; decrementBook ignores the
            // cursor argument for that kind.
            decrementBook(player, handler, handler.getCarried(), new BookSource(player.getItemInHand(bookHand), bookHand, BookSource.Kind.HAND));
        }

        if (outcome.applied() > 0) {
            playSuccess(player, cfg);
            if (cfg.showParticles && player.level() instanceof ServerLevel sl) {
                Vec3 p = player.getEyePosition(1.0f);
                sl.sendParticles(ParticleTypes.ENCHANT, p.x, p.y, p.z, 12, 0.2, 0.2, 0.2, 0.5);
            }
        }
        if (cfg.showMessages && !outcome.messages().isEmpty()) {
            for (Component line : outcome.messages()) {
                player.sendOverlayMessage(line);
            }
        }
        handler.broadcastChanges();
        handler.sendAllDataToRemote();
        return true;
    }

    private static boolean isSamePhysicalStack(ItemStack target, BookSource source) {
        // Only hand sources are compared, and by reference; a cursor source always yields false.
        if (source.kind() == BookSource.Kind.HAND && source.hand() != null) {
            return source.stack() == target;
        }
        return false;
    }

    /**
     * The cursor wins when it carries enchantments. The hands are consulted only when
     * enableHandInteraction is on and the cursor is empty, so any non-enchanted item on the cursor
     * blocks the hand lookup. The main hand is checked before the off hand.
     */
    private static Optional<BookSource> resolveBookSource(Player player, AbstractContainerMenu handler, ItemStack cursor, ModConfig cfg) {
        if (hasBookEnchantments(cursor)) {
            return Optional.of(new BookSource(cursor, null, BookSource.Kind.CURSOR));
        }
        if (cfg.enableHandInteraction && cursor.isEmpty()) {
            ItemStack main = player.getItemInHand(InteractionHand.MAIN_HAND);
            if (hasBookEnchantments(main)) {
                return Optional.of(new BookSource(main, InteractionHand.MAIN_HAND, BookSource.Kind.HAND));
            }
            ItemStack off = player.getItemInHand(InteractionHand.OFF_HAND);
            if (hasBookEnchantments(off)) {
                return Optional.of(new BookSource(off, InteractionHand.OFF_HAND, BookSource.Kind.HAND));
            }
        }
        return Optional.empty();
    }

    /**
     * getEnchantmentsForCrafting reads stored enchantments on enchanted books and regular
     * enchantments on other items, so any enchanted stack counts as a source, not only books.
     */
    private static boolean hasBookEnchantments(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        return !EnchantmentHelper.getEnchantmentsForCrafting(stack).isEmpty();
    }

    /**
     * consumeBooks forces consumption for everyone; otherwise only a survival player under
     * allowSurvival loses the book. For example, a creative player with consumeBooks off keeps it.
     */
    private static boolean shouldConsumeBook(boolean creative, ModConfig cfg) {
        if (cfg.consumeBooks) {
            return true;
        }
        return !creative && cfg.allowSurvival;
    }

    /**
     * A CURSOR source shrinks the carried stack and sets it back as carried; a HAND source shrinks
     * the stack currently in that hand and stores it again. A stack of one shrinks to empty.
     */
    private static void decrementBook(ServerPlayer player, AbstractContainerMenu handler, ItemStack cursor, BookSource source) {
        if (source.kind() == BookSource.Kind.CURSOR) {
            cursor.shrink(1);
            handler.setCarried(cursor);
            return;
        }
        ItemStack handStack = player.getItemInHand(source.hand());
        handStack.shrink(1);
        player.setItemInHand(source.hand(), handStack);
    }

    /**
     * Neither book nor target is mutated; the result is a copied target plus counts of applied and
     * skipped enchantments and one message per decision.
     */
    private static ApplyOutcome mergeEnchantments(ItemStack book, ItemStack target, ModConfig cfg) {
        ItemEnchantments fromBook = EnchantmentHelper.getEnchantmentsForCrafting(book);
        if (fromBook.isEmpty()) {
            return ApplyOutcome.empty(target);
        }

        boolean unsafe = cfg.allowUnsafeEnchantments;
        if (!unsafe) {
            // Without allowUnsafeEnchantments, a target whose enchantments cannot be stored yields
            // an unchanged outcome with no messages, which callers report as nothing to apply.
            if (!EnchantmentHelper.canStoreEnchantments(target)) {
                return ApplyOutcome.empty(target);
            }
        }

        ItemStack working = target.copy();
        ItemEnchantments existing = EnchantmentHelper.getEnchantmentsForCrafting(working);

        // Single-element arrays let the lambda below increment counters that must be effectively
        // final.
        int[] applied = {0};
        int[] skipped = {0};
        List<Component> lines = new ArrayList<>();

        EnchantmentHelper.updateEnchantments(working, mut -> {
            for (Holder<Enchantment> enchant : fromBook.keySet()) {
                int bookLevel = fromBook.getLevel(enchant);
                Optional<Component> blockReason = checkLists(enchant, target, cfg);
                if (blockReason.isPresent()) {
                    skipped[0]++;
                    lines.add(blockReason.get());
                    continue;
                }

                int currentLevel = mut.getLevel(enchant);
                // Levels never drop below the book's offer: target Sharpness III plus book IV
                // gives IV, while book VII on an enchantment with max V is clamped to V unless
                // ignoreMaxLevels or unsafe mode is on.
                int merged = Math.max(currentLevel, bookLevel);
                if (!cfg.ignoreMaxLevels && !unsafe) {
                    int max = enchant.value().getMaxLevel();
                    merged = Math.min(merged, max);
                }

                if (!unsafe) {
                    // Support is tested on the working copy, which already holds any enchantments
                    // added earlier in this loop.
                    if (!enchant.value().isSupportedItem(working)) {
                        skipped[0]++;
                        lines.add(enchantName(enchant).copy().withStyle(ChatFormatting.RED)
                                .append(Component.literal(" not valid for this item").withStyle(ChatFormatting.GRAY)));
                        continue;
                    }
                    // Conflicts are checked only for enchantments new to the item, against the set
                    // at this point, which includes ones just added from the same book; of two
                    // mutually conflicting book enchantments the first is applied and the second
                    // skipped.
                    if (currentLevel == 0) {
                        Set<Holder<Enchantment>> others = new HashSet<>(mut.keySet());
                        if (!EnchantmentHelper.isEnchantmentCompatible(others, enchant)) {
                            skipped[0]++;
                            lines.add(enchantName(enchant).copy().withStyle(ChatFormatting.RED)
                                    .append(Component.literal(" conflicts with existing enchantments").withStyle(ChatFormatting.GRAY)));
                            continue;
                        }
                    }
                }

                // An unchanged level counts as neither applied nor skipped and adds no message.
                if (merged != currentLevel) {
                    mut.set(enchant, merged);
                    applied[0]++;
                    lines.add(Component.literal("Applied ")
                            .withStyle(ChatFormatting.GREEN)
                            .append(enchantName(enchant))
                            .append(Component.literal(" " + formatLevel(merged)).withStyle(ChatFormatting.GREEN)));
                }
            }
        });

        // Compared with the snapshot taken before the update, so only a real enchantment
        // difference sets targetChanged.
        ItemEnchantments after = EnchantmentHelper.getEnchantmentsForCrafting(working);
        boolean changed = !after.equals(existing);
        return new ApplyOutcome(working, applied[0], skipped[0], changed, lines);
    }

    /**
     * The blacklist is checked first and wins over the whitelist. An empty whitelist allows
     * everything; an enchantment without a registry key passes the blacklist but fails any
     * non-empty whitelist. Ids are matched as namespace:path strings.
     */
    private static Optional<Component> checkLists(Holder<Enchantment> enchant, ItemStack target, ModConfig cfg) {
        Identifier enchantId = resolveEnchantmentId(enchant);
        if (enchantId != null && cfg.enchantmentBlacklist.contains(enchantId.toString())) {
            return Optional.of(Component.literal("Enchantment blocked: ").append(enchantName(enchant)));
        }
        if (!cfg.enchantmentWhitelist.isEmpty()) {
            if (enchantId == null || !cfg.enchantmentWhitelist.contains(enchantId.toString())) {
                return Optional.of(Component.literal("Enchantment not whitelisted: ").append(enchantName(enchant)));
            }
        }
        return Optional.empty();
    }

    /**
     * An item without a registry key is matched as minecraft:unknown. As with enchantments, the
     * blacklist wins and an empty whitelist admits every item.
     */
    private static boolean passesItemListFilters(ItemStack target, ModConfig cfg) {
        Identifier id = BuiltInRegistries.ITEM.getResourceKey(target.getItem())
                .map(ResourceKey::identifier)
                .orElse(Identifier.withDefaultNamespace("unknown"));
        String idStr = id.toString();
        if (cfg.itemBlacklist.contains(idStr)) {
            return false;
        }
        return cfg.itemWhitelist.isEmpty() || cfg.itemWhitelist.contains(idStr);
    }

    /**
     * Returns null for a direct holder with no registry key; checkLists handles that case.
     */
    private static Identifier resolveEnchantmentId(Holder<Enchantment> enchant) {
        return enchant.unwrapKey()
                .map(ResourceKey::identifier)
                .orElse(null);
    }

    private static MutableComponent enchantName(Holder<Enchantment> enchant) {
        // The bare name, without a level; callers append the real level separately.
        return enchant.value().description().copy();
    }

    /**
     * Plain digits, so level 4 becomes "4" rather than a roman numeral.
     */
    private static String formatLevel(int level) {
        return Integer.toString(level);
    }

    private static void playSuccess(ServerPlayer player, ModConfig cfg) {
        if (!cfg.playSounds) {
            return;
        }
        ServerLevel level = player.level();
        // Only a case-insensitive "anvil" picks the anvil sound; any other value, including null,
        // gives the enchanting table sound. Pitch varies randomly from 0.95 to 1.10.
        boolean anvil = "anvil".equalsIgnoreCase(cfg.soundType);
        SoundEvent sound = anvil ? SoundEvents.ANVIL_USE : SoundEvents.ENCHANTMENT_TABLE_USE;
        level.playSound(null, player.getX(), player.getY(), player.getZ(), sound, SoundSource.PLAYERS, 0.65f, 0.95f + level.getRandom().nextFloat() * 0.15f);
    }

    /**
     * silentFailures suppresses both the failure sound and the message; otherwise each is gated by
     * its own flag.
     */
    private static void feedbackFailure(ServerPlayer player, ModConfig cfg, Component message) {
        if (cfg.silentFailures) {
            return;
        }
        if (cfg.playFailureSound) {
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.DISPENSER_FAIL, SoundSource.PLAYERS, 0.35f, 0.6f);
        }
        if (cfg.showMessages) {
            player.sendOverlayMessage(message.copy().withStyle(ChatFormatting.RED));
        }
    }

    /**
     * hand is null for a CURSOR source; isSamePhysicalStack and decrementBook read it only for
     * HAND.
     */
    private record BookSource(ItemStack stack, InteractionHand hand, Kind kind) {
        enum Kind {
            CURSOR,
            HAND,
            HOTKEY
        }
    }

    private record ApplyOutcome(ItemStack resultStack, int applied, int skipped, boolean targetChanged, List<Component> messages) {
        /**
         * Carries the original target unchanged, so a caller that skips writing back leaves the
         * slot untouched.
         */
        static ApplyOutcome empty(ItemStack original) {
            return new ApplyOutcome(original, 0, 0, false, List.of());
        }
    }
}
