/*
 * Builds and animates the redstone mine model: a flat body box and a thin square ring plane
 * beneath it. setupAnim reads the entity's triggered flag and age to compute a pulse, which sets
 * the ring's horizontal scale and the stored alpha. renderToBuffer then draws the body with the
 * given color and the ring with that alpha swapped in, so setupAnim must run before each render.
 */
package com.galrebex.dtm.client.model;

import com.galrebex.dtm.entity.construct.DTMRedstoneMineEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;

/**
 * ringAlpha carries a value from setupAnim to renderToBuffer. The ring is drawn with whatever the last
 * setupAnim call left in it.
 */
public class DTMRedstoneMineModel extends EntityModel<DTMRedstoneMineEntity> {

    private final ModelPart base;
    private final ModelPart ring;
    private float ringAlpha = 1.0f;

    public DTMRedstoneMineModel(ModelPart root) {
        // A translucent render type lets the alpha written into the ring's color blend.
        super(RenderType::entityTranslucent);
        // These child names must match the names registered in createBodyLayer.
        this.base = root.getChild("RedstoneMine");
        this.ring = root.getChild("ring");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("RedstoneMine",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-5.0F, -3.0F, -5.0F, 10.0F, 3.0F, 10.0F),
                PartPose.offset(0.0F, 24.0F, 0.0F));

        // A 26 by 26 plane only 0.01 thick, wider than the 10 by 10 body and sharing its pivot, so
        // it lies at the body's bottom face.
        root.addOrReplaceChild("ring",
                CubeListBuilder.create()
                        .texOffs(-26, 21)
                        .addBox(-13.0F, -0.01F, -13.0F, 26.0F, 0.01F, 26.0F),
                PartPose.offset(0.0F, 24.0F, 0.0F));

        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(DTMRedstoneMineEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // base는 고정
        boolean triggered = entity.isTriggered(); // 상태 확인용

        // 기본 대기 상태: 아주 은은하게 (0.1f)
        // 작동 상태: 엄청 빠르게 (0.5f)
        float pulse = (float) Math.abs(Math.sin(ageInTicks * 0.1f));

        // Idle, |sin(age × 0.1)| repeats about every 31 ticks; triggered, the 0.5 rate repeats
        // about every 6 ticks.
        if (triggered) {
            pulse = (float) Math.abs(Math.sin(ageInTicks * 0.5f));
        }

        // 알파값: 0.3f(투명)~0.8f(불투명) 사이를 오감 (pulse에 따라)
        ringAlpha = 0.3f + pulse * 0.5f;

        // 크기도 살짝 변함 (1.0 ~ 1.15배)
        float scale = 1.0f + pulse * 0.15f;
        // Y scale is left alone so the ring stays flat; at pulse 1 it spans 26 × 1.15 ≈ 30 units.
        ring.xScale = scale;
        ring.zScale = scale;
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight,
                               int packedOverlay, int color) {
        base.render(poseStack, buffer, packedLight, packedOverlay, color);
        // Keeps the caller's RGB and replaces the top byte: at ringAlpha 0.8, the cast gives 204,
        // or 0xCC.
        ring.render(poseStack, buffer, packedLight, packedOverlay, (color & 0x00FFFFFF) | ((int) (ringAlpha * 255.0F) << 24));
    }
}
