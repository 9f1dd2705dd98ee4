package com.mojang.authlib;

import java.util.UUID;

/**
 * Stand-in for authlib's GameProfile, not the real one: a player's id and name.
 */
public record GameProfile(UUID id, String name) {
}
