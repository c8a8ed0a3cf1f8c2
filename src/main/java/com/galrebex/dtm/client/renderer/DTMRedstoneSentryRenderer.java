/*
 * Draws the sentry construct rising out of the ground over its first 20 ticks and sinking as its
 * life ticks run out, with a glow layer, a fixed texture, a shadow radius of zero and no name tag.
 * Both progress values are computed every frame and the smaller one sets the height.
 */
package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.client.model.DTMRedstoneSentryModel;
import com.galrebex.dtm.client.renderer.layer.DTMRedstoneSentryGlowLayer;
import com.galrebex.dtm.entity.construct.DTMRedstoneSentryEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class DTMRedstoneSentryRenderer
    extends LivingEntityRenderer<DTMRedstoneSentryEntity, DTMRedstoneSentryModel> {
  private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/constructs/redstone_sentry.png");

  public DTMRedstoneSentryRenderer(EntityRendererProvider.Context context) {
    super(context, new DTMRedstoneSentryModel(context.bakeLayer(DTMModelLayers.REDSTONE_SENTRY)), 0.0f);
    addLayer(new DTMRedstoneSentryGlowLayer(this));
  }

  @Override
  public void render(DTMRedstoneSentryEntity entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
    // Rise progress, e.g. tickCount 5 with partial 0 gives 0.25; it stays at 1 after 20 ticks.
    float progress = Math.min(1.0f, (entity.tickCount + partial) / 20.0f);
    // Sink progress uses life ticks minus one, so 21 life ticks gives 1.0 and 1 life tick at
    // partial 0 gives 0; the clamp keeps it between 0 and 1.
    float sinkProgress = Mth.clamp((entity.getLifeTicks() - 1.0f - partial) / 20.0f, 0.0f, 1.0f);
    // Taking the minimum, with no priority between the two, means a sentry with under 21 life
    // ticks at spawn never rises fully.
    progress = Math.min(progress, sinkProgress);
    pose.pushPose();
    // Sine easing moves the model from one block down at progress 0 up to ground level at progress
    // 1.
    pose.translate(0.0f, -1.0f + Mth.sin(progress * (float) Math.PI / 2.0f), 0.0f);
    super.render(entity, yaw, partial, pose, buffers, light);
    pose.popPose();
  }

  @Override
  protected boolean shouldShowName(DTMRedstoneSentryEntity entity) {
    return false;
  }

  @Override
  public ResourceLocation getTextureLocation(DTMRedstoneSentryEntity entity) {
    return TEXTURE;
  }
}
