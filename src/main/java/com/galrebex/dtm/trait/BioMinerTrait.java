/*
 * Once per cooldown on the server, a Mob owner with a live target tries to lay a single bio mine
 * in water on a ring around the target. canSelectFor limits the trait to drowned, aquatic-tagged
 * mobs and types in the dtm:bio_miner_eligible tag. Before being added to the level, a placed mine
 * gets the owner, target and level, is marked as processed, and is passed to DTMCompatHelper;
 * bubbles and two sounds follow once it has been added.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.compat.DTMCompatHelper;
import com.galrebex.dtm.core.DTMMobData;
import com.galrebex.dtm.entity.monster.BioMineEntity;
import com.galrebex.dtm.registry.DTMData;
import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.phys.Vec3;

public class BioMinerTrait implements DTMTrait {
    private static final TagKey<EntityType<?>> ELIGIBLE = TagKey.create(
            Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("dtm", "bio_miner_eligible"));

    @Override
    public boolean canSelectFor(LivingEntity mob) {
        return mob instanceof Drowned
                || mob.getType().is(EntityTypeTags.AQUATIC)
                || mob.getType().is(ELIGIBLE);
    }

    @Override
    public String getId() {
        return "bio_miner";
    }

    @Override
    public String getCategory() {
        return "summon";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public String getDisplayName() {
        return "Bio Miner";
    }

    /**
     * Periodically summons one bio mine in water around a living target.
     * Cooldown is 240 - level*20 ticks, with a 100-tick (5s) minimum.
     */
    @Override
    public void onTick(LivingEntity owner, int level, int tick) {
        if (owner.level().isClientSide()) return;
        if (!(owner instanceof Mob m)) return; // only Mobs have a target

        LivingEntity target = m.getTarget();
        if (target == null || !target.isAlive()) return;

        // Level 0 gives 240 ticks and level 3 gives 180; from level 7 on, the 100-tick floor
        // holds.
        int cooldown = Math.max(100, 240 - (level * 20));
        if (tick % cooldown != 0) return;

        // Try up to 12 random spots on a ring around the target.
        for (int attempt = 0; attempt < 12; attempt++) {
            double ang = owner.getRandom().nextDouble() * 2 * Math.PI;
            // The radius is uniform from 2.5 to 4.0, so each candidate lies 2.5 to 4 blocks
            // horizontally from the target.
            double dist = 2.5 + owner.getRandom().nextDouble() * 1.5;
            Vec3 spawn = new Vec3(
                    target.getX() + Math.cos(ang) * dist,
                    target.getY() + target.getBbHeight() * 0.5 - 0.25,
                    target.getZ() + Math.sin(ang) * dist);
            // containing floors each coordinate: for a target 1.8 tall at y=64, the spawn height
            // is 64.65 and falls in block 64.
            BlockPos blockPos = BlockPos.containing(spawn);
            // Mines are only laid in loaded water blocks.
            if (!owner.level().hasChunkAt(blockPos) || !owner.level().getFluidState(blockPos).is(FluidTags.WATER)) continue;

            BioMineEntity mine = DTMEntityTypes.BIO_MINE.get().create(owner.level());
            // A null from create ends every attempt for this cycle, while each continue moves on
            // to the next spot.
            if (mine == null) break;
            mine.setPos(spawn.x, spawn.y, spawn.z);
            // The position is set first because the collision test uses the mine's box where it
            // currently is; on a blocked spot, the created mine is dropped without being added.
            if (!owner.level().noCollision(mine)) continue;

            mine.setOwnerAndTarget(owner, target);
            mine.setBioMinerLevel(level);

            // Mark the summoned mine as already processed.
            DTMMobData data = mine.getData(DTMData.MOB_DATA);
            // This is set before addFreshEntity, so the mark is already in place when the mine
            // joins the level.
            data.setProcessed(true);

            DTMCompatHelper.prepareEiMSummon(mine, owner);

            if (owner.level().addFreshEntity(mine)) {
                if (owner.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.BUBBLE, mine.getX(), mine.getY(0.5), mine.getZ(),
                            32, 0.5, 0.4, 0.5, 0.06);
                }
                // A null player sends the sound to every nearby player.
                owner.level().playSound(null, owner.getX(), owner.getY(), owner.getZ(),
                        DTMSounds.BIO_MINER_SUMMON.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
                owner.level().playSound(null, mine.getX(), mine.getY(), mine.getZ(),
                        DTMSounds.BIO_MINE_SPAWN.get(), SoundSource.HOSTILE, 0.5f, 1.0f);
            }
            // This is reached as soon as a mine gets as far as addFreshEntity, whether or not it
            // was added. If all 12 spots fail, nothing is placed until the next cycle.
            return;  // one mine per cooldown cycle
        }
    }
}
