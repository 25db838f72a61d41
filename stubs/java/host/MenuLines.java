// Example host: typed lines for the open container screen: `slot <n> left|right|shift`, `hover <n>`, and its slots for `screen`.
package host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

/**
 * Slot numbers here are menu slot indexes from 0, unlike ClientLines' widget numbers from 1; right
 * sends button 1, and shift sends a quick move with button 0.
 */
public final class MenuLines {
    private MenuLines() {
    }

    public static boolean handle(String verb, String[] args) {
        if (!verb.equals("slot") && !verb.equals("hover")) return false;
        if (!(Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen)) {
            Out.line("[host] no container screen is open");
            return true;
        }
        int n;
        try {
            n = Integer.parseInt(args[0]);
        } catch (RuntimeException e) {
            n = -1;
        }
        int size = screen.getMenu().slots.size();
        String how = verb.equals("slot") && args.length > 1 ? args[1] : "left";
        if (n < 0 || n >= size || !how.matches("left|right|shift")) {
            Out.line("[host] usage: " + verb + " <0-" + (size - 1) + ">" + (verb.equals("slot") ? " left|right|shift" : ""));
        } else if (verb.equals("hover")) {
            screen.hoverSlot(n);
        } else {
            screen.clickSlot(n, how.equals("right") ? 1 : 0, how.equals("shift") ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP);
        }
        return true;
    }

    /** Adds the open container screen's non-empty slots and the cursor stack to `screen`. */
    public static void describe() {
        if (!(Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen)) return;
        AbstractContainerMenu menu = screen.getMenu();
        Out.line("[screen] " + menu.slots.size() + " slots");
        for (Slot slot : menu.slots) {
            if (slot.hasItem()) Out.line("[screen] slot " + slot.index + ": " + WorldLines.describe(slot.getItem()));
        }
        Out.line("[screen] cursor: " + WorldLines.describe(menu.getCarried()));
    }
}
