/*
 * Defines the redstone sentry as one part, bone, holding a shrunken 16-pixel cube on a 2-pixel
 * base slab. setupAnim does nothing, so the model is always drawn in its rest pose.
 */
package com.galrebex.dtm.client.model;

import com.galrebex.dtm.entity.construct.DTMRedstoneSentryEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class DTMRedstoneSentryModel extends EntityModel<DTMRedstoneSentryEntity> {

    private final ModelPart bone;

    public DTMRedstoneSentryModel(ModelPart root) {
        this.bone = root.getChild("bone");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.getRoot();

        // The offset recentres the boxes: X runs from -15 + 7 = -8 to 8 and Z from -1 - 7 = -8 to
        // 8. The -1 deformation trims one pixel per side, leaving the cube 14 wide from Y 9.75 to
        // 23.75. The slab spans Y 22.75 to 24.75.
        partDefinition.addOrReplaceChild(
                "bone",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-15.0F, -13.25F, -1.0F, 16.0F, 16.0F, 16.0F, new CubeDeformation(-1.0F))
                        .texOffs(0, 35)
                        .addBox(-15.0F, 0.75F, -1.0F, 16.0F, 2.0F, 16.0F, CubeDeformation.NONE),
                PartPose.offset(7.0F, 22.0F, -7.0F)
        );
        // The texture sheet is 64 by 64 pixels; the slab's UVs begin at row 35, below the cube's.
        return LayerDefinition.create(meshDefinition, 64, 64);
    }

    @Override
    public void setupAnim(
            DTMRedstoneSentryEntity entity,
            float limbSwing,
            float limbSwingAmount,
            float ageInTicks,
            float netHeadYaw,
            float headPitch
    ) {
    }

    @Override
    public void renderToBuffer(
            PoseStack poseStack,
            VertexConsumer vertexConsumer,
            int packedLight,
            int packedOverlay,
            int color
    ) {
        // Rendering bone draws both boxes with the caller's light, overlay and color.
        bone.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }
}
