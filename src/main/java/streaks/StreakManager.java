package streaks;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.UserBanListEntry;

public class StreakManager {
	private final Map<UUID, Integer> killStreaks  = new HashMap<>();
	private final Map<UUID, Integer> deathStreaks = new HashMap<>();
	private final Map<UUID, Integer> strengthTokens = new HashMap<>();
	private final Map<UUID, Integer> speedTokens = new HashMap<>();
private final Map<UUID, Integer> healthTokens = new HashMap<>();
private final Map<UUID, Integer> bounties = new HashMap<>();
private final Map<UUID, Integer> bountyRewards = new HashMap<>();

// Bounty tuning knobs — change one place and every formula follows.
// Streak below BOUNTY_START_STREAK → no bounty.
// At BOUNTY_START_STREAK the bounty starts at 0.
// Every BOUNTY_KILLS_PER_LEVEL kills the bounty increases by 1.
private static final int BOUNTY_START_STREAK   = 10;
private static final int BOUNTY_KILLS_PER_LEVEL = 5;
	/** Kill streak required to cast a revive. */
	private static final int REVIVE_KILL_STREAK_COST = 10;
	/** Minimum death streak the target must have to be revived. */
	private static final int REVIVE_DEATH_STREAK_REQUIRED = 9;

	/**
	 * These getters return 0 for players never loaded or already removed.
	 */
	public int getKillStreak(ServerPlayer player)  { return killStreaks. getOrDefault(player.getUUID(), 0); }
	public int getDeathStreak(ServerPlayer player) { return deathStreaks.getOrDefault(player.getUUID(), 0); }
	public int getStrengthTokens(ServerPlayer player) { return strengthTokens.getOrDefault(player.getUUID(), 0); }
	public int getSpeedTokens(ServerPlayer player) { return speedTokens.getOrDefault(player.getUUID(), 0); }
	public int getHealthTokens(ServerPlayer player) { return healthTokens.getOrDefault(player.getUUID(), 0); }
	public int getBounty(ServerPlayer player) { return bounties.getOrDefault(player.getUUID(), 0); }
	public int getBountyRewards(ServerPlayer player) { return bountyRewards.getOrDefault(player.getUUID(), 0); }

public record LeaderboardEntry(String playerName, int killStreak, int bounty) {}

/**
 * Reads persisted StreakData, not these maps, so offline players appear too. Players with a streak
 * of 0 are left out.
 */
public List<LeaderboardEntry> getTopPlayers(MinecraftServer server, int limit) {
	StreakData data = StreakData.get(server);
	return data.getKnownPlayers().entrySet().stream()
			.map(entry -> new LeaderboardEntry(
					entry.getValue(),
					data.getKillStreak(entry.getKey()),
					data.getBounty(entry.getKey())))
			.filter(entry -> entry.killStreak() > 0)
			.sorted(Comparator.comparingInt(LeaderboardEntry::killStreak).reversed())
			.limit(limit)
			.toList();
}

public record PlayerStats(String playerName, int killStreak, int deathStreak, int bounty) {}

/**
 * The name match ignores case and takes the first hit among known players.
 */
public Optional<PlayerStats> getPlayerStats(MinecraftServer server, String playerName) {
	StreakData data = StreakData.get(server);
	return data.getKnownPlayers().entrySet().stream()
			.filter(entry -> entry.getValue().equalsIgnoreCase(playerName))
			.findFirst()
			.map(entry -> new PlayerStats(
					entry.getValue(),
					data.getKillStreak(entry.getKey()),
					data.getDeathStreak(entry.getKey()),
					data.getBounty(entry.getKey())));
}

	/**
	 * Copies persisted values into the in-memory maps, then applies attributes so token and
	 * death-streak effects hold from login.
	 */
	public void loadPlayer(ServerPlayer player) {
		UUID uuid = player.getUUID();
		StreakData data = StreakData.get(player.level().getServer());
		killStreaks.  put(uuid, data.getKillStreak(uuid));
		deathStreaks. put(uuid, data.getDeathStreak(uuid));
		strengthTokens. put(uuid, data.getStrengthTokens(uuid));
		speedTokens.put(uuid, data.getSpeedTokens(uuid));
		healthTokens.put(uuid, data.getHealthTokens(uuid));
		bounties.put(uuid, data.getBounty(uuid));
		bountyRewards.put(uuid, data.getBountyRewards(uuid));
		data.setPlayerName(uuid, player.getName().getString());
		updateAttributes(player);
	}

	/**
	 * Writes every stat back. Each mutating method calls this, so StreakData stays in step with
	 * the maps.
	 */
	private void savePlayer(ServerPlayer player) {
		UUID uuid = player.getUUID();
		StreakData data = StreakData.get(player.level().getServer());
		data.setPlayerName(uuid, player.getName().getString());
		data.setKillStreak( uuid, getKillStreak(player));
		data.setDeathStreak(uuid, getDeathStreak(player));
		data.setStrengthTokens(uuid, getStrengthTokens(player));
		data.setSpeedTokens(uuid, getSpeedTokens(player));
		data.setHealthTokens(uuid, getHealthTokens(player));
		data.setBounty(uuid, getBounty(player));
		data.setBountyRewards(uuid, getBountyRewards(player));
	}

	/**
	 * Revives the target player at the cost of the rescuer's kill streak.
	 * Requires: rescuer KS &gt;= REVIVE_KILL_STREAK_COST, target death streak &gt;= REVIVE_DEATH_STREAK_REQUIRED.
	 * On success: rescuer KS is set to 0 (cost paid), target death streak resets to 0.
	 * Returns true if the revive was applied.
	 */
	public boolean revivePlayer(ServerPlayer rescuer, ServerPlayer target) {
		// A player cannot revive themselves.
		if (rescuer.getUUID().equals(target.getUUID())) return false;
		if (getKillStreak(rescuer)  < REVIVE_KILL_STREAK_COST)      return false;
		if (getDeathStreak(target) < REVIVE_DEATH_STREAK_REQUIRED) return false;
		// setKillStreak also sets the rescuer's bounty to 0 and saves, so the bounty is lost with
		// the streak.
		setKillStreak(rescuer, 0);
		setDeathStreak(target, 0);
		return true;
	}

	/**
	 * Worked numbers: streaks 0–14 give 0, 15–19 give 1, and 22 gives (22 - 10) / 5 = 2.
	 */
	private int calculateBounty(int killStreak) {
		if (killStreak < BOUNTY_START_STREAK) return 0;
		return (killStreak - BOUNTY_START_STREAK) / BOUNTY_KILLS_PER_LEVEL;
	}

	/**
	 * The victim's bounty and streak are read before any map is written, because the victim's
	 * values are zeroed further down and the killer is updated first.
	 */
	public void handlePlayerKill(ServerPlayer killer, ServerPlayer victim) {
		// Award the victim's outstanding bounty to the killer before anything changes
		int victimBounty = getBounty(victim);
		int victimKillStreak = getKillStreak(victim);
		// Rewards add up across kills and are never cleared by this class except in removePlayer,
		// which drops only the in-memory copy.
		if (victimBounty > 0) {
			int existingRewards = getBountyRewards(killer);
			bountyRewards.put(killer.getUUID(), existingRewards + victimBounty);
		}

		// The announcement uses the victim's streak and bounty from before the reset.
		announceStreakEnded(killer, victim, victimKillStreak, victimBounty);

		// Increment killer's streak and reset their death streak
		int ks = getKillStreak(killer) + 1;
		killStreaks  .put(killer.getUUID(), ks);
		deathStreaks .put(killer.getUUID(), 0);

		// Recalculate bounty for killer — grows with their new KS tier
		int killerBounty = calculateBounty(ks);
		bounties.put(killer.getUUID(), killerBounty);
		updateAttributes(killer);
		savePlayer(killer);
		// Milestones match exact values, so only the kill that lands on 5, 10, ... triggers one;
		// setKillStreak never announces.
		announceKillStreakMilestone(killer, ks);

		// Reset victim's kill streak and powerup tokens; bounty is now 0 since it was claimed
		killStreaks  .put(victim.getUUID(), 0);
		// ds is kept in a local so the ban check below uses the new death streak.
		int ds = getDeathStreak(victim) + 1;
		deathStreaks .put(victim.getUUID(), ds);
		bounties.put(victim.getUUID(), 0);
		strengthTokens.put(victim.getUUID(), 0);
		speedTokens.put(victim.getUUID(), 0);
		healthTokens.put(victim.getUUID(), 0);
		updateAttributes(victim);
		savePlayer(victim);

		// The ban runs after savePlayer so the victim's zeroed state is stored before the
		// disconnect.
		if (StreakConfig.banAtPunishmentThreshold && ds >= StreakConfig.punishmentDeathStreak) {
			banForDeathStreak(victim);
		}
	}

	private void announceKillStreakMilestone(ServerPlayer player, int killStreak) {
		String message = switch (killStreak) {
			case 5 -> "§6🔥 " + player.getName().getString() + " has reached a 5 Kill Streak!";
			case 10 -> "§c🔥 " + player.getName().getString() + " is on fire with a 10 Kill Streak!";
			case 15 -> "§d⚔ Unreal! " + player.getName().getString() + " has reached a 15 Kill Streak!";
			case 20 -> "§e⚠ Slow down " + player.getName().getString() + "! They have a 20 Kill Streak!";
			case 25 -> "§6☠ MEGA KILL! " + player.getName().getString() + " has reached a 25 Kill Streak!";
			case 55 -> "§4☠ UNHUMAN! " + player.getName().getString() + " has reached a 55 Kill Streak!";
			case 100 -> "§b✦ GODLIKE! " + player.getName().getString() + " has become a master of combat with a 100 Kill Streak!";
			default -> null;
		};

		if (message != null) {
			broadcastAnnouncement(player, message);
		}
	}

	private void announceStreakEnded(ServerPlayer killer, ServerPlayer victim, int victimKillStreak, int victimBounty) {
		if (victimKillStreak < 5 && victimBounty <= 0) return;

		String message = "§e⚔ " + killer.getName().getString() + " ended " + victim.getName().getString()
				+ "'s " + victimKillStreak + " Kill Streak";
		if (victimBounty > 0) {
			message += " and claimed a bounty of " + victimBounty;
		}
		broadcastAnnouncement(killer, message + "!");
	}

	private void broadcastAnnouncement(ServerPlayer player, String message) {
		player.level().getServer().getPlayerList().broadcastSystemMessage(Component.literal(message), false);
	}
	private void banForDeathStreak(ServerPlayer player) {
		String reason = StreakConfig.banReason;
		// Standard ban (no expiry — perma until manually unbanned)
		player.level().getServer().getPlayerList().getBans().add(
				new UserBanListEntry(new NameAndId(player.getGameProfile()), new Date(), "Streaks", null, reason));
		player.connection.disconnect(Component.literal(reason));
	}
	public void setKillStreak(ServerPlayer player, int amount) {
		// Negative input is clamped to 0, and the bounty is derived again from the clamped value.
		amount = Math.max(0, amount);
		killStreaks.put(player.getUUID(), amount);
		bounties.put(player.getUUID(), calculateBounty(amount));
		updateAttributes(player);
		savePlayer(player);
	}

	public void setDeathStreak(ServerPlayer player, int amount) {
		amount = Math.max(0, amount);
		deathStreaks.put(player.getUUID(), amount);
		updateAttributes(player);
		savePlayer(player);
	}

	/**
	 * bountyRewards is left as it is, unlike every other stat.
	 */
	public void reset(ServerPlayer player) {
		UUID uuid = player.getUUID();
		killStreaks .put(uuid, 0);
		deathStreaks.put(uuid, 0);
		strengthTokens.put(uuid, 0);
		speedTokens.put(uuid, 0);
		healthTokens.put(uuid, 0);
		bounties.put(uuid, 0);
		updateAttributes(player);
		savePlayer(player);
	}

	/**
	 * Attempts to add strength tokens, limited by the player's kill streak and a fixed cap.
	 * Returns the actual number of tokens used (may be less than requested if capped).
	 */
	public int useStrengthTokens(ServerPlayer player, int amount) {
		if (amount <= 0) return 0;
		
		int current = getStrengthTokens(player);
		int ks = getKillStreak(player);
		// Cap on total strength tokens
		int maximum = 13;
		
		// Don't allow wasting tokens beyond kill streak or cap
		int available = ks - current;
		int cap = maximum - current;
		int toUse = Math.min(amount, Math.min(available, cap));
		
		if (toUse <= 0) return 0;

		strengthTokens.put(player.getUUID(), current + toUse);
		updateAttributes(player);
		savePlayer(player);
		return toUse;
	}

	/**
	 * Attempts to add speed tokens, limited by the player's kill streak and a fixed cap.
	 * Returns the actual number of tokens used (may be less than requested if capped).
	 */
	public int useSpeedTokens(ServerPlayer player, int amount) {
		if (amount <= 0) return 0;
		
		int current = getSpeedTokens(player);
		int ks = getKillStreak(player);
		// Cap on total speed tokens
		int maximum = 13;
		
		// Don't allow wasting tokens beyond kill streak or cap
		int available = ks - current;
		int cap = maximum - current;
		int toUse = Math.min(amount, Math.min(available, cap));
		
		if (toUse <= 0) return 0;

		speedTokens.put(player.getUUID(), current + toUse);
		updateAttributes(player);
		savePlayer(player);
		return toUse;
	}

	/**
	 * Attempts to add health tokens, limited by the player's kill streak and a fixed cap.
	 * Returns the actual number of tokens used (may be less than requested if capped).
	 */
	public int useHealthTokens(ServerPlayer player, int amount) {
		if (amount <= 0) return 0;
		int current = getHealthTokens(player);
		int ks = getKillStreak(player);
		
		// Cap on total health tokens
		int maximum = 10; 
		
		// Health tokens follow the same limits as the other tokens, with a lower cap of 10.
		int available = ks - current;
		int cap = maximum - current;
		int toUse = Math.min(amount, Math.min(available, cap));
		
		if (toUse <= 0) return 0;

		healthTokens.put(player.getUUID(), current + toUse);
		updateAttributes(player);
		savePlayer(player);
		return toUse;
	}

	private void updateAttributes(ServerPlayer player) {
		int sTokens = getStrengthTokens(player);
		int spTokens = getSpeedTokens(player);
		int hTokens = getHealthTokens(player);
		int deathStreak = getDeathStreak(player);
		AttributeHelper.applyStreakAttributes(player, sTokens, spTokens, hTokens, deathStreak);
	}

	/**
	 * Clears only the cache, and the persisted data is kept. Callers should not expect a save
	 * here.
	 */
	public void removePlayer(ServerPlayer player) {
		UUID uuid = player.getUUID();
		killStreaks.  remove(uuid);
		deathStreaks. remove(uuid);
		strengthTokens.remove(uuid);
		speedTokens.remove(uuid);
		healthTokens.remove(uuid);
		bounties.remove(uuid);
		bountyRewards.remove(uuid);
	}
}
