package net.minecraft.server.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, which can be
 * closed with a reason.
 */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void disconnect(Component reason) {
        MinecraftServer server = player.level().getServer();
        // Unlike Minecraft, which sends a disconnect packet first, this removes the player and
        // fires DISCONNECT at once.
        if (server.getPlayerList().getPlayers().remove(player)) {
            server.print(player.getName().getString() + " left the game: " + reason.getString());
            ServerPlayConnectionEvents.DISCONNECT.fire(listener -> listener.onPlayDisconnect(this, server));
        }
    }
}
