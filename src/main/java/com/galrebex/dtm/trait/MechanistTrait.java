/*
 * Makes a server-side Mob summon redstone sentries around its target in sequences. Each sequence
 * places a per-level number of sentries spaced by an interval, then waits a recharge before the
 * next one. Progress lives in the mob's persistent data as the sentries left and the next allowed
 * time, and the level is fixed at sequence start.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.entity.construct.DTMGeomancyHelper;
import com.galrebex.dtm.entity.construct.DTMRedstoneSentryEntity;
import com.galrebex.dtm.registry.DTMParticleTypes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class MechanistTrait implements DTMTrait {

	/** Centinelas por secuencia y máximo activos a la vez, por nivel. */
	private static final int[] SENTRIES = { 1,   2,   2,   3,   3,   4,   4,   5,   5,   6 };
	/** Ticks between sentries within a sequence: levels 2-3 use 2s, 4-5 use 1.5s, etc. */
	private static final int[] INTERVAL  = { 0,   40,  40,  30,  30,  20,  20,  15,  15,  10 };
	/** Recarga en ticks al agotar la secuencia; menor a mayor nivel. */
	private static final int[] RECHARGE =  { 220, 200, 180, 160, 140, 140, 120, 120, 100, 100 };
	/** Spawn offsets around the target: four axial, then four diagonal. */
	private static final int[][] OFFSETS = {
			{3,0},{-3,0},{0,3},{0,-3},{3,3},{-3,3},{3,-3},{-3,-3}
	};
	/**
	 * Sentries still to place in the current sequence; 0 starts a new one.
	 */
	private static final String REMAINING = "dtm_mechanist_remaining";
	/**
	 * Game time before which the trait does nothing.
	 */
	private static final String NEXT = "dtm_mechanist_next";
	/**
	 * Level captured at sequence start, so a level change mid-sequence does not alter its counts
	 * or timings.
	 */
	private static final String SEQUENCE_LEVEL = "dtm_mechanist_sequence_level";

	@Override public String getId() { return "mechanist"; }
	@Override public String getDisplayName() { return "Mechanist"; }
	@Override public String getCategory() { return "geomancy"; }
	@Override public String getMaxMaterial() { return "netherite"; }
	@Override public String getDescription() {
		return "Invoca centinelas de redstone que disparan en cuatro direcciones.";
	}

	@Override
	public void onTick(LivingEntity entity, int level, int tick) {
		if (!(entity.level() instanceof ServerLevel serverLevel)
				|| !(entity instanceof Mob mob) || !mob.isAlive()) return;
		LivingEntity target = mob.getTarget();
		VoxelSummonTrait.emitFootParticles(serverLevel, mob, target, tick,
				DTMParticleTypes.VOXEL_SATURATION.get());
		if (target == null || !target.isAlive()
				|| mob.distanceToSqr(target) > 32.0 * 32.0) return;

		var data = mob.getPersistentData();
		long now = mob.level().getGameTime();
		if (now < data.getLong(NEXT)) return;

		int remaining = data.getInt(REMAINING);
		int trigger;
		if (remaining <= 0) {
			// Level is clamped to 1–10; level 4 plans 3 sentries, 30 ticks apart, then 160 ticks
			// of recharge.
			trigger = Math.max(1, Math.min(10, level));
			remaining = SENTRIES[trigger - 1];
			data.putInt(SEQUENCE_LEVEL, trigger);
		} else {
			trigger = Math.max(1, Math.min(10,
					data.getInt(SEQUENCE_LEVEL)));
		}

		int maxActive = SENTRIES[trigger - 1];
		// Counts live sentries owned by this mob within 64 blocks. At the cap, the sequence pauses
		// 10 ticks without using up a sentry.
		long active = mob.level().getEntitiesOfClass(
				DTMRedstoneSentryEntity.class,
				mob.getBoundingBox().inflate(64.0),
				sentry -> sentry.isAlive() && mob.equals(sentry.getCaster())
		).size();
		if (active >= maxActive) {
			data.putInt(REMAINING, remaining);
			data.putLong(NEXT, now + 10L);
			return;
		}

		// Offsets are tried from a random start and wrap around, so the first successful placement
		// wins.
		int start = mob.getRandom().nextInt(OFFSETS.length);
		boolean spawned = false;
		for (int i = 0; i < OFFSETS.length; i++) {
			int[] offset = OFFSETS[(start + i) % OFFSETS.length];
			if (DTMGeomancyHelper.summonRedstoneSentry(
					mob, target, offset[0], offset[1], trigger
			)) {
				spawned = true;
				break;
			}
		}
		if (!spawned) {
			data.putInt(REMAINING, remaining);
			data.putLong(NEXT, now + 20L);
			return;
		}

		remaining--;
		data.putInt(REMAINING, remaining);
		// After the last sentry the recharge applies. At level 1 the single sentry ends the
		// sequence at once, so its 0 interval is never used.
		data.putLong(NEXT, now + (remaining == 0
				? RECHARGE[trigger - 1] : INTERVAL[trigger - 1]));
	}
}
