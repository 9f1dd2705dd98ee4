/*
 * Stores per-player streaks, tokens, bounties and names as world saved data, keyed by player UUID.
 * get returns the one instance held in the overworld's data storage and creates an empty one if
 * none is stored yet. On save, CODEC calls the private getters, which turn each UUID-keyed map
 * into a new string-keyed map. On load, fromMaps rebuilds the maps and drops any key that is not a
 * valid UUID. Each setter and resetPlayer calls setDirty so the game knows the data needs writing.
 */
package streaks;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class StreakData extends SavedData {

    /**
     * All maps are keyed by UUID, and a player missing from a map reads as 0 through the getters.
     */
    private final Map<UUID, Integer> killStreaks = new HashMap<>();
    private final Map<UUID, Integer> deathStreaks = new HashMap<>();
    private final Map<UUID, Integer> strengthTokens = new HashMap<>();
    private final Map<UUID, Integer> speedTokens = new HashMap<>();
    private final Map<UUID, Integer> healthTokens = new HashMap<>();
    private final Map<UUID, Integer> bounties = new HashMap<>();
    private final Map<UUID, Integer> bountyRewards = new HashMap<>();
    private final Map<UUID, String> playerNames = new HashMap<>();

    /**
     * The string passed to each fieldOf is that map's key in the saved data and is required when
     * decoding. Renaming one would stop existing saves from matching it.
     */
    public static final Codec<StreakData> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("KillStreaks").forGetter(StreakData::getKillStreakMap),
                    Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("DeathStreaks").forGetter(StreakData::getDeathStreakMap),
                    Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("StrengthTokens").forGetter(StreakData::getStrengthTokenMap),
                    Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("SpeedTokens").forGetter(StreakData::getSpeedTokenMap),
                    Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("HealthTokens").forGetter(StreakData::getHealthTokenMap),
                    Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("Bounties").forGetter(StreakData::getBountyMap),
                    Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("BountyRewards").forGetter(StreakData::getBountyRewardMap),
                    Codec.unboundedMap(Codec.STRING, Codec.STRING).fieldOf("PlayerNames").forGetter(StreakData::getPlayerNameMap)
            ).apply(instance, StreakData::fromMaps)
    );

    /**
     * StreakData::new supplies the empty instance that computeIfAbsent stores when nothing has
     * been saved under this identifier.
     */
    public static final SavedDataType<StreakData> TYPE = new SavedDataType<StreakData>(
            Identifier.fromNamespaceAndPath("streaks", "streaks_data"),
            StreakData::new,
            CODEC,
            null
    );

    /**
     * Using the overworld's storage means every dimension shares the same instance.
     */
    public static StreakData get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * This is the codec's constructor: it builds a fresh instance and copies each decoded map into
     * the matching field.
     */
    private static StreakData fromMaps(
            Map<String, Integer> kills,
            Map<String, Integer> deaths,
            Map<String, Integer> strength,
            Map<String, Integer> speed,
            Map<String, Integer> health,
            Map<String, Integer> bounties,
            Map<String, Integer> rewards,
            Map<String, String> names
    ) {
        StreakData data = new StreakData();

        loadMap(kills, data.killStreaks);
        loadMap(deaths, data.deathStreaks);
        loadMap(strength, data.strengthTokens);
        loadMap(speed, data.speedTokens);
        loadMap(health, data.healthTokens);
        loadMap(bounties, data.bounties);
        loadMap(rewards, data.bountyRewards);
        loadStringMap(names, data.playerNames);

        return data;
    }

    /**
     * UUID.fromString throws IllegalArgumentException on a malformed key, so such an entry is
     * skipped and the rest still load.
     */
    private static void loadStringMap(Map<String, String> source, Map<UUID, String> target) {
        for (Map.Entry<String, String> entry : source.entrySet()) {
            try {
                target.put(UUID.fromString(entry.getKey()), entry.getValue());
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * Same skip rule as loadStringMap: a bad key loses only its own entry.
     */
    private static void loadMap(Map<String, Integer> source, Map<UUID, Integer> target) {
        for (Map.Entry<String, Integer> entry : source.entrySet()) {
            try {
                UUID uuid = UUID.fromString(entry.getKey());
                target.put(uuid, entry.getValue());
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * A new map is built on each call, so encoding never hands out the live field maps.
     */
    private Map<String, Integer> convertMap(Map<UUID, Integer> source) {
        Map<String, Integer> result = new HashMap<>();
        for (Map.Entry<UUID, Integer> entry : source.entrySet()) {
            result.put(entry.getKey().toString(), entry.getValue());
        }
        return result;
    }

    private Map<String, String> convertStringMap(Map<UUID, String> source) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<UUID, String> entry : source.entrySet()) {
            result.put(entry.getKey().toString(), entry.getValue());
        }
        return result;
    }

    private Map<String, Integer> getKillStreakMap() {
        return convertMap(killStreaks);
    }

    private Map<String, Integer> getDeathStreakMap() {
        return convertMap(deathStreaks);
    }

    private Map<String, Integer> getStrengthTokenMap() {
        return convertMap(strengthTokens);
    }

    private Map<String, Integer> getSpeedTokenMap() {
        return convertMap(speedTokens);
    }

    private Map<String, Integer> getHealthTokenMap() {
        return convertMap(healthTokens);
    }

    private Map<String, Integer> getBountyMap() {
        return convertMap(bounties);
    }

    private Map<String, Integer> getBountyRewardMap() {
        return convertMap(bountyRewards);
    }

    private Map<String, String> getPlayerNameMap() {
        return convertStringMap(playerNames);
    }

    public void setPlayerName(UUID uuid, String name) {
        playerNames.put(uuid, name);
        setDirty();
    }

    /**
     * This returns a copy, so changes to it neither affect stored names nor mark the data dirty.
     */
    public Map<UUID, String> getKnownPlayers() {
        return new HashMap<>(playerNames);
    }

    /**
     * Getters default to 0, and setters store any int as given, including negatives, with no
     * clamping.
     */
    public int getKillStreak(UUID uuid) {
        return killStreaks.getOrDefault(uuid, 0);
    }

    public void setKillStreak(UUID uuid, int amount) {
        killStreaks.put(uuid, amount);
        setDirty();
    }

    public int getDeathStreak(UUID uuid) {
        return deathStreaks.getOrDefault(uuid, 0);
    }

    public void setDeathStreak(UUID uuid, int amount) {
        deathStreaks.put(uuid, amount);
        setDirty();
    }

    public int getStrengthTokens(UUID uuid) {
        return strengthTokens.getOrDefault(uuid, 0);
    }

    public void setStrengthTokens(UUID uuid, int amount) {
        strengthTokens.put(uuid, amount);
        setDirty();
    }

    public int getSpeedTokens(UUID uuid) {
        return speedTokens.getOrDefault(uuid, 0);
    }

    public void setSpeedTokens(UUID uuid, int amount) {
        speedTokens.put(uuid, amount);
        setDirty();
    }

    public int getHealthTokens(UUID uuid) {
        return healthTokens.getOrDefault(uuid, 0);
    }

    public void setHealthTokens(UUID uuid, int amount) {
        healthTokens.put(uuid, amount);
        setDirty();
    }

    public int getBounty(UUID uuid) {
        return bounties.getOrDefault(uuid, 0);
    }

    public void setBounty(UUID uuid, int amount) {
        bounties.put(uuid, amount);
        setDirty();
    }

    public int getBountyRewards(UUID uuid) {
        return bountyRewards.getOrDefault(uuid, 0);
    }

    public void setBountyRewards(UUID uuid, int amount) {
        bountyRewards.put(uuid, amount);
        setDirty();
    }

    /**
     * Clears the player from every numeric map so all getters return 0. playerNames is left alone,
     * so the player still appears in getKnownPlayers.
     */
    public void resetPlayer(UUID uuid) {
        killStreaks.remove(uuid);
        deathStreaks.remove(uuid);
        strengthTokens.remove(uuid);
        speedTokens.remove(uuid);
        healthTokens.remove(uuid);
        bounties.remove(uuid);
        bountyRewards.remove(uuid);
        setDirty();
    }
}
