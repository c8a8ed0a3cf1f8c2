package com.galrebex.dtm.client.renderer.projectile;

import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.client.model.projectile.DTMSnarelingGlobModel;
import com.galrebex.dtm.entity.projectile.DTMSnarelingGlobEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Draws the glob twice from the same model and texture: a normally lit core, then a larger,
 * translucent, full-bright shell.
 */
@OnlyIn(Dist.CLIENT)
public class DTMSnarelingGlobRenderer extends EntityRenderer<DTMSnarelingGlobEntity> {
    private static final ResourceLocation TEXTURE_LOCATION = new ResourceLocation("dtm", "textures/entity/snareling_glob.png");

    private final DTMSnarelingGlobModel<DTMSnarelingGlobEntity> model;

    public DTMSnarelingGlobRenderer(EntityRendererProvider.Context renderContext) {
        super(renderContext);

        // The model is baked once from the SNARELING_GLOB layer and reused every frame.
        this.model = new DTMSnarelingGlobModel<>(renderContext.m_174023_(DTMModelLayers.SNARELING_GLOB));
    }

    /**
     * Block light is fixed at 10, so the core is never fully dark.
     */
    @Override
    protected int m_6086_(DTMSnarelingGlobEntity pEntity, BlockPos pPos) {
        return 10;
    }

    @Override
    public void m_7392_(DTMSnarelingGlobEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // Lift it slightly so it doesn't sink into the ground
        poseStack.m_85837_(0.0D, 0.15D, 0.0D);

        // The lift comes before the rotations, so it is always straight up in world space whatever
        // the glob's pitch.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_()) - 180.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_())));

        // 1. Render the main texture normally
        VertexConsumer vertexconsumer = buffer.m_6299_(this.model.m_103119_(this.m_5478_(entity)));
        this.model.m_7695_(poseStack, vertexconsumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);

        // 2. Render the outer shell
        poseStack.m_85836_();
        // Scale it up by 30% so it sits outside the core
        poseStack.m_85841_(1.3F, 1.3F, 1.3F);
        // Draw it fully lit and partly transparent
        VertexConsumer outerConsumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE_LOCATION));
        // Full-bright light with alpha 0.6 makes the shell glow while the core still shows
        // through.
        this.model.m_7695_(poseStack, outerConsumer, 15728880, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 0.6F);
        poseStack.m_85849_();

        // This pop matches the first push. The shell's push was already popped, so the stack is
        // balanced before super.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(DTMSnarelingGlobEntity entity) {
        return TEXTURE_LOCATION;
    }
}
