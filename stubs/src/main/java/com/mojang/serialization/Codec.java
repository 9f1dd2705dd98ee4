/*
 * Maps values to plain objects and throws on wrongly shaped data, unlike DataFixerUpper, whose
 * Codec goes through DynamicOps and returns a DataResult.
 */
package com.mojang.serialization;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Small replacement for DataFixerUpper's Codec: encodes a value into plain maps, strings and
 * numbers, which Gson writes, and decodes them back.
 */
public class Codec<A> {
    public static final Codec<String> STRING = new Codec<>(value -> value, data -> (String) data);
    public static final Codec<Integer> INT = new Codec<>(value -> value, data -> ((Number) data).intValue());

    private final Function<A, Object> encoder;
    private final Function<Object, A> decoder;

    public Codec(Function<A, Object> encoder, Function<Object, A> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return new Codec<>(map -> {
            Map<Object, Object> encoded = new LinkedHashMap<>();
            map.forEach((key, value) -> encoded.put(keys.encode(key), values.encode(value)));
            return encoded;
        }, data -> {
            Map<K, V> decoded = new HashMap<>();
            ((Map<?, ?>) data).forEach((key, value) -> decoded.put(keys.decode(key), values.decode(value)));
            return decoded;
        });
    }

    public Object encode(A value) {
        return encoder.apply(value);
    }

    public A decode(Object data) {
        return decoder.apply(data);
    }

    public MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}
