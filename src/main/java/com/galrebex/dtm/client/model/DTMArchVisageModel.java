/*
 * Builds and poses a head part, whose hat child is animated as the lower jaw, above a fixed
 * bb_main body. setupAnim resets the pose, applies the animation picked by the entity's state, and
 * adds look yaw and pitch. It then pins the jaw onto the body and lets ArchVisageBodyClearance
 * lift the head. beamOrigin and beamDirection read the pose left by the last setupAnim.
 */
package com.galrebex.dtm.client.model;

import com.galrebex.dtm.entity.monster.DTMArchVisageEntity;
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
import net.minecraft.util.Mth;

import org.joml.Vector3f;

public class DTMArchVisageModel extends EntityModel<DTMArchVisageEntity> {
    private final ModelPart head;
    private final ModelPart hat;
    private final ModelPart body;
    private final Vector3f jawAnchor = new Vector3f();
    private final ArchVisageBodyClearance bodyClearance = new ArchVisageBodyClearance();



    public DTMArchVisageModel(ModelPart root) {
        this.head = root.getChild("head");
        this.hat = this.head.getChild("hat");
        this.body = root.getChild("bb_main");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition root = meshDefinition.getRoot();

        // ArchVisageBodyClearance copies these box bounds with their deformation applied, and it
        // uses the body box's -4..4 X and -2..2 Z extents for clipping; keep them in step.
        PartDefinition upperJaw = root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.0F, -7.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.0F))
                        .texOffs(32, 1).addBox(-4.0F, -7.0F, -4.0F, 8.0F, 7.0F, 8.0F, new CubeDeformation(-0.1F)),
                PartPose.offset(0.0F, 21.0F, 0.0F));
        upperJaw.addOrReplaceChild("hat", CubeListBuilder.create()
                        .texOffs(0, 16).addBox(-4.0F, -5.5F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(-0.4F))
                        .texOffs(32, 0).addBox(-4.0F, 0.5F, -4.0F, 8.0F, 2.0F, 8.0F, new CubeDeformation(-0.5F)),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("bb_main",
                CubeListBuilder.create().texOffs(32, 23)
                        .addBox(-4.0F, -1.0F, -2.0F, 8.0F, 5.0F, 4.0F, new CubeDeformation(0.0F)),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        return LayerDefinition.create(meshDefinition, 64, 32);
    }

    public static float POSITION_SCALE = 0.2F;
    public static float ROTATION_SCALE = 0.65F;

    @Override
    public void setupAnim(DTMArchVisageEntity entity,
                          float limbSwing,
                          float limbSwingAmount,
                          float ageInTicks,
                          float netHeadYaw,
                          float headPitch) {

        resetModelPose();

        // ageInTicks includes the fraction of the frame past the last whole tick, so subtracting
        // tickCount leaves the partial tick.
        float partialTick = ageInTicks - entity.tickCount;
        float animationTicks = entity.getAnimationTicks(partialTick);

        switch (entity.getAnimationState()) {
            case DTMArchVisageEntity.APPEARING -> applyAnimation("spawn_attack", animationTicks);
            // applyAnimation divides by 20, so openSeconds is turned back into ticks here.
            case DTMArchVisageEntity.OPEN_LOOP -> applyAnimation("strike",
                    openSeconds(entity.getOpenLoopTicks(partialTick)) * 20.0F);
            case DTMArchVisageEntity.ENDING -> {
                applyAnimation("end", animationTicks);
                float openSeconds = openSeconds(entity.getOpenLoopTicks(0.0F));
                // weight eases from 0 to 1 as animationTicks goes from 0 to 4, so each part starts
                // in the strike pose and settles into the end pose; e.g. 2 ticks gives smooth(0.5)
                // = 0.5.
                float weight = smooth(animationTicks / 4.0F);
                blendEnding(this.head, false, openSeconds, weight);
                blendEnding(this.hat, true, openSeconds, weight);
            }
            default -> {
            }
        }

        // Look angles are added before anchoring because anchorJawToBody uses the final head
        // rotation.
        this.head.yRot += netHeadYaw * Mth.DEG_TO_RAD;
        this.head.xRot += headPitch * Mth.DEG_TO_RAD;
        anchorJawToBody();
        // anchorJawToBody overwrites head.y, so the clearance pass has to run after it.
        bodyClearance.adjust(head, hat, body);
    }

    /**
     * The anchor point is y 2.1 in hat space, the lower edge of the hat's larger box after
     * deformation; the head offset is left out because it is the value being solved for.
     */
    private void anchorJawToBody() {
        // Pin the rotated bottom of the lower jaw to the top of the body.
        jawAnchor.set(0, 2.1F, 0)
                .rotateX(this.hat.xRot).rotateY(this.hat.yRot).rotateZ(this.hat.zRot)
                .add(this.hat.x, this.hat.y, this.hat.z)
                .rotateX(this.head.xRot).rotateY(this.head.yRot).rotateZ(this.head.zRot);
        this.head.x = this.body.x - jawAnchor.x;
        // The target Y is 0.15 below the body's top face at body.y - 1. With body.y at 24 and
        // jawAnchor.y at 2.1, the head sits at 21.05. Any head offset set by the animation is
        // replaced.
        this.head.y = this.body.y - 1 + 0.15F - jawAnchor.y;
        this.head.z = this.body.z - jawAnchor.z;
    }

    /**
     * Returns the head-space midpoint between the jaw point and the same point (0, 0.9, -3.5) on
     * the head, carried into model space and divided by 16 to convert pixels to blocks.
     */
    public Vector3f beamOrigin() {
        Vector3f lower = new Vector3f(0, 0.9F, -3.5F)
                .rotateX(this.hat.xRot).rotateY(this.hat.yRot).rotateZ(this.hat.zRot)
                .add(this.hat.x, this.hat.y, this.hat.z);
        lower.add(0, 0.9F, -3.5F).mul(0.5F)
                .rotateX(this.head.xRot).rotateY(this.head.yRot).rotateZ(this.head.zRot)
                .add(this.head.x, this.head.y, this.head.z);
        return lower.div(16.0F);
    }

    public Vector3f beamDirection() {
        // Only head yaw turns the direction, starting from -Z; pitch and jaw rotation are ignored.
        return new Vector3f(0, 0, -1).rotateY(this.head.yRot);
    }

    private void resetModelPose() {
        this.head.resetPose();
        this.hat.resetPose();
        this.body.resetPose();
    }

    public void applyAnimation(String name, float ageInTicks) {
        resetModelPose();
        // This resets the whole pose first, so anything set on the parts beforehand is lost.
        // Negative times clamp to 0, and "loop" wraps every 0.8 seconds.
        float seconds = ageInTicks / 20 < 0 ? 0 : ageInTicks / 20;
        if ("loop".equals(name))seconds %= 0.8F;
        animatePart(head, name, false, seconds);
        animatePart(hat, name, true, seconds);
    }

    private void animatePart(ModelPart part, String animation, boolean lowerJaw, float seconds) {
        // Rotation samples are read as degrees and position samples as pixels. X and Y rotation
        // and the Y offset are negated, while Z rotation keeps its sign. Values add to the current
        // pose, so the part must be reset first.
        float rotation = Mth.DEG_TO_RAD * ROTATION_SCALE;
        part.xRot += -ArchVisageAnimations.sample(animation, lowerJaw, true, seconds, 0) * rotation;
        part.yRot += -ArchVisageAnimations.sample(animation, lowerJaw, true, seconds, 1) * rotation;
        part.zRot += ArchVisageAnimations.sample(animation, lowerJaw, true, seconds, 2) * rotation;
        part.x += ArchVisageAnimations.sample(animation, lowerJaw, false, seconds, 0) * POSITION_SCALE;
        part.y -= ArchVisageAnimations.sample(animation, lowerJaw, false, seconds, 1) * POSITION_SCALE;
        part.z += ArchVisageAnimations.sample(animation, lowerJaw, false, seconds, 2) * POSITION_SCALE;
    }

    private static float openSeconds(float openTicks) {
        // open is the fraction through a 16-tick cycle, so the result swings between 3.4583 and
        // 3.8333 seconds; e.g. 8 ticks gives cos(π) = -1 and 3.8333.
        float open = (openTicks % 16.0F) / 16.0F;
        return 3.4583F + 0.375F * (0.5F - 0.5F * (float)Math.cos(open * Math.PI * 2.0D));
    }

    /**
     * Saves the pose already applied, rebuilds the strike pose at openSeconds, then lerps toward
     * the saved pose by weight: 0 keeps the strike pose and 1 restores the saved one.
     */
    private void blendEnding(ModelPart part, boolean lowerJaw, float openSeconds, float weight) {
        float x = part.x;
        float y = part.y;
        float z = part.z;
        float rotX = part.xRot;
        float rotY = part.yRot;
        float rotZ = part.zRot;
        part.resetPose();
        animatePart(part, "strike", lowerJaw, openSeconds);
        part.x += (x - part.x) * weight;
        part.y += (y - part.y) * weight;
        part.z += (z - part.z) * weight;
        part.xRot += (rotX - part.xRot) * weight;
        part.yRot += (rotY - part.yRot) * weight;
        part.zRot += (rotZ - part.zRot) * weight;
    }

    private static float smooth(float value) {
        value = Math.max(0, Math.min(1, value));
        // Clamped smoothstep: 0.25 maps to 0.15625 and 0.5 maps to 0.5.
        return value * value * (3 - 2 * value);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack,
                               VertexConsumer vertexConsumer,
                               int packedLight,
                               int packedOverlay,
                               int color) {

        // Rendering head also draws its hat child, so hat needs no call of its own.
        this.head.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
        this.body.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }
}
