/* Stand-in for the host (Minecraft): the client's copy of a level; it holds the entities the server sent, by id, and counts game time. */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public class ClientLevel extends Level {
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    public ClientLevel() { super(true); }

    @Override public List<Entity> allEntities() { return new ArrayList<>(entities.values()); }
    @Override public Entity getEntity(int id) { return entities.get(id); }

    public Iterable<Entity> entitiesForRendering() { return allEntities(); }

    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = entities.remove(id);
        if (entity == null) return;
        entity.remove(reason);
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /**
     * Only counts game time here, unlike Minecraft, whose client level tick takes a
     * BooleanSupplier and does much more.
     */
    public void tick() { gameTime++; }
}
