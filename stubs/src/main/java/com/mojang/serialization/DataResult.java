// Stand-in for Mojang's DataFixerUpper com.mojang.serialization.DataResult (host stub; not Mojang's code).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/** Either a value or an error message. */
public final class DataResult<R>
{
    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error)
    {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value)
    {
        return new DataResult<>(value, null);
    }

    /**
     * An error here holds only its message and never a partial result, unlike DataFixerUpper,
     * whose errors can also carry a partial value.
     */
    public static <R> DataResult<R> error(Supplier<String> message)
    {
        return new DataResult<>(null, message);
    }

    public boolean isSuccess()
    {
        return error == null;
    }

    public Optional<R> result()
    {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> function)
    {
        return error == null ? success(function.apply(value)) : error(error);
    }

    public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> function)
    {
        return error == null ? function.apply(value) : error(error);
    }

    public R getOrThrow()
    {
        if (error != null) throw new IllegalStateException(error.get());
        return value;
    }

    @Override
    public String toString()
    {
        return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.get() + "']";
    }
}
