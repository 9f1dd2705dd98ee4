package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stand-in for Minecraft's PlayerList: the players online and the ban list.
 */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final UserBanList bans = new UserBanList();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public UserBanList getBans() {
        return bans;
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.getName().getString().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /**
     * Ignores overlay, which in Minecraft puts the message above the hotbar instead of in chat.
     */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        players.forEach(player -> player.sendSystemMessage(message));
    }
}
