/*
 * Stand-in for the host (Minecraft): the game client, one per process. It joins the server as one
 * of its players and holds its own copy of the level: the entities that player tracks, copied when
 * tracking starts, kept up with the server's changes each tick and dropped when it stops, and its
 * own player. Its renderers draw into stand-in
 * buffers: no graphics device is rebuilt.
 */
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public static final boolean ON_OSX = false;
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager() {};
    private final RenderTarget mainRenderTarget = new TextureTarget(854, 480, true, ON_OSX);
    public final Options options = new Options();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public ClientLevel level;
    public LocalPlayer player;
    private ServerPlayer connectedAs;

    public static Minecraft getInstance() { return INSTANCE; }

    /** Joins the server as the given player: a fresh client level holding the client's own player. */
    public void connect(ServerPlayer serverPlayer) {
        if (connectedAs != null) connectedAs.client = null;
        connectedAs = serverPlayer;
        serverPlayer.client = this;
        level = new ClientLevel();
        player = new LocalPlayer(level, serverPlayer.getScoreboardName());
        copy(serverPlayer, player);
        level.addEntity(player);
    }

    public ServerPlayer connectedAs() { return connectedAs; }

    /** The server started sending this entity: the client makes its own copy with the same id, UUID, position and name. */
    public void startTracking(Entity entity) {
        Entity copy = entity.getType().create(level);
        if (copy == null) return;
        copy(entity, copy);
        copy.getEntityData().assignValues(entity.getEntityData().packAll());
        level.addEntity(copy);
    }

    /** The server sent this tracked entity's changes of the tick: its position and turn, and its changed synched data. */
    public void updateEntity(Entity entity, java.util.Map<Integer, Object> changedData) {
        Entity copy = level.getEntity(entity.getId());
        if (copy == null || copy == player) return;
        copy.setPos(entity.getX(), entity.getY(), entity.getZ());
        copy.setYRot(entity.getYRot());
        copy.setXRot(entity.getXRot());
        copy.getEntityData().assignValues(changedData);
    }

    public void stopTracking(Entity entity) { level.removeEntity(entity.getId(), Entity.RemovalReason.DISCARDED); }

    public SoundManager getSoundManager() { return soundManager; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public TextureManager getTextureManager() { return textureManager; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public boolean isPaused() { return false; }

    /** One client tick: the tick events around the level's tick and the sounds'. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (level != null) level.tick();
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private static void copy(Entity from, Entity to) {
        to.setId(from.getId());
        to.setUUID(from.getUUID());
        to.setPos(from.getX(), from.getY(), from.getZ());
        to.setCustomName(from.getCustomName());
        to.setCustomNameVisible(from.isCustomNameVisible());
    }
}
