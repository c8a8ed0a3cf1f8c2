/* Stand-in for the host (NeoForge): events about an explosion in a level. */
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    protected ExplosionEvent(Level level, Explosion explosion) { this.level = level; this.explosion = explosion; }

    public Level getLevel() { return level; }
    public Explosion getExplosion() { return explosion; }

    /** Fired after the explosion worked out what it hits and before it hits them; listeners may remove entries. */
    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entityList;
        private final List<BlockPos> blockList;

        public Detonate(Level level, Explosion explosion, List<Entity> entityList, List<BlockPos> blockList) {
            super(level, explosion);
            this.entityList = entityList;
            this.blockList = blockList;
        }

        public List<Entity> getAffectedEntities() { return entityList; }
        public List<BlockPos> getAffectedBlocks() { return blockList; }
    }
}
