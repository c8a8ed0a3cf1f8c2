/* Stand-in for the host (Minecraft): the vanilla skeleton; it shoots arrows at players. */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class Skeleton extends Monster implements RangedAttackMob {
    public Skeleton(EntityType<? extends Skeleton> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() { return Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25); }

    @Override
    protected void registerGoals() {
        // In this stub the skeleton shoots whether or not it holds a bow; Minecraft's skeleton
        // uses a bow goal that needs a bow in hand and draws it before each shot.
        goalSelector.addGoal(4, new RangedAttackGoal(this, 1.0, 20, 40, 15.0F));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        Arrow arrow = new Arrow(EntityType.ARROW, level());
        arrow.setOwner(this);
        arrow.setPos(getX(), getEyeY() - 0.1, getZ());
        double dx = target.getX() - getX(), dz = target.getZ() - getZ();
        double dy = target.getY(1.0 / 3.0) - arrow.getY();
        arrow.shoot(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.2, dz, 1.6F, 14 - level().getDifficulty().getId() * 4);
        level().addFreshEntity(arrow);
    }
}
