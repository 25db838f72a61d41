// Stand-in for Brigadier's CommandDispatcher (not the real code): holds the tree, parses, runs and completes command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public ParseResults<S> parse(String command, S source) {
        ParseResults<S> start = new ParseResults<>(command, new CommandContext<>(source, new LinkedHashMap<>()),
                List.of(), null, 0, null);
        return parseNodes(root, new StringReader(command), start);
    }

    /** Tries every child that may follow (and that the source may use) and keeps the best path. */
    private ParseResults<S> parseNodes(CommandNode<S> parent, StringReader reader, ParseResults<S> sofar) {
        int start = reader.getCursor();
        ParseResults<S> best = null;
        List<CommandSyntaxException> errors = new ArrayList<>();
        for (CommandNode<S> child : parent.getRelevantNodes(reader)) {
            if (!child.canUse(sofar.context.getSource())) continue;
            StringReader r = new StringReader(reader);
            Object value;
            try {
                value = child.parse(r);
                if (r.canRead() && r.peek() != ' ') {
                    throw CommandSyntaxException.at(r, "Expected whitespace to end one argument, but found trailing data");
                }
                if (r.getCursor() == start) throw CommandSyntaxException.at(r, "Expected a value for " + child.getName());
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            ParseResults<S> next = sofar.then(parent, child, start, r.getCursor(), value);
            if (r.canRead(2)) {
                r.skip();
                next = parseNodes(child.getRedirect() != null ? child.getRedirect() : child, r, next);
            }
            best = better(best, next);
        }
        return best != null ? best : sofar.stopAt(start, errors.size() == 1 ? errors.get(0) : null);
    }

    /** A complete parse beats a partial one (one with a command first); else the one that got further. */
    private ParseResults<S> better(ParseResults<S> a, ParseResults<S> b) {
        if (a == null) return b;
        if (a.complete() != b.complete()) return a.complete() ? a : b;
        if (a.complete()) return a.command == null && b.command != null ? b : a;
        // Brigadier ranks candidates only by whether they read all input and had no errors, and
        // otherwise keeps tree order; preferring the parse with a command, or the one that got
        // further, happens only in this stub.
        return b.cursor > a.cursor ? b : a;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * Brigadier also reports the result to its result consumer and handles redirect modifiers and
     * forks; here the final node's command runs once and its count is returned.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader at = new StringReader(parse.input);
        at.setCursor(parse.cursor);
        if (parse.cursor < parse.input.length()) {
            if (parse.error != null) throw parse.error;
            throw CommandSyntaxException.at(at, parse.steps.isEmpty() ? "Unknown command" : "Incorrect argument for command");
        }
        if (parse.command == null) throw CommandSyntaxException.at(at, "Unknown or incomplete command");
        return parse.command.run(parse.context);
    }

    /** Completions for the last word: the children (usable by the source) of the node before it. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandNode<S> parent = root;
        int start = 0;
        if (!parse.steps.isEmpty()) {
            ParseResults.Step<S> last = parse.steps.get(parse.steps.size() - 1);
            if (last.end() < parse.input.length()) {
                parent = last.node().getRedirect() != null ? last.node().getRedirect() : last.node();
                start = last.end() + 1;
            } else {
                parent = last.parent();
                start = last.start();
            }
        }
        List<Suggestion> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parse.context.getSource())) continue;
            try {
                all.addAll(child.listSuggestions(parse.context, new SuggestionsBuilder(parse.input, start)).join().getList());
            } catch (CommandSyntaxException ignored) {
                // A provider that cannot answer adds nothing.
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(all));
    }
}
