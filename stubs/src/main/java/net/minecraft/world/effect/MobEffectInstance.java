package net.minecraft.world.effect;

/**
 * Stand-in for Minecraft's MobEffectInstance: an effect at an amplifier (0 is level I). Effects
 * here do not wear off.
 */
public class MobEffectInstance {
    private final MobEffects effect;
    private final int amplifier;

    public MobEffectInstance(MobEffects effect, int amplifier) {
        this.effect = effect;
        this.amplifier = amplifier;
    }

    public MobEffects getEffect() {
        return effect;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
