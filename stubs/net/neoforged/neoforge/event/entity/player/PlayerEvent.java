/* Stand-in for the host (NeoForge): events about one player: tracking another entity, logging in, cloning on respawn, respawning. */
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public abstract class PlayerEvent extends LivingEvent {
    protected PlayerEvent(Player player) { super(player); }

    @Override
    public Player getEntity() { return (Player) super.getEntity(); }

    /** Fired when the player starts receiving updates about the target. */
    public static class StartTracking extends PlayerEvent {
        private final Entity target;

        public StartTracking(Player player, Entity target) { super(player); this.target = target; }

        public Entity getTarget() { return target; }
    }

    /** Fired when the player stops receiving updates about the target. */
    public static class StopTracking extends PlayerEvent {
        private final Entity target;

        public StopTracking(Player player, Entity target) { super(player); this.target = target; }

        public Entity getTarget() { return target; }
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) { super(player); }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent(Player player) { super(player); }
    }

    /** Fired when a new player entity replaces the old one, after death or on returning from the End. */
    public static class Clone extends PlayerEvent {
        private final Player original;
        private final boolean wasDeath;

        public Clone(Player player, Player original, boolean wasDeath) { super(player); this.original = original; this.wasDeath = wasDeath; }

        public Player getOriginal() { return original; }
        public boolean isWasDeath() { return wasDeath; }
    }
}
