package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for Minecraft's SavedDataType: the id a kind of world data is stored under, how to
 * make an empty one and its codec. Data fixing is not modelled.
 */
public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec, Object dataFixType) {
}
