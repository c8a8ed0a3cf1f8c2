/*
 * Checks a projectile on the server before it ticks. The projectile is discarded and false is
 * returned when its position or motion is non-finite or its velocity is too large. The same
 * happens when its next position passes 30,000,000 on x or z, or when any chunk near its path is
 * unloaded. Otherwise true is returned. On a non-server level it returns true without any checks.
 */
package com.galrebex.dtm.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

public final class DTMProjectileSafety {
    private DTMProjectileSafety() {
    }

    public static boolean beforeTick(Projectile projectile) {
        if (!(projectile.level() instanceof ServerLevel serverLevel)) {
            return true;
        }
        Vec3 position = projectile.position();
        Vec3 velocity = projectile.getDeltaMovement();
        if (!finite(position) || !finite(velocity) || velocity.lengthSqr() > 100.0) {
            projectile.discard();
            return false;
        }

        // The position one tick ahead at the current velocity; the chunk checks below cover this
        // whole segment.
        Vec3 next = position.add(velocity);
        if (!finite(next) || Math.abs(next.x) > 30_000_000.0 || Math.abs(next.z) > 30_000_000.0) {
            projectile.discard();
            return false;
        }
        // The path is widened by 2 blocks each way, then shifted right by 4 to get chunk indices.
        // Example: x moving from 30 to 40 widens to 28..42, covering chunk columns 28>>4=1 through
        // 42>>4=2.
        int minX = Mth.floor(Math.min(position.x, next.x) - 2.0) >> 4;
        int maxX = Mth.floor(Math.max(position.x, next.x) + 2.0) >> 4;
        int minZ = Mth.floor(Math.min(position.z, next.z) - 2.0) >> 4;
        int maxZ = Mth.floor(Math.max(position.z, next.z) + 2.0) >> 4;

        // Discard the projectile if any chunk along this tick's path is not loaded.
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                if (!serverLevel.hasChunk(x, z)) {
                    projectile.discard();
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean finite(Vec3 value) {
        return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }
}
