/*
 * Hooks the post-render event for living entities and draws eight flat, textured, horizontal
 * squares stacked around any entity whose active traits include aeromancy. Each square spins about
 * the vertical axis at its own speed and direction. The squares are spaced slightly apart in
 * height and grow in size, so they layer into a swirling aura. All transforms are pushed and
 * popped, leaving the event's pose stack as it was found.
 */
package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.compat.DTMCompatHelper;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

import org.joml.Matrix4f;

public class DTMAeromancyAuraRenderer {

    private static final ResourceLocation RING_1 = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/aeromancy/ring_1.png");
    private static final ResourceLocation RING_2 = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/aeromancy/ring_2.png");
    private static final ResourceLocation RING_3 = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/aeromancy/ring_3.png");
    private static final ResourceLocation RING_4 = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/aeromancy/ring_4.png");

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Post<LivingEntity, ?> event) {
        LivingEntity entity = event.getEntity();
        List<String> traits = DTMCompatHelper.getActiveTraits(entity);

        // Both the bare and the namespaced trait ids are accepted.
        if (!traits.contains("aeromancy") && !traits.contains("dtm:aeromancy")) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffer = event.getMultiBufferSource();
        int packedLight = event.getPackedLight();

        // Time is measured in ticks, including the partial tick. For example, tickCount 100 with
        // partial 0.5 gives 100.5, and the first ring turns 603 degrees.
        float time = entity.tickCount + event.getPartialTick();

        poseStack.pushPose();
        // Lifts the whole stack slightly above the entity's origin.
        poseStack.translate(0.0D, 0.02D, 0.0D);

        // The first four rings use scales 1.0 to 1.6 and heights 0 to 0.06, alternating spin
        // direction.
        renderRingLayer(poseStack, buffer, RING_1, packedLight, time * 6.0F, 1.00F, 0.00D);
        renderRingLayer(poseStack, buffer, RING_2, packedLight, time * -4.0F, 1.20F, 0.02D);
        renderRingLayer(poseStack, buffer, RING_3, packedLight, time * 8.0F, 1.40F, 0.04D);
        renderRingLayer(poseStack, buffer, RING_4, packedLight, time * -5.0F, 1.60F, 0.06D);

        // The second four reuse the same textures with opposite spin directions and in-between
        // scales. Heights continue in 0.02 steps, so no two squares share a plane.
        renderRingLayer(poseStack, buffer, RING_1, packedLight, time * -7.0F, 1.10F, 0.08D);
        renderRingLayer(poseStack, buffer, RING_2, packedLight, time * 5.0F, 1.30F, 0.10D);
        renderRingLayer(poseStack, buffer, RING_3, packedLight, time * -9.0F, 1.50F, 0.12D);
        renderRingLayer(poseStack, buffer, RING_4, packedLight, time * 7.0F, 1.70F, 0.14D);

        poseStack.popPose();
    }

    /**
     * Draws one square with half-width `scale` in the local XZ plane, so its side is 2 × scale. It
     * is raised by yOffset and rotated by `rotation` degrees. The push and pop keep these
     * transforms local to this ring.
     */
    private static void renderRingLayer(
            PoseStack poseStack,
            MultiBufferSource buffer,
            ResourceLocation texture,
            int light,
            float rotation,
            float scale,
            double yOffset
    ) {
        poseStack.pushPose();
        poseStack.translate(0.0D, yOffset, 0.0D);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));

        // A translucent entity render type is used per texture, so the ring image's alpha controls
        // how much shows through.
        RenderType renderType = RenderType.entityTranslucent(texture);
        VertexConsumer vertexConsumer = buffer.getBuffer(renderType);

        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix4f = pose.pose();

        // The four corners map to the four texture corners in order. The colour is opaque white,
        // so the texture alone sets the tint. The normal points straight up.
        vertexConsumer.addVertex(matrix4f, -scale, 0.0F, -scale)
                .setColor(255, 255, 255, 255)
                .setUv(0.0F, 0.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(poseStack.last(), 0.0F, 1.0F, 0.0F);

        vertexConsumer.addVertex(matrix4f, -scale, 0.0F, scale)
                .setColor(255, 255, 255, 255)
                .setUv(0.0F, 1.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(poseStack.last(), 0.0F, 1.0F, 0.0F);

        vertexConsumer.addVertex(matrix4f, scale, 0.0F, scale)
                .setColor(255, 255, 255, 255)
                .setUv(1.0F, 1.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(poseStack.last(), 0.0F, 1.0F, 0.0F);

        vertexConsumer.addVertex(matrix4f, scale, 0.0F, -scale)
                .setColor(255, 255, 255, 255)
                .setUv(1.0F, 0.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(poseStack.last(), 0.0F, 1.0F, 0.0F);

        poseStack.popPose();
    }
}
