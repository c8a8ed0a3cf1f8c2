/*
 * A moving entity with two modes, chosen by the synced BLAST flag. In tornado mode, on the tick
 * that starts with lifeTime 23, the server lifts every living entity in a box scaled by the target
 * width, bursts particles, and removes the tornado the same tick when lifeTime reaches 24. In
 * blast mode it uses a 1x1 box. Each server tick it knocks back living entities it touches along
 * its travel, and it ends in a particle ring on any touch or block collision, or after 40 ticks
 * otherwise. lifeTime counts on both sides and is saved; width and aero level are synced and
 * saved.
 */
package com.galrebex.dtm.entity.summonables;

import com.galrebex.dtm.registry.DTMParticleTypes;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Tornado entity. In tornado mode it launches nearby living entities upward shortly before expiring;
 * in blast mode it flies forward and knocks back whatever it touches.
 */
public class DTMTornadoEntity extends Entity
{
    /**
     * Synced so the client also switches to the blast box through getDimensions.
     */
    private static final EntityDataAccessor<Boolean> BLAST = SynchedEntityData.defineId(DTMTornadoEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Width and aero level are read only by the server logic below, but are synced and saved along
     * with the entity.
     */
    private static final EntityDataAccessor<Float> TARGET_WIDTH = SynchedEntityData.defineId(DTMTornadoEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> AERO_LEVEL = SynchedEntityData.defineId(DTMTornadoEntity.class, EntityDataSerializers.INT);

    /**
     * Public and counted on both sides, but only the server acts on it; it is saved, so a reloaded
     * entity resumes its countdown.
     */
    public int lifeTime;
    public static final EntityDimensions BLAST_DIMENSIONS = EntityDimensions.scalable(1.0F, 1.0F);

    public DTMTornadoEntity(EntityType<?> entityTypeIn, Level worldIn)
    {
        super(entityTypeIn, worldIn);
        // Block collision stays on, so move() sets horizontalCollision and verticalCollision,
        // which blast mode checks.
        this.noPhysics = false;
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        // Only used with the refreshDimensions calls in setBlast and onSyncedDataUpdated, which
        // rebuild the box when the mode changes.
        return this.isBlast() ? BLAST_DIMENSIONS : super.getDimensions(pose);
    }

    @Override
    public void tick()
    {
        super.tick();

        // Nothing in this class changes the motion, so the entity keeps whatever velocity it was
        // given.
        this.move(MoverType.SELF, this.getDeltaMovement());

        if (!this.level().isClientSide())
        {
            ServerLevel serverLevel = (ServerLevel) this.level();

            if (!this.isBlast())
            {
                // Updraft fires on the last tick before removal
                if (lifeTime == 23)
                {
                    // The box grows by 1.5 times the width on every side: width 2 reaches 3 blocks
                    // beyond the tornado's own box. The tornado itself is excluded.
                    List<Entity> list = this.level().getEntities(this, this.getBoundingBox().inflate(1.5 * this.getTargetWidth()), Entity::isAlive);
                    for (Entity entity : list)
                    {
                        if (entity instanceof LivingEntity livingEntity)
                        {
                            // Aero level 1 gives 1.0 and level 3 gives 1.2; the upward speed
                            // replaces the vertical motion while the horizontal motion is kept.
                            double force = 0.9 + (this.getAeroLevel() * 0.1);
                            Vec3 currentMovement = livingEntity.getDeltaMovement();
                            livingEntity.setDeltaMovement(currentMovement.x, force, currentMovement.z);
                            // Marks the velocity change to be sent to clients, which a player's
                            // motion needs in order to take effect.
                            livingEntity.hurtMarked = true;
                        }
                    }

                    // The count is 12 times the width, truncated: width 1.5 gives 18 lines.
                    serverLevel.sendParticles(DTMParticleTypes.UPDRAFT_LINE.get(), this.getX(), this.getY(), this.getZ(), (int) (12.0F * this.getTargetWidth()), this.getTargetWidth() * 0.75D, 0.1D, this.getTargetWidth() * 0.75D, 0.05D);
                    serverLevel.sendParticles(DTMParticleTypes.WIND.get(), this.getX(), this.getY() + 0.5D, this.getZ(), 8, this.getTargetWidth(), 0.5D, this.getTargetWidth(), 0.1D);
                    serverLevel.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, this.getX(), this.getY() + 0.5D, this.getZ(), 4, this.getTargetWidth(), 0.5D, this.getTargetWidth(), 0.05D);
                    serverLevel.sendParticles(ParticleTypes.CLOUD, this.getX(), this.getY() + 1.0D, this.getZ(), 30, this.getTargetWidth() * 1.5D, 1.0D, this.getTargetWidth() * 1.5D, 0.02D);
                }
            }
            else
            {
                // Re-queried every tick, so an entity that stays in contact is knocked back again
                // on each tick it is touched.
                List<Entity> list = this.level().getEntities(this, this.getBoundingBox().inflate(0.5D), Entity::isAlive);
                boolean hitSomething = false;

                for (Entity entity : list)
                {
                    if (entity instanceof LivingEntity livingEntity)
                    {
                        // Knockback pushes away from the given x/z, so passing the negated motion
                        // drives targets along the blast's travel, with strength 2.0 before
                        // knockback resistance.
                        livingEntity.knockback(2.0D, -this.getDeltaMovement().x, -this.getDeltaMovement().z);
                        livingEntity.hurtMarked = true;
                        hitSomething = true;
                    }
                }

                // The collision flags come from this tick's move() call.
                if (hitSomething || this.horizontalCollision || this.verticalCollision)
                {
                    serverLevel.sendParticles(ParticleTypes.EXPLOSION, this.getX(), this.getY(), this.getZ(), 1, 0.2D, 0.2D, 0.2D, 0.0D);
                    serverLevel.sendParticles(ParticleTypes.CLOUD, this.getX(), this.getY() + 0.5D, this.getZ(), 20, 0.8D, 0.8D, 0.8D, 0.02D);

                    for(int i = 0; i < 16; ++i)
                    {
                        double angle = (Math.PI * 2.0D) * (i / 16.0D);
                        double mx = Math.cos(angle) * 0.8D;
                        double mz = Math.sin(angle) * 0.8D;
                        // With a count of 0, the spread values act as a velocity times speed 1.0,
                        // so the 16 lines fly out at 22.5 degree steps with speed 0.8.
                        serverLevel.sendParticles(DTMParticleTypes.BLAST_LINE.get(), this.getX(), this.getY() + 0.5D, this.getZ(), 0, mx, 0.0D, mz, 1.0D);
                    }

                    // The rest of the tick still runs after discard, including the trail puff
                    // below and the lifeTime increment.
                    this.discard();
                }

                serverLevel.sendParticles(DTMParticleTypes.WIND.get(), this.getX(), this.getY() + 0.5D, this.getZ(), 2, 0.2D, 0.2D, 0.2D, 0.05D);
            }
        }

        this.lifeTime++;
        // The tick that starts with lifeTime 23 lifts entities, then raises it to 24 and reaches
        // this limit, so the updraft happens on the tornado's last tick.
        int removeTime = this.isBlast() ? 40 : 24;

        if (this.lifeTime >= removeTime && !this.level().isClientSide())
        {
            this.discard();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder)
    {
        builder.define(BLAST, false);
        builder.define(TARGET_WIDTH, 1.0F);
        builder.define(AERO_LEVEL, 1);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound)
    {
        // Missing keys leave the defaults from defineSynchedData, false, 1.0 and 1, while a
        // missing LifeTime reads as 0.
        if (compound.contains("IsBlast")) this.setBlast(compound.getBoolean("IsBlast"));
        this.lifeTime = compound.getInt("LifeTime");
        if (compound.contains("TargetWidth")) this.setTargetWidth(compound.getFloat("TargetWidth"));
        if (compound.contains("AeroLevel")) this.setAeroLevel(compound.getInt("AeroLevel"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound)
    {
        compound.putBoolean("IsBlast", this.isBlast());
        compound.putInt("LifeTime", this.lifeTime);
        compound.putFloat("TargetWidth", this.getTargetWidth());
        compound.putInt("AeroLevel", this.getAeroLevel());
    }

    public boolean isBlast() { return this.entityData.get(BLAST); }
    public void setBlast(boolean blast) {
        this.entityData.set(BLAST, blast);
        // Resizes the box right away, so a mode switch after spawning takes effect on the next
        // collision and search.
        this.refreshDimensions();
    }
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        // The client's copy learns of a mode switch here and resizes its box too.
        if (BLAST.equals(key)) this.refreshDimensions();
        super.onSyncedDataUpdated(key);
    }
    public float getTargetWidth() { return this.entityData.get(TARGET_WIDTH); }
    public void setTargetWidth(float width) { this.entityData.set(TARGET_WIDTH, width); }
    public int getAeroLevel() { return this.entityData.get(AERO_LEVEL); }
    public void setAeroLevel(int aeroLevel) { this.entityData.set(AERO_LEVEL, aeroLevel); }

    @Override public boolean isPushable() { return false; }
    @Override public boolean canBeCollidedWith() { return false; }
}
