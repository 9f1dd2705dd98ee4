/*
 * Recomputes a server player's streak-based attribute modifiers from token counts and death
 * streak. applyStreakAttributes removes each identified transient modifier before adding a new
 * one, so repeated calls replace values instead of stacking them. Attack damage gets two
 * independent modifiers: a flat strength bonus and a multiplicative death penalty. Movement speed
 * gets a multiplicative bonus, and max health gets one net flat modifier. removeModifier is the
 * shared lookup-then-remove step used before each re-add.
 */
package streaks;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class AttributeHelper {
    /**
     * Fixed identifiers let each call find and remove the modifier added by the previous call.
     * Attack damage has two distinct identifiers so the strength bonus and the death penalty can
     * coexist and be replaced separately.
     */
    private static final Identifier STRENGTH_ID = Identifier.fromNamespaceAndPath("streaks", "strength");
    private static final Identifier SPEED_ID = Identifier.fromNamespaceAndPath("streaks", "speed");
    private static final Identifier HEALTH_ID = Identifier.fromNamespaceAndPath("streaks", "health");
    private static final Identifier DEATH_DAMAGE_ID = Identifier.fromNamespaceAndPath("streaks", "death_damage");

    /**
     * Strength and speed tokens below 2 give no bonus, while health tokens count from the first.
     */
    public static void applyStreakAttributes(ServerPlayer player, int strengthTokens, int speedTokens, int healthTokens, int deathStreak) {

        int effectiveStrengthTokens = strengthTokens;
        int effectiveSpeedTokens = speedTokens;

        // 🔥 Apply token cap if death streak is high
        if (deathStreak >= PotionRestriction.REQUIRED_DEATH_STREAK) {
            // At or above PotionRestriction.REQUIRED_DEATH_STREAK (5), strength and speed tokens
            // are capped at 2. That limits them to +0.5 flat damage and +5% speed, whatever the
            // stored counts are.
            effectiveStrengthTokens = Math.min(strengthTokens, 2);
            effectiveSpeedTokens = Math.min(speedTokens, 2);
        }

        // ─── ATTACK DAMAGE (STRENGTH) ─────────────────────────────
        var attackDamage = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attackDamage != null) {
            // Removing first means a player whose tokens fell below 2 ends up with no strength
            // modifier at all, not a stale one.
            removeModifier(attackDamage, STRENGTH_ID);

            if (effectiveStrengthTokens >= 2) {
                // Each token past the first adds 0.5 flat damage, capped at 6.0. For example, 5
                // tokens give (5−1)×0.5 = 2.0, and 13 or more tokens give 6.0.
                double damageBonus = Math.min((effectiveStrengthTokens - 1) * 0.5, 6.0);

                AttributeModifier modifier = new AttributeModifier(
                        STRENGTH_ID,
                        damageBonus,
                        AttributeModifier.Operation.ADD_VALUE
                );

                attackDamage.addTransientModifier(modifier);
            }
        }

        // ─── MOVEMENT SPEED ───────────────────────────────────────
        var movementSpeed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementSpeed != null) {
            removeModifier(movementSpeed, SPEED_ID);

            if (effectiveSpeedTokens >= 2) {
                // Each token past the first adds 5% through ADD_MULTIPLIED_TOTAL, capped at 60%.
                // For example, 4 tokens give (4−1)×0.05 = 0.15, and 13 or more give 0.60.
                double speedBonus = Math.min((effectiveSpeedTokens - 1) * 0.05, 0.60);

                AttributeModifier modifier = new AttributeModifier(
                        SPEED_ID,
                        speedBonus,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
                );

                movementSpeed.addTransientModifier(modifier);
            }
        }

        // ─── MAX HEALTH ───────────────────────────────────────────
        var maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            removeModifier(maxHealth, HEALTH_ID);

            // Each health token adds 2 max health, capped at 20.0 from 10 tokens upward.
            double healthBonus = Math.min(healthTokens * 2.0, 20.0);

            double deathHealthPenalty = 0.0;

            // The brackets are checked from the highest down so only one applies: streak 3–5 gives
            // 2, 6–8 gives 4, and 9 or more gives 6.
            if (deathStreak >= 9) deathHealthPenalty = 6.0;
            else if (deathStreak >= 6) deathHealthPenalty = 4.0;
            else if (deathStreak >= 3) deathHealthPenalty = 2.0;

            double totalHealthModifier = healthBonus - deathHealthPenalty;
            // For example, 2 tokens at death streak 7 give 4 − 4 = 0, while 0 tokens at streak 9
            // give −6. The floor of −6.0 only changes the result if the health bonus is negative.
            totalHealthModifier = Math.max(totalHealthModifier, -6.0);

            // A net of exactly zero adds nothing, so the attribute is left without this modifier.
            if (totalHealthModifier != 0) {
                AttributeModifier modifier = new AttributeModifier(
                        HEALTH_ID,
                        totalHealthModifier,
                        AttributeModifier.Operation.ADD_VALUE
                );

                maxHealth.addTransientModifier(modifier);
            }

            // Lowering max health does not lower current health here, so it is clamped to the new
            // maximum.
            if (player.getHealth() > maxHealth.getValue()) {
                player.setHealth((float) maxHealth.getValue());
            }
        }

        // ─── DEATH DAMAGE REDUCTION ───────────────────────────────
        if (attackDamage != null) {
            // This uses its own identifier, so removing and re-adding the penalty leaves the
            // strength bonus from above untouched.
            removeModifier(attackDamage, DEATH_DAMAGE_ID);

            double damagePenalty = 0.0;

            // These brackets use the same thresholds as the health penalty: 3–5 gives −5%, 6–8
            // gives −10%, and 9 or more gives −15% of total attack damage.
            if (deathStreak >= 9) damagePenalty = -0.15;
            else if (deathStreak >= 6) damagePenalty = -0.10;
            else if (deathStreak >= 3) damagePenalty = -0.05;

            if (damagePenalty != 0) {
                AttributeModifier modifier = new AttributeModifier(
                        DEATH_DAMAGE_ID,
                        damagePenalty,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
                );

                attackDamage.addTransientModifier(modifier);
            }
        }
    }

    /**
     * The getModifier check means removal is only attempted when a modifier with this identifier
     * is present.
     */
    private static void removeModifier(AttributeInstance attribute, Identifier identifier) {
        var modifier = attribute.getModifier(identifier);
        if (modifier != null) {
            attribute.removeModifier(identifier);
        }
    }

    public static void applyDamageModifier(ServerPlayer player, double modifier) {
        // damage modifiers are handled through attack damage attribute
    }
}
