/*
 * Fabric mod entry point that connects server events and the /streak command tree to one shared
 * StreakManager. On start-up it loads the config and registers the potion restriction. It then
 * hooks player join and leave to load and drop per-player data, and routes player-on-player deaths
 * to kill handling. Commands either read from the manager and format chat text with section-sign
 * colour codes, or change it through setters, revives and token spending. StreakConfig.load runs
 * before any handler below is registered.
 */
package streaks;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;
import java.util.Optional;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Streaks implements ModInitializer {
    public static final String MOD_ID = "streaks";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    
    /**
     * Single static instance that every event handler and command goes through, so all streak,
     * token and bounty state is shared through this one object.
     */
    public static final StreakManager STREAK_MANAGER = new StreakManager();

    @Override
    public void onInitialize() {
        LOGGER.info("Streaks mod initializing!");
        // Called before any event or command registration, so no join, death or command callback
        // can fire before it returns.
        StreakConfig.load();

        PotionRestriction.register();

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Loads the joining player's data into the manager, so commands and kill handling can
            // read it while the player is online.
            STREAK_MANAGER.loadPlayer(handler.player);
        });

        // Drops the leaving player's cached stats; their saved data stays.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            STREAK_MANAGER.removePlayer(handler.player);
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            registerCommands(dispatcher);
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            // Only player deaths count: mob deaths, and any death with no player as the
            // responsible entity, are ignored.
            if (entity instanceof ServerPlayer victim) {
                // getEntity is the entity responsible for the damage, not the direct one, so a
                // kill with a projectile credits the shooter. Environmental deaths give null here,
                // and instanceof fails on null.
                if (damageSource.getEntity() instanceof ServerPlayer killer) {
                    STREAK_MANAGER.handlePlayerKill(killer, victim);
                }
            }
        });

        LOGGER.info("Streaks mod initialized!");
    }

    private static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every subcommand hangs off the one literal "streak". An execute returns 1 for success
        // and 0 for failure, and only revive ever returns 0.
        dispatcher.register(Commands.literal("streak")
            .then(Commands.literal("get")
                .executes(context -> {
                    // getPlayerOrException throws a command error when the source is not a player,
                    // such as the server console, so get, bounty, revive, reset, setkill, setdeath
                    // and token work only for players.
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    showStreak(context.getSource(), player);
                    return 1;
                }))
            .then(Commands.literal("bounty")
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    showBounty(context.getSource(), player);
                    return 1;
                }))
            .then(Commands.literal("top")
                .executes(context -> {
                    showLeaderboard(context.getSource());
                    return 1;
                })
                .then(Commands.argument("player", StringArgumentType.word())
                    .executes(context -> {
                        // Takes a single-word string, not an entity argument, so the name can be
                        // looked up in the manager even when that player is offline.
                        showPlayerStats(context.getSource(), StringArgumentType.getString(context, "player"));
                        return 1;
                    })))
            .then(Commands.literal("rules")
                .executes(context -> {
                    showRules(context.getSource());
                    return 1;
                }))
            .then(Commands.literal("revive")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(context -> {
                        ServerPlayer rescuer = context.getSource().getPlayerOrException();
                        ServerPlayer revived = EntityArgument.getPlayer(context, "player");

                        // revivePlayer decides whether the revive happens. The failure text only
                        // describes the requirement; the real check is in the manager.
                        if (!STREAK_MANAGER.revivePlayer(rescuer, revived)) {
                            context.getSource().sendFailure(Component.literal("§cYou need a 10+ Kill Streak, and the target must be at 9+ Death Streaks."));
                            return 0;
                        }

                        // Passing true to sendSuccess also tells other operators about the revive.
                        // The saved player then gets a separate direct message.
                        context.getSource().sendSuccess(() -> Component.literal("§a❤ You sacrificed your Kill Streak to save " + revived.getName().getString() + "!"), true);
                        revived.sendSystemMessage(Component.literal("§a❤ " + rescuer.getName().getString() + " sacrificed their Kill Streak to save you!"));
                        return 1;
                    })))
            .then(Commands.literal("reset")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    // Acts on the sender only; no node for naming another player exists here.
                    STREAK_MANAGER.reset(player);
                    context.getSource().sendSuccess(() -> Component.literal("§a🔥 Streaks and tokens reset!"), false);
                    return 1;
                }))
            .then(Commands.literal("setkill")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                    .executes(context -> {
                        ServerPlayer player = context.getSource().getPlayerOrException();
                        int amount = IntegerArgumentType.getInteger(context, "amount");
                        STREAK_MANAGER.setKillStreak(player, amount);
                        context.getSource().sendSuccess(() -> Component.literal("§a🔥 Kill Streak set to " + amount + "!"), false);
                        return 1;
                    })))
            .then(Commands.literal("setdeath")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                    .executes(context -> {
                        ServerPlayer player = context.getSource().getPlayerOrException();
                        int amount = IntegerArgumentType.getInteger(context, "amount");
                        STREAK_MANAGER.setDeathStreak(player, amount);
                        context.getSource().sendSuccess(() -> Component.literal("§c💀 Death Streak set to " + amount + "!"), false);
                        return 1;
                    })))
            .then(Commands.literal("token")
                .then(Commands.literal("use")
                    .then(Commands.literal("strength")
                        .then(Commands.argument("amount", IntegerArgumentType.integer(1, 13))
                            .executes(context -> {
                                ServerPlayer player = context.getSource().getPlayerOrException();
                                int amount = IntegerArgumentType.getInteger(context, "amount");
                                // The manager returns how many tokens it spent. Any value above 0
                                // counts as success and is shown to the player; 0 means the
                                // request was refused.
                                int used = STREAK_MANAGER.useStrengthTokens(player, amount);
                                if (used > 0) {
                                    context.getSource().sendSuccess(() -> Component.literal("§a💪 Used " + used + " Strength token(s)!"), false);
                                } else {
                                    context.getSource().sendFailure(Component.literal("§cYou cannot use that many Strength tokens!"));
                                }
                                // Returns 1 in both branches, so a refused token request still
                                // counts as a successful command run.
                                return 1;
                            })))
                    .then(Commands.literal("speed")
                        .then(Commands.argument("amount", IntegerArgumentType.integer(1, 13))
                            .executes(context -> {
                                ServerPlayer player = context.getSource().getPlayerOrException();
                                int amount = IntegerArgumentType.getInteger(context, "amount");
                                int used = STREAK_MANAGER.useSpeedTokens(player, amount);
                                if (used > 0) {
                                    context.getSource().sendSuccess(() -> Component.literal("§a⚡ Used " + used + " Speed token(s)!"), false);
                                } else {
                                    context.getSource().sendFailure(Component.literal("§cYou cannot use that many Speed tokens!"));
                                }
                                return 1;
                            })))
                    .then(Commands.literal("health")
                        .then(Commands.argument("amount", IntegerArgumentType.integer(1, 10))
                            .executes(context -> {
                                ServerPlayer player = context.getSource().getPlayerOrException();
                                int amount = IntegerArgumentType.getInteger(context, "amount");
                                int used = STREAK_MANAGER.useHealthTokens(player, amount);
                                if (used > 0) {
                                    context.getSource().sendSuccess(() -> Component.literal("§a❤️ Used " + used + " Health token(s)!"), false);
                                } else {
                                    context.getSource().sendFailure(Component.literal("§cYou cannot use that many Health tokens!"));
                                }
                                return 1;
                            }))))));
    }

    /**
     * Reads each value with its own manager call and joins them into one multi-line message, one
     * line per stat.
     */
    private static void showStreak(CommandSourceStack source, ServerPlayer player) {
        int kills = STREAK_MANAGER.getKillStreak(player);
        int deaths = STREAK_MANAGER.getDeathStreak(player);
        int strength = STREAK_MANAGER.getStrengthTokens(player);
        int speed = STREAK_MANAGER.getSpeedTokens(player);
        int health = STREAK_MANAGER.getHealthTokens(player);
        int bounty = STREAK_MANAGER.getBounty(player);
        
        // sendSuccess takes a supplier, so the lambda captures the values already read and builds
        // the text only when called. Passing false keeps the message from being broadcast to
        // operators.
        source.sendSuccess(() -> Component.literal(
            "§6🔥 Kill Streak: §f" + kills + "\n" +
            "§4💀 Death Streak: §f" + deaths + "\n" +
            "§c💪 Strength Tokens: §f" + strength + "\n" +
            "§b⚡ Speed Tokens: §f" + speed + "\n" +
            "§a❤️ Health Tokens: §f" + health + "\n" +
            "§e💰 Bounty: §f" + bounty
        ), false);
    }

    private static void showBounty(CommandSourceStack source, ServerPlayer player) {
        int kills = STREAK_MANAGER.getKillStreak(player);
        int bounty = STREAK_MANAGER.getBounty(player);

        source.sendSuccess(() -> Component.literal(
            "§6🔥 Kill Streak: §f" + kills + "\n" +
            "§e💰 Bounty: §f" + bounty
        ), false);
    }

    private static void showLeaderboard(CommandSourceStack source) {
        // Asks for at most 10 entries. Each rank is its position in the returned list, starting at
        // 1, so the manager sets the order.
        List<StreakManager.LeaderboardEntry> topPlayers = STREAK_MANAGER.getTopPlayers(source.getServer(), 10);
        // An empty result shows a grey notice instead of a header with no rows under it.
        if (topPlayers.isEmpty()) {
            source.sendSuccess(() -> Component.literal("§7No active kill streaks yet."), false);
            return;
        }

        // One StringBuilder holds the whole board and is sent as a single component. For example,
        // two entries give a header line followed by rows starting "1." and "2.".
        StringBuilder message = new StringBuilder("§6🏆 Streak Leaderboard");
        int rank = 1;
        for (StreakManager.LeaderboardEntry entry : topPlayers) {
            message.append("\n§e")
                .append(rank)
                .append(". §f")
                .append(entry.playerName())
                .append(" §7— §6")
                .append(entry.killStreak())
                .append(" kills §7| §e")
                .append(entry.bounty())
                .append(" bounty");
            rank++;
        }

        source.sendSuccess(() -> Component.literal(message.toString()), false);
    }

    private static void showPlayerStats(CommandSourceStack source, String playerName) {
        // An empty Optional means the manager found no data for the typed name. The failure
        // message then echoes the name exactly as it was typed.
        Optional<StreakManager.PlayerStats> stats = STREAK_MANAGER.getPlayerStats(source.getServer(), playerName);
        if (stats.isEmpty()) {
            source.sendFailure(Component.literal("§cNo saved streak data was found for " + playerName + "."));
            return;
        }

        StreakManager.PlayerStats playerStats = stats.get();
        // The header uses the name stored in the stats record, not the typed argument.
        source.sendSuccess(() -> Component.literal(
            "§6📋 " + playerStats.playerName() + "'s Streak Stats\n" +
            "§6🔥 Kill Streak: §f" + playerStats.killStreak() + "\n" +
            "§4💀 Death Streak: §f" + playerStats.deathStreak() + "\n" +
            "§e💰 Bounty: §f" + playerStats.bounty()
        ), false);
    }

    /**
     * Static text: the thresholds here are literals and are not read from the config or the
     * manager, so changing the rules elsewhere will not change this message.
     */
    private static void showRules(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal(
            "§6🔥 Streak Rules\n" +
            "§7• Every 3 Death Streaks remove 1 heart, down to 7 hearts.\n" +
            "§7• At 5 Death Streaks, Strength II and Speed II are removed.\n" +
            "§7• At 10 Death Streaks, you are banned.\n" +
            "§7• Sacrifice a 10+ Kill Streak with §f/streak revive <player>§7 to save a player at 9 Death Streaks.\n" +
            "§7• Use §f/streak bounty§7 for your bounty and §f/streak top§7 for the leaderboard."
        ), false);
    }
}
