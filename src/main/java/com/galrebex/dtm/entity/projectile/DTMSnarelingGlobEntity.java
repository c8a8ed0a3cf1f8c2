package com.galrebex.dtm.entity.projectile;

import com.galrebex.dtm.registry.DTMBlocks;
import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkHooks;

/**
 * Thrown glob. Living targets take damage and f_19597_. Block hits try to place snareling traps
 * around the impact.
 */
public class DTMSnarelingGlobEntity extends ThrowableItemProjectile {

    public DTMSnarelingGlobEntity(EntityType<? extends DTMSnarelingGlobEntity> type, Level level) {
        super(type, level);
    }

    public DTMSnarelingGlobEntity(Level level, LivingEntity shooter) {
        // The type comes from the registry. The cast matches the ThrowableItemProjectile
        // constructor taking type, shooter and level.
        super((EntityType<? extends ThrowableItemProjectile>) DTMEntityTypes.SNARELING_GLOB.get(), shooter, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Discard the projectile if its motion is non-finite or implausibly fast
        Vec3 filterMov = this.m_20184_();
        if (!Double.isFinite(filterMov.f_82479_) || !Double.isFinite(filterMov.f_82480_) || !Double.isFinite(filterMov.f_82481_) || filterMov.m_82556_() > 100.0) {
            this.m_146870_();
            // Ends the tick for a discarded glob.
            return;
        }
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42518_;
    }

    @OnlyIn(Dist.CLIENT)
    private ParticleOptions getParticle() {
        ItemStack itemstack = this.m_37454_();
        // An empty stack falls back to f_123753_ particles. Otherwise the particles are built from
        // the glob's item.
        return itemstack.m_41619_() ? 
            ParticleTypes.f_123753_ : 
            new ItemParticleOption(ParticleTypes.f_123752_, itemstack);
    }

    @OnlyIn(Dist.CLIENT)
    public void m_7822_(byte id) {
        // Status byte 3 is broadcast by the server in m_6532_. It spawns 8 particles at the glob's
        // position with zero velocity.
        if (id == 3) {
            ParticleOptions iparticledata = this.getParticle();
            for (int i = 0; i < 8; ++i) {
                this.m_9236_().m_7106_(iparticledata, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0D, 0.0D, 0.0D);
            }
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        
        Entity entity = result.m_82443_();
        if (entity instanceof LivingEntity) {
            // 3.0 damage, credited to this glob and its owner. The owner from m_19749_ may be
            // null.
            entity.m_6469_(this.m_269291_().m_269390_(this, this.m_19749_()), 3.0F);
        }

        // Only the server applies the effect: 60 ticks (3 s) at amplifier 6.
        if (entity instanceof LivingEntity && !entity.m_9236_().f_46443_) {
            ((LivingEntity)entity).m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 6));
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
    
        if (!this.m_9236_().f_46443_) {
            Direction faceHit = result.m_82434_();
            faceHit.m_122424_();
            // center is the block one step from the hit block along faceHit.
            BlockPos center = result.m_82425_().m_121945_(faceHit);

            // Where m_46801_ is true at center, nothing is placed at all. At a neighbour, it only
            // skips that cell.
            if (this.m_9236_().m_46801_(center)) {
                return;
            }
            
            // Try to place traps at the center and its six direct neighbours
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        // Keeps 7 of the 27 cells: the center plus its six face neighbours. Edges
                        // and corners have an offset sum of 2 or 3 and are skipped.
                        if (Math.abs(x) + Math.abs(y) + Math.abs(z) <= 1) {
                            BlockPos targetPos = center.m_7918_(x, y, z);
                            
                            if (this.m_9236_().m_46801_(targetPos)) {
                                continue;
                            }

                            BlockState current = this.m_9236_().m_8055_(targetPos);

                            // Only these block kinds are overwritten. Any other block at the cell
                            // is left untouched.
                            boolean canReplace = current.m_247087_()
                                || current.m_204336_(BlockTags.f_13041_) 
                                || current.m_204336_(BlockTags.f_13040_) 
                                || current.m_60734_() instanceof TallGrassBlock 
                                || current.m_60734_() instanceof FlowerBlock
                                || current.m_60734_() instanceof PinkPetalsBlock;

                            if (canReplace) {
                                BlockState trapState = DTMBlocks.SNARELING_TRAP.get().m_49966_();
                                
                                boolean attached = false;
                                // Every direction whose neighbour passes MultifaceBlock.m_153829_
                                // sets that face's property. Several faces can be on at once.
                                for (Direction dir : Direction.values()) {
                                    BlockPos adjPos = targetPos.m_121945_(dir);
                                    BlockState adjState = this.m_9236_().m_8055_(adjPos);
                                    
                                    if (MultifaceBlock.m_153829_(this.m_9236_(), dir, adjPos, adjState)) {
                                        trapState = trapState.m_61124_(MultifaceBlock.m_153933_(dir), true);
                                        attached = true;
                                    }
                                }

                                // Cells with no supporting face keep their block. Otherwise the
                                // old block is broken with drops, then the trap is set with flag
                                // 3.
                                if (attached) {
                                    this.m_9236_().m_46961_(targetPos, true);
                                    this.m_9236_().m_7731_(targetPos, trapState, 3);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            // Runs after the base hit dispatch, so the entity and block handlers above have
            // already acted. Status 3 triggers the client particle burst before the glob is
            // removed.
            this.m_9236_().m_7605_(this, (byte)3);
    
            this.m_146870_();
        }
    
        this.m_5496_(DTMSounds.SNARELING_IMPACT.get(), 1.0F, 1.0F);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The Forge spawning packet is what creates this modded entity on clients.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
