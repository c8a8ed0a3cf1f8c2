/*
 * Draws every visible arch visage beam once per frame, at the after-weather stage, using vertices
 * relative to the camera. collectBeams turns each pose locked by DTMArchVisageBeamLayer into a
 * BeamGeometry; to find the end, it casts a ray up to RANGE blocks toward the first block
 * collider. Three textured passes then draw crossed quads along each beam. A colour-only pass adds
 * soft halos along the beam and glowing discs at both ends. Blend, depth and cull state is changed
 * before drawing and put back in a finally block.
 */
package com.galrebex.dtm.client.renderer.layer;

import com.galrebex.dtm.entity.monster.DTMArchVisageEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

public final class DTMArchVisageBeamRenderer {
    /**
     * start, end and impactPoint are relative to the camera. direction is the locked unit
     * direction. side and vertical are unit axes perpendicular to the beam, used for the crossed
     * quads. age is in ticks and drives scrolling and pulsing. fade is limited to at most 1.
     * length is the distance from start to end.
     */
    private record BeamGeometry(
            Vector3f start,
            Vector3f end,
            Vector3f direction,
            Vector3f side,
            Vector3f vertical,
            Vector3f impactPoint,
            boolean impact,
            float age,
            float fade,
            float length) {
    }

    /**
     * This is the longest a beam can be, in blocks. It is also how far the frustum test box grows,
     * so a beam can reach into view from a mine that is off-screen.
     */
    private static final float RANGE = 35.0F;

    private static final ResourceLocation SOLID = texture("eh_beam_solid");
    private static final ResourceLocation OUTER = texture("eh_beam_outer");
    private static final ResourceLocation CORE = texture("eh_beam_core");

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("dtm", "textures/fx/" + name + ".png");
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Only this one stage draws, so each beam is drawn once per frame and not at every stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;

        Vec3 camera = event.getCamera().getPosition();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        List<BeamGeometry> beams = collectBeams(minecraft, event, camera, partialTick);
        if (beams.isEmpty()) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        // Depth testing stays on, so terrain hides the beam. Depth writes are off, so the
        // overlapping translucent layers do not cut each other away.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        try {
            Matrix4f matrix = event.getPoseStack().last().pose();
            // If every beam has zero length, the textured passes are skipped, but drawGlow still
            // draws the discs at each end.
            if (beams.stream().anyMatch(beam -> beam.length() > 0.001F)) {
                drawTexturedPass(matrix, SOLID, beams, 0);
                drawTexturedPass(matrix, OUTER, beams, 1);
                drawTexturedPass(matrix, CORE, beams, 2);
            }
            drawGlow(matrix, event, beams);
        } finally {
            RenderSystem.depthMask(true);
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
        }
    }

    private static List<BeamGeometry> collectBeams(
            Minecraft minecraft,
            RenderLevelStageEvent event,
            Vec3 camera,
            float partialTick) {
        List<BeamGeometry> beams = new ArrayList<>();
        for (Entity candidate : minecraft.level.entitiesForRendering()) {
            // An entity is kept only when it is alive, visible, in animation state 1, and its box
            // grown by RANGE is inside the frustum.
            if (!(candidate instanceof DTMArchVisageEntity entity)
                    || !entity.isAlive()
                    || entity.isInvisible()
                    || entity.getAnimationState() != DTMArchVisageEntity.OPEN_LOOP
                    || !event.getFrustum().isVisible(entity.getBoundingBox().inflate(RANGE))) {
                continue;
            }
            DTMArchVisageBeamLayer.LockedBeamPose pose = DTMArchVisageBeamLayer.getLockedPose(entity);
            // No pose is locked until the model layer has rendered this entity in the attack
            // state, so there is nothing to draw yet.
            if (pose == null) continue;

            // The locked origin is relative to the entity, so it is added to the entity's position
            // for this partial tick to get the world start.
            Vec3 entityPosition = entity.getPosition(partialTick);
            Vec3 worldStart = entityPosition.add(pose.origin().x, pose.origin().y, pose.origin().z);
            Vec3 direction = new Vec3(pose.direction().x, pose.direction().y, pose.direction().z);
            Vec3 requestedEnd = worldStart.add(direction.scale(RANGE));
            // The ray hits block collision shapes and ignores fluids. The entity is passed as the
            // context for the cast.
            BlockHitResult hit = entity.level().clip(
                    new ClipContext(
                            worldStart,
                            requestedEnd,
                            ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE,
                            entity));
            boolean impact = hit.getType() == HitResult.Type.BLOCK;
            // If no block is hit, the beam runs the full RANGE. For example, a start at (0,64,0)
            // with direction (1,0,0) ends at (35,64,0).
            Vec3 worldEnd = impact ? hit.getLocation() : requestedEnd;
            // Camera-relative positions keep the float values small, even far from the world
            // origin.
            Vec3 relativeStart = worldStart.subtract(camera);
            Vec3 relativeEnd = worldEnd.subtract(camera);
            Vector3f start = new Vector3f(
                    (float) relativeStart.x,
                    (float) relativeStart.y,
                    (float) relativeStart.z);
            Vector3f end = new Vector3f(
                    (float) relativeEnd.x,
                    (float) relativeEnd.y,
                    (float) relativeEnd.z);
            Vector3f beamDirection = new Vector3f(pose.direction());
            // side = direction × up, and vertical = side × direction. For example, direction
            // (1,0,0) gives side (0,0,1) and vertical (0,1,0), two axes at right angles to the
            // beam. A straight up or down beam has no such cross product and takes side (1,0,0).
            Vector3f side = new Vector3f(beamDirection).cross(0.0F, 1.0F, 0.0F);
            side = side.lengthSquared() < 1.0E-8F ? new Vector3f(1.0F, 0.0F, 0.0F) : side.normalize();
            Vector3f vertical = new Vector3f(side).cross(beamDirection).normalize();
            Vector3f impactPoint = new Vector3f(end);
            if (impact) {
                // The end disc is pushed 0.035 out along the normal of the face that was hit, so
                // it sits just in front of that face.
                impactPoint.add(
                        hit.getDirection().getStepX() * 0.035F,
                        hit.getDirection().getStepY() * 0.035F,
                        hit.getDirection().getStepZ() * 0.035F);
            }
            // fade rises linearly over the first 4 animation ticks and then holds at 1. For
            // example, 2 ticks gives 0.5, and 6 ticks gives 1.
            beams.add(
                    new BeamGeometry(
                            start, end, beamDirection, side, vertical, impactPoint, impact,
                            entity.tickCount + partialTick,
                            Math.min(1.0F, entity.getAnimationTicks(partialTick) / 4.0F),
                            start.distance(end)));
        }
        return beams;
    }

    /**
     * Each pass binds one texture and fills one quad buffer for all beams. Pass 0 is the solid
     * purple body. Pass 1 adds two wider, lighter layers that scroll backward at 0.15 per tick.
     * Any other pass adds a dark core that scrolls forward at 0.11 per tick.
     */
    private static void drawTexturedPass(
            Matrix4f matrix,
            ResourceLocation texture,
            List<BeamGeometry> beams,
            int pass) {
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, texture);
        BufferBuilder buffer = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_TEX_COLOR);
        for (BeamGeometry beam : beams) {
            // Zero-length beams are skipped here because they would give zero-area quads.
            if (beam.length() <= 0.001F) continue;
            if (pass == 0) {
                addBeam(buffer, matrix, beam, 0.12F, 0x7a14dc, 0.92F * beam.fade(), 0.0F);
            } else if (pass == 1) {
                addBeam(buffer, matrix, beam, 0.15F, 0xffd0ff, 0.75F * beam.fade(), -beam.age() * 0.15F);
                addBeam(buffer, matrix, beam, 0.105F, 0xffffff, 0.45F * beam.fade(), -beam.age() * 0.15F);
            } else {
                addBeam(buffer, matrix, beam, 0.09F, 0x2a0052, 0.80F * beam.fade(), beam.age() * 0.11F);
            }
        }
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    private static void addBeam(
            BufferBuilder buffer,
            Matrix4f matrix,
            BeamGeometry beam,
            float width,
            int rgb,
            float alpha,
            float scroll) {
        // The v coordinate grows by one for every 5 blocks of beam. For example, a 35-block beam
        // spans v from scroll to scroll + 7.
        float repeats = beam.length() / 5.0F;
        // Two quads cross at right angles along the same line, so the beam still looks solid when
        // seen edge-on to either one.
        addQuad(buffer, matrix, beam.start(), beam.end(),
                new Vector3f(beam.side()).mul(width), rgb, alpha, scroll, repeats);
        addQuad(buffer, matrix, beam.start(), beam.end(),
                new Vector3f(beam.vertical()).mul(width), rgb, alpha, scroll, repeats);
    }

    private static void addQuad(
            BufferBuilder buffer,
            Matrix4f matrix,
            Vector3f start,
            Vector3f end,
            Vector3f offset,
            int rgb,
            float alpha,
            float scroll,
            float repeats) {
        // The corners go start−offset, start+offset, end+offset, end−offset. u goes from 0 to 1
        // across the width, and v runs along the length from scroll to scroll + repeats.
        vertex(buffer, matrix, new Vector3f(start).sub(offset), 0.0F, scroll, rgb, alpha);
        vertex(buffer, matrix, new Vector3f(start).add(offset), 1.0F, scroll, rgb, alpha);
        vertex(buffer, matrix, new Vector3f(end).add(offset), 1.0F, scroll + repeats, rgb, alpha);
        vertex(buffer, matrix, new Vector3f(end).sub(offset), 0.0F, scroll + repeats, rgb, alpha);
    }

    private static void vertex(
            BufferBuilder buffer,
            Matrix4f matrix,
            Vector3f point,
            float u,
            float v,
            int rgb,
            float alpha) {
        // The colour bytes are unpacked from rgb, and alpha is scaled to 0–255 and clamped. For
        // example, 0x7a14dc with alpha 0.92 gives (0x7a, 0x14, 0xdc, 235).
        buffer.addVertex(matrix, point.x, point.y, point.z)
                .setUv(u, v)
                .setColor(
                        (rgb >> 16) & 0xff,
                        (rgb >> 8) & 0xff,
                        rgb & 0xff,
                        Math.max(0, Math.min(255, Math.round(255.0F * alpha))));
    }

    private static void drawGlow(
            Matrix4f matrix,
            RenderLevelStageEvent event,
            List<BeamGeometry> beams) {
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        BufferBuilder buffer = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_COLOR);
        // These are the camera's own right and up axes, so every disc lies flat toward the viewer.
        Vector3f right = new Vector3f(1.0F, 0.0F, 0.0F).rotate(event.getCamera().rotation());
        Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F).rotate(event.getCamera().rotation());
        for (BeamGeometry beam : beams) {
            // pulse swings between 0.86 and 1.0 as age advances, so the disc radii breathe
            // slightly.
            float pulse = 0.93F + 0.07F * (float) Math.sin(beam.age() * 1.7F);
            if (beam.length() > 0.001F) {
                // The camera sits at the origin in these coordinates, so −start points from the
                // beam start to the camera. Crossing the beam direction with it gives a halo side
                // at right angles to both the beam and the view.
                Vector3f cameraOffset = new Vector3f(beam.start()).negate();
                Vector3f haloSide = new Vector3f(beam.direction()).cross(cameraOffset);
                // When looking almost straight along the beam, the cross product nearly vanishes,
                // so the fixed side axis is used instead.
                if (haloSide.lengthSquared() < 0.0001F) {
                    haloSide.set(beam.side());
                }
                haloSide.normalize();
                // Two bands are laid along the beam: a wide dim one and a narrower, brighter one.
                halo(buffer, matrix, beam.start(), beam.end(), haloSide,
                        0.65F, 0x8a00ff, 0.20F * beam.fade());
                halo(buffer, matrix, beam.start(), beam.end(), haloSide,
                        0.30F, 0xa020ff, 0.30F * beam.fade());
            }
            point(buffer, matrix, beam.start(), right, up,
                    0.60F * pulse, 0xad00ff, 0.45F * beam.fade());
            point(buffer, matrix, beam.start(), right, up,
                    0.28F * pulse, 0xe8c8ff, 0.80F * beam.fade());
            // A beam that hits a block gets a full-strength end glow. One that stops at full range
            // without a hit is dimmed to 65%.
            float terminalGlow = beam.impact() ? 1.0F : 0.65F;
            point(buffer, matrix, beam.impactPoint(), right, up,
                    0.65F * pulse, 0xb000ff, 0.55F * beam.fade() * terminalGlow);
            point(buffer, matrix, beam.impactPoint(), right, up,
                    0.30F * pulse, 0xfff0ff, 0.95F * beam.fade() * terminalGlow);
        }
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    private static void halo(
            BufferBuilder buffer,
            Matrix4f matrix,
            Vector3f start,
            Vector3f end,
            Vector3f side,
            float width,
            int rgb,
            float alpha) {
        // One quad is drawn on each side of the beam line. Each runs from the line, at the given
        // alpha, out to an edge at zero alpha, so the band fades over a total width of 2 × width.
        for (int sign = -1; sign <= 1; sign += 2) {
            Vector3f offset = new Vector3f(side).mul(width * sign);
            colored(buffer, matrix, start, rgb, alpha);
            colored(buffer, matrix, end, rgb, alpha);
            colored(buffer, matrix, new Vector3f(end).add(offset), rgb, 0.0F);
            colored(buffer, matrix, new Vector3f(start).add(offset), rgb, 0.0F);
        }
    }

    private static void point(
            BufferBuilder buffer,
            Matrix4f matrix,
            Vector3f center,
            Vector3f right,
            Vector3f up,
            float radius,
            int rgb,
            float alpha) {
        // 24 segments of pi/12 each form the disc.
        for (int i = 0; i < 24; i++) {
            float a = i * 0.2617994F;
            float b = (i + 1) * 0.2617994F;
            Vector3f edgeA = new Vector3f(center)
                    .fma(radius * (float) Math.cos(a), right)
                    .fma(radius * (float) Math.sin(a), up);
            Vector3f edgeB = new Vector3f(center)
                    .fma(radius * (float) Math.cos(b), right)
                    .fma(radius * (float) Math.sin(b), up);
            // The centre is sent twice, so each four-vertex quad collapses into a wedge-shaped
            // triangle. The centre is at full alpha and the rim is transparent, which gives a soft
            // disc.
            colored(buffer, matrix, center, rgb, alpha);
            colored(buffer, matrix, center, rgb, alpha);
            colored(buffer, matrix, edgeA, rgb, 0.0F);
            colored(buffer, matrix, edgeB, rgb, 0.0F);
        }
    }

    private static void colored(
            BufferBuilder buffer,
            Matrix4f matrix,
            Vector3f point,
            int rgb,
            float alpha) {
        // Only position and colour are written, with the same colour unpacking and alpha clamping
        // as vertex.
        buffer.addVertex(matrix, point.x, point.y, point.z).setColor(
                (rgb >> 16) & 0xff,
                (rgb >> 8) & 0xff,
                rgb & 0xff,
                Math.max(0, Math.min(255, Math.round(255.0F * alpha))));
    }

    /**
     * The class holds only static methods and is never instantiated.
     */
    private DTMArchVisageBeamRenderer() {
    }
}
