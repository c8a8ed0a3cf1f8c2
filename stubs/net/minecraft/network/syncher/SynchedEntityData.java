/* Stand-in for the host (Minecraft): an entity's synced values by key; a change tells the entity and is kept for the server to send to the clients. */
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static int nextId;
    private final Entity entity;
    private final Map<Integer, Object> values;
    private final Map<Integer, EntityDataAccessor<?>> keys;
    private final Set<Integer> dirty = new HashSet<>();

    private SynchedEntityData(Entity entity, Map<Integer, Object> values, Map<Integer, EntityDataAccessor<?>> keys) { this.entity = entity; this.values = values; this.keys = keys; }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown synced data key " + key.id() + " for " + entity);
        return (T) values.get(key.id());
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        Object old = get(key);
        if (!java.util.Objects.equals(old, value)) {
            values.put(key.id(), key.serializer().copy(value));
            dirty.add(key.id());
            entity.onSyncedDataUpdated(key);
        }
    }

    /** The values changed since the last call, which the server sends to the clients tracking the entity. */
    public Map<Integer, Object> packDirty() {
        Map<Integer, Object> changed = new HashMap<>();
        for (int id : dirty) changed.put(id, values.get(id));
        dirty.clear();
        return changed;
    }

    /** Every value, which the server sends to a client that starts tracking the entity. */
    public Map<Integer, Object> packAll() { return new HashMap<>(values); }

    /** On the client: the values the server sent; each change tells the entity. */
    @SuppressWarnings("unchecked")
    public void assignValues(Map<Integer, Object> sent) {
        sent.forEach((id, value) -> {
            EntityDataAccessor<Object> key = (EntityDataAccessor<Object>) keys.get(id);
            if (key == null || java.util.Objects.equals(values.get(id), value)) return;
            values.put(id, key.serializer().copy(value));
            entity.onSyncedDataUpdated(key);
        });
    }

    public static class Builder {
        private final Entity entity;
        private final Map<Integer, Object> values = new HashMap<>();
        private final Map<Integer, EntityDataAccessor<?>> keys = new HashMap<>();

        public Builder(Entity entity) { this.entity = entity; }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate synced data key " + key.id());
            values.put(key.id(), value);
            keys.put(key.id(), key);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(entity, values, keys); }
    }
}
