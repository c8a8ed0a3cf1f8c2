/*
 * A thrown projectile that hurts and slows living targets it hits, and on block hits tries to grow
 * snareling trap blocks in and around the cell in front of the struck face. The inherited
 * projectile logic calls onHit, whose super call dispatches to onHitEntity or onHitBlock. Then, on
 * the server only, onHit broadcasts event byte 3 and discards the glob. handleEntityEvent receives
 * that byte on clients and spawns particles chosen by getParticle. tick also discards the glob
 * early when its motion becomes non-finite or too fast.
 */
package com.galrebex.dtm.entity.projectile;

import com.galrebex.dtm.registry.DTMBlocks;
import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.MultifaceBlock;
import net.minecraft.world.level.block.PinkPetalsBlock;
import net.minecraft.world.level.block.TallGrassBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Thrown glob. Living targets take damage and MOVEMENT_SLOWDOWN. Block hits try to place snareling traps
 * around the impact.
 */
public class DTMSnarelingGlobEntity extends ThrowableItemProjectile {

    /**
     * Type-and-level constructor, the form an EntityType factory uses; it sets no shooter, so
     * getOwner has nothing to return unless an owner is set later.
     */
    public DTMSnarelingGlobEntity(EntityType<? extends DTMSnarelingGlobEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Creates the glob with the registered SNARELING_GLOB type and records the shooter as owner,
     * so later damage is credited to that shooter.
     */
    public DTMSnarelingGlobEntity(Level level, LivingEntity shooter) {
        super(DTMEntityTypes.SNARELING_GLOB.get(), shooter, level);
    }

    @Override
    public void tick() {
        super.tick();

        // Discard the projectile if its motion is non-finite or implausibly fast
        Vec3 movement = this.getDeltaMovement();
        // Runs after super.tick has applied this tick's motion. A squared length over 100 means
        // more than 10 blocks per tick: (6,8,0) gives exactly 100 and survives, while (6,8,1)
        // gives 101 and is discarded.
        if (!Double.isFinite(movement.x) || !Double.isFinite(movement.y) || !Double.isFinite(movement.z) || movement.lengthSqr() > 100.0) {
            this.discard();
            return;
        }
    }

    @Override
    protected Item getDefaultItem() {
        // Slime ball is the item the glob carries when none was assigned, which also decides its
        // particle look.
        return Items.SLIME_BALL;
    }

    @OnlyIn(Dist.CLIENT)
    private ParticleOptions getParticle() {
        ItemStack itemStack = this.getItem();
        // An empty stack falls back to ITEM_SLIME particles. Otherwise the particles are built from
        // the glob's item.
        return itemStack.isEmpty() ? 
            ParticleTypes.ITEM_SLIME : 
            new ItemParticleOption(ParticleTypes.ITEM, itemStack);
    }

    @OnlyIn(Dist.CLIENT)
    public void handleEntityEvent(byte id) {
        // Status byte 3 is broadcast by the server in onHit. It spawns 8 particles at the glob's
        // position with zero velocity.
        if (id == 3) {
            ParticleOptions particle = this.getParticle();
            for (int i = 0; i < 8; ++i) {
                this.level().addParticle(particle, this.getX(), this.getY(), this.getZ(), 0.0D, 0.0D, 0.0D);
            }
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        
        Entity entity = result.getEntity();
        if (entity instanceof LivingEntity) {
            // 3.0 damage, credited to this glob and its owner. The owner from getOwner may be
            // null.
            entity.hurt(this.damageSources().thrown(this, this.getOwner()), 3.0F);
        }

        if (entity instanceof LivingEntity living && !entity.level().isClientSide) {
            // 60 ticks is three seconds at 20 ticks per second, and amplifier 6 is Slowness level
            // VII. The effect is only added on the server.
            living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 6));
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
    
        if (!this.level().isClientSide) {
            Direction faceHit = result.getDirection();
            // The glob lands in the cell in front of the struck face. For example, hitting the top
            // face of the block at (0,64,0) gives center (0,65,0).
            BlockPos center = result.getBlockPos().relative(faceHit);

            // Where isWaterAt is true at center, nothing is placed at all. At a neighbour, it only
            // skips that cell.
            if (this.level().isWaterAt(center)) {
                return;
            }
            
            // Try to place traps at the center and its six direct neighbours
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        // A Manhattan distance of at most 1 keeps 7 of the 27 offsets: the center
                        // and its six face neighbours. Edge and corner offsets such as (1,1,0) sum
                        // to 2 and are skipped.
                        if (Math.abs(x) + Math.abs(y) + Math.abs(z) <= 1) {
                            BlockPos targetPos = center.offset(x, y, z);
                            
                            if (this.level().isWaterAt(targetPos)) {
                                continue;
                            }

                            BlockState current = this.level().getBlockState(targetPos);

                            // canBeReplaced covers air and vanilla replaceable plants. The tag and
                            // class checks also let the trap overwrite flowers, tall grass and
                            // pink petals.
                            boolean canReplace = current.canBeReplaced()
                                || current.is(BlockTags.FLOWERS) 
                                || current.is(BlockTags.TALL_FLOWERS) 
                                || current.getBlock() instanceof TallGrassBlock 
                                || current.getBlock() instanceof FlowerBlock
                                || current.getBlock() instanceof PinkPetalsBlock;

                            if (canReplace) {
                                BlockState trapState = DTMBlocks.SNARELING_TRAP.get().defaultBlockState();
                                
                                boolean attached = false;
                                // Every direction whose neighbour passes MultifaceBlock.canAttachTo
                                // sets that face's property. Several faces can be on at once.
                                for (Direction dir : Direction.values()) {
                                    BlockPos adjPos = targetPos.relative(dir);
                                    BlockState adjState = this.level().getBlockState(adjPos);
                                    
                                    if (MultifaceBlock.canAttachTo(this.level(), dir, adjPos, adjState)) {
                                        trapState = trapState.setValue(MultifaceBlock.getFaceProperty(dir), true);
                                        attached = true;
                                    }
                                }

                                // A cell with no face to cling to is left untouched. destroyBlock
                                // with true drops the old block's items before setBlock with flag
                                // 3, which updates neighbours and syncs the new state to clients.
                                if (attached) {
                                    this.level().destroyBlock(targetPos, true);
                                    this.level().setBlock(targetPos, trapState, 3);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onHit(HitResult result) {
        // The super call runs the entity or block handler first, so damage and trap placement
        // finish before the glob is discarded.
        super.onHit(result);
        if (!this.level().isClientSide) {
            this.level().broadcastEntityEvent(this, (byte)3);
    
            this.discard();
        }
    
        // This call sits outside the server check, so the impact sound is requested on both client
        // and server.
        this.playSound(DTMSounds.SNARELING_IMPACT.get(), 1.0F, 1.0F);
    }
}
