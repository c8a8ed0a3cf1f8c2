/* Stand-in for the host (Minecraft): a map of named tags with typed getters that default when absent. */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    final Map<String, Object> values = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.copy() : v));
        return copy;
    }

    public Set<String> getAllKeys() { return values.keySet(); }
    public boolean contains(String key) { return values.containsKey(key); }
    /**
     * The type is ignored here, unlike the host, which also requires the stored tag's type id to
     * match, with 99 accepting any numeric tag.
     */
    public boolean contains(String key, int type) { return values.containsKey(key); }
    public void remove(String key) { values.remove(key); }
    public boolean isEmpty() { return values.isEmpty(); }

    public void putString(String key, String v) { values.put(key, v); }
    public void putInt(String key, int v) { values.put(key, v); }
    public void putLong(String key, long v) { values.put(key, v); }
    public void putFloat(String key, float v) { values.put(key, v); }
    public void putDouble(String key, double v) { values.put(key, v); }
    public void putBoolean(String key, boolean v) { values.put(key, v); }
    public void putUUID(String key, UUID v) { values.put(key, v); }
    public Tag put(String key, Tag v) { values.put(key, v); return v; }

    private Number number(String key) { return values.get(key) instanceof Number n ? n : 0; }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public boolean hasUUID(String key) { return values.get(key) instanceof UUID; }
    public UUID getUUID(String key) { return (UUID) values.get(key); }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public Tag get(String key) { return values.get(key) instanceof Tag t ? t : null; }

    /**
     * The type is ignored here, unlike the host, which gives an empty list when the stored list
     * holds another element type.
     */
    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag l ? l : new ListTag();
    }

    @Override
    public String toString() { return values.toString(); }
}
