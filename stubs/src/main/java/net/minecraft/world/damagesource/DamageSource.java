package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/**
 * Stand-in for Minecraft's DamageSource: the entity responsible for a death, or null for none.
 */
public class DamageSource {
    private final Entity entity;

    public DamageSource(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
