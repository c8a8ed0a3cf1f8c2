/* Stand-in for the host (Minecraft): who runs a command: the entity, its level, position, rotation and permission level; feedback goes to the player as a system message. */
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final Entity entity;
    private final ServerLevel level;
    private final int permissionLevel;

    public CommandSourceStack(Entity entity, ServerLevel level, int permissionLevel) {
        this.entity = entity;
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public Entity getEntity() { return entity; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return entity.position(); }
    public Vec2 getRotation() { return new Vec2(entity.getXRot(), entity.getYRot()); }

    /**
     * allowLogging is ignored here; Minecraft also shows logged successes to other operators, and
     * colours failures red.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) { sendMessage(message.get()); }
    public void sendFailure(Component message) { sendMessage(message); }

    private void sendMessage(Component message) {
        if (entity instanceof Player player) player.sendSystemMessage(message);
        else System.out.println(message.getString());
    }
}
