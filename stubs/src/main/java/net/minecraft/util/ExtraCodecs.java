// Stand-in for Minecraft's ExtraCodecs: only its id table, filled while the game starts.
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

public final class ExtraCodecs {
    public static class LateBoundIdMapper<I, V> {
        private final Map<I, V> byId = new HashMap<>();

        public LateBoundIdMapper<I, V> put(I id, V value) {
            if (byId.putIfAbsent(id, value) != null) throw new IllegalArgumentException("Duplicate id " + id);
            return this;
        }

        public V getValue(I id) {
            return byId.get(id);
        }
    }
}
