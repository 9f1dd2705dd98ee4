package net.minecraft.world.entity;

/**
 * Stand-in for Minecraft's Entity: only a type here.
 */
public abstract class Entity {
}
