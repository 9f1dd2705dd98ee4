/*
 * Every server tick, checks all online players and strips Strength or Speed effects of level II or
 * higher from anyone whose death streak is at least REQUIRED_DEATH_STREAK. Each removal sends the
 * player a chat message. register must be called once to hook the end-of-tick event, and the death
 * streak is read from Streaks.STREAK_MANAGER.
 */
package streaks;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public class PotionRestriction {
    /**
     * AttributeHelper also reads this threshold to cap strength and speed tokens, so changing it
     * moves both rules together.
     */
    static final int REQUIRED_DEATH_STREAK = 5;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(PotionRestriction::checkPlayers);
    }

    private static void checkPlayers(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            checkPlayer(player);
        }
    }

    private static void checkPlayer(ServerPlayer player) {
        if (Streaks.STREAK_MANAGER.getDeathStreak(player) < REQUIRED_DEATH_STREAK) {
            return;
        }

        MobEffectInstance strength = player.getEffect(MobEffects.STRENGTH);
        // Amplifier 0 is level I, so only level II and up is removed. Because the check runs every
        // tick, a re-applied effect is cleared again on the next tick.
        if (strength != null && strength.getAmplifier() >= 1) {
            player.removeEffect(MobEffects.STRENGTH);
            player.sendSystemMessage(Component.literal("§c💀 Death Streak 5+: Strength II has been cleared!"));
        }

        MobEffectInstance speed = player.getEffect(MobEffects.SPEED);
        if (speed != null && speed.getAmplifier() >= 1) {
            player.removeEffect(MobEffects.SPEED);
            player.sendSystemMessage(Component.literal("§c💀 Death Streak 5+: Speed II has been cleared!"));
        }
    }
}
