/*
 * Supplies the moss variant's pieces to VoxelSummonTrait: the id and display name for the super
 * constructor, the moss cube entity type to summon, the same redstone cube spawn sound the
 * redstone variant uses, and the nausea voxel particle for the feet.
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
 * Voxel summon trait that spawns moss cubes.
 */
public final class MossVoxelTrait extends VoxelSummonTrait {
    public MossVoxelTrait() {
        super("moss_voxel", "Moss Voxel");
    }

    @Override
    protected EntityType<? extends DTMRedstoneCubeEntity> getCubeType() {
        return DTMEntityTypes.MOSS_CUBE.get();
    }

    @Override
    protected SoundEvent getSummonSound() {
        return DTMSounds.REDSTONE_CUBE_SPAWN.get();
    }

    @Override
    protected SimpleParticleType getFootParticleType() {
        return DTMParticleTypes.VOXEL_NAUSEA.get();
    }
}
