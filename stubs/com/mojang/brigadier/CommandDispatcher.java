/* Stand-in for Brigadier (part of the host): holds the registered command trees, parses a line against them and runs the command it reaches, or completes its last word. */
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        // Registering a root name a second time replaces the old tree here, while Brigadier merges
        // the new children into the existing node.
        roots.removeIf(root -> root.getName().equals(command.getName()));
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        StringReader reader = new StringReader(input);
        ArgumentBuilder<S, ?> node = parse(reader, roots, source, arguments);
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /** Completions for the word being typed at the end of the line: its argument's own provider, or the literals that start with it. */
    @SuppressWarnings("unchecked")
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<? extends ArgumentBuilder<S, ?>> level = roots;
        while (true) {
            int start = reader.getCursor();
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : level) {
                if (!child.getRequirement().test(source)) continue;
                reader.setCursor(start);
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() == ' ') {
                        if (child instanceof RequiredArgumentBuilder) arguments.put(child.getName(), value);
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException ignored) {
                    // Not this child; the next one may match.
                }
            }
            if (next == null) {
                SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
                for (ArgumentBuilder<S, ?> child : level) {
                    if (!child.getRequirement().test(source)) continue;
                    // The first argument child with a provider answers alone, and its literal
                    // siblings are not offered. Brigadier merges the suggestions of every child,
                    // and when no provider is set it falls back to the argument type's own
                    // suggestions.
                    SuggestionProvider<S> provider = child instanceof RequiredArgumentBuilder<?, ?> required ? ((RequiredArgumentBuilder<S, ?>) required).getSuggestionsProvider() : null;
                    if (provider != null) {
                        return provider.getSuggestions(new CommandContext<>(source, input, arguments), builder);
                    }
                    if (child instanceof LiteralArgumentBuilder && child.getName().startsWith(builder.getRemaining())) builder.suggest(child.getName());
                }
                return builder.buildFuture();
            }
            reader.skip();
            level = next.getArguments();
        }
    }

    private ArgumentBuilder<S, ?> parse(StringReader reader, List<? extends ArgumentBuilder<S, ?>> children, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        // The first child that parses is taken here, while Brigadier parses every matching child
        // and keeps the best result.
        for (ArgumentBuilder<S, ?> child : children) {
            if (!child.getRequirement().test(source)) continue;
            reader.setCursor(start);
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
                Map<String, Object> parsed = new HashMap<>(arguments);
                if (child instanceof RequiredArgumentBuilder) parsed.put(child.getName(), value);
                ArgumentBuilder<S, ?> reached = child;
                if (reader.canRead()) {
                    reader.skip();
                    reached = parse(reader, child.getArguments(), source, parsed);
                }
                arguments.putAll(parsed);
                return reached;
            } catch (CommandSyntaxException e) {
                if (error == null || !(child instanceof LiteralArgumentBuilder)) error = e;
            }
        }
        reader.setCursor(start);
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command", reader.getString(), start);
    }
}
