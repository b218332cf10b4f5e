// Stand-in for DataFixerUpper's Codec: reads a value from its string form.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<String> STRING = input -> input;

    A decode(String input);
}
