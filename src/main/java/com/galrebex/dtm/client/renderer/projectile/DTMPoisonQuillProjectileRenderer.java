package com.galrebex.dtm.client.renderer.projectile;

import com.galrebex.dtm.entity.projectile.DTMPoisonQuillProjectileEntity;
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
 * Uses the same box model and texture as the corrupted quill renderer. Only the scale differs.
 */
public class DTMPoisonQuillProjectileRenderer extends EntityRenderer<DTMPoisonQuillProjectileEntity> {
    private static final ResourceLocation TEXTURE_LOCATION = new ResourceLocation("dtm", "textures/entity/blaster_bullet.png");
    private static final RenderType RENDER_TYPE = RenderType.m_110473_(TEXTURE_LOCATION);

    private final ModelPart cube;

    public DTMPoisonQuillProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();
        partdefinition.m_171599_("cube", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-1.0F, -1.0F, -2.0F, 2.0F, 2.0F, 4.0F),
                PartPose.f_171404_);
        // The texture size matches the 2x2x4 box unwrap: 2*(2+4)=12 wide and 4+2=6 tall.
        LayerDefinition layerdefinition = LayerDefinition.m_171565_(meshdefinition, 12, 6);

        this.cube = layerdefinition.m_171564_().m_171324_("cube");
    }

    /**
     * Block light is fixed at 15, independent of the surroundings.
     */
    @Override
    protected int m_6086_(DTMPoisonQuillProjectileEntity entity, BlockPos pos) {
        return 15;
    }

    @Override
    public void m_7392_(DTMPoisonQuillProjectileEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // At 1.5x the 4-unit box becomes 6 units long.
        poseStack.m_85841_(1.5F, 1.5F, 1.5F);

        // Interpolating yaw (offset by 180 degrees) and pitch with partialTicks keeps the rotation
        // smooth between ticks.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_()) - 180.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_())));

        VertexConsumer vertexconsumer = buffer.m_6299_(RENDER_TYPE);
        this.cube.m_104306_(poseStack, vertexconsumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);

        // The pose is restored before super, so its drawing uses the original transform.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(DTMPoisonQuillProjectileEntity entity) {
        return TEXTURE_LOCATION;
    }
}
