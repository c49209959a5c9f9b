// Stand-in for Mojang's DataFixerUpper com.mojang.serialization.DynamicOps (host stub; not Mojang's code).
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

/** The few operations the host's codecs use to build and read one data format. */
public interface DynamicOps<T>
{
    T createString(String value);

    T createInt(int value);

    T createList(Stream<T> values);

    /** Keys are plain strings here: every format in use (NBT) keys maps by name. */
    T createMap(Map<String, T> values);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Map<String, T>> getMap(T input);

    default DataResult<T> get(T input, String key)
    {
        return getMap(input).flatMap(map -> map.containsKey(key) ? DataResult.success(map.get(key)) : DataResult.error(() -> "No key " + key + " in " + input));
    }
}
