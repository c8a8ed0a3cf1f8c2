/*
 * Model of the snareling glob, also drawn for the blaster bullet: one 0.25-block cube.
 * The geometry is plain; the art it would carry is not drawn.
 */
package com.galrebex.dtm.client.model.projectile;

import net.minecraft.world.entity.Entity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

/**
 * Bound only to Entity, so any entity type's renderer can use it; it never reads the entity.
 */
public class DTMSnarelingGlobModel<T extends Entity> extends EntityModel<T> {
    /**
     * The only part, looked up once from the baked root and drawn as is every frame.
     */
    private final ModelPart body;

    public DTMSnarelingGlobModel(ModelPart root) {
        // The name must match the child added in createLayer, or this lookup finds no part.
        this.body = root.getChild("body");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // A 4-pixel cube (0.25 block) centred on x and z, with its base at the pivot's y of 24.
        mesh.getRoot().addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-2.0F, -4.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.offset(0.0F, 24.0F, 0.0F));
        // The cube's unwrapped faces need 2 × (4 + 4) = 16 by 4 + 4 = 8 pixels, well inside 64 by
        // 64.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Left empty, so the cube keeps the pose built in createLayer.
     */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
        // Light, overlay and colour pass straight through from the caller to the single part.
        body.render(poseStack, consumer, packedLight, packedOverlay, color);
    }
}
