/* Stand-in for Brigadier (part of the host): one node of a command tree, with its children, requirement and command; the stand-in parses with the builders themselves. */
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) { arguments.add(argument); return getThis(); }
    public List<ArgumentBuilder<S, ?>> getArguments() { return arguments; }
    public T executes(Command<S> command) { this.command = command; return getThis(); }
    public Command<S> getCommand() { return command; }
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }
    public Predicate<S> getRequirement() { return requirement; }

    /** The node's name: the literal itself or the argument's name. */
    public abstract String getName();

    /** Reads this node from the reader: the argument's value, or null for a literal that matched. */
    public abstract Object parse(StringReader reader) throws CommandSyntaxException;
}
