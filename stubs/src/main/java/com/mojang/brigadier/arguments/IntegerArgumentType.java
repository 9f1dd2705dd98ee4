/*
 * Bounds errors read '11 is above the maximum of 10', where Brigadier says 'Integer must not be
 * more than 10, found 11'.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Small replacement for Brigadier's IntegerArgumentType: a whole number within its bounds.
 */
public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int minimum) {
        return integer(minimum, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(int minimum, int maximum) {
        return new IntegerArgumentType(minimum, maximum);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String word) throws CommandSyntaxException {
        int value;
        try {
            value = Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a whole number, got " + word);
        }
        if (value < minimum) {
            throw new CommandSyntaxException(value + " is below the minimum of " + minimum);
        }
        if (value > maximum) {
            throw new CommandSyntaxException(value + " is above the maximum of " + maximum);
        }
        return value;
    }
}
