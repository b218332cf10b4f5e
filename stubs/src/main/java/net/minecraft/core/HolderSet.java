// Stand-in for Minecraft's HolderSet: a list of holders, either given directly or named by a tag.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    List<Holder<T>> holders();

    default Stream<Holder<T>> stream() { return holders().stream(); }
    default boolean contains(Holder<T> holder) { return holders().contains(holder); }

    record Direct<T>(List<Holder<T>> holders) implements HolderSet<T> {}

    record Named<T>(TagKey<T> key, List<Holder<T>> holders) implements HolderSet<T> {}
}
