// Example host: typed lines for the player's keyboard and mouse: key bindings, key presses, and the open screen's widgets.
package host;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Feeds typed lines to the client as input: keys go to the window's held keys, their key mappings
 * and the open screen, while click, type and scroll aim at the centre of a numbered widget, or the
 * screen's centre for scroll 0.
 */
public final class ClientLines {
    private static final Map<String, String> ALIASES = Map.of("shift", "left.shift", "ctrl", "left.control",
            "alt", "left.alt", "esc", "escape", "none", "unknown");
    /** Where the mouse was last used; the `screen` render pass draws with it there. */
    private static double mouseX = -1, mouseY = -1;

    private ClientLines() {}

    public static boolean handle(String verb, String[] args) {
        Minecraft mc = Minecraft.getInstance();
        switch (verb) {
            case "bind" -> bind(mc, args);
            case "press", "hold", "release" -> {
                InputConstants.Key key = args.length < 1 ? InputConstants.UNKNOWN : key(args[0]);
                if (key == InputConstants.UNKNOWN) {
                    Out.line("[host] usage: " + verb + " <key>, like h, f6, shift or key.keyboard.h");
                    return true;
                }
                if (!verb.equals("release")) keyDown(mc, key);
                if (!verb.equals("hold")) keyUp(mc, key);
            }
            case "screen" -> describe(mc.screen);
            case "click", "type", "scroll", "esc" -> {
                if (mc.screen == null) {
                    Out.line("[screen] no screen is open");
                } else if (verb.equals("esc")) {
                    mc.screen.keyPressed(new KeyEvent(InputConstants.KEY_ESCAPE, 0, 0));
                } else {
                    mouse(mc, verb, args);
                }
            }
            default -> { return false; }
        }
        return true;
    }

    private static void bind(Minecraft mc, String[] args) {
        KeyMapping found = null;
        for (KeyMapping m : mc.options.keyMappings) {
            if (args.length == 2 && (m.getName().equals(args[0]) || m.getName().endsWith("." + args[0]))) found = m;
        }
        InputConstants.Key key = args.length == 2 ? key(args[1]) : null;
        if (found == null || key == InputConstants.UNKNOWN && !args[1].matches("none|.*unknown")) {
            Out.line("[host] usage: bind <mapping, like quick_heal> <key, like h, f6 or none>");
            return;
        }
        found.setKey(key);
        Out.line("[host] " + found.getName() + " bound to " + found.getTranslatedKeyMessage().getString());
    }

    private static InputConstants.Key key(String name) {
        if (name.startsWith("key.")) return InputConstants.getKey(name);
        String n = name.toLowerCase();
        return InputConstants.getKey("key.keyboard." + ALIASES.getOrDefault(n, n));
    }

    /** The key goes down: the window holds it, each mapping on it gets a click, the open screen gets the press. */
    private static void keyDown(Minecraft mc, InputConstants.Key key) {
        mc.getWindow().setDown(key.getValue(), true);
        for (KeyMapping m : mc.options.keyMappings) {
            if (m.getKey() == key) m.setDown(true);
        }
        // Unlike the game's keyboard handler, this key event carries 0 as scancode and as
        // modifiers, so a held shift or ctrl is not seen in it.
        if (mc.screen != null) mc.screen.keyPressed(new KeyEvent(key.getValue(), 0, 0));
    }

    /**
     * Unlike the game, the open screen gets no keyReleased call when the key goes up.
     */
    private static void keyUp(Minecraft mc, InputConstants.Key key) {
        mc.getWindow().setDown(key.getValue(), false);
        for (KeyMapping m : mc.options.keyMappings) {
            if (m.getKey() == key) m.setDown(false);
        }
    }

    /** click <n> [right|shift|ctrl], type <n> [text], scroll [<n>] <dy>: n counts widgets from 1, 0 is the screen's centre. */
    private static void mouse(Minecraft mc, String verb, String[] args) {
        Screen screen = mc.screen;
        List<AbstractWidget> widgets = screen.children();
        int n;
        double dy = 0;
        try {
            n = verb.equals("scroll") && args.length == 1 ? 0 : Integer.parseInt(args[0]);
            if (verb.equals("scroll")) dy = Double.parseDouble(args[args.length - 1]);
        } catch (RuntimeException e) {
            n = -1;
        }
        if (n < 0 || n > widgets.size() || n == 0 && !verb.equals("scroll")) {
            Out.line("[screen] usage: click <1-" + widgets.size() + "> [right|shift|ctrl], type <n> [text], scroll [<n>] <dy>");
            return;
        }
        AbstractWidget w = n == 0 ? null : widgets.get(n - 1);
        // The pointer jumps here without a mouseMoved event, unlike a real mouse; describe later
        // renders with this same spot.
        mouseX = w == null ? screen.width / 2.0 : w.getX() + w.getWidth() / 2.0;
        mouseY = w == null ? screen.height / 2.0 : w.getY() + w.getHeight() / 2.0;
        switch (verb) {
            case "scroll" -> screen.mouseScrolled(mouseX, mouseY, 0, dy);
            case "type" -> {
                if (!(w instanceof EditBox box)) {
                    Out.line("[screen] widget " + n + " is not a text field");
                    return;
                }
                // Like a player who selects the field's text and types over it.
                screen.setFocused(box);
                box.setCursorPosition(box.getValue().length());
                box.setHighlightPos(0);
                String text = String.join(" ", List.of(args).subList(1, args.length));
                if (text.isEmpty()) screen.keyPressed(new KeyEvent(InputConstants.KEY_BACKSPACE, 0, 0));
                // Each character is a key press, then the typed character, as the keyboard sends them.
                for (char c : text.toCharArray()) {
                    if (mc.screen == screen) screen.keyPressed(new KeyEvent(key(String.valueOf(c)).getValue(), 0, 0));
                    if (mc.screen != screen) break;
                    screen.charTyped(c);
                }
            }
            default -> {
                String mod = args.length > 1 ? args[1] : "";
                int held = mod.equals("shift") ? InputConstants.KEY_LSHIFT : mod.equals("ctrl") ? InputConstants.KEY_LCONTROL : -1;
                if (held >= 0) mc.getWindow().setDown(held, true);
                MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, mod.equals("right") ? 1 : 0);
                // Each click goes out as a single click, never a double click, and its release is
                // sent only while the same screen stays open.
                screen.mouseClicked(event, false);
                if (mc.screen == screen) screen.mouseReleased(event);
                if (held >= 0) mc.getWindow().setDown(held, false);
            }
        }
    }

    /** The title, the numbered widgets, the text one render pass draws, and a container's slots. */
    private static void describe(Screen screen) {
        if (screen == null) {
            Out.line("[screen] no screen is open");
            return;
        }
        Out.line("[screen] " + screen.getClass().getSimpleName() + ": " + screen.getTitle().getString());
        int n = 0;
        for (AbstractWidget w : screen.children()) {
            String label = w.getMessage().getString();
            if (label.isEmpty() && w.getTooltip() != null) label = w.getTooltip().message.getString();
            StringBuilder line = new StringBuilder("[screen] " + ++n + ". " + kind(w) + " \"" + label + "\"");
            if (w instanceof Checkbox box) line.append(box.selected() ? " [x]" : " [ ]");
            if (w instanceof CycleButton<?> cycle) line.append(" = ").append(cycle.getValue());
            if (w instanceof EditBox box) {
                line.append(" = \"").append(box.getValue()).append('"');
                if (box.getValue().isEmpty() && box.getHint() != null) line.append(" hint \"").append(box.getHint().getString()).append('"');
            }
            if (!w.active) line.append(" (inactive)");
            if (!w.visible) line.append(" (hidden)");
            if (w.isFocused()) line.append(" (focused)");
            Out.line(line.toString());
        }
        GuiGraphicsExtractor e = new GuiGraphicsExtractor();
        screen.extractRenderState(e, (int) mouseX, (int) mouseY, 0f);
        for (String text : e.lines) Out.line("[screen] text: " + text);
        if (screen instanceof AbstractContainerScreen<?>) MenuLines.describe();
    }

    private static String kind(AbstractWidget w) {
        return w instanceof Button ? "button" : w instanceof Checkbox ? "checkbox" : w instanceof CycleButton<?> ? "cycle"
                : w instanceof EditBox ? "field" : "widget";
    }
}
