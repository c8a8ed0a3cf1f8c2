/* Stand-in for Brigadier (part of the host): a command line that does not parse, with where it broke. */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message, String input, int cursor) {
        super(input == null ? message : message + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]");
    }
}
