// Stand-in for DataFixerUpper's MapCodec: decodes an object from its (here empty) map form.
package com.mojang.serialization;

public interface MapCodec<A> {
    A decode();

    static <A> MapCodec<A> unit(A value) {
        return () -> value;
    }
}
