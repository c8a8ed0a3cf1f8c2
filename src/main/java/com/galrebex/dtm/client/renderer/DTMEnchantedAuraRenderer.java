/*
 * In the after-particles stage, each frame scans every rendered entity. It picks living, alive,
 * visible ones within 64 blocks and inside the frustum that carry the soul_corrupted trait and the
 * awakened flag. For each one it adds a soft cyan elliptical halo, facing the camera and centred
 * at mid-height, to one shared triangle batch, which is uploaded in a single draw. GL state is
 * changed only once a first match is found, and the finally block restores it.
 */
package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.compat.DTMCompatHelper;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

public final class DTMEnchantedAuraRenderer {
    /**
     * Each of the 24 segments emits three triangles, so one halo is 216 vertices.
     */
    private static final int SEGMENTS = 24;
    /**
     * Alpha fades from 64 at the centre to 32 at half radius, and to 0 at the rim.
     */
    private static final int CENTER_ALPHA = 64;
    private static final int MIDDLE_ALPHA = 32;
    /**
     * Compared against the squared distance, so no square root is needed. The limit is 64 blocks.
     */
    private static final double MAX_DISTANCE_SQUARED = 64.0D * 64.0D;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }

        Vec3 cameraPos = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        BufferBuilder buffer = null;
        boolean drawing = false;

        try {
            for (Entity entity : minecraft.level.entitiesForRendering()) {
                if (!(entity instanceof LivingEntity living) || !living.isAlive() || living.isInvisible()) {
                    continue;
                }
                // The 0.75 margin covers halos wider than the entity's box.
                if (living.distanceToSqr(cameraPos) > MAX_DISTANCE_SQUARED || !event.getFrustum().isVisible(living.getBoundingBox().inflate(0.75D))) {
                    continue;
                }
                List<String> traits = DTMCompatHelper.getActiveTraits(living);
                if (!traits.contains("soul_corrupted") && !traits.contains("dtm:soul_corrupted")) {
                    continue;
                }
                // getBoolean returns false when the key is absent, so entities never flagged are
                // skipped.
                if (!living.getPersistentData().getBoolean("dtm_soul_corrupted_awakened")) {
                    continue;
                }

                // Render state and buffer are set up lazily for the first matching entity
                if (!drawing) {
                    RenderSystem.enableBlend();
                    RenderSystem.defaultBlendFunc();
                    RenderSystem.enableDepthTest();
                    RenderSystem.depthFunc(GL11.GL_LEQUAL);
                    // The halo is depth-tested but does not write depth, so overlapping halos
                    // still blend. Culling is off, so triangle winding does not matter.
                    RenderSystem.depthMask(false);
                    RenderSystem.disableCull();
                    RenderSystem.setShader(GameRenderer::getPositionColorShader);
                    buffer = Tesselator.getInstance().begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
                    drawing = true;
                }

                poseStack.pushPose();
                // The pose stack here is camera-relative, so the interpolated position is offset
                // by the camera position. y is raised to the middle of the box.
                double x = Mth.lerp(partialTick, living.xo, living.getX()) - cameraPos.x;
                double y = Mth.lerp(partialTick, living.yo, living.getY()) - cameraPos.y + living.getBbHeight() * 0.5D;
                double z = Mth.lerp(partialTick, living.zo, living.getZ()) - cameraPos.z;
                poseStack.translate(x, y, z);
                // Applying the camera orientation turns the halo's XY plane to face the viewer.
                poseStack.mulPose(minecraft.getEntityRenderDispatcher().cameraOrientation());

                // Sizes are clamped. For example, a 0.6 × 1.8 box gives width 0.51 and height
                // 1.17, both within range.
                float width = Mth.clamp(living.getBbWidth() * 0.85F, 0.5F, 3.0F);
                float height = Mth.clamp(living.getBbHeight() * 0.65F, 0.6F, 4.0F);
                // The pulse swings between 0.86 and 1.0, with a period of about 105 ticks (2π /
                // 0.06).
                float pulse = 0.93F + 0.07F * Mth.sin((living.tickCount + partialTick) * 0.06F);

                addHalo(buffer, poseStack.last().pose(), width * pulse, height * pulse);
                poseStack.popPose();
            }

            // drawing is set only after a halo has been added, so the buffer is never empty when
            // built.
            if (drawing) {
                BufferUploader.drawWithShader(buffer.buildOrThrow());
            }
        } finally {
            // Restores the depth mask, culling and blending switched at setup, but only if setup
            // ran.
            if (drawing) {
                RenderSystem.depthMask(true);
                RenderSystem.enableCull();
                RenderSystem.disableBlend();
            }
        }
    }

    /**
     * Builds a filled ellipse from 24 wedges. Each wedge is an inner triangle from the centre to
     * half radius, plus two triangles bridging half radius to the rim. Per-vertex alpha
     * interpolation produces the outward fade.
     */
    private static void addHalo(BufferBuilder buffer, Matrix4f matrix, float width, float height) {
        for (int i = 0; i < SEGMENTS; i++) {
            double a0 = Math.PI * 2.0D * i / SEGMENTS;
            double a1 = Math.PI * 2.0D * (i + 1) / SEGMENTS;
            float x0 = (float) Math.cos(a0) * width;
            float y0 = (float) Math.sin(a0) * height;
            float x1 = (float) Math.cos(a1) * width;
            float y1 = (float) Math.sin(a1) * height;

            vertex(buffer, matrix, 0.0F, 0.0F, CENTER_ALPHA);
            vertex(buffer, matrix, x0 * 0.5F, y0 * 0.5F, MIDDLE_ALPHA);
            vertex(buffer, matrix, x1 * 0.5F, y1 * 0.5F, MIDDLE_ALPHA);

            vertex(buffer, matrix, x0 * 0.5F, y0 * 0.5F, MIDDLE_ALPHA);
            vertex(buffer, matrix, x0, y0, 0);
            vertex(buffer, matrix, x1, y1, 0);

            vertex(buffer, matrix, x0 * 0.5F, y0 * 0.5F, MIDDLE_ALPHA);
            vertex(buffer, matrix, x1, y1, 0);
            vertex(buffer, matrix, x1 * 0.5F, y1 * 0.5F, MIDDLE_ALPHA);
        }
    }

    private static void vertex(BufferBuilder buffer, Matrix4f matrix, float x, float y, int alpha) {
        // Every vertex shares the same fixed cyan colour and z = 0; only alpha varies.
        buffer.addVertex(matrix, x, y, 0.0F).setColor(80, 220, 255, alpha);
    }

    /**
     * Only static members are used, so instances are prevented.
     */
    private DTMEnchantedAuraRenderer() {
    }
}
