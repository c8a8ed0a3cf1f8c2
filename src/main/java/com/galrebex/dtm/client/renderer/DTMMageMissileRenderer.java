/*
 * Draws the sorcery mage missile in the form of the other projectile renderers: a small cube at full
 * block light, turned along its flight (yaw, then pitch).
 */
package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.entity.projectile.DTMMageMissileEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Builds its own cube instead of using a model layer, and draws it turned to the missile's
 * interpolated facing.
 */
public class DTMMageMissileRenderer extends EntityRenderer<DTMMageMissileEntity> {
    private static final ResourceLocation TEXTURE_LOCATION = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/mage_missile.png");
    /**
     * Built once from the texture and shared by every missile drawn.
     */
    private static final RenderType RENDER_TYPE = RenderType.entityTranslucent(TEXTURE_LOCATION);
    /**
     * The baked cube, made once per renderer in the constructor.
     */
    private final ModelPart cube;

    public DTMMageMissileRenderer(EntityRendererProvider.Context context) {
        super(context);
        MeshDefinition mesh = new MeshDefinition();
        // A 4-pixel cube centred on the origin with PartPose.ZERO, so the rotations in render turn
        // it about its own centre.
        mesh.getRoot().addOrReplaceChild("cube", CubeListBuilder.create().texOffs(0, 0).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.ZERO);
        // The 16 by 8 texture exactly holds a 4-pixel cube's unwrapped faces, 2 × (4 + 4) by 4 +
        // 4. The root is baked only to pull out this child.
        this.cube = LayerDefinition.create(mesh, 16, 8).bakeRoot().getChild("cube");
    }

    @Override
    protected int getBlockLightLevel(DTMMageMissileEntity entity, BlockPos pos) {
        // The base renderer builds the packedLight it passes to render from this value. Returning
        // 15 keeps the missile fully lit even in darkness.
        return 15;
    }

    @Override
    public void render(DTMMageMissileEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Push and pop keep these rotations off the pose that super.render uses.
        poseStack.pushPose();
        // Yaw is blended between the last and current tick for smooth motion. For example, yRotO
        // 10, yRot 20 and partialTicks 0.5 give 15, which becomes -165 after the 180-degree turn.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTicks, entity.yRotO, entity.getYRot()) - 180.0F));
        // Pitch is applied after yaw, so it tilts the cube about its already-turned x axis.
        poseStack.mulPose(Axis.XP.rotationDegrees(Mth.lerp(partialTicks, entity.xRotO, entity.getXRot())));
        // Opaque white leaves the texture untinted, and NO_OVERLAY adds no hurt or flash tint.
        this.cube.render(poseStack, buffer.getBuffer(RENDER_TYPE), packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        poseStack.popPose();
        // Called after popPose, so anything the base renderer draws, such as a name tag, is not
        // rotated with the cube.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(DTMMageMissileEntity entity) {
        // Returns the same texture baked into RENDER_TYPE.
        return TEXTURE_LOCATION;
    }
}
