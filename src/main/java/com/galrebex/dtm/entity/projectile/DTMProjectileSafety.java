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
        if (!(projectile.m_9236_() instanceof ServerLevel serverLevel)) {
            return true;
        }
        Vec3 position = projectile.m_20182_();
        Vec3 velocity = projectile.m_20184_();
        if (!finite(position) || !finite(velocity) || velocity.m_82556_() > 100.0) {
            projectile.m_146870_();
            return false;
        }

        // The position one tick ahead at the current velocity; the chunk checks below cover this
        // whole segment.
        Vec3 next = position.m_82549_(velocity);
        if (!finite(next) || Math.abs(next.f_82479_) > 30_000_000.0 || Math.abs(next.f_82481_) > 30_000_000.0) {
            projectile.m_146870_();
            return false;
        }
        // The path is widened by 2 blocks each way, then shifted right by 4 to get chunk indices.
        // Example: x moving from 30 to 40 widens to 28..42, covering chunk columns 28>>4=1 through
        // 42>>4=2.
        int minX = Mth.m_14107_(Math.min(position.f_82479_, next.f_82479_) - 2.0) >> 4;
        int maxX = Mth.m_14107_(Math.max(position.f_82479_, next.f_82479_) + 2.0) >> 4;
        int minZ = Mth.m_14107_(Math.min(position.f_82481_, next.f_82481_) - 2.0) >> 4;
        int maxZ = Mth.m_14107_(Math.max(position.f_82481_, next.f_82481_) + 2.0) >> 4;

        // Discard the projectile if any chunk along this tick's path is not loaded.
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                if (!serverLevel.m_7232_(x, z)) {
                    projectile.m_146870_();
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean finite(Vec3 value) {
        return Double.isFinite(value.f_82479_) && Double.isFinite(value.f_82480_) && Double.isFinite(value.f_82481_);
    }
}
