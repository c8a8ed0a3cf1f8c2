/* Stand-in for the host (Minecraft): the vanilla guardian, a water mob. */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Guardian extends Monster {
    public Guardian(EntityType<? extends Guardian> type, Level level) { super(type, level); }

    /**
     * This stub adds no goals of its own, while Minecraft's guardian attacks with a laser beam
     * goal.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.ATTACK_DAMAGE, 6.0).add(Attributes.MOVEMENT_SPEED, 0.5).add(Attributes.MAX_HEALTH, 30.0);
    }
}
