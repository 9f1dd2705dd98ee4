/*
 * Holds streak settings in mutable static fields, starting from built-in values and synced with
 * streaks.json in the Fabric config directory through Gson. load reads the file into
 * StreakConfigData and copies each field into the statics. A missing file is created from the
 * current values, an empty file resets the tiers and is rewritten, and a read or parse error
 * resets only the tiers. save copies the statics back into a StreakConfigData and writes it
 * pretty-printed. getKillBonus and getDeathPenalty read the tier lists to pick the strongest tier
 * reached.
 */
package streaks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class StreakConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("streaks.json");

    public static List<Tier> killTiers = new ArrayList<>();
    public static List<Tier> deathTiers = new ArrayList<>();

    public static int killCooldownSeconds = 30;
    public static int minimumVictimAliveSeconds = 10;
    public static int repeatedKillLimit = 2;
    public static int punishmentDeathStreak = 10;
    public static boolean banAtPunishmentThreshold = true;
    public static String banReason = "You reached the maximum Death Streak.";
    public static int displayUpdateTicks = 10;
    public static boolean resetVictimStreakOnAntiFarmDeath = true;

    static {
        // Filling the tier lists at class load means defaults exist even if load is never called.
        setDefaults();
    }

    /**
     * A tier activates once a streak is greater than or equal to streak. Kill tiers hold positive
     * fractions and death tiers hold negative ones.
     */
    public static class Tier {
        public int streak;
        public double modifier;

        public Tier(int streak, double modifier) {
            this.streak = streak;
            this.modifier = modifier;
        }
    }

    /**
     * Only the two tier lists are reset; the scalar settings keep whatever values they currently
     * have.
     */
    public static void setDefaults() {
        killTiers.clear();
        killTiers.add(new Tier(1, 0.00));
        killTiers.add(new Tier(3, 0.05));
        killTiers.add(new Tier(5, 0.10));
        killTiers.add(new Tier(7, 0.15));
        killTiers.add(new Tier(10, 0.35));
        killTiers.add(new Tier(15, 0.42));
        killTiers.add(new Tier(20, 0.50));
        killTiers.add(new Tier(30, 0.60));
        killTiers.add(new Tier(40, 0.70));
        killTiers.add(new Tier(50, 0.80));

        deathTiers.clear();
        deathTiers.add(new Tier(3, -0.05));
        deathTiers.add(new Tier(5, -0.10));
        deathTiers.add(new Tier(7, -0.15));
        deathTiers.add(new Tier(10, -0.20));
    }

    public static void load() {
        if (!Files.exists(FILE)) {
            // On first run this writes the current values, normally the defaults, so a file exists
            // to edit.
            save();
            return;
        }

        try (Reader reader = Files.newBufferedReader(FILE)) {
            StreakConfigData data = GSON.fromJson(reader, StreakConfigData.class);

            // Gson returns null for an empty file, which is treated like a missing file: defaults
            // are restored and written back.
            if (data == null) {
                setDefaults();
                save();
                return;
            }

            // Keys absent from the JSON keep StreakConfigData's initializer values. So a file
            // without killTiers yields an empty list, and getKillBonus then returns 0.0 for every
            // streak.
            killTiers = data.killTiers;
            deathTiers = data.deathTiers;
            killCooldownSeconds = data.killCooldownSeconds;
            minimumVictimAliveSeconds = data.minimumVictimAliveSeconds;
            repeatedKillLimit = data.repeatedKillLimit;
            punishmentDeathStreak = data.punishmentDeathStreak;
            banAtPunishmentThreshold = data.banAtPunishmentThreshold;
            banReason = data.banReason;
            displayUpdateTicks = data.displayUpdateTicks;
            resetVictimStreakOnAntiFarmDeath = data.resetVictimStreakOnAntiFarmDeath;
        } catch (IOException | JsonParseException e) {
            Streaks.LOGGER.error("Could not load streaks.json", e);
            setDefaults();
        }
    }

    public static void save() {
        try {
            Files.createDirectories(FILE.getParent());

            StreakConfigData data = new StreakConfigData();
            data.killTiers = killTiers;
            data.deathTiers = deathTiers;
            data.killCooldownSeconds = killCooldownSeconds;
            data.minimumVictimAliveSeconds = minimumVictimAliveSeconds;
            data.repeatedKillLimit = repeatedKillLimit;
            data.punishmentDeathStreak = punishmentDeathStreak;
            data.banAtPunishmentThreshold = banAtPunishmentThreshold;
            data.banReason = banReason;
            data.displayUpdateTicks = displayUpdateTicks;
            data.resetVictimStreakOnAntiFarmDeath = resetVictimStreakOnAntiFarmDeath;

            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException e) {
            Streaks.LOGGER.error("Could not save streaks.json", e);
        }
    }

    private static class StreakConfigData {
        List<Tier> killTiers = new ArrayList<>();
        List<Tier> deathTiers = new ArrayList<>();
        int killCooldownSeconds = 30;
        int minimumVictimAliveSeconds = 10;
        int repeatedKillLimit = 2;
        int punishmentDeathStreak = 10;
        boolean banAtPunishmentThreshold = true;
        String banReason = "You reached the maximum Death Streak.";
        int displayUpdateTicks = 10;
        boolean resetVictimStreakOnAntiFarmDeath = true;
    }

    /**
     * Takes the largest modifier among tiers the streak reaches, regardless of list order. With
     * the defaults, streak 12 reaches the thresholds 1, 3, 5, 7 and 10, giving 0.35. A streak
     * below every threshold, or an empty list, gives 0.0.
     */
    public static double getKillBonus(int streak) {
        double highest = 0.0;

        for (Tier tier : killTiers) {
            if (streak >= tier.streak) {
                highest = Math.max(highest, tier.modifier);
            }
        }

        return highest;
    }

    /**
     * Takes the most negative modifier among tiers the streak reaches. With the defaults, streak 6
     * reaches 3 and 5, giving −0.10, and anything below 3 gives 0.0. Starting from 0.0 with
     * Math.min means a positive death-tier modifier is never returned.
     */
    public static double getDeathPenalty(int streak) {
        double highestPenalty = 0.0;

        for (Tier tier : deathTiers) {
            if (streak >= tier.streak) {
                highestPenalty = Math.min(highestPenalty, tier.modifier);
            }
        }

        return highestPenalty;
    }
}
