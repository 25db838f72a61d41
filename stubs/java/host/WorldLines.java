// Example host: the typed world lines (give, select, inv, move, die, health, food) acting on the server player.
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

public final class WorldLines {
    private WorldLines() {}

    private static final Map<String, String> USAGE = Map.of("give", "give <item> [count] [enchantment=level ...]",
            "select", "select <0-8>", "move", "move <x> <y> <z> [dimension]", "health", "health <n>", "food", "food <n>");

    public static boolean handle(String verb, String[] args) {
        try {
            return run(Game.player(), verb, args);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            Out.line("[host] usage: " + USAGE.get(verb));
            return true;
        }
    }

    private static boolean run(ServerPlayer p, String verb, String[] args) {
        switch (verb) {
            case "give" -> give(p, args);
            case "select" -> {
                int n = Integer.parseInt(args[0]);
                if (n < 0 || n > 8) {
                    Out.line("[host] select takes a hotbar slot 0-8");
                    return true;
                }
                p.getInventory().setSelectedSlot(n);
                Out.line("[host] selected slot " + n + ": " + describe(p.getMainHandItem()));
                MenuSync.syncToClient(p);
            }
            case "inv" -> inv(p);
            case "move" -> {
                ServerLevel level = args.length > 3 ? p.getServer().getLevel(dimension(args[3])) : p.level();
                if (level == null) {
                    Out.line("[host] unknown dimension " + args[3]);
                    return true;
                }
                p.teleportTo(level, Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]),
                        Set.of(), p.getYRot(), p.getXRot(), false);
                Out.line("[host] at " + where(p));
            }
            case "die" -> Game.die();
            case "health" -> {
                float h = Float.parseFloat(args[0]);
                if (h <= 0) {
                    Game.die();
                    return true;
                }
                p.setHealth(h);
                Out.line("[host] health " + p.getHealth() + "/" + p.getMaxHealth());
            }
            case "food" -> {
                p.getFoodData().setFoodLevel(Math.max(0, Math.min(20, Integer.parseInt(args[0]))));
                Out.line("[host] food " + p.getFoodData().getFoodLevel());
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private static void give(ServerPlayer p, String[] args) {
        Identifier id = Identifier.tryParse(args[0]);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        if (item == null) {
            Out.line("[host] unknown item " + args[0]);
            return;
        }
        int at = 1;
        int count = args.length > 1 && args[1].matches("\\d+") ? Integer.parseInt(args[at++]) : 1;
        ItemStack stack = new ItemStack(item, count);
        for (; at < args.length; at++) {
            String[] kv = args[at].split("=", 2);
            Identifier eid = Identifier.tryParse(kv[0]);
            var holder = eid == null ? Optional.<Holder.Reference<Enchantment>>empty()
                    : p.getServer().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                            .get(ResourceKey.create(Registries.ENCHANTMENT, eid));
            if (holder.isEmpty()) {
                Out.line("[host] unknown enchantment " + kv[0]);
                return;
            }
            int level = kv.length > 1 ? Integer.parseInt(kv[1]) : 1;
            EnchantmentHelper.updateEnchantments(stack, mut -> mut.set(holder.get(), level));
        }
        String what = describe(stack);
        // Unlike the game's give command, which drops what does not fit as an item entity, a stack
        // that does not fit is only reported here and is then discarded.
        if (!p.getInventory().add(stack)) {
            Out.line("[host] inventory full; " + describe(stack) + " left over");
        }
        Out.line("[host] gave " + what);
        MenuSync.syncToClient(p);
    }

    private static void inv(ServerPlayer p) {
        Inventory inv = p.getInventory();
        for (int i = 0; i < 36; i++) {
            if (!inv.getItem(i).isEmpty()) Out.line("[host] slot " + i + ": " + describe(inv.getItem(i)));
        }
        Out.line("[host] main hand (slot " + inv.getSelectedSlot() + "): " + describe(p.getMainHandItem())
                + "; off hand: " + describe(p.getOffhandItem()));
        Out.line("[host] health " + p.getHealth() + "/" + p.getMaxHealth() + ", food " + p.getFoodData().getFoodLevel()
                + ", saturation " + p.getFoodData().getSaturationLevel());
        Out.line("[host] at " + where(p) + ", game mode " + p.gameMode().name().toLowerCase(Locale.ROOT)
                + ", time " + p.getServer().clockManager().overworldTime());
    }

    private static String where(ServerPlayer p) {
        return Level.fmt(p.getX()) + " " + Level.fmt(p.getY()) + " " + Level.fmt(p.getZ()) + " in "
                + p.level().dimension().identifier();
    }

    private static ResourceKey<Level> dimension(String name) {
        String n = name.replace("minecraft:", "");
        return n.equals("nether") ? Level.NETHER : n.equals("end") ? Level.END
                : ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(n));
    }

    /** For example "1 minecraft:diamond_sword [sharpness 3]", or "empty". */
    public static String describe(ItemStack stack) {
        if (stack.isEmpty()) return "empty";
        String id = BuiltInRegistries.ITEM.getResourceKey(stack.getItem())
                .map(k -> k.identifier().toString()).orElse("?");
        ItemEnchantments ench = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        List<String> parts = new ArrayList<>();
        for (Holder<Enchantment> h : ench.keySet()) {
            parts.add(h.unwrapKey().map(k -> k.identifier().getPath()).orElse("?") + " " + ench.getLevel(h));
        }
        return stack.getCount() + " " + id + (parts.isEmpty() ? "" : " " + parts);
    }
}
