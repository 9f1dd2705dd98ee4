/*
 * Acts as a tree node itself, unlike Brigadier, whose build() creates a separate
 * ArgumentCommandNode.
 */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Small replacement for Brigadier's RequiredArgumentBuilder: a node that reads a typed argument.
 */
public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final ArgumentType<T> type;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        super(name);
        this.type = type;
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    @Override
    protected Object parse(String word) throws CommandSyntaxException {
        return type.parse(word);
    }
}
