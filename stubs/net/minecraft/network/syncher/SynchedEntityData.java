/* Stand-in for the host (Minecraft): an entity's synced values by key; a change tells the entity. */
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static int nextId;
    private final Entity entity;
    private final Map<Integer, Object> values;

    private SynchedEntityData(Entity entity, Map<Integer, Object> values) { this.entity = entity; this.values = values; }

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
            entity.onSyncedDataUpdated(key);
        }
    }

    public static class Builder {
        private final Entity entity;
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(Entity entity) { this.entity = entity; }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate synced data key " + key.id());
            values.put(key.id(), value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(entity, values); }
    }
}
