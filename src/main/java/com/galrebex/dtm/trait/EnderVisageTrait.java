/*
 * Gives a mob a set of recharging charges. While the mob has a living target within 32 blocks,
 * each charge can place an Arch Visage entity on solid ground near that target and point its beam
 * at it. onAttach seeds the charge list in the mob's persistent data. onTick resizes that list to
 * match the level, waits on a shared next-spawn time, and takes the lowest-index ready charge for
 * which findValidSpot finds a spot, then stamps that charge with the time it is ready again. The
 * charge index picks the beam kind (fixed axis beam, aimed beam, or axis beam that slides
 * sideways), so higher levels unlock the later kinds.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.compat.DTMCompatHelper;
import com.galrebex.dtm.entity.monster.DTMArchVisageEntity;
import com.galrebex.dtm.registry.DTMEntityTypes;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class EnderVisageTrait implements DTMTrait {
	/**
	 * Persistent list of game times, one per charge, at which that charge becomes usable; 0 means
	 * ready.
	 */
	private static final String CHARGES_KEY = "dtm_ender_visage_charge_cooldowns";
	/**
	 * Capacity the list was last sized for; normalizeCharges compares it to detect a level change.
	 */
	private static final String CHARGE_CAPACITY_KEY =
			"dtm_ender_visage_charge_capacity";
	/**
	 * Game time before which no visage may be spawned, shared by all charges.
	 */
	private static final String NEXT_SPAWN_AT_KEY =
			"dtm_ender_visage_next_spawn_at";
	private static final int MAX_TRAIT_LEVEL = 10;
	/**
	 * Loop length is 100 ticks at level 1, plus 15 per level up to level 5, then 6 per level; see
	 * loopDurationTicks.
	 */
	private static final int BASE_LOOP_TICKS = 100;
	private static final int LOOP_TICKS_PER_LEVEL_TO_FIVE = 15;
	private static final int LOOP_TICKS_PER_LEVEL_AFTER_FIVE = 6;
	private static final int SPAWN_INTERVAL_TICKS = 30;
	/**
	 * Delay used when a ready charge found no spot or the spawn failed, so the spot search does
	 * not rerun every tick.
	 */
	private static final int INVALID_SPOT_RETRY_TICKS = 20;
	/**
	 * Extra ticks that rechargeTicks adds beyond the loop itself.
	 */
	private static final int RECHARGE_BUFFER_TICKS = 80;
	private static final int CANDIDATE_SPOTS = 8;
	/**
	 * Ring distances from the target; axis spots use the first for candidates 0–3 and the second
	 * for 4–7.
	 */
	private static final double[] SPAWN_RADII = {5.0, 6.5};
	private static final double MAX_TARGET_RANGE = 32.0;
	/**
	 * Beam origin above the visage's feet; both the pitch test and the axis height test measure
	 * from here.
	 */
	private static final double LASER_HEIGHT_FROM_FEET = 0.45;
	private static final double MIN_HORIZONTAL_SPEED_SQUARED = 0.001;
	private static final int FOOT_PARTICLE_INTERVAL_TICKS = 2;

	@Override
	public String getId() {
		return "ender_visage";
	}

	@Override
	public String getDisplayName() {
		return "Ender Visage";
	}

	@Override
	public String getCategory() {
		return "ender";
	}

	@Override
	public String getMaxMaterial() {
		return "netherite";
	}

	@Override
	public String getDescription() {
		return "Despliega Arch Visages con disparos fijos, apuntado al objetivo y persecuci\u00f3n lateral seg\u00fan el nivel.";
	}

	@Override
	public void onAttach(LivingEntity entity, int level) {
		// Only a Mob has a target, so other entities get no state.
		if (!(entity instanceof Mob mob)) {
			return;
		}

		CompoundTag data = mob.getPersistentData();
		int capacity = chargeCapacity(level);
		ListTag charges = new ListTag();
		// Every charge starts ready and the gate starts open, so the first valid tick can spawn at
		// once.
		for (int i = 0; i < capacity; i++) {
			charges.add(LongTag.valueOf(0L));
		}
		data.put(CHARGES_KEY, charges);
		data.putInt(CHARGE_CAPACITY_KEY, capacity);
		data.putLong(NEXT_SPAWN_AT_KEY, 0L);
	}

	@Override
	public void onTick(LivingEntity entity, int level, int tick) {
		if (entity.level().isClientSide()
				|| !(entity instanceof Mob mob)
				|| !(mob.level() instanceof ServerLevel serverLevel)
				|| !mob.isAlive()) {
			return;
		}

		LivingEntity target = mob.getTarget();
		// Portal particles at the feet every 2 ticks: 12 with a live target, 8 when moving
		// horizontally, 4 when idle.
		if (tick % FOOT_PARTICLE_INTERVAL_TICKS == 0) {
			Vec3 movement = mob.getDeltaMovement();
			boolean hasTarget = target != null && target.isAlive();
			boolean isMoving = movement.horizontalDistanceSqr()
					> MIN_HORIZONTAL_SPEED_SQUARED;
			int particleCount = hasTarget ? 12 : isMoving ? 8 : 4;
			double spread = hasTarget ? 0.45 : 0.35;
			serverLevel.sendParticles(
					ParticleTypes.PORTAL,
					mob.getX(),
					mob.getY() + 0.08,
					mob.getZ(),
					particleCount,
					spread,
					0.12,
					spread,
					0.06
			);
		}

		CompoundTag data = mob.getPersistentData();
		int capacity = chargeCapacity(level);
		// The list is resized before the gate check, so a level change takes effect even while
		// waiting.
		ListTag charges = normalizeCharges(data, capacity);
		long now = serverLevel.getGameTime();
		if (now < data.getLong(NEXT_SPAWN_AT_KEY)) {
			return;
		}

		// A missing, dead or distant target returns without touching the gate, so the check
		// repeats next tick.
		if (target == null
				|| !target.isAlive()
				|| target == mob
				|| mob.distanceToSqr(target) > MAX_TARGET_RANGE * MAX_TARGET_RANGE) {
			return;
		}

		int readyCharge = -1;
		int beamBehavior = -1;
		SpawnSpot spot = null;
		boolean hasReadyCharge = false;
		// Charges are tried in index order and the first ready one with a spot wins, so
		// lower-index fixed-beam charges are preferred whenever ready.
		for (int charge = 0; charge < charges.size(); charge++) {
			if (((LongTag) charges.get(charge)).getAsLong() > now) {
				continue;
			}
			hasReadyCharge = true;
			int candidateBehavior = beamBehaviorForCharge(charge);
			SpawnSpot candidateSpot = findValidSpot(
					serverLevel,
					mob,
					target,
					candidateBehavior
			);
			if (candidateSpot != null) {
				readyCharge = charge;
				beamBehavior = candidateBehavior;
				spot = candidateSpot;
				break;
			}
		}
		// If every charge is still recharging, nothing is stamped and the next tick checks again;
		// only a failed search among ready charges backs off 20 ticks.
		if (readyCharge < 0) {
			if (hasReadyCharge) {
				data.putLong(NEXT_SPAWN_AT_KEY, now + INVALID_SPOT_RETRY_TICKS);
			}
			return;
		}

		DTMArchVisageEntity visage = DTMEntityTypes.ARCH_VISAGE
				.get()
				.create(serverLevel);
		if (visage == null) {
			data.putLong(NEXT_SPAWN_AT_KEY, now + INVALID_SPOT_RETRY_TICKS);
			return;
		}

		visage.setPos(spot.x(), spot.y(), spot.z());
		visage.setBeamBehavior(beamBehavior);
		visage.setAttackParticipants(mob, target);
		visage.faceTarget(target);
		int loopTicks = loopDurationTicks(level);
		visage.setLoopDurationTicks(loopTicks);
		DTMCompatHelper.prepareEiMSummon(visage, mob);
		// The charge is used up only if the entity actually joined the world. At level 1 the loop
		// is 100 ticks, so the charge returns 296 ticks later, while the next spawn may come 30
		// ticks later.
		if (serverLevel.addFreshEntity(visage)) {
			charges.set(readyCharge,
					LongTag.valueOf(now + rechargeTicks(loopTicks)));
			data.put(CHARGES_KEY, charges);
			data.putLong(NEXT_SPAWN_AT_KEY, now + SPAWN_INTERVAL_TICKS);
		} else {
			data.putLong(NEXT_SPAWN_AT_KEY, now + INVALID_SPOT_RETRY_TICKS);
		}
	}

	/**
	 * Returns the stored list when both the stored capacity and its size match. Otherwise it
	 * rebuilds the list, keeping each surviving index's ready time (negatives clamped to 0) and
	 * adding new charges as ready. Going from 4 to 6 charges keeps indices 0–3 and adds 4–5 at 0;
	 * shrinking drops the tail.
	 */
	private static ListTag normalizeCharges(CompoundTag data, int capacity) {
		ListTag previous = data.getList(
				CHARGES_KEY,
				Tag.TAG_LONG
		);
		if (data.getInt(CHARGE_CAPACITY_KEY) == capacity
				&& previous.size() == capacity) {
			return previous;
		}

		ListTag charges = new ListTag();
		for (int i = 0; i < capacity; i++) {
			long readyAt = i < previous.size()
					? Math.max(0L, ((LongTag) previous.get(i)).getAsLong())
					: 0L;
			charges.add(LongTag.valueOf(readyAt));
		}
		data.put(CHARGES_KEY, charges);
		data.putInt(CHARGE_CAPACITY_KEY, capacity);
		return charges;
	}

	/**
	 * Level is clamped to 1–10, then the count is min(level, 5) + 1, giving 2 charges at level 1
	 * and 6 from level 5 on.
	 */
	private static int chargeCapacity(int level) {
		int effectiveLevel = Math.max(1, Math.min(MAX_TRAIT_LEVEL, level));
		return Math.min(effectiveLevel, 5) + 1;
	}

	/**
	 * Indices 0–2 give kind 0, 3–4 give kind 1, and 5 gives kind 2. With capacity at most 6, kind
	 * 1 needs level 3 and kind 2 needs level 5.
	 */
	private static int beamBehaviorForCharge(int chargeIndex) {
		if (chargeIndex <= 2) {
			return DTMArchVisageEntity.BEAM_BEHAVIOR_AXIS;
		}
		if (chargeIndex <= 4) {
			return DTMArchVisageEntity.BEAM_BEHAVIOR_TRACK_TARGET;
		}
		return DTMArchVisageEntity.BEAM_BEHAVIOR_LATERAL_PURSUIT;
	}

	/**
	 * Level 1 gives 100, level 5 gives 160, and level 10 gives 160 + 5 × 6 = 190.
	 */
	private static int loopDurationTicks(int level) {
		int effectiveLevel = Math.max(1, Math.min(MAX_TRAIT_LEVEL, level));
		if (effectiveLevel <= 5) {
			return BASE_LOOP_TICKS
					+ (effectiveLevel - 1) * LOOP_TICKS_PER_LEVEL_TO_FIVE;
		}

		int levelFiveTicks = BASE_LOOP_TICKS
				+ 4 * LOOP_TICKS_PER_LEVEL_TO_FIVE;
		return levelFiveTicks
				+ (effectiveLevel - 5) * LOOP_TICKS_PER_LEVEL_AFTER_FIVE;
	}

	/**
	 * Loop length plus 196 fixed ticks; 160 at level 5 yields 356.
	 */
	private static int rechargeTicks(int loopTicks) {
		return DTMArchVisageEntity.APPEAR_TICKS
				+ loopTicks
				+ DTMArchVisageEntity.END_TICKS
				+ RECHARGE_BUFFER_TICKS;
	}

	/**
	 * Tries eight points around the target. In each new column it scans downward for the highest
	 * spot where a visage fits and its beam kind can hit the target, and returns null when no spot
	 * qualifies.
	 */
	private static SpawnSpot findValidSpot(
			ServerLevel level,
			Mob caster,
			LivingEntity target,
			int beamBehavior
	) {
		Set<BlockPos> checkedColumns = new HashSet<>();
		boolean targetTrackingBeam = beamBehavior == DTMArchVisageEntity.BEAM_BEHAVIOR_TRACK_TARGET;
		// Aimed beams start at a random angle and step 45°; axis beams start on a random quarter
		// turn, so every candidate lies on the target's X or Z axis.
		double angleOffset = targetTrackingBeam
				? caster.getRandom().nextDouble() * Math.PI * 2.0
				: caster.getRandom().nextInt(4) * (Math.PI / 2.0);
		double beamRangeSqr = DTMArchVisageEntity.MAX_BEAM_RANGE * DTMArchVisageEntity.MAX_BEAM_RANGE;
		for (int i = 0; i < CANDIDATE_SPOTS; i++) {
			double angle = angleOffset + (targetTrackingBeam
					? i * Math.PI * 2.0 / CANDIDATE_SPOTS
					: (i % 4) * (Math.PI / 2.0));
			// Aimed candidates alternate 5.0 and 6.5 blocks; axis candidates use 5.0 for the first
			// four and 6.5 for the rest.
			double radius = targetTrackingBeam
					? SPAWN_RADII[i % SPAWN_RADII.length]
					: SPAWN_RADII[i / 4];
			// Rounding cos and sin snaps axis offsets to −1, 0 or 1, so an angle of π/2 gives
			// exactly (0, radius) with no tiny X drift.
			double offsetX = targetTrackingBeam
					? Math.cos(angle) * radius
					: Math.rint(Math.cos(angle)) * radius;
			double offsetZ = targetTrackingBeam
					? Math.sin(angle) * radius
					: Math.rint(Math.sin(angle)) * radius;
			int x = (int) Math.floor(target.getX() + offsetX);
			int z = (int) Math.floor(target.getZ() + offsetZ);
			BlockPos column = new BlockPos(x, 0, z);
			// Two candidates that floor into the same column are scanned only once.
			if (!checkedColumns.add(column)) {
				continue;
			}

			// The scan runs from 3 above to 5 below the target's block, kept inside build limits
			// with room for the two-block body.
			int highestY = Math.min(level.getMaxBuildHeight() - 3,
					target.getBlockY() + 3);
			int lowestY = Math.max(level.getMinBuildHeight(),
					target.getBlockY() - 5);
			for (int y = highestY; y >= lowestY; y--) {
				BlockPos supportPos = new BlockPos(x, y, z);
				// Positions in unloaded chunks are skipped.
				if (!level.hasChunkAt(supportPos)) {
					continue;
				}
				BlockState support = level.getBlockState(supportPos);
				VoxelShape supportShape = support.getCollisionShape(
						level,
						supportPos
				);
				// The support needs a collision box reaching its top and a sturdy upper face, so
				// half-height blocks are rejected.
				if (supportShape.isEmpty()
						|| supportShape.max(Direction.Axis.Y) < 0.99
						|| !support.isFaceSturdy(
								level,
								supportPos,
								Direction.UP
						)) {
					continue;
				}

				double spawnX = x + 0.5;
				double spawnY = y + 1.0;
				double spawnZ = z + 0.5;
				double beamY = spawnY + LASER_HEIGHT_FROM_FEET;
				BlockPos feetPos = supportPos.above();
				BlockPos headPos = feetPos.above();
				// The feet and head cells must hold no fluid and no collision shape.
				if (!level.hasChunkAt(headPos)
						|| !isClearSpace(level, feetPos)
						|| !isClearSpace(level, headPos)) {
					continue;
				}

				AABB occupiedSpot = new AABB(spawnX - 0.5, spawnY - 0.15,
						spawnZ - 0.5, spawnX + 0.5,
						spawnY + 1.75, spawnZ + 0.5);
				// A live Arch Visage already inside the spot's body box blocks it, which keeps
				// charges from stacking visages.
				if (!level.getEntitiesOfClass(
						DTMArchVisageEntity.class,
						occupiedSpot,
						existing -> existing.isAlive()
				).isEmpty()) {
					continue;
				}

				Vec3 beamStart = new Vec3(spawnX, beamY, spawnZ);
				if (targetTrackingBeam) {
					// Aimed beams target the body's mid-height. They need a pitch the visage
					// allows, a distance within 35 blocks, and a clear line.
					Vec3 targetPoint = new Vec3(
							target.getX(),
							target.getY() + target.getBbHeight() * 0.5,
							target.getZ()
					);
					double horizontalDistance = Math.sqrt(
							beamStart.distanceToSqr(new Vec3(
									targetPoint.x,
									beamStart.y,
									targetPoint.z
							))
					);
					float targetPitch = DTMArchVisageEntity.getAimPitchDegrees(
							targetPoint.y - beamStart.y,
							horizontalDistance
					);
					if (!DTMArchVisageEntity.isBeamPitchAllowed(targetPitch)
							|| beamStart.distanceToSqr(targetPoint) > beamRangeSqr) {
						continue;
					}
					BlockHitResult obstruction = level.clip(new ClipContext(
							beamStart,
							targetPoint,
							ClipContext.Block.COLLIDER,
							ClipContext.Fluid.NONE,
							caster
					));
					// A block hit counts only if it is closer than the target point; the 0.01
					// slack lets a hit at the target itself pass.
					if (obstruction.getType() == HitResult.Type.BLOCK
							&& beamStart.distanceToSqr(
									obstruction.getLocation()
							) + 0.01 < beamStart.distanceToSqr(targetPoint)) {
						continue;
					}
				} else if (!isAxisBeamCandidateValid(
						level,
						caster,
						beamStart,
						target,
						beamBehavior == DTMArchVisageEntity.BEAM_BEHAVIOR_LATERAL_PURSUIT
				)) {
					continue;
				}
				return new SpawnSpot(spawnX, spawnY, spawnZ);
			}
		}
		return null;
	}

	/**
	 * Checks whether a horizontal axis beam from beamStart can reach the target. The beam height
	 * must fall within the target's box, the target must lie 0 to 35 blocks ahead, and no block
	 * may stand in the way. canPursueLaterally first lets the start slide up to 10 blocks sideways
	 * toward the target.
	 */
	private static boolean isAxisBeamCandidateValid(
			ServerLevel level,
			Mob caster,
			Vec3 beamStart,
			LivingEntity target,
			boolean canPursueLaterally
	) {
		Vec3 direction = DTMArchVisageEntity.getHorizontalAxisDirection(
				target.getX() - beamStart.x,
				target.getZ() - beamStart.z
		);
		// The larger component of the axis direction decides whether the beam runs along X or Z;
		// lateral values are then the other coordinate.
		boolean beamAlongX = Math.abs(direction.x) > 0.5;
		AABB targetBounds = target.getBoundingBox().inflate(DTMArchVisageEntity.BEAM_CONTACT_RADIUS);
		// The beam is level, so it can strike only if its height lies within the target's box
		// grown by 0.1.
		if (beamStart.y < targetBounds.minY
				|| beamStart.y > targetBounds.maxY) {
			return false;
		}

		double sourceLateral = beamAlongX ? beamStart.z : beamStart.x;
		double targetLateral = beamAlongX ? target.getZ() : target.getX();
		double lateralReach = (beamAlongX
				? targetBounds.getZsize()
				: targetBounds.getXsize()) * 0.5;
		double lateralDifference = Math.abs(targetLateral - sourceLateral);
		// A sliding beam gives up when the target is more than 10 blocks plus half its width off
		// the line.
		if (canPursueLaterally
				&& lateralDifference
						> DTMArchVisageEntity.MAX_LATERAL_PURSUIT_OFFSET
								+ lateralReach) {
			return false;
		}

		// The dot product gives the target's distance along the beam. Half the box length lets a
		// target just behind the origin, or just past 35 blocks, still count.
		double alongDistance = (target.getX() - beamStart.x) * direction.x
				+ (target.getZ() - beamStart.z) * direction.z;
		double alongReach = (beamAlongX
				? targetBounds.getXsize()
				: targetBounds.getZsize()) * 0.5;
		if (alongDistance < -alongReach
				|| alongDistance > DTMArchVisageEntity.MAX_BEAM_RANGE + alongReach) {
			return false;
		}
		if (!canPursueLaterally) {
			// Fixed beams only need clear space up to the near face of the target box; if that
			// face is at or behind the origin, the beam is clear.
			double distanceBeforeTarget = Math.max(0.0,
					alongDistance - alongReach);
			if (distanceBeforeTarget <= 0.0001) {
				return true;
			}
			Vec3 obstructionEnd = beamStart.add(
					direction.scale(distanceBeforeTarget)
			);
			BlockHitResult obstruction = level.clip(new ClipContext(
					beamStart,
					obstructionEnd,
					ClipContext.Block.COLLIDER,
					ClipContext.Fluid.NONE,
					caster
			));
			return obstruction.getType() != HitResult.Type.BLOCK
					|| beamStart.distanceToSqr(obstruction.getLocation())
							+ 0.01 >= beamStart.distanceToSqr(obstructionEnd);
		}

		// Clamps the target's lateral coordinate into source ±10: source 100.5 and target 115 give
		// a start at 110.5.
		double reachableLateral = Math.max(
				sourceLateral
						- DTMArchVisageEntity.MAX_LATERAL_PURSUIT_OFFSET,
				Math.min(
						sourceLateral
								+ DTMArchVisageEntity.MAX_LATERAL_PURSUIT_OFFSET,
						targetLateral
				)
		);
		beamStart = beamAlongX
				? new Vec3(beamStart.x, beamStart.y, reachableLateral)
				: new Vec3(reachableLateral, beamStart.y, beamStart.z);
		Vec3 beamEnd = beamStart.add(
				direction.scale(DTMArchVisageEntity.MAX_BEAM_RANGE)
		);
		// The point where the 35-block beam enters the target box; no entry means the beam misses.
		Vec3 targetContact = targetBounds
				.clip(beamStart, beamEnd)
				.orElse(null);
		if (targetContact == null) {
			return false;
		}

		BlockHitResult obstruction = level.clip(new ClipContext(
				beamStart,
				beamEnd,
				ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE,
				caster
		));
		// Same 0.01 slack as the aimed beam: only blocks before the target contact count.
		return obstruction.getType() != HitResult.Type.BLOCK
				|| beamStart.distanceToSqr(obstruction.getLocation())
						+ 0.01 >= beamStart.distanceToSqr(targetContact);
	}

	/**
	 * True when the cell has no fluid and no collision, so a visage's body cell is open.
	 */
	private static boolean isClearSpace(ServerLevel level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		return state.getFluidState().isEmpty()
				&& state.getCollisionShape(level, pos).isEmpty();
	}

	/**
	 * Block-centred X and Z, with Y on top of the support block.
	 */
	private record SpawnSpot(double x, double y, double z) {}
}
