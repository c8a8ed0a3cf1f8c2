/* Stand-in for the host (Minecraft): draws one entity type; the base draws the name tag when the entity shows its name. */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class EntityRenderer<T extends Entity> {
    protected float shadowRadius;
    /** The text of each name tag drawn, for the client start's report. */
    public static final java.util.List<String> nameTags = new java.util.ArrayList<>();

    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract ResourceLocation getTextureLocation(T entity);

    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        return frustum.isVisible(entity.getBoundingBox().inflate(0.5));
    }

    /** Draws the name tag when the entity shows its name, with the text the name tag event leaves. */
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (!shouldShowName(entity)) return;
        RenderNameTagEvent event = NeoForge.EVENT_BUS.post(new RenderNameTagEvent(entity, entity.getDisplayName()));
        if (event.getContent() != null) nameTags.add(event.getContent().getString());
    }

    public Vec3 getRenderOffset(T entity, float partialTick) { return Vec3.ZERO; }

    protected boolean shouldShowName(T entity) { return entity.shouldShowName(); }

    protected int getBlockLightLevel(T entity, BlockPos pos) { return 15; }
}
