// Stand-in for Minecraft 26.1's Checkbox (not the real code): a labelled box that flips on click and reports the new state.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {
    private boolean selected;
    private final OnValueChange onValueChange;

    private Checkbox(int x, int y, int width, Component message, boolean selected, OnValueChange onValueChange) {
        super(x, y, width, 17, message);
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    public boolean selected() { return selected; }

    /**
     * Only a mouse click toggles this stub checkbox; in Minecraft, Enter or Space also toggles a
     * focused checkbox.
     */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        selected = !selected;
        onValueChange.onValueChange(this, selected);
    }

    public interface OnValueChange {
        void onValueChange(Checkbox checkbox, boolean selected);
    }

    public static final class Builder {
        private final Component message;
        private final Font font;
        private int x, y, maxWidth = Integer.MAX_VALUE;
        private boolean selected;
        private OnValueChange onValueChange = (box, v) -> {};
        private Tooltip tooltip;

        private Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public Builder tooltip(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Checkbox build() {
            // The box is 17 px, then 4 px, then the label.
            int width = Math.min(maxWidth, 21 + font.width(message));
            Checkbox box = new Checkbox(x, y, width, message, selected, onValueChange);
            box.setTooltip(tooltip);
            return box;
        }
    }
}
