/* Stand-in for Brigadier (part of the host): reads words and numbers from a command line. */
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }
    public void skipWhitespace() { while (canRead() && Character.isWhitespace(peek())) skip(); }

    /** The characters up to the next space. */
    public String readUnquotedString() {
        // Stops only at a space; Brigadier stops at any character outside letters, digits and _ -
        // . +
        int start = cursor;
        while (canRead() && peek() != ' ') skip();
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String word = readUnquotedString();
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid integer '" + word + "'", string, start);
        }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String word = readUnquotedString();
        try {
            // An empty word gives 0.0 here; Brigadier throws an expected-double error.
            return word.isEmpty() ? 0.0 : Double.parseDouble(word);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid double '" + word + "'", string, start);
        }
    }
}
