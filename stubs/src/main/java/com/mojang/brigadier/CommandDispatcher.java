package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Small replacement for Brigadier's CommandDispatcher: the registered commands hang below one root
 * node, and a typed line is parsed against them.
 */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /**
     * Parses the line against the registered commands and runs the one it reaches.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        return root.execute(input, source);
    }
}
