package net.minecraft.world.effect;

/**
 * Stand-in for Minecraft's MobEffects: the two effects the mod restricts.
 */
public enum MobEffects {
    STRENGTH,
    SPEED
}
