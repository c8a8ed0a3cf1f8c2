/*
 * On a server-side Mob, shows angry-villager particles at its feet. While the mob has a living
 * target, every cooldown ticks it plays an attack sound and picks one of up to eight trap patterns
 * at random from DTMGeomancyHelper. No state is stored; timing depends only on the tick counter
 * passed in.
 */
package com.galrebex.dtm.trait;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import com.galrebex.dtm.entity.construct.DTMGeomancyHelper;
import com.galrebex.dtm.registry.DTMSounds;

public class GeomancyTrait implements DTMTrait {

	@Override
	public String getId() { return "geomancy"; }

	@Override
	public String getCategory() { return "geomancy"; }

	@Override
	public String getMaxMaterial() { return "amatista"; }

	@Override
	public void onTick(LivingEntity mob, int level, int tick) {
		if (mob.level().isClientSide()) return;
		if (!(mob instanceof Mob pathfinderMob)) return;

		LivingEntity target = pathfinderMob.getTarget();

		// ── PARTICULAS DE CONSTRUCCION ────────────────────────
		if (mob.level() instanceof ServerLevel sl) {
			// Particles appear every 2 ticks when targeting, every 3 when moving without a target,
			// and never when idle.
			boolean hasTarget = target != null && target.isAlive();
			boolean isMoving = mob.getDeltaMovement()
					.horizontalDistanceSqr() > 0.001;

			if (hasTarget && tick % 2 == 0) {
				// Constructor canalizado — angry villager cada 2 ticks
				sl.sendParticles(ParticleTypes.ANGRY_VILLAGER,
						mob.getX(), mob.getY() + 0.1, mob.getZ(),
						1, 0.3, 0.0, 0.3, 0.0);
			} else if (isMoving && tick % 3 == 0 && !hasTarget) {
				// Se mueve preparando materiales — angry villager cada 3 ticks
				sl.sendParticles(ParticleTypes.ANGRY_VILLAGER,
						mob.getX(), mob.getY() + 0.1, mob.getZ(),
						1, 0.2, 0.0, 0.2, 0.0);
			}
		}

		// ── CONSTRUCCION DE ATAQUES ───────────────────────────
		if (target == null || !target.isAlive()) return;

		// Level 1 gives 200 ticks, level 5 gives 120, and level 9 and above hit the 40-tick floor.
		// The attack fires only on ticks that are multiples of this value.
		int cooldown = Math.max(40, 220 - (level * 20));
		if (tick % cooldown != 0) return;

		// Level 1 unlocks patterns 0–3 and level 5 and above unlock all eight; trap calls get a
		// level capped at 5.
		int unlockedPatterns = Math.min(8, level + 3);
		int effectiveLevel   = Math.min(5, level);
		int attackType       = mob.getRandom().nextInt(unlockedPatterns);

		// The sound is skipped when the registry entry is not bound.
		if (DTMSounds.GEOMANCER_ATTACK.isBound()) {
			mob.level().playSound(null, mob.blockPosition(),
					DTMSounds.GEOMANCER_ATTACK.get(),
					SoundSource.HOSTILE, 1f, 1f);
		}

		switch (attackType) {
			case 0 -> DTMGeomancyHelper.summonWallTrap(mob, target, effectiveLevel);
			case 1 -> DTMGeomancyHelper.summonQuadOffensiveTrap(mob, target);
			case 2 -> DTMGeomancyHelper.summonRandomPillarsTrap(mob, target, effectiveLevel);
			case 3 -> DTMGeomancyHelper.summonLineBombTrap(mob, target, effectiveLevel);
			case 4 -> DTMGeomancyHelper.summonCheckerboardTrap(mob, target);
			case 5 -> DTMGeomancyHelper.summonRingTrap(mob, target, effectiveLevel);
			case 6 -> DTMGeomancyHelper.summonTunnelTrap(mob, target, effectiveLevel);
			case 7 -> DTMGeomancyHelper.summonDiagonalCrossTrap(mob, target, effectiveLevel);
		}
	}
}
