/*
 * Draws the poison quill projectile as a single 2×2×4 box, baked once and then enlarged by 1.5 and
 * rotated each frame to the entity's interpolated yaw and pitch. The box uses a cached translucent
 * render type over the blaster bullet texture. Its block light is pinned at full strength, and all
 * pose changes are undone before the base renderer runs.
 */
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

public class DTMPoisonQuillProjectileRenderer extends EntityRenderer<DTMPoisonQuillProjectileEntity> {
    private static final ResourceLocation TEXTURE_LOCATION = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/blaster_bullet.png");
    private static final RenderType RENDER_TYPE = RenderType.entityTranslucent(TEXTURE_LOCATION);

    private final ModelPart cube;

    public DTMPoisonQuillProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.getRoot();
        partDefinition.addOrReplaceChild("cube", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-1.0F, -1.0F, -2.0F, 2.0F, 2.0F, 4.0F),
                PartPose.ZERO);
        // The 12 by 6 size matches the unfolded box: 2×(depth 4 + width 2) = 12 wide and depth 4 +
        // height 2 = 6 tall.
        LayerDefinition layerDefinition = LayerDefinition.create(meshDefinition, 12, 6);

        this.cube = layerDefinition.bakeRoot().getChild("cube");
    }

    @Override
    protected int getBlockLightLevel(DTMPoisonQuillProjectileEntity entity, BlockPos pos) {
        // A constant 15 overrides the block light at the entity's position, so the quill never
        // darkens from nearby blocks; only sky light still varies.
        return 15;
    }

    @Override
    public void render(DTMPoisonQuillProjectileEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();

        // The scale is uniform, so it gives the same result whether it is applied before or after
        // the rotations below; every side grows to 1.5 times, making the 4-long box 6 units long.
        poseStack.scale(1.5F, 1.5F, 1.5F);

        // partialTicks blends yRotO toward getYRot. For example, 0.25 between 0 and 40 gives 10,
        // and then -170 after the 180-degree offset.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTicks, entity.yRotO, entity.getYRot()) - 180.0F));
        poseStack.mulPose(Axis.XP.rotationDegrees(Mth.lerp(partialTicks, entity.xRotO, entity.getXRot())));

        VertexConsumer vertexConsumer = buffer.getBuffer(RENDER_TYPE);
        // Opaque white tint leaves the texture colours as they are, and NO_OVERLAY skips the hurt
        // tint.
        this.cube.render(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

        // The matching pop restores the pose before super.render, so the scale and rotations stay
        // local to this draw.
        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(DTMPoisonQuillProjectileEntity entity) {
        return TEXTURE_LOCATION;
    }
}
