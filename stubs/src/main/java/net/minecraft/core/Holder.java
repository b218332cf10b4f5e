// Stand-in for Minecraft's Holder: a registered value and its key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public final class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;

    public Holder(ResourceKey<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    public T value() { return value; }
    public boolean is(ResourceKey<T> other) { return key.equals(other); }
    /**
     * Always present in this stub, unlike Minecraft, where a direct holder has no key.
     */
    public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }

    @Override
    public String toString() {
        return key.identifier().toString();
    }
}
