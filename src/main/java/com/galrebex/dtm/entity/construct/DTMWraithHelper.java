/*
 * Spreads wraith fire over ground patterns one step at a time, with currentTick meant to run from
 * 1 to totalTicks. Each call places only the part of the pattern between the previous and the
 * current fraction of its radius or spawn count. Every placement goes through placeSoulFire. Each
 * pattern returns whether any placement succeeded during that step. The inferno pattern runs the
 * ring and star patterns together.
 */
package com.galrebex.dtm.entity.construct;

import com.galrebex.dtm.block.DTMSoulFireBlock;
import com.galrebex.dtm.registry.DTMBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 소울파이어를 여러 패턴으로 단계적으로 퍼뜨리는 유틸리티.
 */
public class DTMWraithHelper {

    /**
     * The result is whatever DTMSoulFireBlock.placeOnTerrain reports for the default wraith fire
     * state at target.
     */
    public static boolean placeSoulFire(Level world, BlockPos target) {
        BlockState fire = DTMBlocks.WRAITH_FIRE.get().defaultBlockState();
        return DTMSoulFireBlock.placeOnTerrain(world, target, fire);
    }


    public static boolean summonHuntingCrossFire(LivingEntity mob, Level world, BlockPos pos, int level, int currentTick, int totalTicks) {
        int maxRadius = 2 + level; // 십자 영역
        // Both values are the ceiling of the fraction of maxRadius reached before and at this
        // step, and the loop handles radii prevR+1..currR. Stepping currentTick through
        // 1..totalTicks therefore covers every radius once: maxRadius 5 over 3 steps gives radii
        // 1–2, then 3–4, then 5.
        int prevR = (int) Math.ceil((double) maxRadius * (currentTick - 1) / totalTicks);
        int currR = (int) Math.ceil((double) maxRadius * currentTick / totalTicks);
        boolean spawned = false;

        for (int r = prevR + 1; r <= currR; r++) {
            if (placeSoulFire(world, pos.offset(r, 0, 0))) spawned = true;
            if (placeSoulFire(world, pos.offset(-r, 0, 0))) spawned = true;
            if (placeSoulFire(world, pos.offset(0, 0, r))) spawned = true;
            if (placeSoulFire(world, pos.offset(0, 0, -r))) spawned = true;
            
            // The centre is added only on the first step and from inside the loop, so that step
            // must cover at least one radius.
            if (currentTick == 1 && prevR == 0) {
                if (placeSoulFire(world, pos)) spawned = true;
            }
        }
        return spawned;
    }

    public static boolean summonMultiRingFire(LivingEntity mob, Level world, BlockPos pos, int level, int currentTick, int totalTicks) {
        // Integer division makes the radius even: level 1 gives 2, levels 2 and 3 give 4, and
        // level 4 gives 6.
        int maxRadius = (level / 2 + 1) * 2;
        int prevR = (int) Math.ceil((double) maxRadius * (currentTick - 1) / totalTicks);
        int currR = (int) Math.ceil((double) maxRadius * currentTick / totalTicks);
        boolean spawned = false;

        for (int r = prevR + 1; r <= currR; r++) {
            // Only even radii get a ring, which leaves a one-block gap between rings. Each ring is
            // the square perimeter where |x| = r or |z| = r, which is 8r cells.
            if (r % 2 == 0 && r <= maxRadius) {
                for (int x = -r; x <= r; x++) {
                    for (int z = -r; z <= r; z++) {
                        if (Math.abs(x) == r || Math.abs(z) == r) {
                            if (placeSoulFire(world, pos.offset(x, 0, z))) spawned = true;
                        }
                    }
                }
            }
        }
        return spawned;
    }

    public static boolean summonDiagonalStarFire(LivingEntity mob, Level world, BlockPos pos, int level, int currentTick, int totalTicks) {
        int maxRadius = 2 + level; // 대각선 영역
        int prevR = (int) Math.ceil((double) maxRadius * (currentTick - 1) / totalTicks);
        // Uses the same step split as the cross pattern, but each radius places the four diagonal
        // cells (±r, ±r).
        int currR = (int) Math.ceil((double) maxRadius * currentTick / totalTicks);
        boolean spawned = false;

        for (int r = prevR + 1; r <= currR; r++) {
            // 4 대각선
            if (placeSoulFire(world, pos.offset(r, 0, r))) spawned = true;
            if (placeSoulFire(world, pos.offset(-r, 0, -r))) spawned = true;
            if (placeSoulFire(world, pos.offset(r, 0, -r))) spawned = true;
            if (placeSoulFire(world, pos.offset(-r, 0, r))) spawned = true;
            
            // 중심
            if (currentTick == 1 && prevR == 0) {
                if (placeSoulFire(world, pos)) spawned = true;
            }
        }
        return spawned;
    }

    public static boolean summonMinefieldFire(LivingEntity mob, Level world, BlockPos pos, int level, int currentTick, int totalTicks) {
        int maxRadius = 3 + level; 
        // Here the spawn count is split across steps, not the radius. Level 1 over 4 steps gives
        // cumulative counts 3, 5, 8, 10, so 3, 2, 3 and 2 fires are placed per step.
        int totalSpawns = 10 * level; // 소울파이어 소환 횟수

        int prevCount = (int) Math.ceil((double) totalSpawns * (currentTick - 1) / totalTicks);
        int currCount = (int) Math.ceil((double) totalSpawns * currentTick / totalTicks);
        
        int spawnCount = currCount - prevCount;
        
        // 단계가 진행될수록 산포 반경이 넓어짐
        int currentTickRadius = (int) Math.ceil((double) maxRadius * currentTick / totalTicks);
        boolean spawned = false;
        
        for (int i = 0; i < spawnCount; i++) {
            int offsetX = mob.getRandom().nextInt((currentTickRadius * 2) + 1) - currentTickRadius;
            int offsetZ = mob.getRandom().nextInt((currentTickRadius * 2) + 1) - currentTickRadius;
            if (placeSoulFire(world, pos.offset(offsetX, 0, offsetZ))) {
                spawned = true;
            }
        }
        return spawned;
    }

    public static boolean summonInfernoFire(LivingEntity mob, Level world, BlockPos pos, int level, int currentTick, int totalTicks) {
        // Both patterns are run before their results are combined, so short-circuiting never skips
        // the star.
        boolean spawnedRing = summonMultiRingFire(mob, world, pos, level, currentTick, totalTicks);
        boolean spawnedStar = summonDiagonalStarFire(mob, world, pos, level, currentTick, totalTicks);
        return spawnedRing || spawnedStar;
    }
}
