/*
 * Checks the limits behind the jobs at their edges, by driving the shared test server and by
 * reading StreakConfig directly: bounty steps, token caps, death penalties, revive terms, command
 * access and tier lookups. The expected numbers assume the default settings.
 */
package streaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static streaks.TestServer.run;

import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on, with their edges.
 */
class RulesTest {

    @Test
    void bountyStartsAtTenAndRisesEveryFiveKills() {
        run("join Bea1", "op Bea1");
        // Pairs of kill streak and expected bounty, which fit (streak - 10) / 5 in whole numbers
        // from 10 up: 14 gives 0, 15 gives 1 and 20 gives 2.
        int[][] steps = {{9, 0}, {10, 0}, {14, 0}, {15, 1}, {19, 1}, {20, 2}};
        for (int[] step : steps) {
            assertTrue(run("as Bea1 streak setkill " + step[0], "as Bea1 streak bounty").endsWith("Bounty: §f" + step[1]), "streak " + step[0]);
        }
    }

    @Test
    void tokensStopAtTheirCapsAndCountAsTwoAtFiveDeaths() {
        // At 30 kills the caps, not the streak, stop each type: 13 strength, 13 speed and 10
        // health, so the second request for 6 health uses only 4.
        run("join Cap", "op Cap", "as Cap streak setkill 30");
        assertEquals("Cap: §a💪 Used 13 Strength token(s)!\nCap: §cYou cannot use that many Strength tokens!",
                run("as Cap streak token use strength 13", "as Cap streak token use strength 1"));
        assertEquals("Cap: §a⚡ Used 13 Speed token(s)!\nCap: §cYou cannot use that many Speed tokens!",
                run("as Cap streak token use speed 13", "as Cap streak token use speed 1"));
        assertEquals("Cap: §a❤️ Used 6 Health token(s)!\nCap: §a❤️ Used 4 Health token(s)!",
                run("as Cap streak token use health 6", "as Cap streak token use health 6"));
        // A max health of 40 is the base 20 plus 10 health tokens at 2 each; at five deaths, the
        // three-death penalty of 2 leaves 38.
        assertEquals("Cap has attack damage 7.000, movement speed 0.160, max health 40.000, health 20.000", run("attributes Cap"));
        run("as Cap streak setdeath 5");
        assertEquals("Cap has attack damage 1.425, movement speed 0.105, max health 38.000, health 20.000", run("attributes Cap"));
    }

    @Test
    void deathsLowerHealthAndDamageAtThreeSixAndNine() {
        run("join Pen", "op Pen");
        // Every three deaths take 2 from max health, and current health follows it down. Damage
        // matches the base 1.0 plus the death penalty, where -0.10 at six deaths gives 0.900, and
        // speed stays at 0.1.
        assertTrue(run("as Pen streak setdeath 3", "attributes Pen").endsWith("attack damage 0.950, movement speed 0.100, max health 18.000, health 18.000"));
        assertTrue(run("as Pen streak setdeath 6", "attributes Pen").endsWith("attack damage 0.900, movement speed 0.100, max health 16.000, health 16.000"));
        assertTrue(run("as Pen streak setdeath 9", "attributes Pen").endsWith("attack damage 0.850, movement speed 0.100, max health 14.000, health 14.000"));
    }

    @Test
    void reviveIsRefusedForOneselfAShortStreakOrTooFewDeaths() {
        run("join Ria", "join Rob", "op Ria", "op Rob", "as Ria streak setkill 10", "as Ria streak setdeath 9",
                "as Rob streak setkill 9", "as Rob streak setdeath 8");
        String refused = "§cYou need a 10+ Kill Streak, and the target must be at 9+ Death Streaks.";
        // Each call breaks one condition: the rescuer is the target, the rescuer has only 9 kills,
        // or the target has only 8 deaths.
        assertEquals("Ria: " + refused, run("as Ria streak revive Ria"));
        assertEquals("Rob: " + refused, run("as Rob streak revive Ria"));
        assertEquals("Ria: " + refused, run("as Ria streak revive Rob"));
        assertTrue(run("as Ria streak get").contains("Kill Streak: §f10\n§4💀 Death Streak: §f9\n"));
    }

    @Test
    void commandsRefuseNonOperatorsTheConsoleAndNumbersOutOfBounds() {
        run("join Nia");
        for (String command : new String[] {"streak reset", "streak setkill 5", "streak setdeath 5"}) {
            // Operator-only subcommands look unknown to Nia, not forbidden.
            assertEquals("Nia: Unknown or incomplete command: " + command, run("as Nia " + command));
        }
        assertEquals("Server: A player is required to run this command here", run("streak reset"));
        // Token use is open to non-operators, but its argument type bounds the count at 10.
        assertEquals("Nia: 11 is above the maximum of 10", run("as Nia streak token use health 11"));
    }

    @Test
    void tiersGiveTheLargestBonusAndPenaltyReached() {
        assertEquals(0.0, StreakConfig.getKillBonus(0));
        assertEquals(0.35, StreakConfig.getKillBonus(12));
        assertEquals(0.0, StreakConfig.getDeathPenalty(2));
        assertEquals(-0.10, StreakConfig.getDeathPenalty(6));
    }
}
