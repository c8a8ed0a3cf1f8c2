/*
 * Specialises the inherited voxel summon behaviour by passing the parent the strings
 * conductor_voxel and Conductor Voxel, and by supplying the copper cube entity type, the copper
 * cube spawn sound and the voxel unluck foot particle.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.entity.monster.DTMRedstoneCubeEntity;
import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;

public final class ConductorVoxelTrait extends VoxelSummonTrait {

    public ConductorVoxelTrait() {
        super("conductor_voxel", "Conductor Voxel");
    }

    @Override
    protected EntityType<? extends DTMRedstoneCubeEntity> getCubeType() {
        return DTMEntityTypes.COPPER_CUBE.get();
    }

    @Override
    protected SoundEvent getSummonSound() {
        return DTMSounds.COPPER_CUBE_SPAWN.get();
    }

    @Override
    protected SimpleParticleType getFootParticleType() {
        return DTMParticleTypes.VOXEL_UNLUCK.get();
    }
}
