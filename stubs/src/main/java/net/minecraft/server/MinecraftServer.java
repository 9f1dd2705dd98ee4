/*
 * Simulates a dedicated server driven by typed lines: run turns each line into a join, leave,
 * death, effect, tick, save or Brigadier command and fires the matching Fabric events. Every
 * printed line is also collected, so run can return only the lines that one call added.
 */
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserBanListEntry;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Stand-in for Minecraft's dedicated server, not a rebuild of it: one world (the overworld's saved
 * data in world/data), the players online, operators, bans and the command dispatcher. Typed lines
 * take the place of players and the console; see run for what they are.
 */
public class MinecraftServer {
    private static final PrintStream CONSOLE = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /**
     * Operators are kept only in memory and have no permission levels, where Minecraft stores them
     * with levels in ops.json.
     */
    private final Set<UUID> operators = new HashSet<>();
    private final List<String> output = new ArrayList<>();

    /**
     * Starts a server in this game directory and has the loaded mods register their commands.
     */
    public MinecraftServer(Path gameDir) {
        overworld = new ServerLevel(this, new DimensionDataStorage(gameDir.resolve("world").resolve("data")));
        // Commands are registered once, here, with null for the registry access and environment
        // arguments that Fabric API passes real values for.
        CommandRegistrationCallback.EVENT.fire(callback -> callback.register(dispatcher, null, null));
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public boolean isOperator(ServerPlayer player) {
        return operators.contains(player.getUUID());
    }

    /**
     * Prints a line on the console.
     */
    public void print(String line) {
        CONSOLE.println(line);
        output.add(line);
    }

    /**
     * Runs one typed line and returns the lines it printed:
     * join NAME, leave NAME, op NAME, as NAME COMMAND (NAME types /COMMAND), kill KILLER VICTIM,
     * die NAME (no player responsible), effect NAME strength|speed AMPLIFIER, attributes NAME,
     * tick [N], save, stop; any other line is a console command.
     */
    public List<String> run(String line) {
        int start = output.size();
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(words[1]);
                case "leave" -> player(words[1]).connection.disconnect(Component.literal("Disconnected"));
                case "op" -> {
                    operators.add(offlineId(words[1]));
                    print("Made " + words[1] + " a server operator");
                }
                case "as" -> execute(new CommandSourceStack(this, player(words[1])), line.trim().split(" +", 3)[2]);
                case "kill" -> die(player(words[2]), player(words[1]));
                case "die" -> die(player(words[1]), null);
                case "effect" -> player(words[1]).addEffect(new MobEffectInstance(
                        MobEffects.valueOf(words[2].toUpperCase(Locale.ROOT)), Integer.parseInt(words[3])));
                case "attributes" -> {
                    ServerPlayer player = player(words[1]);
                    print(String.format(Locale.ROOT, "%s has attack damage %.3f, movement speed %.3f, max health %.3f, health %.3f",
                            words[1], player.getAttribute(Attributes.ATTACK_DAMAGE).getValue(),
                            player.getAttribute(Attributes.MOVEMENT_SPEED).getValue(),
                            player.getAttribute(Attributes.MAX_HEALTH).getValue(), player.getHealth()));
                }
                case "tick" -> {
                    for (int tick = words.length > 1 ? Integer.parseInt(words[1]) : 1; tick > 0; tick--) {
                        ServerTickEvents.END_SERVER_TICK.fire(listener -> listener.onEndTick(this));
                    }
                }
                case "save", "stop" -> {
                    overworld.getDataStorage().save();
                    print("Saved the world");
                }
                default -> execute(new CommandSourceStack(this, null), line.trim());
            }
        } catch (RuntimeException e) {
            print("Error: " + e.getMessage());
        }
        return List.copyOf(output.subList(start, output.size()));
    }

    private void join(String name) {
        UUID id = offlineId(name);
        UserBanListEntry ban = playerList.getBans().get(id);
        // The expiry date is not checked, so a ban whose expires date has passed still refuses the
        // player, where Minecraft drops expired bans.
        if (ban != null) {
            print(name + " was refused: " + ban.reason());
            return;
        }
        if (playerList.getPlayerByName(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        ServerPlayer player = new ServerPlayer(overworld, new GameProfile(id, name));
        playerList.getPlayers().add(player);
        print(name + " joined the game");
        ServerPlayConnectionEvents.JOIN.fire(listener -> listener.onPlayReady(player.connection, null, this));
    }

    private void die(ServerPlayer victim, ServerPlayer killer) {
        // A death here leaves the victim's health and the player list unchanged, unlike Minecraft,
        // where a death brings health to zero.
        print(victim.getName().getString() + (killer == null ? " died" : " was slain by " + killer.getName().getString()));
        ServerLivingEntityEvents.AFTER_DEATH.fire(listener -> listener.afterDeath(victim, new DamageSource(killer)));
    }

    private void execute(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = playerList.getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return player;
    }

    /**
     * The id an offline-mode server gives a name.
     */
    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
