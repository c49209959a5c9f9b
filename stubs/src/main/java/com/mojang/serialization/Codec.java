// Stand-in for Mojang's DataFixerUpper com.mojang.serialization.Codec (host stub; not Mojang's code).
package com.mojang.serialization;

/** Turns values of A into any format the ops describe, and back. */
public interface Codec<A>
{
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
