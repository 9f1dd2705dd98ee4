package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for Minecraft's AttributeModifier: an amount under an id, and how it applies.
 */
public record AttributeModifier(Identifier id, double amount, Operation operation) {
    public enum Operation {
        ADD_VALUE,
        ADD_MULTIPLIED_TOTAL
    }
}
