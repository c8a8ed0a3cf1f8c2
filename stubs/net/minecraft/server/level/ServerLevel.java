/* Stand-in for the host (Minecraft): the server's level: holds, adds and ticks its entities, firing the join, leave and tick events; particles are recorded, not drawn. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final List<Entity> entities = new ArrayList<>();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    public final List<String> sentParticles = new ArrayList<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    private final java.util.Map<ServerPlayer, java.util.Set<Entity>> tracked = new java.util.HashMap<>();

    private record ScheduledTick(BlockPos pos, Block block, long due) {}

    public ServerLevel(MinecraftServer server, String dimension) {
        super(false);
        this.server = server;
        this.dimension = new ResourceKey<>(ResourceLocation.withDefaultNamespace("dimension"), ResourceLocation.parse(dimension));
    }

    @Override public MinecraftServer getServer() { return server; }
    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    @Override public List<Entity> allEntities() { return new ArrayList<>(entities); }
    public Entity getEntity(java.util.UUID uuid) { return entities.stream().filter(e -> e.getUUID().equals(uuid)).findFirst().orElse(null); }
    public List<ServerPlayer> players() { return entities.stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList(); }

    @Override
    public boolean addFreshEntity(Entity entity) {
        // The host refuses an entity whose UUID is already in the level; here only the same
        // object, or an equal one, is refused.
        if (entities.contains(entity) || entity.isRemoved()) return false;
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) { scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay)); }

    /** Advances one tick: due block ticks run, then each entity ticks and is handed to the block it stands in; the tracking players' clients get the changes. */
    public void tick() {
        gameTime++;
        for (ScheduledTick due : List.copyOf(scheduledTicks)) {
            if (due.due() > gameTime) continue;
            scheduledTicks.remove(due);
            BlockState state = getBlockState(due.pos());
            if (state.is(due.block())) due.block().tick(state, this, due.pos(), random);
        }
        for (Entity entity : allEntities()) {
            if (!entity.isRemoved()) {
                if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
                    entity.tick();
                    BlockState inside = getBlockState(entity.blockPosition());
                    if (!inside.isAir()) inside.getBlock().entityInside(inside, this, entity.blockPosition(), entity);
                    NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
                }
            }
            if (entity.isRemoved() && entities.remove(entity)) NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
        updateTracking();
        // As the host's entity trackers do, each entity's changes of the tick reach the clients that track it.
        for (Entity entity : allEntities()) {
            java.util.Map<Integer, Object> changed = entity.getEntityData().packDirty();
            for (ServerPlayer player : players()) if (player.client != null && tracked.get(player).contains(entity)) player.client.updateEntity(entity, changed);
        }
    }

    /** A player sees an entity within its type's tracking range, in chunks of 16 blocks. */
    public boolean isTracking(ServerPlayer player, Entity entity) {
        double range = entity.getType().clientTrackingRange() * 16.0;
        // Here the range is a square on X and Z; the host uses a circular horizontal distance and
        // also caps the range by the server's view distance.
        return !entity.isRemoved() && entities.contains(entity) && Math.abs(player.getX() - entity.getX()) <= range && Math.abs(player.getZ() - entity.getZ()) <= range;
    }

    /** Fires start and stop tracking as entities come into and leave each player's range. */
    private void updateTracking() {
        tracked.keySet().removeIf(player -> !entities.contains(player));
        for (ServerPlayer player : players()) {
            java.util.Set<Entity> seen = tracked.computeIfAbsent(player, p -> new java.util.HashSet<>());
            for (Entity entity : java.util.List.copyOf(seen)) {
                if (!isTracking(player, entity)) {
                    seen.remove(entity);
                    if (player.client != null) player.client.stopTracking(entity);
                    NeoForge.EVENT_BUS.post(new PlayerEvent.StopTracking(player, entity));
                }
            }
            for (Entity entity : allEntities()) {
                if (entity != player && !seen.contains(entity) && isTracking(player, entity)) {
                    // The entity reaches the player's client before the event, as the host sends it first.
                    seen.add(entity);
                    if (player.client != null) player.client.startTracking(entity);
                    NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
                }
            }
        }
    }

    public void onLivingDeath(LivingEntity entity, DamageSource source) {}

    /**
     * Only records the particle; the host sends it to nearby players and returns how many players
     * it sent to, not the count.
     */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        sentParticles.add(particle.getType() + " x" + count);
        return count;
    }
}
