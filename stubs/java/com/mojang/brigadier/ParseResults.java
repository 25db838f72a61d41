// Stand-in for Brigadier's ParseResults (not the real code): how far a command line parsed, the path taken and the error.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

public final class ParseResults<S> {
    /** One parsed node: the node it was a child of, and where it stood in the input. */
    record Step<S>(CommandNode<S> parent, CommandNode<S> node, int start, int end) {}

    final String input;
    final CommandContext<S> context;
    final List<Step<S>> steps;
    final Command<S> command;
    final int cursor;
    final CommandSyntaxException error;

    ParseResults(String input, CommandContext<S> context, List<Step<S>> steps, Command<S> command, int cursor,
                 CommandSyntaxException error) {
        this.input = input;
        this.context = context;
        this.steps = steps;
        this.command = command;
        this.cursor = cursor;
        this.error = error;
    }

    ParseResults<S> then(CommandNode<S> parent, CommandNode<S> node, int start, int end, Object value) {
        List<Step<S>> path = new ArrayList<>(steps);
        path.add(new Step<>(parent, node, start, end));
        CommandContext<S> ctx = value == null ? context : context.with(node.getName(), value);
        return new ParseResults<>(input, ctx, path, node.getCommand(), end, null);
    }

    ParseResults<S> stopAt(int at, CommandSyntaxException e) {
        return new ParseResults<>(input, context, steps, command, at, e);
    }

    boolean complete() {
        return cursor == input.length() && error == null;
    }
}
