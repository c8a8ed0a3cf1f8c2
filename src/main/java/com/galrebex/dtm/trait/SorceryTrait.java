/*
 * Gives a mob a sorcery trait with two server-side abilities: decoy clones and a telekinetic lift
 * of its target. onTick runs the original's timers, which are kept as integers in the mob's
 * persistent data, and calls spawnClones when a new target appears, when the clone timer runs out,
 * or, from onHurt, by chance when it is damaged. Each clone carries a clone flag, a faction UUID
 * equal to the original's UUID, a shield count and the trait level. The static handlers
 * onLivingAttack and onCloneTick then read those keys to block damage within a faction, wear down
 * clone shields, fire missiles and remove clones after a fixed lifetime.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.compat.DTMCompatHelper;
import com.galrebex.dtm.entity.projectile.DTMMageMissileEntity;
import com.galrebex.dtm.entity.summonables.DTMSummonSpotEntity;
import com.galrebex.dtm.network.DTMNetwork;
import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.registry.DTMSounds;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class SorceryTrait implements DTMTrait {

    @Override
    public String getId() {
        return "sorcery";
    }

    @Override
    public String getCategory() {
        return "sorcery";
    }

    @Override
    public String getMaxMaterial() {
        return "diamond";
    }

    @Override
    public void onTick(LivingEntity entity, int level, int tick) {
        // Everything below changes entity state, so it runs only on the server and only for Mob
        // instances, which have a target.
        if (entity.level().isClientSide() || !(entity instanceof Mob mob)) return;

        // 1. Los clones NO invocan clones ni tienen habilidades de teletransporte propias
        if (mob.getPersistentData().getBoolean("dtm_is_mage_clone")) return;

        // Asegurar que el original tenga su ID de facción propio
        CompoundTag data = mob.getPersistentData();
        // Without this, the original has no faction id, and the same-faction damage check in
        // onLivingAttack would not cover it and its clones, which copy this UUID.
        if (!data.hasUUID("dtm_faction_id")) {
            data.putUUID("dtm_faction_id", mob.getUUID());
        }

        LivingEntity target = mob.getTarget();

        // Efecto de partículas brujeriles (Witch)
        if (mob.level() instanceof ServerLevel serverLevel) {
            boolean hasTarget = target != null && target.isAlive();
            // A squared horizontal speed above 0.001 is about 0.03 blocks per tick, so a mob that
            // is only jittering in place gives no trail.
            boolean isMoving = mob.getDeltaMovement().horizontalDistanceSqr() > 0.001;

            // With a live target the mob emits 3 particles every tick; while only moving it emits
            // 1 particle every third tick.
            if (hasTarget) {
                serverLevel.sendParticles(ParticleTypes.WITCH,
                        mob.getX(), mob.getY() + 0.1, mob.getZ(),
                        3, 0.3, 0.1, 0.3, 0.02);
            } else if (isMoving && tick % 3 == 0) {
                serverLevel.sendParticles(ParticleTypes.WITCH,
                        mob.getX(), mob.getY() + 0.1, mob.getZ(),
                        1, 0.2, 0, 0.2, 0.01);
            }
        }

        if (target != null) {
            // Both keys read as 0 when absent, so a fresh mob starts with no cooldown.
            int lastTargetId = data.getInt("dtm_last_target_id");
            int cloneCooldown = data.getInt("dtm_clone_cooldown");

            // Si es un nuevo objetivo, invoca clones de inmediato
            if (lastTargetId != target.getId()) {
                data.putInt("dtm_last_target_id", target.getId());
                spawnClones(mob, target, 1 + level, level);
                data.putInt("dtm_clone_cooldown", Math.max(100, 300 - (level * 20)));
            } 
            // [CICLO DE RECARGA] Si se acabó el cooldown y sigue vivo, invoca compañeros
            else if (cloneCooldown <= 0 && mob.isAlive()) {
                // Repeat waves are smaller than the first: at level 3, 1 + 3 / 2 = 2 clones.
                spawnClones(mob, target, 1 + (level / 2), level);
                data.putInt("dtm_clone_cooldown", Math.max(100, 300 - (level * 20)));
            } else {
                data.putInt("dtm_clone_cooldown", cloneCooldown - 1);
            }
        } else if (target == null) {
            // Clearing the stored id makes the next acquired target count as new, so it triggers
            // the full first wave again.
            data.putInt("dtm_last_target_id", -1);
            data.putInt("dtm_clone_cooldown", 0);
        }

        // 3. HABILIDAD DE TELEQUINESIS (LEVANTAMIENTO)
        int tkTicks = data.getInt("dtm_telekinesis_ticks");
        int tkCooldown = data.getInt("dtm_telekinesis_cooldown_timer");
        
        // Cálculos dinámicos según el nivel
        int holdTicks = 60 + (level * 20);         // Tiempo que se queda flotando (3s + 1s por nivel)
        int totalTkTicks = 20 + holdTicks;         // Tiempo total del efecto (1s subida + tiempo flotando)

        // --- LÓGICA DE ATRAPAMIENTO (CUALQUIER VÍCTIMA) ---
        if (tkTicks > 0 && target != null && target.isAlive()) {
            // Setting hurtMarked makes the server send the new velocity to clients, so the forced
            // motion is not overwritten by client-side prediction.
            target.hurtMarked = true; // Sincroniza el movimiento con el cliente
            
            if (tkTicks > holdTicks) {
                // FASE 1: Subida brutal al cielo
                target.fallDistance = 0;
                // La fuerza de subida escala con el nivel
                double liftSpeed = 0.1 + (level * 0.02);
                // The velocity is replaced every tick, not added to, so the rise is steady: 0.14
                // blocks per tick at level 2.
                target.setDeltaMovement(0, liftSpeed, 0);
            } else {
                // FASE 2: Flotación en el aire
                target.fallDistance = 0;
                // Casi sin movimiento horizontal; los jugadores reciben un leve impulso hacia arriba
                target.setDeltaMovement(target.getDeltaMovement().x * 0.1, target instanceof Player ? 0.08 : 0, target.getDeltaMovement().z * 0.1);

                // Mensaje de escape si es un jugador
                if (tkTicks % 20 == 0 && target instanceof ServerPlayer playerTarget) {
                    playerTarget.displayClientMessage(Component.literal("§c¡Presiona SALTO repetidamente para liberarte!§r"), true);
                }
            }

            // Partículas sobre la víctima
            if (mob.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(
                    DTMParticleTypes.CORRUPTED_DUST.get(),
                    target.getX(), target.getY() + 1.0, target.getZ(),
                    2, 0.5, 0.5, 0.5, 0.01
                );
            }
            data.putInt("dtm_telekinesis_ticks", tkTicks - 1);
        } 
        // --- LÓGICA DE LANZAMIENTO (DETECCIÓN DE RANGO) ---
        else if (tkCooldown > 0) {
            data.putInt("dtm_telekinesis_cooldown_timer", tkCooldown - 1);
        } 
        else if (target != null && target.isAlive() && mob.distanceToSqr(target) < 256 && mob.hasLineOfSight(target)) {
            // [RECARGA] El Cooldown disminuye altamente con el nivel (entre 15s y 6s)
            data.putInt("dtm_telekinesis_ticks", totalTkTicks);
            // Level 2 gives 300 - 80 = 220 ticks. From level 5 up, the value stays at the floor of
            // 120.
            int nextCooldown = Math.max(120, 300 - (level * 40));
            data.putInt("dtm_telekinesis_cooldown_timer", nextCooldown);

            mob.level().playSound(null, target.blockPosition(),
                DTMSounds.SORCERY_TELEKINESIS.get(),
                SoundSource.HOSTILE, 1.0F, 1.0F);

            // Sincronización de efecto visual individual
            if (target instanceof ServerPlayer serverPlayer) {
                // Only player targets get the packet with the duration, level and caster id. Other
                // victims are moved only by the server-side velocity above.
                DTMNetwork.sendTelekinesis(serverPlayer, totalTkTicks, level, mob.getId());
            }
        }
    }

    /**
     * Creates count clones of the original's own entity type scattered around the target, then
     * moves the original elsewhere. Callers pass level-based counts, and onHurt may pass a null
     * target, in which case the area is centred on the original.
     */
    private void spawnClones(Mob originalMob, LivingEntity target, int count, int traitLevel) {
        Level world = originalMob.level();
        
        // Partícula de "humo" en el jefe que se va
        if (world instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(
                ParticleTypes.POOF,
                originalMob.getX(), originalMob.getY() + 1.0, originalMob.getZ(),
                20, 0.5, 0.5, 0.5, 0.05
            );
        }
        
        // Coordenadas base del jugador (centro de la amenaza) o del jefe si no hay objetivo
        double centerX = target != null ? target.getX() : originalMob.getX();
        double centerY = target != null ? target.getY() : originalMob.getY();
        double centerZ = target != null ? target.getZ() : originalMob.getZ();
        
        // 1. Invocar el número de clones indicado en un área de 25x25 bloques alrededor del objetivo
        for (int i = 0; i < count; i++) {
            // create may return null or a non-Mob type; such iterations produce no clone, so fewer
            // than count may appear.
            Entity cloneEntity = originalMob.getType().create(world);
            if (cloneEntity instanceof Mob cloneMob) {
                // Aparecer hasta 12.5 bloques del centro en cada eje
                double x = centerX + (originalMob.getRandom().nextDouble() - 0.5) * 25;
                double z = centerZ + (originalMob.getRandom().nextDouble() - 0.5) * 25;
                
                cloneMob.setPos(x, centerY, z);
                
                // Marcar como clon para no spawnear más en cadena y llevar la facción
                cloneMob.getPersistentData().putBoolean("dtm_is_mage_clone", true);
                // Clones take the original's UUID as their faction, which matches the id onTick
                // gives the original. onCloneTick also uses this value to find the master.
                cloneMob.getPersistentData().putUUID("dtm_faction_id", originalMob.getUUID());

                DTMCompatHelper.prepareEiMSummon(cloneMob, originalMob);
                
                // [LÓGICA DE ESCUDO DE CLON] nivel / 3 golpes, entre 1 y 3
                int shieldHits = Math.min(3, Math.max(1, traitLevel / 3));
                cloneMob.getPersistentData().putInt("dtm_clone_shield", shieldHits);
                cloneMob.getPersistentData().putInt("dtm_trait_level", traitLevel);
                // Health barely matters, since onLivingAttack cancels every hit on a clone and
                // uses the shield count instead.
                cloneMob.setHealth(5); // Vida pequeña por defecto
                
                // Asegurar que ataquen al mismo objetivo de inmediato
                if (target != null) cloneMob.setTarget(target);
                
                // Si tiene nombre custom (Tag), heredárselo
                if (originalMob.hasCustomName()) {
                    cloneMob.setCustomName(originalMob.getCustomName());
                    cloneMob.setCustomNameVisible(originalMob.isCustomNameVisible());
                }

                // Invisibilidad breve al aparecer
                cloneMob.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 20, 0, false, false));
                
                // The clone is added to the world before randomTeleport, so the teleport checks
                // collision in the real level. If no valid spot is found, the clone keeps the
                // position set above.
                world.addFreshEntity(cloneMob);

                // Ajustar la posición a un lugar válido
                cloneMob.randomTeleport(x, centerY, z, false);

                // [ACENTO VISUAL: DTM SUMMON SPOT] Marca de invocación
                DTMSummonSpotEntity summonSpot = new DTMSummonSpotEntity(
                    DTMEntityTypes.SUMMON_SPOT.get(), world);
                // Placed after the teleport, so the mark matches where the clone ended up.
                summonSpot.setPos(cloneMob.getX(), cloneMob.getY(), cloneMob.getZ());
                world.addFreshEntity(summonSpot);
            }
        }
        
        // 2. EL JEFE ORIGINAL SE MUEVE A UN LUGAR NUEVO (a 8-12 bloques de su posición)
        double originalRandomAngle = world.random.nextDouble() * 2.0 * Math.PI;
        // The angle is uniform over a full circle and the distance is uniform in [8, 12), so the
        // original lands on a ring around its old position, not around the target.
        double originalDist = 8.0 + world.random.nextDouble() * 4.0; // 8 a 12 bloques de distancia
        double originalX = originalMob.getX() + Math.cos(originalRandomAngle) * originalDist;
        double originalZ = originalMob.getZ() + Math.sin(originalRandomAngle) * originalDist;

        // Teletransporte e invisibilidad breve al salir
        originalMob.randomTeleport(originalX, centerY, originalZ, false);
        // The invisibility lasts 20 ticks, and the effect's flags hide its particles and icon,
        // matching the clones'.
        originalMob.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 20, 0, false, false));

        // [ACENTO VISUAL: DTM SUMMON SPOT] Marca de invocación y retiro del original
        DTMSummonSpotEntity summonSpotOriginal = new DTMSummonSpotEntity(
            DTMEntityTypes.SUMMON_SPOT.get(), world);
        // The mark is placed at the original's position after the teleport attempt.
        summonSpotOriginal.setPos(originalMob.getX(), originalMob.getY(), originalMob.getZ());
        world.addFreshEntity(summonSpotOriginal);
        
        world.playSound(null, originalMob.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.0f, 1.0f);
    }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int level) {
        // Only the original reacts: clones are filtered out next, and every hit on a clone is
        // cancelled in onLivingAttack anyway.
        if (mob.level().isClientSide() || !(mob instanceof Mob originalMob)) return;
        
        // CANCELAR SI ES CLON
        if (mob.getPersistentData().getBoolean("dtm_is_mage_clone")) return;

        // Evitar spam de clones simultáneos: protección por tiempo
        long hurtCooldown = mob.getPersistentData().getLong("dtm_hurt_clone_cooldown");
        // The stored value is an absolute game-time deadline, not a countdown, so it needs no
        // per-tick decrement and holds across a reload. A missing key reads as 0, which never
        // blocks.
        if (hurtCooldown > mob.level().getGameTime()) return; // Si hay cooldown activo, no invoca

        // Probabilidad de invocar clones al recibir daño (escala con el nivel)
        if (mob.getRandom().nextFloat() < (0.1f + (level * 0.1f))) {
            // Si ya tiene objetivo, los clones lo atacan también
            spawnClones(originalMob, originalMob.getTarget(), 1 + (level / 3), level);
            mob.getPersistentData().putLong("dtm_hurt_clone_cooldown", mob.level().getGameTime() + 40); // 2 segundos de pausa entre invocaciones por golpe

            // Mover al original a un punto aleatorio cercano (hasta 8 bloques en cada eje)
            double teleportX = mob.getX() + (mob.getRandom().nextDouble() - 0.5) * 16;
            double teleportY = mob.getY() + (mob.getRandom().nextInt(16) - 8);
            double teleportZ = mob.getZ() + (mob.getRandom().nextDouble() - 0.5) * 16;
            
            // Unlike spawnClones, this jump also randomises height, using nextInt(16) - 8 for -8
            // to +7 blocks.
            mob.randomTeleport(teleportX, teleportY, teleportZ, true);
        }
    }

    // Manejador estático para evitar daño entre clones y bloquear ataques a clones
    public static void onLivingAttack(LivingIncomingDamageEvent event) {
        if (event.getEntity() == null) return;
        LivingEntity victim = event.getEntity();

        // 1. SI LA VÍCTIMA ES UN CLON, CANCELAR CUALQUIER ATAQUE ENTRANTE Y USAR ESCUDO
        if (victim.getPersistentData().getBoolean("dtm_is_mage_clone")) {
            event.setCanceled(true);
            
            // The cancel above applies on both sides, but only the server updates the shield and
            // removes the clone.
            if (!victim.level().isClientSide()) {
                int shield = victim.getPersistentData().getInt("dtm_clone_shield");
                shield--;
                
                // A shield of 1 means the first hit removes the clone; with 3, two hits are
                // blocked and the third removes it. A missing key reads as 0, so it goes to -1 and
                // the clone is removed at once.
                if (shield <= 0) {
                    // El clon cae
                    if (victim.level() instanceof ServerLevel serverLevel) {
                        serverLevel.sendParticles(ParticleTypes.POOF, victim.getX(), victim.getY() + 1, victim.getZ(), 10, 0.5, 0.5, 0.5, 0.05);
                        serverLevel.playSound(null, victim.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.0f, 1.5f);
                    }
                    victim.discard();
                } else {
                    victim.getPersistentData().putInt("dtm_clone_shield", shield);
                    // Efecto visual de bloqueo (escudo)
                    if (victim.level() instanceof ServerLevel serverLevel) {
                        serverLevel.sendParticles(ParticleTypes.ENCHANT, victim.getX(), victim.getY() + 1, victim.getZ(), 15, 0.3, 0.3, 0.3, 0.1);
                        serverLevel.playSound(null, victim.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.HOSTILE, 1.0f, 1.2f);
                    }
                }
            }
            return;
        }

        // 2. CANCELAR DAÑO ENTRE MIEMBROS DE LA MISMA FACCIÓN Y ATAQUES DIRECTOS DE CLONES
        var source = event.getSource();
        var trueSource = source.getEntity();
        
        if (trueSource instanceof LivingEntity attacker) {
            // Si ambos tienen el ID de facción y es el mismo -> No se dañan entre ellos
            if (attacker.getPersistentData().hasUUID("dtm_faction_id") && 
                victim.getPersistentData().hasUUID("dtm_faction_id") &&
                attacker.getPersistentData().getUUID("dtm_faction_id").equals(victim.getPersistentData().getUUID("dtm_faction_id"))) {
                event.setCanceled(true);
                return;
            }

            // Si el atacante es un clon, su ataque directo no hace daño
            if (attacker.getPersistentData().getBoolean("dtm_is_mage_clone")) {
                // Solo se cancela el ataque directo; sus proyectiles sí dañan
                if (event.getSource().getDirectEntity() == event.getSource().getEntity()) {
                    event.setCanceled(true);
                }
            }
        }
    }

    // Lógica de los clones: disparo de misiles y destrucción por tiempo
    public static void onCloneTick(EntityTickEvent.Pre event) {
        // Runs for every ticking entity and does nothing unless the entity is a clone, so it must
        // be registered on the entity tick event.
        if (event.getEntity().level().isClientSide() || !(event.getEntity() instanceof Mob mob)) return;
        
        if (mob.getPersistentData().getBoolean("dtm_is_mage_clone")) {
            LivingEntity target = mob.getTarget();
            // The telekinesis timer lives in the master's data and runs while it holds its target.
            int masterLiftTicks = 0;
            if (mob.level() instanceof ServerLevel serverLevel) {
                // Tomar el objetivo de su creador original por UUID
                if (mob.getPersistentData().hasUUID("dtm_faction_id")) {
                    UUID masterId = mob.getPersistentData().getUUID("dtm_faction_id");
                    Entity masterEntity = serverLevel.getEntity(masterId);
                    // If the master is found and alive in this level, the clone copies its target
                    // every tick, including null. Otherwise it keeps whatever target it already
                    // had.
                    if (masterEntity instanceof Mob masterMob && masterMob.isAlive()) {
                        target = masterMob.getTarget();
                        mob.setTarget(target); // Sincronizar target dinámico
                        masterLiftTicks = masterMob.getPersistentData().getInt("dtm_telekinesis_ticks");
                    }
                }
            }

            // Lógica de Disparo Automático (Misiles Aleatorios)
            if (target != null && target.isAlive() && mob.hasLineOfSight(target)) {
                // The target the clone shares with its master is lifted while the master's timer
                // runs.
                boolean isLifted = masterLiftTicks > 0;
                int fireRate = isLifted ? 15 : 40; // 0.75s si está atrapado, 2s si está libre

                // Because of the modulo on the clone's age, a clone fires every 40 ticks normally,
                // or every 15 when the key above is positive.
                if (mob.tickCount % fireRate == 0) {
                    int traitLevel = mob.getPersistentData().getInt("dtm_trait_level");
                    // A missing key reads as 0, so such clones shoot level-1 missiles.
                    if (traitLevel <= 0) traitLevel = 1;
                    // Aims at half the target's bounding-box height, roughly its body centre
                    // rather than its feet.
                    double targetAimY = target.getY() + (target.getBbHeight() * 0.5);
                    
                    DTMMageMissileEntity missile = 
                        new DTMMageMissileEntity(mob.level(), mob, target.getX(), targetAimY, target.getZ());
                    missile.setTraitLevel(traitLevel);
                    mob.level().addFreshEntity(missile);

                    // Feedback sonoro ocasional (25% de probabilidad para evitar saturación)
                    if (mob.getRandom().nextFloat() < 0.25f) {
                        mob.level().playSound(null, mob.blockPosition(), DTMSounds.SORCERY_ATTACK.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
                    }

                    // Feedback visual ligero
                    if (mob.level() instanceof ServerLevel sLevel) {
                        sLevel.sendParticles(DTMParticleTypes.CORRUPTED_DUST.get(), 
                            mob.getX(), mob.getY() + 2.0, mob.getZ(), 5, 0.2, 0.2, 0.2, 0.05);
                    }
                }
            }

            // The counter increases every tick, including ticks when the clone did not fire.
            int cloneLife = mob.getPersistentData().getInt("dtm_clone_life");
            mob.getPersistentData().putInt("dtm_clone_life", cloneLife + 1);
            
            // Destruir a los 10 segundos (200 ticks) para evitar lag masivo
            if (cloneLife > 200) {
                mob.discard();
                // The position is still readable after discard, so the poof appears where the
                // clone vanished.
                if (mob.level() instanceof ServerLevel sLevel) {
                    sLevel.sendParticles(ParticleTypes.POOF, mob.getX(), mob.getY() + 1, mob.getZ(), 10, 0.5, 0.5, 0.5, 0.05);
                }
            }
        }
    }
}
