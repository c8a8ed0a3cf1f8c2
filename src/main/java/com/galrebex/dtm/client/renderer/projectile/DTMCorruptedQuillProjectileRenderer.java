package com.galrebex.dtm.client.renderer.projectile;

import com.galrebex.dtm.entity.projectile.DTMCorruptedQuillProjectileEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Draws the quill as one textured box built in code rather than from a registered model layer.
 */
public class DTMCorruptedQuillProjectileRenderer extends EntityRenderer<DTMCorruptedQuillProjectileEntity> {
    private static final ResourceLocation TEXTURE_LOCATION = new ResourceLocation("dtm", "textures/entity/blaster_bullet.png");
    private static final RenderType RENDER_TYPE = RenderType.m_110473_(TEXTURE_LOCATION);

    private final ModelPart cube;

    public DTMCorruptedQuillProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();
        partdefinition.m_171599_("cube", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-1.0F, -1.0F, -2.0F, 2.0F, 2.0F, 4.0F),
                PartPose.f_171404_);
        // 12x6 is the UV unwrap of the 2x2x4 box at UV 0,0: width 2*(2+4)=12, height 4+2=6.
        LayerDefinition layerdefinition = LayerDefinition.m_171565_(meshdefinition, 12, 6);

        this.cube = layerdefinition.m_171564_().m_171324_("cube");
    }

    /**
     * Block light is fixed at 15, so the quill is lit the same wherever it flies.
     */
    @Override
    protected int m_6086_(DTMCorruptedQuillProjectileEntity pEntity, BlockPos pPos) {
        return 15;
    }

    @Override
    public void m_7392_(DTMCorruptedQuillProjectileEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The push and pop keep the scale and rotations local to this quill.
        poseStack.m_85836_();

        // Scale the quill up a bit
        poseStack.m_85841_(1.2F, 1.2F, 1.2F);

        // Yaw and pitch are interpolated with partialTicks between the previous and current
        // rotation, so the quill turns smoothly between ticks. The yaw is offset by 180 degrees.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_()) - 180.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_())));

        VertexConsumer vertexconsumer = buffer.m_6299_(RENDER_TYPE);
        this.cube.m_104306_(poseStack, vertexconsumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);

        // The pose is popped before super, so the base renderer draws with the untransformed pose.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(DTMCorruptedQuillProjectileEntity entity) {
        return TEXTURE_LOCATION;
    }
}
