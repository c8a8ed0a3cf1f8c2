/*
 * Places geomancy constructs (walls, bombs and redstone sentries) in patterns around a target
 * entity or an impact point. Each trap method computes horizontal block offsets and passes them
 * through `summonConstruct`, which snaps the target to its block. `summonConstructAtPosition` then
 * finds a floor, checks the headroom and whether the spot is already occupied, and creates,
 * configures and adds the entity. Trap methods ignore the per-construct result, so single pieces
 * of a pattern can fail silently while the rest still appear. The only shared state is the cached
 * `Direction` array; randomness comes from the caster's random source.
 */
package com.galrebex.dtm.entity.construct;

import com.galrebex.dtm.entity.jungle.DTMAbstractVineEntity;
import com.galrebex.dtm.registry.DTMEntityTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DTMGeomancyHelper {

    /**
     * A cached copy of `Direction.values()`, so placement does not build a new array each time.
     */
    private static final Direction[] DIRECTIONS = Direction.values();

    /**
     * Returns the block position containing the target entity, used as the
     * anchor for construct placement.
     */
    private static BlockPos createCenteredBlockPosOnTarget(Entity targetEntity) {
        double targetX = targetEntity.getX();
        double targetZ = targetEntity.getZ();

        // `Math.floor` rather than a plain cast maps negative coordinates correctly: x = -0.3
        // gives block -1, whereas `(int)` would give 0.
        int spawnX = (int) Math.floor(targetX);
        int spawnZ = (int) Math.floor(targetZ);

        return new BlockPos(spawnX, (int) Math.floor(targetEntity.getY()), spawnZ);
    }

    private static void summonConstruct(LivingEntity caster, Entity targetEntity, boolean isBomb, double xshift, double zshift) {
        // Random lifetime of 80 to 99 ticks.
        summonConstructWithTicks(caster, targetEntity, isBomb, xshift, zshift, 80 + caster.getRandom().nextInt(20));
    }

    private static void summonConstructWithTicks(LivingEntity caster, Entity targetEntity, boolean isBomb, double xshift, double zshift, int lifeTicks) {
        BlockPos snapPos = createCenteredBlockPosOnTarget(targetEntity);
        summonConstructAtPosition(caster, snapPos, isBomb, xshift, zshift, lifeTicks);
    }

    public static boolean summonTectonicBombAt(LivingEntity caster, Vec3 impact) {
        // Flooring the impact point picks the block that contains it; no offset is applied, and
        // the placement result is returned to the caller.
        BlockPos impactPos = new BlockPos(
                Mth.floor(impact.x), Mth.floor(impact.y), Mth.floor(impact.z));
        return summonConstructAtPosition(caster, impactPos, true, 0.0, 0.0,
                80 + caster.getRandom().nextInt(20));
    }

    public static boolean summonRedstoneSentry(LivingEntity caster, Entity targetEntity, int xshift, int zshift, int traitLevel) {
        BlockPos snapPos = createCenteredBlockPosOnTarget(targetEntity);
        // Sentries use their fixed LIFETIME and pass the sentry flag, which switches on the
        // 1-tall hitbox rules below.
        return summonConstructAtPosition(caster, snapPos, false, xshift, zshift, DTMRedstoneSentryEntity.LIFETIME, true, traitLevel);
    }

    private static boolean summonConstructAtPosition(LivingEntity caster, BlockPos entityPos, boolean isBomb, double xshift, double zshift, int lifeTicks) {
        return summonConstructAtPosition(caster, entityPos, isBomb, xshift, zshift, lifeTicks, false, 1);
    }

    private static boolean summonConstructAtPosition(LivingEntity caster, BlockPos entityPos, boolean isBomb, double xshift, double zshift, int lifeTicks, boolean isRedstoneSentry, int traitLevel) {
        Level level = caster.level();
        // The offsets are cast to `int`, which truncates toward zero: 1.5 becomes 1 and -1.5
        // becomes -1.
        BlockPos targetPos = entityPos.offset((int)xshift, 0, (int)zshift);

        boolean useSurface = false;
        // Surface mode is used only when the unshifted anchor sees the sky and the heightmap top
        // is at most one block above it. Example: a target at y=64 on grass at y=63 gives a height
        // of 64, which is at most 65, so surface mode is used. A target in a cave below the
        // surface fails this test.
        if (level.canSeeSky(entityPos)) {
            int anchorSurfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, entityPos.getX(), entityPos.getZ());
            useSurface = anchorSurfaceY <= entityPos.getY() + 1;
        }

        BlockPos finalPos = null;
        double yShift = 0.0;

        // Check if we are starting inside a block
        BlockState currentState = level.getBlockState(targetPos);
        // This solidity test is made at the shifted column, not at the anchor, so each piece of a
        // pattern decides for itself whether to climb or search downward.
        boolean startsInsideSolid = currentState.isSolidRender(level, targetPos) || currentState.isFaceSturdy(level, targetPos, Direction.UP);

        if (useSurface) {
            // `surfaceY - 1` is the topmost motion-blocking block in the shifted column. Its
            // collision top becomes `yShift`, so a bottom slab gives 0.5 and a full block gives
            // 1.0.
            int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, targetPos.getX(), targetPos.getZ());
            BlockPos surfacePos = new BlockPos(targetPos.getX(), surfaceY - 1, targetPos.getZ());
            BlockState surfaceState = level.getBlockState(surfacePos);
            VoxelShape surfaceVoxelShape = surfaceState.getCollisionShape(level, surfacePos);
            boolean surfaceValid = !surfaceVoxelShape.isEmpty() && (surfaceState.isSolidRender(level, surfacePos) || surfaceState.isFaceSturdy(level, surfacePos, Direction.UP));
            if (surfaceValid) {
                finalPos = surfacePos;
                yShift = surfaceVoxelShape.max(Direction.Axis.Y);
            }
        }
        
        // Surface placement takes priority. Otherwise the search climbs at most 6 blocks; if all 6
        // are solid, `finalPos` stays null and placement fails.
        if (finalPos == null && startsInsideSolid) {
            // Climb up out of the solid blocks
            for (int i = 1; i <= 6; i++) {
                BlockPos checkPos = targetPos.above(i);
                BlockState state = level.getBlockState(checkPos);
                boolean isSolid = state.isSolidRender(level, checkPos) || state.isFaceSturdy(level, checkPos, Direction.UP);
                
                // The first non-solid block marks the top of the solid column
                if (!isSolid) {
                    // Stand on the last solid block, just below
                    BlockPos solidPos = checkPos.below();
                    BlockState solidState = level.getBlockState(solidPos);
                    VoxelShape shape = solidState.getCollisionShape(level, solidPos);
                    // A block can count as solid or sturdy yet have no collision shape; a full
                    // block height of 1.0 is then assumed.
                    if (!shape.isEmpty()) {
                        yShift = shape.max(Direction.Axis.Y);
                    } else {
                        yShift = 1.0;
                    }
                    finalPos = solidPos;
                    break;
                }
            }
        } else if (finalPos == null) {
            // Fallback: Search downwards for the first solid face
            for (int i = 0; i <= 6; i++) {
                BlockPos checkPos = targetPos.below(i);
                BlockState state = level.getBlockState(checkPos);
                boolean isSolid = state.isSolidRender(level, checkPos) || state.isFaceSturdy(level, checkPos, Direction.UP);
                if (isSolid) {
                    VoxelShape shape = state.getCollisionShape(level, checkPos);
                    if (!shape.isEmpty()) {
                        yShift = shape.max(Direction.Axis.Y);
                    } else {
                        yShift = 1.0;
                    }
                    finalPos = checkPos;
                    break;
                }
            }
        }

        if (finalPos != null) {
            // Example: a full block at y=63 gives a spawn Y of 64.0, and a bottom slab at y=63
            // gives 63.5.
            double spawnY = finalPos.getY() + yShift;
            double spawnX = finalPos.getX() + 0.5;
            double spawnZ = finalPos.getZ() + 0.5;

            BlockState supportState = level.getBlockState(finalPos);
            boolean hasCeiling = false;
            double ceilingBottomY = Double.POSITIVE_INFINITY;
            // A ceiling is looked for only when the block above the floor cannot see the sky.
            // Blocks count as a ceiling through their DOWN face, and its bottom is taken from the
            // lowest point of its collision shape.
            if (!level.canSeeSky(finalPos.above())) {
                for (int h = 1; h <= 4; h++) {
                    BlockPos roofCheckPos = finalPos.above(h);
                    BlockState roofState = level.getBlockState(roofCheckPos);
                    if (roofState.isSolidRender(level, roofCheckPos) || roofState.isFaceSturdy(level, roofCheckPos, Direction.DOWN)) {
                        VoxelShape roofVoxelShape = roofState.getCollisionShape(level, roofCheckPos);
                        ceilingBottomY = roofCheckPos.getY() + (roofVoxelShape.isEmpty() ? 0.0 : roofVoxelShape.min(Direction.Axis.Y));
                        hasCeiling = true;
                        break;
                    }
                }
            }
            // Sentries are always treated as 1.0 tall; bombs and walls use their registered entity
            // heights.
            double actualConstructHeight = isRedstoneSentry ? 1.0 : (isBomb ? DTMEntityTypes.GEOMANCER_BOMB.get().getHeight() : DTMEntityTypes.GEOMANCER_WALL.get().getHeight());

            // Example: a floor top of 64.0 under a full block at y=65 leaves a gap of 1.0, which
            // rejects any construct taller than one block.
            if (hasCeiling && (ceilingBottomY - spawnY) < actualConstructHeight) {
                return false; // Not enough room for the hitbox
            }

            // The box is 0.8 wide and 1 or 2 blocks tall. Any construct or vine inside it blocks
            // placement, so overlapping or repeated offsets in a pattern do not stack.
            AABB checkBox = new AABB(
                    spawnX - 0.4, spawnY, spawnZ - 0.4,
                    spawnX + 0.4, spawnY + (isRedstoneSentry ? 1.0 : 2.0), spawnZ + 0.4
            );

            List<DTMConstructEntity> existingConstructs = level.getEntitiesOfClass(DTMConstructEntity.class, checkBox);
            List<DTMAbstractVineEntity> existingVines = level.getEntitiesOfClass(DTMAbstractVineEntity.class, checkBox);

            if (existingConstructs.isEmpty() && existingVines.isEmpty()) {
                if (isRedstoneSentry) {
                    // Reject sentry placement if any block overlaps its 1-tall hitbox
                    AABB nucleusBox = new AABB(
                            spawnX - 0.49, spawnY, spawnZ - 0.49,
                            spawnX + 0.49, spawnY + 1.0, spawnZ + 0.49);
                    // Sentries get an extra 0.98-wide check and fail whenever `noCollision`
                    // reports anything inside their 1-tall box.
                    if (!level.noCollision(nucleusBox))
                        return false;
                }
                DTMConstructEntity construct = isRedstoneSentry
                        ? DTMEntityTypes.REDSTONE_SENTRY.get().create(level)
                        : (isBomb
                        ? DTMEntityTypes.GEOMANCER_BOMB.get().create(level)
                        : DTMEntityTypes.GEOMANCER_WALL.get().create(level));
                // `EntityType.create` can return null, which is treated as a failed placement.
                if (construct == null) {
                    return false;
                } else {
                    // The trait level is applied only to sentries.
                    if (construct instanceof DTMRedstoneSentryEntity sentryConstruct) {
                        sentryConstruct.setTraitLevel(traitLevel);
                    }
                    construct.setCaster(caster);
                    // Caster, position, lifetime and facing are all set before `addFreshEntity`,
                    // so the construct enters the level already configured.
                    construct.setPos(spawnX, spawnY, spawnZ);
                    construct.setLifeTicks(lifeTicks);
                    // `2 + nextInt(4)` picks one of the four horizontal entries of the cached
                    // array.
                    Direction randomDirection = DIRECTIONS[2 + caster.getRandom().nextInt(4)];
                    construct.faceDirection(randomDirection);
                    boolean success = level.addFreshEntity(construct);
                    // Particles are sent only when the entity was actually added; they use the
                    // supporting block's texture.
                    if (success && level instanceof ServerLevel serverLevel) {
                        if (!supportState.isAir()) {
                            serverLevel.sendParticles(
                                    new BlockParticleOption(ParticleTypes.BLOCK, supportState),
                                    spawnX, spawnY, spawnZ,
                                    30,
                                    0.4, 0.2, 0.4,
                                    0.15);
                        }
                    }
                    return success;
                }
            }
            // Reached when the spot is already occupied by a construct or vine.
            return false;
        }
        return false;
    }

    public static void summonQuadOffensiveTrap(LivingEntity caster, Entity targetEntity) {
        // Four bombs, each two blocks out along one cardinal axis from the target's block.
        summonConstruct(caster, targetEntity, true, -2.0, 0.0);
        summonConstruct(caster, targetEntity, true, 2.0, 0.0);
        summonConstruct(caster, targetEntity, true, 0.0, -2.0);
        summonConstruct(caster, targetEntity, true, 0.0, 2.0);
    }

    public static void summonWallTrap(LivingEntity caster, Entity targetEntity, int level) {
        // A coin flip decides which axis the wall runs along; the wall always sits three blocks on
        // the negative side.
        boolean isAxisX = caster.getRandom().nextBoolean();
        // The wall has `2 * halfLength + 1` pieces. Level 1 gives `halfLength` 2 and five walls at
        // offsets -2 to 2.
        int halfLength = 1 + level;
        
        for (int length = -halfLength; length <= halfLength; length++) {
            if (isAxisX) {
                // Wall along Z axis at x = -3
                summonConstruct(caster, targetEntity, false, -3.0, length);
            } else {
                // Wall along X axis at z = -3
                summonConstruct(caster, targetEntity, false, length, -3.0);
            }
        }
    }

    public static void summonRandomPillarsTrap(LivingEntity caster, Entity targetEntity, int level) {
        RandomSource random = caster.getRandom();
        // Pillar count grows by 2 per level above 1, scattered over an 11x11 area
        int count = 8 + (level - 1) * 2;
        // Level 1 gives 8 pillars and level 3 gives 12. Offsets range from -5 to 5 on each axis,
        // and each pillar is a bomb or a wall by coin flip. Repeated positions are rejected by the
        // occupancy check, so fewer may appear.
        for (int i = 0; i < count; i++) {
            double xShift = -5 + random.nextInt(11);
            double zShift = -5 + random.nextInt(11);
            boolean isBomb = random.nextBoolean();
            summonConstruct(caster, targetEntity, isBomb, xShift, zShift);
        }
    }

    public static void summonLineBombTrap(LivingEntity caster, Entity targetEntity, int level) {
        // Unit direction from caster to target. If both stand at the same X/Z, `dist` is 0, the
        // direction stays (0,0), and every bomb lands on the target's block.
        double dx = targetEntity.getX() - caster.getX();
        double dz = targetEntity.getZ() - caster.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist > 0) {
            dx /= dist;
            dz /= dist; // Normalize
        }
        
        // Level 1 gives 4 bombs at i = -1..2, so -1.5, 0, 1.5 and 3 blocks along the direction,
        // one of them behind the target. With `dx` = 1, the `int` truncation turns these into
        // offsets -1, 0, 1 and 3.
        int numBombs = 4 + (level - 1);
        for (int i = -1; i < -1 + numBombs; i++) {
            double xShift = dx * (i * 1.5); // Space bombs 1.5 blocks apart
            double zShift = dz * (i * 1.5);
            summonConstruct(caster, targetEntity, true, xShift, zShift);
        }
    }

    public static void summonRingTrap(LivingEntity caster, Entity targetEntity, int level) {
        // The ring has 15 pieces, or 17 from level 5 on. The target's own block holds the bomb.
        int openSide = caster.getRandom().nextInt(4); // Gap faces 0: -Z, 1: +Z, 2: +X, 3: -X

        // Base ring coordinates, with the gap on the +X side
        List<int[]> baseCoords = new ArrayList<>(Arrays.asList(new int[][]{
            {-3, -1}, {-3, 0}, {-3, 1},
            {-2, -2}, {-2, 2},
            {-1, -3}, {-1, 3},
            { 0, -3},           { 0, 3},
            { 1, -3}, {1, 3},
            { 2, -3},           { 2, 3},
            { 3, -2},          { 3, 2}
        }));

        // Narrow the gap at higher levels
        if (level >= 5) {
            baseCoords.add(new int[]{3, -1});
            baseCoords.add(new int[]{3, 1});
        }

        for (int[] coord : baseCoords) {
            int x = coord[0];
            int z = coord[1];
            int finalX = x;
            int finalZ = z;

            // Rotate the ring so the gap faces openSide
            if (openSide == 0) {
                finalX = z;
                finalZ = -x;
            } else if (openSide == 1) {
                finalX = -z;
                finalZ = x;
            } else if (openSide == 3) {
                finalX = -x;
                finalZ = -z;
            }
            summonConstruct(caster, targetEntity, false, finalX, finalZ);
        }
        // Spawn the bomb at the middle
        summonConstruct(caster, targetEntity, true, 0.0, 0.0);
    }

    public static void summonCheckerboardTrap(LivingEntity caster, Entity targetEntity) {
        // A 3x3 grid at offsets -2, 0 and 2. `|x| + |z|` is 0 or 4 at the centre and the four
        // corners, which become bombs. The four edge midpoints (sum 2) become walls.
        for (int x = -2; x <= 2; x += 2) {
            for (int z = -2; z <= 2; z += 2) {
                // Alternate blocks/bombs based on grid position to create checkerboard
                boolean isBomb = (Math.abs(x) + Math.abs(z)) % 4 == 0; 
                summonConstruct(caster, targetEntity, isBomb, x, z);
            }
        }
    }

    public static void summonTunnelTrap(LivingEntity caster, Entity targetEntity, int level) {
        // Level 1 gives length 5, so `halfLength` is 2 and the slices run from -2 to 2.
        int length = 3 + (level * 2);
        double dx = targetEntity.getX() - caster.getX();
        double dz = targetEntity.getZ() - caster.getZ();

        // When `|dx|` equals `|dz|`, the tunnel runs along Z.
        boolean isAxisX = Math.abs(dx) > Math.abs(dz);

        int halfLength = length / 2;
        for (int i = -halfLength; i <= halfLength; i++) {
            if (isAxisX) {
                // Tunnel extends along X axis
                // Side walls are bombs; the end toward the caster is closed by a block wall

                // Determine if this X slice is the closed end
                int distFromClosedEnd;
                boolean isClosedEnd;

                int defaultLifeTicks = 100;

                // When `dx` is 0 this goes to the else branch, which puts the closed end at
                // `+halfLength`.
                if (dx > 0) {
                    // Target is to +X, so caster is at -halfLength
                    distFromClosedEnd = i + halfLength;
                    isClosedEnd = (i == -halfLength);
                } else {
                    // Target is to -X so, caster is at +halfLength
                    distFromClosedEnd = halfLength - i;
                    isClosedEnd = (i == halfLength);
                }

                if (isClosedEnd) {
                    // Closed wall uses a fixed lifetime
                    summonConstructWithTicks(caster, targetEntity, false, i, 0.0, defaultLifeTicks);
                    summonConstructWithTicks(caster, targetEntity, false, i, -1.0, defaultLifeTicks);
                    summonConstructWithTicks(caster, targetEntity, false, i, 1.0, defaultLifeTicks);
                } else {
                    // Bombs in the same slice share a lifetime that grows away from the closed end
                    int tickFromLastBox = 40 + (distFromClosedEnd * 10);
                    summonConstructWithTicks(caster, targetEntity, true, i, -2.0, tickFromLastBox);
                    summonConstructWithTicks(caster, targetEntity, true, i, 2.0, tickFromLastBox);
                }
            } else {
                // Tunnel extends along Z axis
                // Side walls are bombs; the end toward the caster is closed by a block wall

                // Determine if this Z slice is the closed end
                int distFromClosedEnd;
                boolean isClosedEnd;

                int defaultLifeTicks = 100;

                // When `dz` is 0 this goes to the else branch, which puts the closed end at
                // `+halfLength`.
                if (dz > 0) {
                    // Target is to +Z, caster is at -halfLength
                    distFromClosedEnd = i + halfLength;
                    isClosedEnd = (i == -halfLength);
                } else {
                    // Target is to -Z, caster is at +halfLength
                    distFromClosedEnd = halfLength - i;
                    isClosedEnd = (i == halfLength);
                }

                if (isClosedEnd) {
                    // Closed wall uses a fixed lifetime
                    summonConstructWithTicks(caster, targetEntity, false, 0.0, i, defaultLifeTicks);
                    summonConstructWithTicks(caster, targetEntity, false, -1.0, i, defaultLifeTicks);
                    summonConstructWithTicks(caster, targetEntity, false, 1.0, i, defaultLifeTicks);
                } else {
                    // Bombs in the same slice share a lifetime that grows away from the closed end
                    int tickFromLastBox = 40 + (distFromClosedEnd * 10);
                    summonConstructWithTicks(caster, targetEntity, true, -2.0, i, tickFromLastBox);
                    summonConstructWithTicks(caster, targetEntity, true, 2.0, i, tickFromLastBox);
                }

            }
        }
    }

    public static void summonDiagonalCrossTrap(LivingEntity caster, Entity targetEntity, int level) {
        // A level of 0 or less spawns nothing. Each arm runs diagonally from the target, and only
        // the outermost piece of each arm (i equal to `armLength`) is a bomb. Level 1 therefore
        // gives four bombs at the diagonal neighbours.
        int armLength = level;

        for (int i = 1; i <= armLength; i++) {
            boolean isEnd = (i == armLength);

            summonConstruct(caster, targetEntity, isEnd, i, i);
            summonConstruct(caster, targetEntity, isEnd, i, -i);
            summonConstruct(caster, targetEntity, isEnd, -i, i);
            summonConstruct(caster, targetEntity, isEnd, -i, -i);
        }
    }

}
