/*
 * An invulnerable, gravity-free mob that plays a three-phase animation (appearing, open loop,
 * ending) and fires a damaging beam every server tick while the loop is open. The server tick
 * drives everything. The first tick stamps the start time and centers the mob on its block. After
 * APPEAR_TICKS the loop begins. A finish request, the loop timeout or loss of the assigned target
 * starts the ending, and after END_TICKS the entity discards itself. The beam direction comes from
 * yaw plus a synced pitch set by faceTarget. Phase, start times and pitch are synced so that
 * client rendering can derive frames and offsets from game time.
 */
package com.galrebex.dtm.entity.monster;

import com.galrebex.dtm.registry.DTMSounds;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class DTMArchVisageEntity extends PathfinderMob {
    /**
     * Game time at which the current phase began; -1 means the mob has not started yet, which the
     * first server tick uses to run its one-time setup.
     */
    private static final EntityDataAccessor<Long> ANIMATION_START =
            SynchedEntityData.defineId(DTMArchVisageEntity.class, EntityDataSerializers.LONG);
    /**
     * Phase values stored in ANIMATION_STATE; tick only ever advances them in the order APPEARING,
     * OPEN_LOOP, ENDING.
     */
    public static final int APPEARING = 0;
    public static final int OPEN_LOOP = 1;
    public static final int ENDING = 2;
    /**
     * Phase lengths in ticks, measured from ANIMATION_START, which is reset on every phase change.
     */
    public static final int APPEAR_TICKS = 70;
    public static final int END_TICKS = 46;
    public static final int DEFAULT_LOOP_DURATION_TICKS = 100;
    public static final double MAX_BEAM_RANGE = 35;
    /**
     * Axis snaps the yaw to the nearest cardinal direction with a flat beam; track aims yaw and
     * pitch at the target; lateral pursuit snaps like axis and then slides the mob sideways during
     * the loop.
     */
    public static final int BEAM_BEHAVIOR_AXIS = 0;
    public static final int BEAM_BEHAVIOR_TRACK_TARGET = 1;
    public static final int BEAM_BEHAVIOR_LATERAL_PURSUIT = 2;
    /**
     * Pitch limits in degrees; getBeamDirection negates sin(pitch), so negative pitch tilts the
     * beam upward.
     */
    public static final float MIN_BEAM_PITCH_DEGREES = -35;
    public static final float MAX_BEAM_PITCH_DEGREES = 15;
    /**
     * Inflates both the beam search box and each candidate's bounding box in the contact test.
     */
    public static final double BEAM_CONTACT_RADIUS = 0.1;
    private static final float BEAM_CONTACT_DAMAGE = 3.5F;
    /**
     * Farthest the lateral sweep travels from its anchor, in blocks; the speed below is blocks per
     * tick.
     */
    public static final double MAX_LATERAL_PURSUIT_OFFSET = 10;
    private static final double LATERAL_PURSUIT_SPEED = 0.08;

    private static final EntityDataAccessor<Integer> ANIMATION_STATE =
            SynchedEntityData.defineId(DTMArchVisageEntity.class, EntityDataSerializers.INT);
    /**
     * Game time the open loop began, -1 until then; it drives both the loop timeout and the
     * 16-tick loop frame.
     */
    private static final EntityDataAccessor<Long> LOOP_START =
            SynchedEntityData.defineId(DTMArchVisageEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Float> BEAM_PITCH =
            SynchedEntityData.defineId(DTMArchVisageEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> BEAM_BEHAVIOR =
            SynchedEntityData.defineId(DTMArchVisageEntity.class, EntityDataSerializers.INT);

    /**
     * Set by finishAnimation and only acted on while in OPEN_LOOP.
     */
    private boolean finishRequested;
    private int loopDurationTicks = DEFAULT_LOOP_DURATION_TICKS;
    private UUID ownerUuid;
    private UUID attackTargetUuid;
    /**
     * Coordinate across the beam axis (Z for an X beam, X for a Z beam) where the lateral sweep
     * starts and to which it returns.
     */
    private double lateralAnchor;
    private boolean lateralAnchorSet;
    /**
     * 0 until the first lateral move picks a side, then -1 or +1.
     */
    private int lateralTravelDirection;
    /**
     * Once true, the sweep heads back to the anchor; nothing in this class clears it except
     * loading a save.
     */
    private boolean lateralReturning;
    /**
     * Reused for every support probe so the per-tick movement check allocates no positions.
     */
    private final BlockPos.MutableBlockPos lateralSupportPos = new BlockPos.MutableBlockPos();

    public DTMArchVisageEntity(EntityType<? extends DTMArchVisageEntity> type, Level level) {
        super(type, level);
        setInvulnerable(true);
        setNoGravity(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Zero movement speed and full knockback resistance keep the mob from walking or being
        // knocked around.
        return createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20)
                .add(Attributes.MOVEMENT_SPEED, 0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ANIMATION_START, -1L);
        builder.define(ANIMATION_STATE, APPEARING);
        builder.define(LOOP_START, -1L);
        builder.define(BEAM_PITCH, 0.0F);
        builder.define(BEAM_BEHAVIOR, BEAM_BEHAVIOR_TRACK_TARGET);
    }

    @Override
    public void tick() {
        // Runs before super.tick on the first server tick only: snap to the block center, record
        // the start time, and play the teleport-in sound.
        if (!level().isClientSide && entityData.get(ANIMATION_START) < 0) {
            centerOnBlock();
            entityData.set(ANIMATION_START, level().getGameTime());
            playPhaseSound(DTMSounds.ARCH_VISAGE_TELE_IN.get(), 0.9F);
        }

        super.tick();
        if (!level().isClientSide) {
            // Re-centering every tick keeps the beam origin on the block center; lateral pursuit
            // skips it so its sideways offset is not undone.
            if (getBeamBehavior() != BEAM_BEHAVIOR_LATERAL_PURSUIT) {
                centerOnBlock();
            }
            LivingEntity attackTarget = getDesignatedTarget();
            // The early ending only applies when a target was assigned; with no target, the mob
            // plays the full loop.
            if (attackTargetUuid != null && (attackTarget == null || !attackTarget.isAlive())) {
                beginEnding();
            }
            // In track mode, the aim follows the target each tick while appearing; tick stops
            // re-aiming once the loop begins.
            if (getAnimationState() == APPEARING && attackTarget != null
                    && getBeamBehavior() == BEAM_BEHAVIOR_TRACK_TARGET) {
                faceTarget(attackTarget);
            }

            // Example: spawned at game time 1000, this fires at 1070. LOOP_START becomes 1070, and
            // setAnimationState restarts ANIMATION_START at 1070.
            if (getAnimationState() == APPEARING
                    && getAnimationTicks(0) >= APPEAR_TICKS) {
                entityData.set(LOOP_START, level().getGameTime());
                setAnimationState(OPEN_LOOP);
                playPhaseSound(DTMSounds.ARCH_VISAGE_BEAM_ATTACK.get(), 1.0F);
            }
            // With the default 100-tick loop, starting at 1070 gives an ending at 1170; a finish
            // request ends it on the next loop tick instead.
            if (getAnimationState() == OPEN_LOOP
                    && (finishRequested || level().getGameTime()
                    - entityData.get(LOOP_START) >= loopDurationTicks)) {
                beginEnding();
            }
            // Re-checked after the possible beginEnding above, so on the tick the ending starts
            // the mob neither moves nor deals damage.
            if (getAnimationState() == OPEN_LOOP) {
                if (getBeamBehavior() == BEAM_BEHAVIOR_LATERAL_PURSUIT && attackTarget != null) {
                    moveLaterallyTowardTarget(attackTarget);
                }
                damageEntitiesAlongBeam();
            }
            // Continuing the example, an ending begun at 1170 discards the entity at 1216.
            if (getAnimationState() == ENDING
                    && getAnimationTicks(0) >= END_TICKS) {
                discard();
            }
        }
    }

    /**
     * The tolerance avoids calling setPos when the mob is already centered.
     */
    private void centerOnBlock() {
        double centeredX = getBlockX() + 0.5;
        double centeredZ = getBlockZ() + 0.5;
        if (Math.abs(getX() - centeredX) > 0.000001
                || Math.abs(getZ() - centeredZ) > 0.000001) {
            setPos(centeredX, getY(), centeredZ);
        }
    }

    /**
     * Unit vector on the XZ plane from yaw: yaw 0 points to +Z and yaw 90 points to -X, the
     * inverse of the atan2(-dx, dz) used in faceTarget.
     */
    public Vec3 getHorizontalBeamDirection() {
        double yaw = Math.toRadians(getYRot());
        return new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
    }

    /**
     * Picks the dominant axis, and ties go to X. Example: dx=-3, dz=2 gives (-1,0,0); dx=dz=0
     * gives (1,0,0).
     */
    public static Vec3 getHorizontalAxisDirection(double dx, double dz) {
        if (Math.abs(dx) >= Math.abs(dz)) {
            return new Vec3(dx >= 0 ? 1 : -1, 0, 0);
        }
        return new Vec3(0, 0, dz >= 0 ? 1 : -1);
    }

    /**
     * Unit vector combining yaw with the synced pitch; the horizontal part shrinks by cos(pitch),
     * and positive pitch points downward.
     */
    public Vec3 getBeamDirection() {
        double yaw = Math.toRadians(getYRot());
        double pitch = Math.toRadians(entityData.get(BEAM_PITCH));
        double horizontalScale = Math.cos(pitch);
        return new Vec3(-Math.sin(yaw) * horizontalScale, -Math.sin(pitch),
                Math.cos(yaw) * horizontalScale);
    }

    /**
     * Negated elevation angle: a target 3 blocks higher at horizontal distance 3 gives -45
     * degrees.
     */
    public static float getAimPitchDegrees(double verticalDelta, double horizontalDistance) {
        return (float) -Math.toDegrees(Math.atan2(verticalDelta, horizontalDistance));
    }

    /**
     * Inclusive range check against the same limits that faceTarget and loading clamp to.
     */
    public static boolean isBeamPitchAllowed(float pitchDegrees) {
        return pitchDegrees >= MIN_BEAM_PITCH_DEGREES
                && pitchDegrees <= MAX_BEAM_PITCH_DEGREES;
    }

    /**
     * Only UUIDs are kept; getOwner and getDesignatedTarget resolve them through the server level
     * each time they are needed.
     */
    public void setAttackParticipants(LivingEntity owner, LivingEntity target) {
        ownerUuid = owner == null ? null : owner.getUUID();
        attackTargetUuid = target == null ? null : target.getUUID();
    }

    public UUID getOwnerUUID() {
        return ownerUuid;
    }

    /**
     * Clamps to the defined behaviors: 5 becomes 2 and -1 becomes 0.
     */
    public void setBeamBehavior(int behavior) {
        entityData.set(BEAM_BEHAVIOR, Math.max(BEAM_BEHAVIOR_AXIS,
                Math.min(BEAM_BEHAVIOR_LATERAL_PURSUIT, behavior)));
    }

    public int getBeamBehavior() {
        return entityData.get(BEAM_BEHAVIOR);
    }

    /**
     * Track mode turns toward the target and aims from its own mid-height to the target's
     * mid-height, clamping the pitch. Yaw is left unchanged when the target is almost exactly
     * above or below. Example: a target 20 blocks higher at distance 10 gives about -63 degrees,
     * clamped to -35.
     */
    public void faceTarget(LivingEntity target) {
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        if (getBeamBehavior() == BEAM_BEHAVIOR_TRACK_TARGET) {
            if (horizontalDistance >= 1.0E-8) {
                float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
                setYRot(yaw);
                setYBodyRot(yaw);
                setYHeadRot(yaw);
            }

            double beamY = getY() + getBbHeight() * 0.5;
            double targetY = target.getY() + target.getBbHeight() * 0.5;
            float targetPitch = getAimPitchDegrees(targetY - beamY, horizontalDistance);
            entityData.set(BEAM_PITCH, Math.max(MIN_BEAM_PITCH_DEGREES,
                    Math.min(MAX_BEAM_PITCH_DEGREES, targetPitch)));
            return;
        }

        // Other modes snap to the dominant horizontal axis toward the target with a level beam.
        Vec3 axisDirection = getHorizontalAxisDirection(dx, dz);
        float yaw = (float) Math.toDegrees(Math.atan2(-axisDirection.x, axisDirection.z));
        setYRot(yaw);
        setYBodyRot(yaw);
        setYHeadRot(yaw);
        entityData.set(BEAM_PITCH, 0.0F);
        // Lateral pursuit records the anchor at aim time, across the snapped axis.
        if (getBeamBehavior() == BEAM_BEHAVIOR_LATERAL_PURSUIT) {
            boolean beamAlongX = Math.abs(axisDirection.x) > 0.5;
            lateralAnchor = beamAlongX ? getZ() : getX();
            lateralAnchorSet = true;
        }
    }

    /**
     * Sweeps out to anchor ± MAX_LATERAL_PURSUIT_OFFSET on the side the target was on at the first
     * call, then returns to the anchor and stays there. Example: anchor z=10.5 with the target at
     * z=5 gives direction -1 and destination 0.5, reached after 125 steps of 0.08.
     */
    private void moveLaterallyTowardTarget(LivingEntity target) {
        // When faceTarget was not called in lateral mode, the anchor falls back to the current
        // position on the first move.
        if (!lateralAnchorSet) {
            boolean beamAlongX = Math.abs(getHorizontalBeamDirection().x) > 0.5;
            lateralAnchor = beamAlongX ? getZ() : getX();
            lateralAnchorSet = true;
        }

        boolean beamAlongX = Math.abs(getHorizontalBeamDirection().x) > 0.5;
        double current = beamAlongX ? getZ() : getX();
        double targetCoordinate = beamAlongX ? target.getZ() : target.getX();
        // The side is fixed once chosen, so later target movement does not flip the sweep; an
        // exactly aligned target goes +1.
        if (lateralTravelDirection == 0) {
            lateralTravelDirection = targetCoordinate < current ? -1 : 1;
        }

        double destination = lateralReturning
                ? lateralAnchor
                : lateralAnchor + lateralTravelDirection * MAX_LATERAL_PURSUIT_OFFSET;
        double difference = destination - current;
        // Arriving at the far end switches to returning; arriving back at the anchor leaves the
        // mob in place for the rest of the loop.
        if (Math.abs(difference) < 0.0001) {
            if (!lateralReturning) {
                lateralReturning = true;
            }
            return;
        }

        // Limits the step so it never overshoots: a remaining difference of 0.05 moves exactly
        // 0.05.
        double step = Math.copySign(Math.min(LATERAL_PURSUIT_SPEED, Math.abs(difference)),
                difference);
        double nextX = beamAlongX ? getX() : getX() + step;
        double nextZ = beamAlongX ? getZ() + step : getZ();
        // A blocked outward step turns the sweep back; a blocked return step just retries on the
        // next tick.
        if (canOccupyLateralPosition(nextX, nextZ)) {
            setPos(nextX, getY(), nextZ);
        } else if (!lateralReturning) {
            lateralReturning = true;
        }
    }

    /**
     * Allows a position only if the blocks beneath four corner probes are loaded and full-height
     * with a sturdy top face. The probes sit 0.35 of the width from the center. The feet block
     * must also hold no fluid, and the shifted bounding box must be free of collisions.
     */
    private boolean canOccupyLateralPosition(double x, double z) {
        double supportRadius = getBbWidth() * 0.35;
        // The block layer just beneath the feet.
        int supportY = Mth.floor(getY() - 0.01);
        for (int xSign = -1; xSign <= 1; xSign += 2) {
            for (int zSign = -1; zSign <= 1; zSign += 2) {
                lateralSupportPos.set(
                        Mth.floor(x + xSign * supportRadius),
                        supportY,
                        Mth.floor(z + zSign * supportRadius));
                if (!level().hasChunkAt(lateralSupportPos)) {
                    return false;
                }
                BlockState support = level().getBlockState(lateralSupportPos);
                // A collision top below 0.99 rejects partial blocks such as slabs.
                if (support.getCollisionShape(level(), lateralSupportPos)
                        .max(Direction.Axis.Y) < 0.99
                        || !support.isFaceSturdy(level(), lateralSupportPos, Direction.UP)) {
                    return false;
                }
            }
        }

        lateralSupportPos.set(
                Mth.floor(x),
                Mth.floor(getY() + 0.01),
                Mth.floor(z));
        if (!level().getFluidState(lateralSupportPos).isEmpty()) {
            return false;
        }

        // Only the horizontal shift is applied to the current bounding box.
        AABB destinationBounds = getBoundingBox().move(x - getX(), 0, z - getZ());
        return level().noCollision(this, destinationBounds);
    }

    /**
     * Resolves only on the server; on the client, or when the UUID points to a non-living or
     * unloaded entity, the result is null.
     */
    private LivingEntity getDesignatedTarget() {
        if (attackTargetUuid != null && level() instanceof ServerLevel serverLevel) {
            Entity target = serverLevel.getEntity(attackTargetUuid);
            return target instanceof LivingEntity living ? living : null;
        }
        return null;
    }

    private LivingEntity getOwner() {
        if (ownerUuid != null && level() instanceof ServerLevel serverLevel) {
            Entity owner = serverLevel.getEntity(ownerUuid);
            return owner instanceof LivingEntity living ? living : null;
        }
        return null;
    }

    /**
     * Repeated calls do nothing, so the teleport-out sound plays and the ending timer resets only
     * once.
     */
    private void beginEnding() {
        if (getAnimationState() == ENDING) {
            return;
        }
        setAnimationState(ENDING);
        playPhaseSound(DTMSounds.ARCH_VISAGE_TELE_OUT.get(), 0.9F);
    }

    /**
     * Traces from mid-height along the beam for up to MAX_BEAM_RANGE, stopping at the first
     * collider block while ignoring fluids. Damage is attributed to the owner when it resolves,
     * otherwise to this mob. It runs every loop tick, and the owner is excluded.
     */
    private void damageEntitiesAlongBeam() {
        Vec3 start = new Vec3(getX(), getY() + getBbHeight() * 0.5, getZ());
        Vec3 requestedEnd = start.add(getBeamDirection().scale(MAX_BEAM_RANGE));
        BlockHitResult blockHit = level().clip(new ClipContext(
                start, requestedEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = blockHit.getType() == HitResult.Type.BLOCK
                ? blockHit.getLocation() : requestedEnd;
        // The box around the segment is a coarse filter; beamTouches does the exact segment test.
        AABB searchBounds = new AABB(start, end).inflate(BEAM_CONTACT_RADIUS);
        LivingEntity owner = getOwner();
        DamageSource damageSource = damageSources().mobAttack(owner == null ? this : owner);

        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, searchBounds,
                entity -> entity != this && entity != owner && entity.isAlive())) {
            if (beamTouches(target, start, end)) {
                target.hurt(damageSource, BEAM_CONTACT_DAMAGE);
            }
        }
    }

    /**
     * Counts a target whose inflated box already encloses the beam origin; otherwise the segment
     * from start to end must cross that box.
     */
    private static boolean beamTouches(LivingEntity target, Vec3 start, Vec3 end) {
        AABB contactBounds = target.getBoundingBox().inflate(BEAM_CONTACT_RADIUS);
        return contactBounds.contains(start) || contactBounds.clip(start, end).isPresent();
    }

    /**
     * Together with isInvulnerableTo and ignoreExplosion, this keeps damage and explosions from
     * ever affecting the mob.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return true;
    }

    public boolean ignoreExplosion(Explosion explosion) {
        return true;
    }

    /**
     * Ignoring all move calls means velocity never displaces the mob; only the setPos calls in
     * this class reposition it.
     */
    @Override
    public void move(MoverType type, Vec3 movement) {
    }

    public void push(Entity entity) {
    }

    public void push(double x, double y, double z) {
    }

    public boolean isPushable() {
        return false;
    }

    /**
     * Also restarts ANIMATION_START, so getAnimationTicks counts from the start of the new phase.
     */
    private void setAnimationState(int state) {
        entityData.set(ANIMATION_STATE, state);
        entityData.set(ANIMATION_START, level().getGameTime());
    }

    /**
     * A null player argument lets every nearby player, including any source player, hear the
     * sound.
     */
    private void playPhaseSound(SoundEvent sound, float volume) {
        if (!isSilent()) {
            level().playSound(null, this, sound, SoundSource.HOSTILE, volume, 1.0F);
        }
    }

    public int getAnimationState() {
        return entityData.get(ANIMATION_STATE);
    }

    /**
     * If requested during the appearing phase, the flag waits, and the loop then ends on the same
     * tick it begins.
     */
    public void finishAnimation() {
        if (!level().isClientSide) {
            finishRequested = true;
        }
    }

    public int getLoopDurationTicks() {
        return loopDurationTicks;
    }

    /**
     * Values below 1 become 1.
     */
    public void setLoopDurationTicks(int ticks) {
        loopDurationTicks = Math.max(1, ticks);
    }

    /**
     * Ticks since the current phase began, plus the render partial tick. It is 0 before the first
     * server tick, and a start time later than now counts as 0.
     */
    public float getAnimationTicks(float partialTick) {
        long start = entityData.get(ANIMATION_START);
        if (start < 0) {
            return 0.0F;
        }
        return Math.max(0, level().getGameTime() - start) + partialTick;
    }

    /**
     * Loop frame in a 16-tick cycle, e.g. a loop started at 1070 reads 15 at 1085 and 0 at 1086.
     * During the ending it freezes on the frame reached when the ending began, with no partial
     * tick.
     */
    public float getOpenLoopTicks(float partialTick) {
        long start = entityData.get(LOOP_START);
        if (start < 0) {
            return 0.0F;
        }
        long now = getAnimationState() == ENDING
                ? entityData.get(ANIMATION_START)
                : level().getGameTime();
        return Math.floorMod(Math.max(0L, now - start), 16L) + (getAnimationState() == ENDING
                ? 0.0F
                : partialTick);
    }

    /**
     * Rises from -1.5 to 0 over the first 24 appearing ticks, then sinks back to -1.5 across the
     * 46 ending ticks. Example: 12 ticks into appearing gives smooth(0.5)=0.5, so -0.75.
     */
    public float getGroundOffset(float partialTick) {
        float time = getAnimationTicks(partialTick);
        if (getAnimationState() == APPEARING) {
            return -1.5F * (1.0F - smooth(time / 24.0F));
        }
        if (getAnimationState() == ENDING) {
            return -1.5F * smooth(time / 46.0F);
        }
        return 0.0F;
    }

    /**
     * Smoothstep: clamps to 0..1, then returns 3t² - 2t³.
     */
    private static float smooth(float value) {
        float t = Math.max(0.0F, Math.min(1.0F, value));
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * Persists both synced and server-only state; the anchor is written only once set, and each
     * UUID only when present.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putLong("AnimationStart", entityData.get(ANIMATION_START));
        tag.putInt("AnimationState", getAnimationState());
        tag.putLong("LoopStart", entityData.get(LOOP_START));
        tag.putFloat("BeamPitchDegrees", entityData.get(BEAM_PITCH));
        tag.putInt("BeamBehavior", getBeamBehavior());
        if (lateralAnchorSet) {
            tag.putDouble("LateralAnchor", lateralAnchor);
        }
        tag.putInt("LateralTravelDirection", lateralTravelDirection);
        tag.putBoolean("LateralReturning", lateralReturning);
        tag.putBoolean("FinishRequested", finishRequested);
        tag.putInt("LoopDurationTicks", loopDurationTicks);
        if (ownerUuid != null) {
            tag.putUUID("Owner", ownerUuid);
        }
        if (attackTargetUuid != null) {
            tag.putUUID("AttackTarget", attackTargetUuid);
        }
    }

    /**
     * Without a saved state, the mob restarts at APPEARING with start -1, so its next tick re-runs
     * the first-tick setup. State, pitch, behavior and loop length are clamped; travel direction
     * is reduced to its sign.
     */
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        boolean hasState = tag.contains("AnimationState");
        entityData.set(ANIMATION_START, hasState ? tag.getLong("AnimationStart") : -1L);
        entityData.set(ANIMATION_STATE, hasState
                ? Math.max(APPEARING, Math.min(ENDING, tag.getInt("AnimationState")))
                : APPEARING);
        entityData.set(LOOP_START, tag.contains("LoopStart")
                ? tag.getLong("LoopStart") : -1L);
        float beamPitch = tag.contains("BeamPitchDegrees")
                ? tag.getFloat("BeamPitchDegrees") : 0.0F;
        entityData.set(BEAM_PITCH, Math.max(MIN_BEAM_PITCH_DEGREES,
                Math.min(MAX_BEAM_PITCH_DEGREES, beamPitch)));
        int beamBehavior = tag.contains("BeamBehavior")
                ? tag.getInt("BeamBehavior") : BEAM_BEHAVIOR_TRACK_TARGET;
        setBeamBehavior(beamBehavior);
        // getDouble yields 0 for a missing key, so presence is checked separately; a non-finite
        // anchor is discarded.
        double savedLateralAnchor = tag.getDouble("LateralAnchor");
        lateralAnchorSet = tag.contains("LateralAnchor")
                && Double.isFinite(savedLateralAnchor);
        lateralAnchor = lateralAnchorSet ? savedLateralAnchor : 0;
        lateralTravelDirection = Integer.signum(tag.getInt("LateralTravelDirection"));
        lateralReturning = tag.getBoolean("LateralReturning");
        finishRequested = tag.getBoolean("FinishRequested");
        setLoopDurationTicks(tag.contains("LoopDurationTicks")
                ? tag.getInt("LoopDurationTicks") : DEFAULT_LOOP_DURATION_TICKS);
        ownerUuid = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        attackTargetUuid = tag.hasUUID("AttackTarget")
                ? tag.getUUID("AttackTarget") : null;
    }
}
