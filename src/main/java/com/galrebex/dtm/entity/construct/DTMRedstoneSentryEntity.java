/*
 * Defines a construct that takes no damage. After a short rise it fires three horizontal volleys
 * of blaze and ghast fireballs out of its four sides. Server-side tick plays summon sounds at
 * fixed tick counts. handleExistence chooses the volley ages from the remaining life ticks. Each
 * volley that spawns something broadcasts an entity event, which the client turns into a short
 * glow countdown run down in tick. The trait level is clamped to 1–10, saved under one NBT key,
 * and sets how many of each fireball a volley holds.
 */
package com.galrebex.dtm.entity.construct;

import com.galrebex.dtm.entity.projectile.DTMSentryBlazeFireballEntity;
import com.galrebex.dtm.entity.projectile.DTMSentryFireballEntity;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 레드스톤 센트리 — 소환 후 정해진 시점마다 4방면으로 블레이즈/가스트 화염구를 발사하는 구조물.
 *
 * 피해를 받지 않으며, trait 레벨 1~10 에 따라 블레이즈 화염구와 가스트 화염구의 개수 구성이 변함.
 */
public final class DTMRedstoneSentryEntity extends DTMConstructEntity {
    /** 소환 선딜 — 첫 산탄이 나가는 나이. */
    public static final int SINK_TICKS = 20;
    /**
     * 총 수명. 산탄은 age 20, 50, 80 에 발사됨.
     */
    public static final int LIFETIME = 101;

    // 레벨 1~10 에 따른 블레이즈/가스트 화염구 개수.
    private static final int[] BLAZE_COUNTS = {4, 3, 2, 2, 2, 2, 2, 3, 3, 3};
    /**
     * Indexed by trait level minus one. Each pair sums to the volley size, from 4 at level 1 up to
     * 12 at level 10; level 5, for example, gives 2 blaze plus 4 ghast fireballs.
     */
    private static final int[] GHAST_COUNTS = {0, 1, 2, 3, 4, 5, 6, 6, 7, 9};

    /**
     * Clockwise order starting north. The firing loop indexes into this array with a rotation, so
     * each volley starts on a different side.
     */
    private static final Direction[] FACES = {
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST
    };

    private int traitLevel = 1;

    public void setTraitLevel(int level) {
        // Clamping keeps traitLevel - 1 a valid index into the ten-entry count arrays, whatever
        // value a caller or saved data passes.
        this.traitLevel = Math.max(1, Math.min(10, level));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("MechanistLevel", traitLevel);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without the key falls back to level 1, and an out-of-range stored value is clamped
        // through setTraitLevel.
        setTraitLevel(tag.contains("MechanistLevel") ? tag.getInt("MechanistLevel") : 1);
    }

    // 산탄 발사 순간에만 켜지는 발광 카운터 (클라이언트 측).
    private static final byte SHOT_FLASH_EVENT = 61;
    private static final int FLASH_TICKS = 6; // 발사 글로우 지속
    /**
     * Client-side countdown. It is set to FLASH_TICKS when SHOT_FLASH_EVENT arrives and drops by
     * one per client tick, so isShotFlashing stays true for six ticks after a volley.
     */
    private int flashTicks;

    public boolean isShotFlashing() { return flashTicks > 0; }

    @Override
    public void handleEntityEvent(byte id) {
        // Only the sentry's own event id is consumed here; every other id goes to the parent
        // handler, so inherited entity events keep working.
        if (id == SHOT_FLASH_EVENT) {
            flashTicks = FLASH_TICKS;
        } else {
            super.handleEntityEvent(id);
        }
    }

    public DTMRedstoneSentryEntity(EntityType<? extends DTMRedstoneSentryEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The hit sound plays on the server only for damage that has a direct entity. super.hurt
        // is never called and false is returned, so the sentry takes no damage from any source.
        if (!level().isClientSide() && source.getDirectEntity() != null) {
            if (DTMSounds.WALL_HIT.isBound()) {
                level().playSound(null, blockPosition(),
                        DTMSounds.WALL_HIT.get(), SoundSource.HOSTILE, 0.8f, 1.0f);
            }
        }
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        // Stops if the parent tick removed the entity, so no particles or sounds follow removal.
        if (isRemoved()) return;
        if (level().isClientSide()) {
            if (flashTicks > 0) flashTicks--;
            // During the first ten client ticks, five puffs per tick scatter around the base with
            // a Gaussian spread of 0.5 blocks and a small upward speed.
            if (tickCount < 10) {
                for (int i = 0; i < 5; i++) {
                    double dx = this.random.nextGaussian() * 0.5;
                    double dz = this.random.nextGaussian() * 0.5;
                    level().addParticle(ParticleTypes.POOF, getX() + dx, getY(), getZ() + dz, 0, 0.1, 0);
                }
            }
        } else {
            // Server-side summon sounds play at tick 1 and tick 10; each is skipped if its
            // registry entry isn't bound.
            if (tickCount == 1) {
                if (DTMSounds.WALL_ERUPT.isBound()) {
                    level().playSound(null, blockPosition(),
                            DTMSounds.WALL_ERUPT.get(), SoundSource.HOSTILE, 0.8f, 1.0f);
                }
            } else if (tickCount == 10) {
                if (DTMSounds.WALL_SPAWN.isBound()) {
                    level().playSound(null, blockPosition(),
                            DTMSounds.WALL_SPAWN.get(), SoundSource.HOSTILE, 0.8f, 1.0f);
                }
            }
        }
    }

    /** age 20, 50, 80 에 4면으로 화염구 발사 (볼리마다 시작 면이 한 칸씩 회전) */
    @Override
    public void handleExistence() {
        // Age is LIFETIME minus the remaining life ticks. The firing ages 20, 50 and 80 match
        // getLifeTicks() values 81, 51 and 21, and every other age returns at once.
        int age = LIFETIME - getLifeTicks();
        if (age != SINK_TICKS && age != SINK_TICKS + 30 && age != SINK_TICKS + 60) return;

        LivingEntity owner = getCaster();
        // A missing or dead caster skips that volley entirely; it is not retried at a later age.
        if (owner == null || !owner.isAlive()) return;

        int idx = traitLevel - 1;
        int blazeCount = BLAZE_COUNTS[idx];
        int ghastCount = GHAST_COUNTS[idx];
        int total = blazeCount + ghastCount;

        // 볼리마다 시작 면을 회전
        int volley = (age - SINK_TICKS) / 30; // age 20에서 0부터 시작
        // Volleys 0, 1 and 2 start on NORTH, EAST and SOUTH respectively.
        int rotOffset = (volley % 4);

        boolean firedBlaze = false;
        boolean firedGhast = false;

        for (int f = 0; f < 4; f++) {
            // Splits total as evenly as possible and gives the remainder to the first faces: a
            // total of 6 gives 2, 2, 1, 1 shots to faces f = 0..3.
            int cnt = (total / 4) + (f < total % 4 ? 1 : 0);
            Direction face = FACES[(f + rotOffset) % 4];
            for (int i = 0; i < cnt; i++) {
                int idAcrossFaces = f + i * 4;
                // Numbering shots f + 4i visits every index below total exactly once, so the first
                // ghastCount indices become ghast fireballs. With 4 ghasts in 6 shots, each face's
                // first shot is a ghast and the two second shots are blaze.
                boolean useGhast = idAcrossFaces < ghastCount;

                double offset = i - (cnt - 1) / 2.0;
                // Shots on one face fan out symmetrically, 18 degrees apart. Three shots get
                // offsets -1, 0, 1 (−18°, 0°, 18°), two shots get ±0.5 (±9°), and a single shot
                // flies straight.
                double angleRad = Math.toRadians(offset * 18.0);

                // 좌/우로 곁다리 4면 확산 (Y=0 지면 수평 우선)
                double dx = face.getStepX() * Math.cos(angleRad) - face.getStepZ() * Math.sin(angleRad);
                // Rotates the face's unit step vector by angleRad in the horizontal plane, giving
                // a unit-length direction with no vertical component.
                double dz = face.getStepX() * Math.sin(angleRad) + face.getStepZ() * Math.cos(angleRad);

                Vec3 velocity = new Vec3(dx, 0.0, dz);

                // 몸체 안으로 스폰되지 않게 각 면 앞 1.2 블록, 옆으로 0.65 간격에 스폰
                double spawnBaseX = getX() + face.getStepX() * 1.2 - face.getStepZ() * offset * 0.65;
                // The spawn point is 1.2 blocks out along the face and shifted sideways along the
                // perpendicular (-stepZ, stepX) by 0.65 per offset step, so fanned shots start
                // apart.
                double spawnBaseZ = getZ() + face.getStepZ() * 1.2 + face.getStepX() * offset * 0.65;

                if (useGhast) {
                    DTMSentryFireballEntity projectile = new DTMSentryFireballEntity(level(), owner, velocity);
                    projectile.setPos(spawnBaseX, getY() + 0.5, spawnBaseZ);
                    // addFreshEntity reports whether the level accepted the projectile, so the
                    // flags record whether at least one of each kind actually spawned.
                    firedGhast |= level().addFreshEntity(projectile);
                } else {
                    DTMSentryBlazeFireballEntity projectile = new DTMSentryBlazeFireballEntity(level(), owner, velocity);
                    projectile.setPos(spawnBaseX, getY() + 0.5, spawnBaseZ);
                    firedBlaze |= level().addFreshEntity(projectile);
                }
            }
        }

        // The glow event and dispense sound fire only if some projectile was added, and each shoot
        // sound plays only for a kind that actually spawned.
        if (firedBlaze || firedGhast) {
            level().broadcastEntityEvent(this, SHOT_FLASH_EVENT);
            level().playSound(null, getX(), getY() + 0.5, getZ(), SoundEvents.DISPENSER_DISPENSE,
                    SoundSource.HOSTILE, 1.0f, 1.0f);
            if (firedBlaze) {
                level().playSound(null, getX(), getY() + 0.5, getZ(), SoundEvents.BLAZE_SHOOT,
                        SoundSource.HOSTILE, 1.0f, 1.0f);
            }
            if (firedGhast) {
                level().playSound(null, getX(), getY() + 0.5, getZ(), SoundEvents.GHAST_SHOOT,
                        SoundSource.HOSTILE, 1.0f, 1.0f);
            }
        }
    }
}
