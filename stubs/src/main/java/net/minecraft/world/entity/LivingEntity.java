package net.minecraft.world.entity;

/**
 * Stand-in for Minecraft's LivingEntity: only a type here; ServerPlayer is the one kind.
 */
public abstract class LivingEntity extends Entity {
}
