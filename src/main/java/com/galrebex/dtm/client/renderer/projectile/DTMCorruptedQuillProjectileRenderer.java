/*
 * Draws the corrupted quill projectile as one small textured box. The box is built once in the
 * constructor, then scaled and turned each frame to follow the entity's interpolated yaw and
 * pitch. It is drawn translucent with a plain white tint, and the forced block light keeps it at
 * full block brightness in dark places. Pose changes are pushed and popped around the draw, so the
 * following super.render call sees the pose stack as it was received.
 */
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

public class DTMCorruptedQuillProjectileRenderer extends EntityRenderer<DTMCorruptedQuillProjectileEntity> {
    private static final ResourceLocation TEXTURE_LOCATION = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/blaster_bullet.png");
    private static final RenderType RENDER_TYPE = RenderType.entityTranslucent(TEXTURE_LOCATION);

    private final ModelPart cube;

    public DTMCorruptedQuillProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.getRoot();
        partDefinition.addOrReplaceChild("cube", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-1.0F, -1.0F, -2.0F, 2.0F, 2.0F, 4.0F),
                PartPose.ZERO);
        // A box 2 wide, 2 high and 4 deep unfolds to 2×(4+2)=12 pixels across and 4+2=6 down. The
        // 12 by 6 texture size therefore spreads the box's faces over the whole image.
        LayerDefinition layerDefinition = LayerDefinition.create(meshDefinition, 12, 6);

        // Baking happens once here, and render reuses this part every frame instead of rebuilding
        // the mesh.
        this.cube = layerDefinition.bakeRoot().getChild("cube");
    }

    @Override
    protected int getBlockLightLevel(DTMCorruptedQuillProjectileEntity pEntity, BlockPos pPos) {
        // Returning 15 replaces the world's block light at the entity's position, so the quill
        // shows at full block brightness even in darkness; sky light still comes from the world.
        return 15;
    }

    @Override
    public void render(DTMCorruptedQuillProjectileEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();

        // Scale the quill up a bit
        poseStack.scale(1.2F, 1.2F, 1.2F);

        // Yaw is blended between last tick and this tick by partialTicks. For example, yRotO 80,
        // getYRot 90 and partialTicks 0.5 give 85, which becomes -95 after the 180-degree offset
        // turns the model around.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTicks, entity.yRotO, entity.getYRot()) - 180.0F));
        // Pitch is applied after yaw, so it tilts the box about its already turned X axis.
        poseStack.mulPose(Axis.XP.rotationDegrees(Mth.lerp(partialTicks, entity.xRotO, entity.getXRot())));

        VertexConsumer vertexConsumer = buffer.getBuffer(RENDER_TYPE);
        // 0xFFFFFFFF is opaque white, so the texture's own colours and alpha show unchanged.
        this.cube.render(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

        // Popping before super.render keeps the scale and rotations out of anything the base
        // renderer draws.
        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(DTMCorruptedQuillProjectileEntity entity) {
        return TEXTURE_LOCATION;
    }
}
