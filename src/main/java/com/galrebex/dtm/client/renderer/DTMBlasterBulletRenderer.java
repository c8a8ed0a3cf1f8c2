package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.client.model.projectile.DTMSnarelingGlobModel;
import com.galrebex.dtm.entity.projectile.DTMBlasterBulletEntity;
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

@OnlyIn(Dist.CLIENT)
public class DTMBlasterBulletRenderer extends EntityRenderer<DTMBlasterBulletEntity> {
    private static final ResourceLocation TEXTURE_LOCATION = new ResourceLocation("dtm", "textures/entity/blaster_bullet.png");
    private final DTMSnarelingGlobModel<DTMBlasterBulletEntity> model;

    public DTMBlasterBulletRenderer(EntityRendererProvider.Context renderContext) {
        super(renderContext);
        this.model = new DTMSnarelingGlobModel<>(renderContext.m_174023_(DTMModelLayers.SNARELING_GLOB));
    }

    @Override
    protected int m_6086_(DTMBlasterBulletEntity entity, BlockPos pos) {
        // Fixed at 10 for every bullet and every position.
        return 10;
    }

    @Override
    public void m_7392_(DTMBlasterBulletEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        poseStack.m_85841_(0.5F, 0.5F, 0.5F);
        poseStack.m_85837_(0.0D, 0.15D, 0.0D);

        // The yaw and pitch blends use partialTicks between the previous-tick field and the
        // current value.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_()) - 180.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_())));

        VertexConsumer vertexconsumer = buffer.m_6299_(this.model.m_103119_(this.m_5478_(entity)));
        this.model.m_7695_(poseStack, vertexconsumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);

        // Larger, translucent, full-bright shell around the core
        poseStack.m_85836_();
        // This multiplies the earlier 0.5, so the shell ends up at 0.65 of model size against the
        // core's 0.5.
        poseStack.m_85841_(1.3F, 1.3F, 1.3F);

        VertexConsumer outerConsumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE_LOCATION));
        // The shell uses a fixed light value instead of packedLight, and alpha 0.6 lets the core
        // drawn above show through.
        this.model.m_7695_(poseStack, outerConsumer, 15728880, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 0.6F);

        poseStack.m_85849_();

        // The parent is called only after both pairs close, so it receives the pose as it was on
        // entry.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(DTMBlasterBulletEntity entity) {
        return TEXTURE_LOCATION;
    }
}
