/*
 * Stand-in for the host (Minecraft): draws a living entity: it poses the model from the entity,
 * scales, draws the model with the entity's texture (red while hurt), then each layer, between
 * NeoForge's pre and post render events.
 */
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) { return layers.add(layer); }

    @Override public M getModel() { return model; }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Minecraft's renderer returns early when this Pre event is cancelled; this stub posts it
        // and draws regardless.
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, poseStack, buffer, packedLight));
        poseStack.pushPose();
        float age = entity.tickCount + partialTick;
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        scale(entity, poseStack, partialTick);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        model.prepareMobModel(entity, 0.0F, 0.0F, partialTick);
        // Limb swing, its amount and head yaw are fixed at zero and the body is never turned to
        // its yaw, unlike Minecraft, which derives them from the entity.
        model.setupAnim(entity, 0.0F, 0.0F, age, 0.0F, entity.getXRot());
        int overlay = OverlayTexture.pack((int) (getWhiteOverlayProgress(entity, partialTick) * 15.0F), entity.hurtTime > 0 ? 3 : 10);
        model.renderToBuffer(poseStack, buffer.getBuffer(model.renderType(getTextureLocation(entity))), packedLight, overlay);
        for (RenderLayer<T, M> layer : layers) layer.render(poseStack, buffer, packedLight, entity, 0.0F, 0.0F, partialTick, age, 0.0F, entity.getXRot());
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, poseStack, buffer, packedLight));
    }

    protected void scale(T entity, PoseStack poseStack, float partialTick) {}

    protected float getWhiteOverlayProgress(T entity, float partialTick) { return 0.0F; }
}
