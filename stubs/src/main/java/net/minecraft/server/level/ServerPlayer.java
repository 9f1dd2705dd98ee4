package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Stand-in for Minecraft's ServerPlayer: a connected player with health, attributes and effects.
 * A message sent to the player is printed on the console with the player's name in front.
 */
public class ServerPlayer extends LivingEntity {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private final ServerLevel level;
    private final GameProfile profile;
    private final Map<Attributes, AttributeInstance> attributes = new EnumMap<>(Attributes.class);
    private final Map<MobEffects, MobEffectInstance> effects = new EnumMap<>(MobEffects.class);
    private float health;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        this.level = level;
        this.profile = profile;
        for (Attributes attribute : Attributes.values()) {
            attributes.put(attribute, new AttributeInstance(attribute.base));
        }
        health = (float) Attributes.MAX_HEALTH.base;
    }

    public UUID getUUID() {
        return profile.id();
    }

    public Component getName() {
        return Component.literal(profile.name());
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public ServerLevel level() {
        return level;
    }

    public void sendSystemMessage(Component message) {
        level.getServer().print(profile.name() + ": " + message.getString());
    }

    public float getHealth() {
        return health;
    }

    /**
     * Stores the value as given, unlike Minecraft, which clamps health to between zero and the max
     * health attribute.
     */
    public void setHealth(float health) {
        this.health = health;
    }

    public AttributeInstance getAttribute(Attributes attribute) {
        return attributes.get(attribute);
    }

    public MobEffectInstance getEffect(MobEffects effect) {
        return effects.get(effect);
    }

    /**
     * Replaces any effect of the same kind outright, where Minecraft keeps the stronger or longer
     * one when two overlap.
     */
    public void addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
    }

    public void removeEffect(MobEffects effect) {
        effects.remove(effect);
    }
}
