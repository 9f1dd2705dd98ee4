/*
 * Drives the test server with typed lines such as join, op, as, kill, die and tick, and checks the
 * printed messages, player attributes and StreakConfig lookups for each job. Most tests share
 * TestServer's one SERVER and GAME_DIR and keep apart by player names. The leaderboard and restart
 * tests open their own MinecraftServer on a JUnit temporary folder. Tests that rewrite
 * config/streaks.json must leave the defaults behind, because the other tests expect them.
 */
package streaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static streaks.TestServer.GAME_DIR;
import static streaks.TestServer.SERVER;
import static streaks.TestServer.run;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import streaks.client.StreaksClient;

/**
 * One test for each job in shared/jobs.md, in its order.
 */
class JobsTest {

    @Test
    void startWritesTheDefaultSettingsWhenMissingAndAgainWhenEmpty() throws IOException {
        // Startup has already written the defaults, so no load call comes before this read.
        Path settings = GAME_DIR.resolve("config/streaks.json");
        assertTrue(Files.readString(settings).contains("\"punishmentDeathStreak\": 10"));

        // A file cut off mid-object must not disturb the default kill tiers: streak 12 still gives
        // 0.35, as in tiersGiveTheLargestBonusAndPenaltyReached.
        Files.writeString(settings, "{\"punishmentDeathStreak\": 3,");
        StreakConfig.load();
        assertEquals(0.35, StreakConfig.getKillBonus(12));

        // An empty file counts as missing, so load writes the full defaults back, which the
        // default ban reason shows.
        Files.writeString(settings, "");
        StreakConfig.load();
        assertTrue(Files.readString(settings).contains("\"banReason\": \"You reached the maximum Death Streak.\""));
    }

    @Test
    void clientEntrypointIsStreaksClient() {
        List<ClientModInitializer> clients = FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class);
        assertEquals(1, clients.size());
        assertInstanceOf(StreaksClient.class, clients.get(0)).onInitializeClient();
    }

    @Test
    void settingsChangeTheBanAndTheTiers() throws IOException {
        Path settings = GAME_DIR.resolve("config/streaks.json");
        try {
            Files.writeString(settings, "{\"punishmentDeathStreak\": 2, \"banReason\": \"Two strikes\","
                    + " \"killTiers\": [{\"streak\": 2, \"modifier\": 0.5}, {\"streak\": 1, \"modifier\": 0.1}],"
                    + " \"deathTiers\": [{\"streak\": 1, \"modifier\": -0.3}, {\"streak\": 0, \"modifier\": -0.1}]}");
            StreakConfig.load();
            assertEquals(0.5, StreakConfig.getKillBonus(2));
            assertEquals(-0.3, StreakConfig.getDeathPenalty(1));
            // With the threshold at 2, Cid's second death to Cal bans him, and his rejoin is
            // refused with the configured reason.
            assertTrue(run("join Cal", "join Cid", "kill Cal Cid", "kill Cal Cid", "join Cid").contains("Cid was refused: Two strikes"));

            // Banning at the threshold is switched off, so Cody's first death reaches 1 without
            // removing him.
            Files.writeString(settings, "{\"punishmentDeathStreak\": 1, \"banAtPunishmentThreshold\": false}");
            StreakConfig.load();
            assertFalse(run("join Cody", "kill Cal Cody").contains("Cody left the game"));
        } finally {
            // Runs even when an assertion fails, and puts the defaults back in memory and on disk,
            // because later tests expect the threshold of 10 and the default tiers.
            Files.writeString(settings, "{}");
            StreakConfig.load();
            StreakConfig.setDefaults();
            StreakConfig.save();
        }
    }

    @Test
    void joinLoadsTheSavedStatsAndAppliesTheBonuses() {
        // Stats are saved on leave and reapplied on rejoin: two health tokens at 2 each lift the
        // base 20 to a max health of 24.
        run("join Jo", "op Jo", "as Jo streak setkill 5", "as Jo streak token use health 2", "leave Jo");
        String out = run("join Jo", "as Jo streak get", "attributes Jo");
        assertTrue(out.contains("Kill Streak: §f5\n"));
        assertTrue(out.contains("Health Tokens: §f2\n"));
        assertTrue(out.contains("max health 24.000"));
        assertTrue(run("join Jan", "streak top Jan").contains("Jan's Streak Stats"));
    }

    @Test
    void disconnectDropsOnlyTheCachedStats() {
        run("join Dee", "op Dee", "as Dee streak setkill 3");
        // Kept from before the leave, so the manager can be asked about a player whose cache entry
        // is gone.
        ServerPlayer dee = SERVER.getPlayerList().getPlayerByName("Dee");
        run("leave Dee");
        // The old object now reads 0, while the saved file still holds 3.
        assertEquals(0, Streaks.STREAK_MANAGER.getKillStreak(dee));
        assertTrue(run("streak top Dee").contains("Kill Streak: §f3\n"));
    }

    @Test
    void playerKillMovesStreaksAndTheBounty() {
        run("join Kim", "join Kit", "op Kim", "op Kit", "as Kim streak setdeath 2", "as Kit streak setkill 15",
                "as Kit streak token use strength 1", "as Kit streak token use speed 1", "as Kit streak token use health 1");
        // Kit's streak of 15 carries a bounty of 1, which Kim claims.
        assertTrue(run("kill Kim Kit").contains("Kim ended Kit's 15 Kill Streak and claimed a bounty of 1!"));
        ServerPlayer kim = SERVER.getPlayerList().getPlayerByName("Kim");
        assertEquals(1, Streaks.STREAK_MANAGER.getBountyRewards(kim));
        // The kill resets Kim's death streak from 2 to 0. Kim's own shown bounty is 0 at streak 1,
        // separate from the claimed reward counted above.
        assertEquals("Kim: §6🔥 Kill Streak: §f1\n§4💀 Death Streak: §f0\n§c💪 Strength Tokens: §f0\n§b⚡ Speed Tokens: §f0\n"
                + "§a❤️ Health Tokens: §f0\n§e💰 Bounty: §f0", run("as Kim streak get"));
        // The victim loses the kill streak and every token, and the death streak rises to 1.
        assertEquals("Kit: §6🔥 Kill Streak: §f0\n§4💀 Death Streak: §f1\n§c💪 Strength Tokens: §f0\n§b⚡ Speed Tokens: §f0\n"
                + "§a❤️ Health Tokens: §f0\n§e💰 Bounty: §f0", run("as Kit streak get"));

        run("die Kim");
        // A death through die, unlike the kill by a player above, leaves Kim's streaks as they
        // were.
        assertTrue(run("as Kim streak get").contains("Kill Streak: §f1\n§4💀 Death Streak: §f0\n"));
        // Four more kills take Kim to 5, and Kit receives the announcement as well; the kill after
        // that, at 6, prints no announcement.
        assertTrue(run("kill Kim Kit", "kill Kim Kit", "kill Kim Kit", "kill Kim Kit").contains("Kit: §6🔥 Kim has reached a 5 Kill Streak!"));
        assertFalse(run("kill Kim Kit").contains("Kill Streak!"));
    }

    @Test
    void deathStreakBanDisconnectsAndKeepsThePlayerOut() {
        // Bo's tenth death meets the default threshold of 10, so Bo is disconnected and then
        // refused at the next join.
        run("join Bea", "join Bo", "op Bo", "as Bo streak setdeath 9");
        String out = run("kill Bea Bo", "join Bo");
        assertTrue(out.contains("Bo left the game: You reached the maximum Death Streak."));
        assertTrue(out.contains("Bo was refused: You reached the maximum Death Streak."));
    }

    @Test
    void getShowsOwnStreaksTokensAndBounty() {
        run("join Gus", "op Gus", "as Gus streak setkill 15", "as Gus streak token use strength 2",
                "as Gus streak token use speed 1", "as Gus streak token use health 3");
        // Spending 6 tokens leaves the kill streak at 15 and its bounty at 1.
        assertEquals("Gus: §6🔥 Kill Streak: §f15\n§4💀 Death Streak: §f0\n§c💪 Strength Tokens: §f2\n§b⚡ Speed Tokens: §f1\n"
                + "§a❤️ Health Tokens: §f3\n§e💰 Bounty: §f1", run("as Gus streak get"));
    }

    @Test
    void bountyShowsOwnStreakAndBounty() {
        run("join Bix", "op Bix", "as Bix streak setkill 20");
        assertEquals("Bix: §6🔥 Kill Streak: §f20\n§e💰 Bounty: §f2", run("as Bix streak bounty"));
    }

    @Test
    void topListsTenKnownPlayersHighestFirst(@TempDir Path world) {
        // A world of its own keeps the shared server's players off the leaderboard.
        MinecraftServer server = new MinecraftServer(world);
        run(server, "join P0");
        assertEquals("Server: §7No active kill streaks yet.", run(server, "streak top"));
        for (int i = 1; i <= 11; i++) {
            // P1 to P11 are offline with streaks 1 to 11, so the list comes from saved data, and
            // P1, the eleventh, is cut.
            run(server, "join P" + i, "op P" + i, "as P" + i + " streak setkill " + i, "leave P" + i);
        }
        String top = run(server, "streak top");
        assertTrue(top.startsWith("Server: §6🏆 Streak Leaderboard\n§e1. §fP11 §7— §611 kills §7| §e0 bounty\n§e2. §fP10 "));
        assertTrue(top.endsWith("§e10. §fP2 §7— §62 kills §7| §e0 bounty"));
    }

    @Test
    void topByNameShowsSavedStatsInAnyCase() {
        run("join Tia", "op Tia", "as Tia streak setkill 4", "leave Tia");
        // Tia is offline and her name is typed in capitals, so the lookup reads saved data without
        // regard to case.
        assertTrue(run("streak top TIA").contains("Tia's Streak Stats\n§6🔥 Kill Streak: §f4\n"));
        assertEquals("Server: §cNo saved streak data was found for Nobody.", run("streak top Nobody"));
    }

    @Test
    void rulesShowTheRulesText() {
        assertTrue(run("streak rules").contains("§7• At 10 Death Streaks, you are banned.\n"));
    }

    @Test
    void reviveTradesTheRescuersStreakForTheTargetsDeaths() {
        run("join Rex", "join Roy", "op Rex", "op Roy", "as Rex streak setkill 10", "as Roy streak setdeath 9");
        // Rex at 10 kills and Roy at 9 deaths meet the revive terms; Rex's streak goes to 0 and
        // Roy's deaths are cleared.
        String out = run("as Rex streak revive Roy", "as Rex streak get", "as Roy streak get");
        assertTrue(out.contains("Rex: §a❤ You sacrificed your Kill Streak to save Roy!"));
        assertTrue(out.contains("Roy: §a❤ Rex sacrificed their Kill Streak to save you!"));
        assertTrue(out.contains("Rex: §6🔥 Kill Streak: §f0\n"));
        assertTrue(out.contains("Roy: §6🔥 Kill Streak: §f0\n§4💀 Death Streak: §f0\n"));
    }

    @Test
    void operatorsSetAndResetTheirOwnStreaks() {
        run("join Opa", "op Opa");
        String out = run("as Opa streak setkill 4", "as Opa streak setdeath 2", "as Opa streak get");
        assertTrue(out.contains("Kill Streak: §f4\n§4💀 Death Streak: §f2\n"));
        out = run("as Opa streak reset", "as Opa streak get");
        assertTrue(out.contains("Opa: §a🔥 Streaks and tokens reset!"));
        assertTrue(out.contains("Kill Streak: §f0\n§4💀 Death Streak: §f0\n"));
    }

    @Test
    void tokensAreUsedUpToTheKillStreak() {
        run("join Tom", "op Tom", "as Tom streak setkill 3");
        // Strength tokens stop at Tom's kill streak of 3: asking for 5 uses 3, and the next one is
        // refused.
        assertEquals("Tom: §a💪 Used 3 Strength token(s)!\nTom: §cYou cannot use that many Strength tokens!",
                run("as Tom streak token use strength 5", "as Tom streak token use strength 1"));
    }

    @Test
    void tokensAndDeathsSetTheAttributes() {
        run("join Ava", "op Ava", "as Ava streak setkill 13", "as Ava streak token use strength 5",
                "as Ava streak token use speed 4", "as Ava streak token use health 3", "as Ava streak setdeath 3");
        // A max health of 24 is the base 20, plus 3 health tokens at 2 each, minus 2 for three
        // deaths; current health stays at 20 and does not rise with it.
        assertEquals("Ava has attack damage 2.850, movement speed 0.115, max health 24.000, health 20.000", run("attributes Ava"));
    }

    @Test
    void strengthAndSpeedTwoAreClearedAtFiveDeaths() {
        // Amplifier 1 is level II, so Pia holds Strength II and Speed I, and Pat, at four deaths,
        // holds Strength II.
        run("join Pia", "join Pat", "op Pia", "op Pat", "as Pia streak setdeath 5", "as Pat streak setdeath 4",
                "effect Pia strength 1", "effect Pia speed 0", "effect Pat strength 1");
        String out = run("tick");
        assertTrue(out.contains("Pia: §c💀 Death Streak 5+: Strength II has been cleared!"));
        assertFalse(out.contains("Speed II"));
        assertFalse(out.contains("Pat"));
        assertFalse(run("tick").contains("Pia"));
    }

    @Test
    void savedStatsComeBackAfterARestart(@TempDir Path world) {
        // Sue's kill lifts her to 15 and claims Sid's bounty of 1; stop has to save this before a
        // new server opens the same world.
        run(new MinecraftServer(world), "join Sue", "join Sid", "op Sue", "op Sid", "as Sid streak setkill 15",
                "as Sue streak setkill 14", "as Sue streak token use strength 1", "as Sue streak token use speed 2",
                "as Sue streak token use health 3", "kill Sue Sid", "stop");
        MinecraftServer restarted = new MinecraftServer(world);
        String out = run(restarted, "join Sue", "as Sue streak get", "streak top Sid");
        assertTrue(out.contains("Sue: §6🔥 Kill Streak: §f15\n§4💀 Death Streak: §f0\n§c💪 Strength Tokens: §f1\n"
                + "§b⚡ Speed Tokens: §f2\n§a❤️ Health Tokens: §f3\n§e💰 Bounty: §f1"));
        assertTrue(out.contains("Sid's Streak Stats\n§6🔥 Kill Streak: §f0\n§4💀 Death Streak: §f1\n"));
        assertEquals(1, Streaks.STREAK_MANAGER.getBountyRewards(restarted.getPlayerList().getPlayerByName("Sue")));
    }
}
