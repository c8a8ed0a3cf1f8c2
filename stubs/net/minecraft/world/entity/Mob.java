/* Stand-in for the host (Minecraft): a mob with goals, a target and persistence; its AI ticks its goal selectors. */
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected final LookControl lookControl;
    protected final net.minecraft.world.entity.ai.navigation.PathNavigation navigation = new net.minecraft.world.entity.ai.navigation.PathNavigation(this);
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private boolean aggressive;
    protected int xpReward;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        createBodyControl();
        if (level != null && !level.isClientSide()) registerGoals();
    }

    @Override protected int getBaseExperienceReward() { return xpReward; }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() {}
    protected BodyRotationControl createBodyControl() { return new BodyRotationControl(this); }
    public LookControl getLookControl() { return lookControl; }
    public net.minecraft.world.entity.ai.navigation.PathNavigation getNavigation() { return navigation; }
    protected net.minecraft.sounds.SoundEvent getAmbientSound() { return null; }

    public LivingEntity getTarget() { return target; }

    /** The host fires the change-target event first; a handler may cancel it or set another target. */
    public void setTarget(LivingEntity target) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target));
        if (!event.isCanceled()) this.target = event.getNewAboutToBeSetTarget();
    }

    /**
     * The persistence and no-AI flags are not written to save data in this stub, unlike Minecraft,
     * which saves them as PersistenceRequired and NoAI.
     */
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public boolean isAggressive() { return aggressive; }
    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!noAi && !level().isClientSide()) {
            if (target != null && (target.isRemoved() || !target.isAlive())) target = null;
            targetSelector.tick();
            goalSelector.tick();
        }
    }
}
