/* Stand-in for Brigadier (part of the host): a string argument; greedy takes the rest of the line. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    public static StringArgumentType greedyString() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override
    public String parse(StringReader reader) {
        String text = reader.getRemaining();
        reader.setCursor(reader.getString().length());
        return text;
    }
}
