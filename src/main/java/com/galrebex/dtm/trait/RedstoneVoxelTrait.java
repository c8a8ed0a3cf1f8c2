/*
 * Supplies the redstone variant's pieces to VoxelSummonTrait: the id and display name for the
 * super constructor, the redstone cube entity type, the redstone cube spawn sound and the
 * saturation voxel particle for the feet. It differs from the moss variant only in these values.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.entity.monster.DTMRedstoneCubeEntity;
import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;

/**
 * Voxel summon trait that spawns redstone cubes.
 */
public final class RedstoneVoxelTrait extends VoxelSummonTrait {
    public RedstoneVoxelTrait() {
        super("redstone_voxel", "Redstone Voxel");
    }

    @Override
    protected EntityType<? extends DTMRedstoneCubeEntity> getCubeType() {
        return DTMEntityTypes.REDSTONE_CUBE.get();
    }

    @Override
    protected SoundEvent getSummonSound() {
        return DTMSounds.REDSTONE_CUBE_SPAWN.get();
    }

    @Override
    protected SimpleParticleType getFootParticleType() {
        return DTMParticleTypes.VOXEL_SATURATION.get();
    }
}
