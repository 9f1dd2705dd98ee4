package com.mojang.brigadier.exceptions;

/**
 * Small replacement for Brigadier's CommandSyntaxException: a command that could not be parsed or
 * run, with the message the source is shown.
 */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
