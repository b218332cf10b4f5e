// Stand-in for Minecraft's Registry: keyed values in registration order, with their tags.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements IdMap<Holder<T>> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder<T>> holders = new ArrayList<>();
    private final Map<Identifier, Holder<T>> byId = new HashMap<>();
    private final Map<T, Holder<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * Registration is never closed in this stub, while Minecraft's registries reject new entries
     * once frozen.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        if (registry.byId.containsKey(key.identifier())) throw new IllegalStateException("Duplicate registration " + key.identifier());
        Holder<V> holder = new Holder<>(key, value);
        registry.holders.add(holder);
        registry.byId.put(key.identifier(), holder);
        registry.byValue.put(value, holder);
        return value;
    }

    public T register(Identifier id, T value) {
        return register(this, ResourceKey.create(key, id), value);
    }

    public IdMap<Holder<T>> asHolderIdMap() { return this; }
    @Override public int getId(Holder<T> holder) { return holders.indexOf(holder); }
    @Override public Holder<T> byId(int id) { return id >= 0 && id < holders.size() ? holders.get(id) : null; }
    @Override public Iterator<Holder<T>> iterator() { return holders.iterator(); }

    public Holder<T> get(Identifier id) { return byId.get(id); }
    public T getValue(Identifier id) { return byId.containsKey(id) ? byId.get(id).value() : null; }
    public Holder<T> wrapAsHolder(T value) { return byValue.get(value); }

    /**
     * An unknown tag gives a new empty set, remembered for later calls, unlike Minecraft, which
     * throws for a tag that is not bound.
     */
    public HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
        return tags.computeIfAbsent(tag, t -> new HolderSet.Named<>(t, new ArrayList<>()));
    }
}
