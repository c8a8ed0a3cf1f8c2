/* Stand-in for the host (Minecraft): a flat world: stone below the ground level, the blocks that were set, and the entities that the server side (ServerLevel) holds. */
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelReader {
    public static final int GROUND_LEVEL = 64;
    public final RandomSource random = RandomSource.create();
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** Each non-air block set since the host last cleared it, for the example's report. */
    public final List<BlockState> placedBlocks = new java.util.ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;
    private Difficulty difficulty = Difficulty.NORMAL;

    protected Level(boolean clientSide) { this.isClientSide = clientSide; }

    @Override public boolean isClientSide() { return isClientSide; }
    public long getGameTime() { return gameTime; }
    public RandomSource getRandom() { return random; }
    public MinecraftServer getServer() { return null; }
    public DamageSources damageSources() { return damageSources; }
    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    public abstract List<Entity> allEntities();
    public List<? extends Player> players() { return allEntities().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList(); }

    public Entity getEntity(int id) {
        for (Entity e : allEntities()) if (e.getId() == id) return e;
        return null;
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    public boolean addFreshEntity(Entity entity) { return false; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return allEntities().stream()
                .flatMap(e -> e.isMultipartEntity() ? java.util.stream.Stream.concat(java.util.stream.Stream.of(e), java.util.Arrays.stream(e.getParts())) : java.util.stream.Stream.of(e))
                .filter(e -> type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box))
                .map(e -> (T) e).filter(filter).toList();
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }

    /** The ground's top is the block below y = GROUND_LEVEL. */
    public int getGroundLevel() { return GROUND_LEVEL; }
    /**
     * This stub fixes the overworld's range, where Minecraft reads it from the dimension type.
     */
    public int getMinBuildHeight() { return -64; }
    public int getMaxBuildHeight() { return 320; }
    /**
     * In this stub every chunk and position counts as loaded, unlike Minecraft.
     */
    public boolean hasChunkAt(BlockPos pos) { return true; }
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }
    public boolean isWaterAt(BlockPos pos) { return getFluidState(pos).is(net.minecraft.tags.FluidTags.WATER); }
    public boolean isLoaded(BlockPos pos) { return true; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        return pos.getY() < GROUND_LEVEL ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // This stub ignores the flags and runs no neighbour updates or removal hooks; unlike
        // Minecraft, a client-side call changes nothing.
        if (isClientSide() || pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight()) return false;
        BlockState old = getBlockState(pos);
        blocks.put(pos.immutable(), state);
        if (!state.isAir()) placedBlocks.add(state);
        state.getBlock().onPlace(state, this, pos, old, false);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
    public boolean destroyBlock(BlockPos pos, boolean drop) { return removeBlock(pos, false); }

    /** The highest block that is not air in the column, plus one. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // This stub ignores the heightmap type, so every non-air block counts.
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) return y + 1;
        }
        return getMinBuildHeight();
    }

    public boolean canSeeSky(BlockPos pos) { return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()); }

    public boolean noCollision(AABB box) { return noCollision(null, box); }
    public boolean noCollision(Entity entity) { return noCollision(entity, entity.getBoundingBox()); }

    public boolean noCollision(Entity entity, AABB box) {
        // This stub treats any touched block that blocks motion as a full cube and ignores
        // entities; Minecraft tests the real collision shapes.
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (getBlockState(new BlockPos(x, y, z)).blocksMotion()) return false;
        return true;
    }

    /** Steps along the ray and stops at the first block with collision. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 step = to.subtract(from);
        // This stub samples about four points per block, so a ray can skip a thin corner, and it
        // always reports the face as UP; Minecraft traces shapes exactly and reports the face that
        // was struck.
        int steps = Math.max(1, (int) Math.ceil(step.length() * 4));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(step.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(p);
            if (getBlockState(pos).blocksMotion()) return new BlockHitResult(p, Direction.UP, pos, false);
        }
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
    }

    /**
     * Sounds and particles do nothing in this stub.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void broadcastEntityEvent(Entity entity, byte event) { entity.handleEntityEvent(event); }
    /**
     * This stub drops scheduled ticks, so Block.tick is never reached through it.
     */
    public void scheduleTick(BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {}

    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }

    /** Hurts and pushes away the entities within twice the radius, less with distance, after the detonate event has had its say; blocks are left alone. */
    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Vec3 center = new Vec3(x, y, z);
        Explosion explosion = new Explosion(source, center, radius);
        if (isClientSide()) return explosion;
        // The fire flag and the interaction mode change nothing in this stub.
        double reach = radius * 2.0;
        List<Entity> affected = new java.util.ArrayList<>(getEntities(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> e.distanceToSqr(center) < reach * reach));
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.ExplosionEvent.Detonate(this, explosion, affected, new java.util.ArrayList<>()));
        for (Entity e : affected) {
            // In this stub, exposure ignores blocks that shield the entity, which Minecraft folds
            // into the exposure.
            double exposure = 1.0 - Math.sqrt(e.distanceToSqr(center)) / reach;
            e.hurt(damageSources().explosion(source, source), (float) ((exposure * exposure + exposure) / 2.0 * 7.0 * reach + 1.0));
            Vec3 away = e.position().subtract(center);
            if (away.lengthSqr() > 1.0E-8) e.setDeltaMovement(e.getDeltaMovement().add(away.normalize().scale(exposure)));
        }
        return explosion;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }
}
