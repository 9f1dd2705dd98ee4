package net.minecraft.world.entity.ai.attributes;

/**
 * Stand-in for Minecraft's Attributes: the three the mod changes, with a player's base values.
 */
public enum Attributes {
    ATTACK_DAMAGE(1.0),
    MOVEMENT_SPEED(0.1),
    MAX_HEALTH(20.0);

    public final double base;

    Attributes(double base) {
        this.base = base;
    }
}
