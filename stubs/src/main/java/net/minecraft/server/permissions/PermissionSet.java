package net.minecraft.server.permissions;

/**
 * Stand-in for Minecraft's PermissionSet: what a command source may do.
 */
@FunctionalInterface
public interface PermissionSet {
    boolean hasPermission(Permissions permission);
}
