// Stand-in for Minecraft 26.1's CycleButton (not the real code): a button that steps through a list of values on each click.
package net.minecraft.client.gui.components;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final List<T> values;
    private final Function<T, Component> toText;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int w, int h, Component name, Builder<T> b, OnValueChange<T> onValueChange) {
        super(x, y, w, h, name);
        this.values = b.values;
        this.toText = b.toText;
        this.onValueChange = onValueChange;
        setValue(b.initial);
    }

    public static <T> Builder<T> builder(Function<T, Component> toText, T initial) {
        return new Builder<>(toText, initial);
    }

    public T getValue() { return value; }

    public void setValue(T value) {
        this.value = value;
        setMessage(toText.apply(value));
    }

    /**
     * This stub always steps forward, wrapping from the last value to the first; Minecraft's
     * CycleButton steps backward when Shift is held.
     */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int i = values.indexOf(value);
        setValue(values.get((i + 1) % values.size()));
        onValueChange.onValueChange(this, value);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> toText;
        private final T initial;
        private List<T> values = List.of();

        private Builder(Function<T, Component> toText, T initial) {
            this.toText = toText;
            this.initial = initial;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            return withValues(Arrays.asList(values));
        }

        public Builder<T> withValues(Collection<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        /** The label shows the value alone: the only way this stand-in shows it. */
        public Builder<T> displayOnlyValue() {
            return this;
        }

        public CycleButton<T> create(int x, int y, int w, int h, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, w, h, name, this, onValueChange);
        }
    }
}
