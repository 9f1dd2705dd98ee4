package net.minecraft.server.permissions;

/**
 * Stand-in for Minecraft's Permissions: only the operator permission the mod asks for.
 */
public enum Permissions {
    COMMANDS_GAMEMASTER
}
