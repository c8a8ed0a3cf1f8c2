/*
 * Places redstone mines around a target, on the server only. summonMines picks a pattern, and each
 * pattern method works out candidate points. Each point goes to spawnMine, which snaps it to a
 * walkable surface up to six blocks away. spawnMine skips cells that already hold a construct or
 * vine, and spawns the mine with a random lifespan and a random appearance delay.
 */
package com.galrebex.dtm.entity.construct;

import com.galrebex.dtm.entity.jungle.DTMAbstractVineEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DTMRedstoneHelper {

    /**
     * Pattern 0 is a wall ahead of the target: 3 mines, or 5 above level 2. Pattern 1 is a line of
     * 4 + level mines from the caster toward the target. Pattern 2 is a cross with arms of 2 +
     * level/2 (level 3 gives 3, so 13 points). Pattern 3 is 8 + 2 × level random points within ±5
     * blocks. Any other value gives 3 points within ±3.
     */
    public static void summonMines(LivingEntity caster, LivingEntity target, int patternType, int level) {
        Level world = caster.level();
        if (world.isClientSide()) return;

        // 以目标实体的位置为中心点
        Vec3 targetPos = target.position();
        // Only the line pattern uses the caster's position.
        Vec3 casterPos = caster.position();

        switch (patternType) {
            case 0 -> spawnWall(world, caster, targetPos, target.getYRot(), 3 + (level > 2 ? 2 : 0));
            case 1 -> spawnLine(world, caster, targetPos, casterPos, 4 + level);
            case 2 -> spawnCross(world, caster, targetPos, 2 + (level / 2));
            case 3 -> spawnMinefield(world, caster, targetPos, 8 + (level * 2), 5.0);
            default -> spawnMinefield(world, caster, targetPos, 3, 3.0);
        }
    }

    private static void spawnMine(Level world, LivingEntity caster, double x, double y, double z) {
        // Stops before a NaN or infinite coordinate can reach the block lookups.
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) return;

        BlockPos targetPos = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        BlockPos spawnPos = targetPos;
        boolean bestVoxelFound = false;
        double bestVoxelYOffset = 0.0;

        // 1. 自身有坚固面则上移（目标格本身是固体，地雷挂在上面）
        boolean isSolid = world.getBlockState(spawnPos).isSolidRender(world, spawnPos) ||
                          world.getBlockState(spawnPos).isFaceSturdy(world, spawnPos, Direction.UP);

        // On a solid cell, the scan climbs one to six cells for the first non-solid one and places
        // the mine on the block below it. If all six are solid, no mine is placed.
        if (isSolid) {
            for (int i = 1; i <= 6; i++) {
                BlockPos checkPos = spawnPos.above(i);
                BlockState state = world.getBlockState(checkPos);
                boolean aboveIsSolid = state.isSolidRender(world, checkPos) || state.isFaceSturdy(world, checkPos, Direction.UP);

                if (!aboveIsSolid) {
                    BlockPos actualBasePos = checkPos.below();
                    BlockState baseState = world.getBlockState(actualBasePos);
                    VoxelShape shape = baseState.getCollisionShape(world, actualBasePos);

                    if (!shape.isEmpty()) {
                        // The top of the collision shape gives the exact standing height, for
                        // example 0.5 on a bottom slab, rather than a whole block.
                        bestVoxelYOffset = shape.max(Direction.Axis.Y);
                    } else {
                        bestVoxelYOffset = 1.0;
                    }
                    
                    spawnPos = actualBasePos;
                    bestVoxelFound = true;
                    break;
                }
            }
        } else {
            // 2. 地板优先 (向下寻找最近的表面)
            for (int i = 0; i <= 6; i++) {
                // Looks at the start cell and up to six cells below it, seven in all, for the
                // first solid floor. If none is found, no mine is placed.
                BlockPos checkPos = spawnPos.below(i);
                BlockState state = world.getBlockState(checkPos);
                boolean isFloorSolid = state.isSolidRender(world, checkPos) || state.isFaceSturdy(world, checkPos, Direction.UP);

                if (isFloorSolid) {
                    VoxelShape shape = state.getCollisionShape(world, checkPos);
                    if (!shape.isEmpty()) {
                        bestVoxelYOffset = shape.max(Direction.Axis.Y);
                    } else {
                        bestVoxelYOffset = 1.0;
                    }
                    
                    spawnPos = checkPos;
                    bestVoxelFound = true;
                    break;
                }
            }
        }

        // 如果找到了合适的落点，执行实体生成与拥挤检测
        if (bestVoxelFound) {
            // The mine is centred on the block and rests on the surface height found above.
            double finalX = spawnPos.getX() + 0.5;
            double finalY = spawnPos.getY() + bestVoxelYOffset;
            double finalZ = spawnPos.getZ() + 0.5;
            
            // 拥挤检测：用狭窄的检测盒检查落点
            AABB crowdingBox = new AABB(
                finalX - 0.4, finalY, finalZ - 0.4, finalX + 0.4, finalY + 1.0, finalZ + 0.4);
            // The box is 0.8 wide and one block tall above the surface. Points in the random
            // patterns can round into the same block, and this check keeps a second mine from
            // stacking there.
            List<DTMConstructEntity> existingConstructs = world.getEntitiesOfClass(DTMConstructEntity.class, crowdingBox);
            List<DTMAbstractVineEntity> existingVines = world.getEntitiesOfClass(DTMAbstractVineEntity.class, crowdingBox);
            // 如果附近已经存在结构或藤条，直接跳过该格子
            if (!existingConstructs.isEmpty() || !existingVines.isEmpty()) {
                return;
            }
            
            // 给地雷随机存在时长 (160-240 ticks)
            int randomLifespan = 160 + caster.getRandom().nextInt(81);

            DTMRedstoneMineEntity mine = new DTMRedstoneMineEntity(world, finalX, finalY, finalZ, caster, randomLifespan);
            // 随机生成延迟 0-30 ticks
            mine.setSpawnDelay(caster.getRandom().nextInt(31));
            world.addFreshEntity(mine);
        }
    }

    /**
     * The wall runs across the target's facing, with mines 1.5 blocks apart. width/2 sets the
     * index range: 3 gives -1 to 1, and 5 gives -2 to 2.
     */
    private static void spawnWall(Level world, LivingEntity caster, Vec3 center, float yaw, int width) {
        double rad = Math.toRadians(yaw);
        double dx = Math.cos(rad) * 1.5;
        double dz = Math.sin(rad) * 1.5;
        
        // 往目标朝向的前方偏移 2 格
        // Negating the yaw inside sin and cos gives the facing direction in x and z, so the wall's
        // centre sits two blocks in front of the target.
        double wallX = center.x + Math.sin(-rad) * 2.0;
        double wallZ = center.z + Math.cos(-rad) * 2.0;

        int half = width / 2;
        for (int i = -half; i <= half; i++) {
            spawnMine(world, caster, wallX + dx * i, center.y, wallZ + dz * i);
        }
    }

    private static void spawnLine(Level world, LivingEntity caster, Vec3 target, Vec3 casterPos, int length) {
        Vec3 diff = target.subtract(casterPos);
        // When caster and target stand at the same spot, the line is sent along +x so that
        // normalize has a length to work with.
        if (diff.lengthSqr() < 1.0E-7) diff = new Vec3(1, 0, 0);
        // The direction still includes the height difference, so the horizontal step can be
        // shorter than 1.5. For example, a (3, 4, 0) offset normalizes to (0.6, 0.8, 0), which
        // gives 0.9 blocks per step in x.
        Vec3 dir = diff.normalize();
        // 起点从第 1 格开始，避开施法者脚下
        for (int i = 1; i <= length; i++) {
            // Each point uses the caster's y, and spawnMine then snaps it to the nearest surface.
            spawnMine(world, caster, casterPos.x + dir.x * i * 1.5, casterPos.y, casterPos.z + dir.z * i * 1.5);
        }
    }

    private static void spawnCross(Level world, LivingEntity caster, Vec3 center, int armLength) {
        // The centre point comes first, then four points per ring at 1.5 × i along ±x and ±z.
        spawnMine(world, caster, center.x, center.y, center.z);
        for (int i = 1; i <= armLength; i++) {
            spawnMine(world, caster, center.x + i * 1.5, center.y, center.z);
            spawnMine(world, caster, center.x - i * 1.5, center.y, center.z);
            spawnMine(world, caster, center.x, center.y, center.z + i * 1.5);
            spawnMine(world, caster, center.x, center.y, center.z - i * 1.5);
        }
    }

    private static void spawnMinefield(Level world, LivingEntity caster, Vec3 center, int count, double radius) {
        for (int i = 0; i < count; i++) {
            // The points are spread evenly over a square of side 2 × radius, not a circle.
            double rx = (caster.getRandom().nextDouble() * radius * 2) - radius;
            double rz = (caster.getRandom().nextDouble() * radius * 2) - radius;
            spawnMine(world, caster, center.x + rx, center.y, center.z + rz);
        }
    }
}
