/*
 * Echo Voxel variant of VoxelSummonTrait with id "echo_voxel". It only supplies the three values
 * the parent class asks for: the sculk cube entity type, the sculk cube spawn sound and the
 * vanilla soul particle as the foot particle.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.entity.monster.DTMRedstoneCubeEntity;
import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;

public final class EchoVoxelTrait extends VoxelSummonTrait {
    public EchoVoxelTrait() {
        super("echo_voxel", "Echo Voxel");
    }

    @Override
    protected EntityType<? extends DTMRedstoneCubeEntity> getCubeType() {
        return DTMEntityTypes.SCULK_CUBE.get();
    }

    @Override
    protected SoundEvent getSummonSound() {
        return DTMSounds.SCULK_CUBE_SPAWN.get();
    }

    @Override
    protected SimpleParticleType getFootParticleType() {
        return ParticleTypes.SOUL;
    }
}
