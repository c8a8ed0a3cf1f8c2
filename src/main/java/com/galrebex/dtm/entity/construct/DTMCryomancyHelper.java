/*
 * Chooses a spawn height above a live target and adds one ice chunk entity there, reporting
 * whether the level accepted it. Spawning happens on the server side only.
 */
package com.galrebex.dtm.entity.construct;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Helper for cryomancer spells that summon a falling ice chunk above the target.
 */
public class DTMCryomancyHelper {

    public static boolean summonIceChunkAtTarget(LivingEntity caster, LivingEntity target, int level) {
        // Shorter overload, which uses a default impact freeze time of 400 ticks.
        return summonIceChunkAtTarget(caster, target, level, 400);
    }

    public static boolean summonIceChunkAtTarget(LivingEntity caster, LivingEntity target, int level, int impactFreezeTicks) {
        Level world = caster.level();
        // On the client, or with a missing or dead target, nothing spawns and false is returned.
        if (world.isClientSide() || target == null || !target.isAlive()) return false;

        double spawnY = target.getY() + target.getBbHeight() + 5.0;
        BlockPos checkPos = BlockPos.containing(target.getX(), spawnY, target.getZ());
        // Steps the spawn point down one block at a time from 5 blocks above the target's head
        // until it finds an empty block. If every step is blocked, it stops once spawnY is no
        // longer above target Y + 1. For example, at Y=64 with height 1.8 it starts at 70.8 and
        // can end as low as 64.8.
        while (!world.isEmptyBlock(checkPos) && spawnY > target.getY() + 1.0) {
            spawnY -= 1.0;
            checkPos = BlockPos.containing(target.getX(), spawnY, target.getZ());
        }

        DTMIceChunkEntity iceChunk = new DTMIceChunkEntity(world, target.getX(), spawnY, target.getZ(), caster, target, level, impactFreezeTicks);
        // Returns the level's answer to adding the entity, so callers learn when the spawn was
        // rejected.
        return world.addFreshEntity(iceChunk);
    }
}
