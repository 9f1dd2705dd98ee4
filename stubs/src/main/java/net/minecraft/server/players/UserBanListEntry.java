package net.minecraft.server.players;

import java.util.Date;

/**
 * Stand-in for Minecraft's UserBanListEntry: who is banned, when, by what, until when (null for
 * ever) and why.
 */
public record UserBanListEntry(NameAndId user, Date created, String source, Date expires, String reason) {
}
