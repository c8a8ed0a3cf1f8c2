/* Stand-in for the host (NeoForge): fired before an entity's name tag is drawn; the text can be changed. */
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public class RenderNameTagEvent extends Event {
    private final Entity entity;
    private Component content;

    public RenderNameTagEvent(Entity entity, Component content) { this.entity = entity; this.content = content; }

    public Entity getEntity() { return entity; }
    public Component getContent() { return content; }
    public void setContent(Component content) { this.content = content; }
}
