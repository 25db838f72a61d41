/*
 * Defines the mod's custom play packets: one record per message, each paired with a type id and a
 * stream codec that fixes its field order on the wire. registerServer binds every type to its
 * codec, then attaches server receivers that queue their work on the server with execute before
 * touching the player's menu, waypoints or quick actions. The static send helpers are the other
 * end: client helpers build the server-bound payloads, and server helpers push the config-screen
 * trigger and waypoint snapshots. Every waypoint action ends by sending a fresh JSON snapshot back
 * with openScreen false, so the client list stays in step after each change.
 */
package com.obvivo.network;

import com.obvivo.ObviVoMod;
import com.obvivo.command.WaypointCommand;
import com.obvivo.config.ConfigManager;
import com.obvivo.enchant.EnchantApplicator;
import com.obvivo.menu.CtpEnchantMenu;
import com.obvivo.quick.QuickAction;
import com.obvivo.quick.QuickActions;
import com.obvivo.waypoint.Waypoint;
import com.obvivo.waypoint.WaypointStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

// CTP custom packets.
public final class CtpNetworking {

/** CLIENT -> SERVER: apply a hotbar enchant hotkey to a slot. */
public record HotkeyPayload(int syncId, int slotIndex) implements CustomPacketPayload {
    /**
     * Returning the shared HOTKEY_TYPE ties this record to the codec registered under the same id,
     * so the networking layer can pick the right encoder when the payload is sent.
     */
    @Override
    public Type<HotkeyPayload> type() {
        return HOTKEY_TYPE;
    }
}

/** CLIENT -> SERVER: apply an enchantment at a chosen level from the menu. */
public record MenuSetEnchantPayload(int syncId, Identifier enchantmentId, int level)
        implements CustomPacketPayload {
    @Override
    public Type<MenuSetEnchantPayload> type() {
        return MENU_SET_TYPE;
    }
}

/** CLIENT -> SERVER: clear the enchantments in the open enchant menu. */
public record MenuClearEnchantsPayload(int syncId) implements CustomPacketPayload {
    @Override
    public Type<MenuClearEnchantsPayload> type() {
        return MENU_CLEAR_TYPE;
    }
}

/** SERVER -> CLIENT: open the CTP config screen. */
public record OpenConfigPayload() implements CustomPacketPayload {
    /**
     * A single shared instance works because the record has no fields; the unit codec below
     * decodes every packet of this type to this same object.
     */
    public static final OpenConfigPayload INSTANCE = new OpenConfigPayload();

    @Override
    public Type<OpenConfigPayload> type() {
        return OPEN_CONFIG_TYPE;
    }
}

/**
 * SERVER -> CLIENT: waypoint list sync.
 * @param json       JSON array of Waypoint.
 * @param openScreen true = open the waypoint screen after updating,
 *                   false = only cache/refresh.
 */
public record WaypointDataPayload(String json, boolean openScreen)
        implements CustomPacketPayload {
    @Override
    public Type<WaypointDataPayload> type() {
        return WAYPOINT_DATA_TYPE;
    }
}

/**
 * CLIENT -> SERVER: action on a waypoint.
 * @param action "create_here" | "delete" | "rename" | "setcolor" | "teleport" | "move_here" | "refresh"
 * @param name   Name of the waypoint being acted on (for create: new name).
 * @param arg    Generic argument (new name for rename).
 * @param color  Desired hex color (invalid = default on create).
 */
public record WaypointActionPayload(String action, String name, String arg, String color)
        implements CustomPacketPayload {
    @Override
    public Type<WaypointActionPayload> type() {
        return WAYPOINT_ACTION_TYPE;
    }
}

/** CLIENT -> SERVER: run a quick action. */
public record QuickActionPayload(String action) implements CustomPacketPayload {
    @Override
    public Type<QuickActionPayload> type() {
        return QUICK_ACTION_TYPE;
    }
}

/**
 * WP_LIST_TYPE keeps the generic element type that erasure would lose, so Gson serializes the list
 * declared as List<Waypoint> when sendWaypointData converts it to a JSON array.
 */
private static final Gson GSON = new Gson();
private static final java.lang.reflect.Type WP_LIST_TYPE = new TypeToken<List<Waypoint>>() {}.getType();

/**
 * The id comes from ObviVoMod.id with the given path, and the same id must be used on both sides
 * for the packet to be recognised.
 */
public static final CustomPacketPayload.Type<HotkeyPayload> HOTKEY_TYPE =
        new CustomPacketPayload.Type<>(ObviVoMod.id("hotkey_apply"));
/**
 * composite writes the fields in the listed order and reads them back in that order into the
 * constructor, so reordering one side breaks decoding; as VarInts, syncId 3 and slotIndex 8 take
 * one byte each.
 */
public static final StreamCodec<RegistryFriendlyByteBuf, HotkeyPayload> HOTKEY_STREAM_CODEC =
        StreamCodec.composite(
                ByteBufCodecs.VAR_INT, HotkeyPayload::syncId,
                ByteBufCodecs.VAR_INT, HotkeyPayload::slotIndex,
                HotkeyPayload::new);

public static final CustomPacketPayload.Type<MenuSetEnchantPayload> MENU_SET_TYPE =
        new CustomPacketPayload.Type<>(ObviVoMod.id("menu_set_enchant"));
/**
 * The Identifier codec sits between the two VarInts, so the wire order is container id,
 * enchantment id, then level.
 */
public static final StreamCodec<RegistryFriendlyByteBuf, MenuSetEnchantPayload> MENU_SET_STREAM_CODEC =
        StreamCodec.composite(
                ByteBufCodecs.VAR_INT, MenuSetEnchantPayload::syncId,
                Identifier.STREAM_CODEC, MenuSetEnchantPayload::enchantmentId,
                ByteBufCodecs.VAR_INT, MenuSetEnchantPayload::level,
                MenuSetEnchantPayload::new);

public static final CustomPacketPayload.Type<MenuClearEnchantsPayload> MENU_CLEAR_TYPE =
        new CustomPacketPayload.Type<>(ObviVoMod.id("menu_clear_enchants"));
public static final StreamCodec<RegistryFriendlyByteBuf, MenuClearEnchantsPayload> MENU_CLEAR_STREAM_CODEC =
        StreamCodec.composite(
                ByteBufCodecs.VAR_INT, MenuClearEnchantsPayload::syncId,
                MenuClearEnchantsPayload::new);

public static final CustomPacketPayload.Type<OpenConfigPayload> OPEN_CONFIG_TYPE =
        new CustomPacketPayload.Type<>(ObviVoMod.id("open_config"));
/**
 * The unit codec writes no body bytes; only the type id marks the packet.
 */
public static final StreamCodec<RegistryFriendlyByteBuf, OpenConfigPayload> OPEN_CONFIG_STREAM_CODEC =
        StreamCodec.unit(OpenConfigPayload.INSTANCE);

public static final CustomPacketPayload.Type<WaypointDataPayload> WAYPOINT_DATA_TYPE =
        new CustomPacketPayload.Type<>(ObviVoMod.id("waypoint_data"));
public static final StreamCodec<RegistryFriendlyByteBuf, WaypointDataPayload> WAYPOINT_DATA_STREAM_CODEC =
        StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, WaypointDataPayload::json,
                ByteBufCodecs.BOOL, WaypointDataPayload::openScreen,
                WaypointDataPayload::new);

public static final CustomPacketPayload.Type<WaypointActionPayload> WAYPOINT_ACTION_TYPE =
        new CustomPacketPayload.Type<>(ObviVoMod.id("waypoint_action"));
/**
 * The four strings are read back positionally into action, name, arg and color, so the client must
 * always fill all four, even for actions that ignore some of them.
 */
public static final StreamCodec<RegistryFriendlyByteBuf, WaypointActionPayload> WAYPOINT_ACTION_STREAM_CODEC =
        StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, WaypointActionPayload::action,
                ByteBufCodecs.STRING_UTF8, WaypointActionPayload::name,
                ByteBufCodecs.STRING_UTF8, WaypointActionPayload::arg,
                ByteBufCodecs.STRING_UTF8, WaypointActionPayload::color,
                WaypointActionPayload::new);

public static final CustomPacketPayload.Type<QuickActionPayload> QUICK_ACTION_TYPE =
        new CustomPacketPayload.Type<>(ObviVoMod.id("quick_action"));
public static final StreamCodec<RegistryFriendlyByteBuf, QuickActionPayload> QUICK_ACTION_STREAM_CODEC =
        StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, QuickActionPayload::action,
                QuickActionPayload::new);

/**
 * Only static members are used, so no instance is ever created.
 */
private CtpNetworking() {
}

/**
 * Registers all payload types (server-bound and client-bound) and the
 * server-side handlers for the server-bound ones.
 */
public static void registerServer() {
    // Types are registered before the receivers below are attached, so each receiver's payload
    // type already has a codec by the time it is bound.
    PayloadTypeRegistry.serverboundPlay().register(HOTKEY_TYPE, HOTKEY_STREAM_CODEC);
    PayloadTypeRegistry.serverboundPlay().register(MENU_SET_TYPE, MENU_SET_STREAM_CODEC);
    PayloadTypeRegistry.serverboundPlay().register(MENU_CLEAR_TYPE, MENU_CLEAR_STREAM_CODEC);
    PayloadTypeRegistry.serverboundPlay().register(WAYPOINT_ACTION_TYPE, WAYPOINT_ACTION_STREAM_CODEC);
    PayloadTypeRegistry.serverboundPlay().register(QUICK_ACTION_TYPE, QUICK_ACTION_STREAM_CODEC);
    // The client-bound types are registered here as well so that sendOpenConfig and
    // sendWaypointData can encode their payloads from the server.
    PayloadTypeRegistry.clientboundPlay().register(OPEN_CONFIG_TYPE, OPEN_CONFIG_STREAM_CODEC);
    PayloadTypeRegistry.clientboundPlay().register(WAYPOINT_DATA_TYPE, WAYPOINT_DATA_STREAM_CODEC);

    // SERVER-SIDE handler for a hotbar enchant hotkey.
    ServerPlayNetworking.registerGlobalReceiver(HOTKEY_TYPE, (payload, context) ->
            context.server().execute(() ->
                    EnchantApplicator.applyFromHotkey(
                            context.player(), payload.syncId(), payload.slotIndex())));

    // SERVER-SIDE handler for "apply this enchantment at this level" from the menu.
    ServerPlayNetworking.registerGlobalReceiver(MENU_SET_TYPE, (payload, context) ->
            context.server().execute(() -> {
                // Work happens only if the player's open container is a CtpEnchantMenu whose
                // containerId equals the packet's syncId; with menu 5 open, a packet carrying 4
                // from a stale or closed screen is dropped without a reply.
                if (context.player().containerMenu instanceof CtpEnchantMenu menu
                        && menu.containerId == payload.syncId()) {
                    menu.handleSetEnchant(context.player(), payload.enchantmentId(), payload.level());
                }
            }));

    // SERVER-SIDE handler for clearing enchantments from the menu.
    ServerPlayNetworking.registerGlobalReceiver(MENU_CLEAR_TYPE, (payload, context) ->
            context.server().execute(() -> {
                // The same open-menu and container-id match as the set-enchant handler guards
                // clearing, so a clear can only hit the menu the client still has open.
                if (context.player().containerMenu instanceof CtpEnchantMenu menu
                        && menu.containerId == payload.syncId()) {
                    menu.handleClearEnchants(context.player());
                }
            }));

    // SERVER-SIDE handler for all waypoint actions.
    ServerPlayNetworking.registerGlobalReceiver(WAYPOINT_ACTION_TYPE, (payload, context) ->
            context.server().execute(() -> {
                // The config flag is read when each packet runs, so turning waypoints off takes
                // effect at once; a disabled server sends no snapshot back either.
                if (!ConfigManager.get().enableWaypoints) {
                    return;
                }
                handleWaypointAction(context.player(), payload);
            }));

    // SERVER-SIDE handler for quick actions.
    ServerPlayNetworking.registerGlobalReceiver(QUICK_ACTION_TYPE, (payload, context) ->
            context.server().execute(() -> {
                // The client sends action.name(); when parse returns null the packet is ignored
                // and nothing is reported to the player.
                QuickAction action = QuickAction.parse(payload.action());
                if (action == null) {
                    return;
                }
                QuickActions.handle(context.player(), action);
            }));
}

/*
 * Runs on the server to apply waypoint actions sent by the player and
 * then refresh the client with a "silent" push (openScreen=false).
 */
private static void handleWaypointAction(ServerPlayer player, WaypointActionPayload payload) {
    // The player's UUID is the key for every WaypointStore call, so each player only ever reads or
    // edits their own list.
    UUID id = player.getUUID();
    boolean changed = false;
    // Action strings are matched exactly; anything unlisted falls to the default branch and only
    // causes the snapshot at the end.
    switch (payload.action()) {
        case "create_here" -> { 
            try {
                // validateName's return value, not the raw payload name, is what gets stored, and
                // a rejected name throws IllegalArgumentException whose message is shown in red
                // below.
                String name = Waypoint.validateName(payload.name());
                // A valid color is stored in lowercase, so an uppercase hex value and its
                // lowercase form end up identical; an invalid or empty color falls back to the
                // default instead of failing.
                String color = Waypoint.isValidColor(payload.color())
                        ? payload.color().toLowerCase() : Waypoint.defaultColor();
                // The waypoint captures the player's current position, yaw (getYRot), pitch
                // (getXRot), dimension id as a string and the creation time in milliseconds.
                Waypoint wp =
                        new Waypoint(
                        name,
                        player.getX(), player.getY(), player.getZ(),
                        player.getYRot(), player.getXRot(),
                        player.level().dimension().identifier().toString(),
                        color, System.currentTimeMillis());
                // add returns false when the store refuses the entry; the message names a
                // duplicate or a reached limit, and no entry is written.
                boolean ok = WaypointStore.add(id, wp);
                if (!ok) {
                    player.sendSystemMessage(Component.literal(
                            "Cannot create waypoint '" + name + "' (already exists or limit reached).")
                            .withStyle(ChatFormatting.RED));
                }
                changed = ok;
            } catch (IllegalArgumentException e) {
                player.sendSystemMessage(Component.literal(e.getMessage())
                        .withStyle(ChatFormatting.RED));
            }
        }
        // A delete of a missing name fails quietly, with no chat message.
        case "delete" -> changed =
                WaypointStore.remove(id, payload.name());
        case "rename" -> {
            try {
                // The new name is only checked here; a rejected name throws before rename is
                // called, so the store is left untouched.
                Waypoint.validateName(payload.arg());
                changed = WaypointStore.rename(
                        id, payload.name(), payload.arg());
            } catch (IllegalArgumentException e) {
                player.sendSystemMessage(Component.literal(e.getMessage())
                        .withStyle(ChatFormatting.RED));
            }
        }
        // The && short-circuits, so an invalid color never reaches setColor and the stored color
        // stays as it was.
        case "setcolor" -> changed =
                Waypoint.isValidColor(payload.color())
                        && WaypointStore.setColor(
                        id, payload.name(), payload.color().toLowerCase());
        case "move_here" -> {
            // The player is passed so the store can take the current location; a false result is
            // reported as the waypoint not being found.
            changed = WaypointStore.moveHere(id, payload.name(), player);
            if (!changed) {
                player.sendSystemMessage(Component.literal(
                        "Cannot move waypoint '" + payload.name() + "' (not found).")
                        .withStyle(ChatFormatting.RED));
            }
        }
        case "teleport" -> {
            // A name that matches nothing does nothing; a match is teleported through
            // WaypointCommand with the player's own command source, sharing the command's teleport
            // path.
            Optional<Waypoint> wpOpt =
                    WaypointStore.find(id, payload.name());
            wpOpt.ifPresent(wp -> WaypointCommand
                    .performTeleport(player.createCommandSourceStack(), player, wp));
        }
        case "refresh" -> { 
            /* send snapshot only */ }
        default -> { 
            /* unknown action: ignore */ }
    }
    // The snapshot is sent after every action, including failures, refresh and unknown actions,
    // with openScreen false so the client updates its cache without opening the screen.
    sendWaypointData(player, false);
}

/**
 * Client-side only; syncId is the container id that the server receivers compare against the
 * player's open menu.
 */
public static void sendHotkey(int syncId, int slotIndex) {
    ClientPlayNetworking.send(new HotkeyPayload(syncId, slotIndex));
}

public static void sendSetEnchant(int syncId, Identifier enchantmentId, int level) {
    ClientPlayNetworking.send(new MenuSetEnchantPayload(syncId, enchantmentId, level));
}

public static void sendClearEnchants(int syncId) {
    ClientPlayNetworking.send(new MenuClearEnchantsPayload(syncId));
}

/**
 * Sends the field-less payload, telling this one player's client to open the config screen.
 */
public static void sendOpenConfig(ServerPlayer player) {
    ServerPlayNetworking.send(player, OpenConfigPayload.INSTANCE);
}

/** SERVER -> CLIENT: sync of the player's waypoint list. */
public static void sendWaypointData(ServerPlayer player, boolean openScreen) {
    // The player's whole current list is read and serialized as one JSON array, so every sync
    // replaces the client's copy rather than patching it.
    List<Waypoint> wps =
            WaypointStore.get(player.getUUID());
    String json = GSON.toJson(wps, WP_LIST_TYPE);
    ServerPlayNetworking.send(player, new WaypointDataPayload(json, openScreen));
}

/** CLIENT -> SERVER: send an action on a waypoint. */
public static void sendWaypointAction(String action, String name, String arg, String color) {
    ClientPlayNetworking.send(new WaypointActionPayload(action, name, arg, color));
}

/**
 * The action travels as its name string and is mapped back by QuickAction.parse on the server.
 */
public static void sendQuickAction(QuickAction action) {
    ClientPlayNetworking.send(new QuickActionPayload(action.name()));
}
}
