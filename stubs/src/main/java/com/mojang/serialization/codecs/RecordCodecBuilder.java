/*
 * Combines field codecs into one record codec over plain maps, but group takes exactly eight
 * fields, unlike DataFixerUpper, where it accepts one to sixteen.
 */
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Small replacement for DataFixerUpper's RecordCodecBuilder: one field of a record codec, read
 * from the object by its getter. A record codec encodes into a map of its fields and decodes by
 * handing each field's value to the constructor function; every field is required.
 */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private Object encode(O value) {
        return field.codec().encode(getter.apply(value));
    }

    private F decode(Map<?, ?> data) {
        Object value = data.get(field.name());
        // A missing key throws here, while DataFixerUpper returns an error DataResult with a
        // similar message.
        if (value == null) {
            throw new IllegalArgumentException("No key " + field.name() + " in " + data.keySet());
        }
        return field.codec().decode(value);
    }

    public static final class Instance<O> {
        public <F1, F2, F3, F4, F5, F6, F7, F8> P8<O, F1, F2, F3, F4, F5, F6, F7, F8> group(
                RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) {
            return new P8<>(f1, f2, f3, f4, f5, f6, f7, f8);
        }
    }

    @FunctionalInterface
    public interface Function8<T1, T2, T3, T4, T5, T6, T7, T8, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8);
    }

    public record P8<O, F1, F2, F3, F4, F5, F6, F7, F8>(
            RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
            RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
            RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) {

        public Codec<O> apply(Instance<O> instance, Function8<F1, F2, F3, F4, F5, F6, F7, F8, O> constructor) {
            List<RecordCodecBuilder<O, ?>> fields = List.of(f1, f2, f3, f4, f5, f6, f7, f8);
            return new Codec<>(value -> {
                Map<String, Object> encoded = new LinkedHashMap<>();
                fields.forEach(field -> encoded.put(field.field.name(), field.encode(value)));
                return encoded;
            }, data -> {
                Map<?, ?> map = (Map<?, ?>) data;
                return constructor.apply(f1.decode(map), f2.decode(map), f3.decode(map), f4.decode(map),
                        f5.decode(map), f6.decode(map), f7.decode(map), f8.decode(map));
            });
        }
    }
}
