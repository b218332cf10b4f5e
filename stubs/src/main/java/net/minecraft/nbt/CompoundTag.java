// Stand-in for Minecraft's CompoundTag: named numbers.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Number> values = new HashMap<>();

    public int getIntOr(String key, int fallback) {
        Number v = values.get(key);
        return v != null ? v.intValue() : fallback;
    }

    public float getFloatOr(String key, float fallback) {
        Number v = values.get(key);
        return v != null ? v.floatValue() : fallback;
    }

    public void putInt(String key, int value) { values.put(key, value); }
    public void putFloat(String key, float value) { values.put(key, value); }
    public boolean contains(String key) { return values.containsKey(key); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.values.putAll(values);
        return copy;
    }
}
