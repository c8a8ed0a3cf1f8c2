/* Stand-in for Brigadier (part of the host): a node matched by one fixed word. */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    @Override protected LiteralArgumentBuilder<S> getThis() { return this; }
    @Override public String getName() { return literal; }

    @Override
    public Object parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (!literal.equals(reader.readUnquotedString())) {
            reader.setCursor(start);
            // A mismatch throws this message, where Brigadier's literal node throws its "Expected
            // literal" error.
            throw new CommandSyntaxException("Unknown or incomplete command", reader.getString(), start);
        }
        return null;
    }
}
