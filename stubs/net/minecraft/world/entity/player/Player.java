/* Stand-in for the host (Minecraft): a player; creative and spectator modes, permission level and chat messages. */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public final List<String> messages = new ArrayList<>();
    private final String name;
    protected boolean creative;
    protected boolean spectator;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public String getScoreboardName() { return name; }
    @Override public Component getName() { return Component.literal(name); }
    public boolean isCreative() { return creative; }
    @Override public boolean isSpectator() { return spectator; }

    public void sendSystemMessage(Component message) { messages.add(message.getString()); }
    /**
     * The actionBar flag is ignored here, unlike Minecraft, which shows such a message above the
     * hotbar.
     */
    public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message); }

    /**
     * In this stub, creative or spectator mode blocks every damage source, even falling out of the
     * world, which Minecraft lets through.
     */
    @Override
    public boolean isInvulnerableTo(net.minecraft.world.damagesource.DamageSource source) { return super.isInvulnerableTo(source) || creative || spectator; }

    /** The host's player applies a hit with its own body, not LivingEntity's; armour and exhaustion are not rebuilt. */
    @Override
    protected void actuallyHurt(net.minecraft.world.damagesource.DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        if (!damageContainers.isEmpty()) amount = damageContainers.peek().getNewDamage();
        float absorbed = Math.min(getAbsorptionAmount(), amount);
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        setHealth(getHealth() - (amount - absorbed));
    }
}
