// Stand-in for Brigadier's CommandSyntaxException (not the real code): a parse or command error with where it happened.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** Stand-in shortcut for the built-in errors: a plain text at the reader's cursor. */
    public static CommandSyntaxException at(StringReader reader, String text) {
        return new CommandSyntaxException(() -> text, reader.getString(), reader.getCursor());
    }

    public Message getRawMessage() {
        return message;
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString() : message.getString() + " at position " + cursor + ": " + context;
    }

    /** The input up to where it stopped, e.g. "...create a b<--[HERE]"; null without a position. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int end = Math.min(input.length(), cursor);
        return (end > 10 ? "..." : "") + input.substring(Math.max(0, end - 10), end) + "<--[HERE]";
    }

    public int getCursor() {
        return cursor;
    }
}
