package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Minecraft's UserBanList, kept in memory: the server refuses a banned player.
 */
public class UserBanList {
    private final Map<UUID, UserBanListEntry> entries = new HashMap<>();

    public void add(UserBanListEntry entry) {
        entries.put(entry.user().id(), entry);
    }

    public UserBanListEntry get(UUID id) {
        return entries.get(id);
    }
}
