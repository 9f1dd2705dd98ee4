package com.mojang.brigadier.builder;

/**
 * Small replacement for Brigadier's LiteralArgumentBuilder: a node matched by its exact word.
 */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    public LiteralArgumentBuilder(String literal) {
        super(literal);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    protected Object parse(String word) {
        return word.equals(getName()) ? word : null;
    }
}
