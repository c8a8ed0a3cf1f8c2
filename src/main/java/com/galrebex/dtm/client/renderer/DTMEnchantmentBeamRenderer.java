/*
 * Draws flat camera-facing beams between pairs of living entities at the after-particles stage.
 * Pairs come from two sources: targets whose persistent data stores a caster UUID, and links from
 * DTMClientNetwork.visibleLinks. Both are resolved through a UUID map of the entities being
 * rendered this frame. All beams go into one position-colour quad batch. Beams from the first
 * source are also kept as Beam records for a second pass that lays the entity glint texture over
 * them. Render state is changed only once a beam is drawn, and restored in finally only in that
 * case.
 */
package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.network.DTMClientNetwork;
import com.galrebex.dtm.registry.DTMEnchantEffects;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

public final class DTMEnchantmentBeamRenderer {
    /**
     * Persistent-data key under which a target stores its caster's UUID.
     */
    private static final String CASTER = "dtm_enchantment_caster_visible";
    private static final ResourceLocation GLINT = ResourceLocation.fromNamespaceAndPath("minecraft",
            "textures/misc/enchanted_glint_entity.png");

    /**
     * Endpoints are camera-relative, side is the unit width direction, and phase is the pulse
     * offset used when the beam was drawn.
     */
    private record Beam(Vec3 start, Vec3 end, Vec3 side, float phase) {}

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;
        // Only entities in this frame's render list can be beam ends; the map gives direct lookup
        // by UUID.
        Map<UUID, LivingEntity> living = new HashMap<>();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity instanceof LivingEntity current) living.put(current.getUUID(), current);
        }
        Vec3 camera = event.getCamera().getPosition();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        BufferBuilder buffer = null;
        List<Beam> glintBeams = new ArrayList<>();
        boolean drawing = false;
        try {
            for (LivingEntity target : living.values()) {
                if (!target.isAlive() || target.isInvisible() || !DTMEnchantEffects.isEnchanted(target)
                        || !target.getPersistentData().hasUUID(CASTER)) {
                    continue;
                }
                LivingEntity caster = living.get(target.getPersistentData().getUUID(CASTER));
                if (caster == null || !caster.isAlive() || caster.isInvisible()
                        || caster.distanceToSqr(target) > 512.0D) {
                    continue;
                }
                // Same length test drawBeam makes; repeated here so render state is not set up for
                // a beam that would draw nothing.
                if (caster.getEyePosition(partialTick).distanceToSqr(
                        target.getPosition(partialTick).add(0.0D, target.getBbHeight() * 0.5D, 0.0D)) < 1.0E-4D) {
                    continue;
                }
                // State is set up on the first drawable beam, so frames with no beams leave render
                // state untouched.
                if (!drawing) {
                    RenderSystem.enableBlend();
                    RenderSystem.defaultBlendFunc();
                    RenderSystem.enableDepthTest();
                    RenderSystem.depthMask(false);
                    RenderSystem.disableCull();
                    RenderSystem.setShader(GameRenderer::getPositionColorShader);
                    buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                            DefaultVertexFormat.POSITION_COLOR);
                    drawing = true;
                }
                // Caster-data beams use the first colour set, and their pulses run from caster
                // toward target.
                Beam beam = drawBeam(buffer, event.getPoseStack().last().pose(), caster, target, camera, partialTick, false, false);
                if (beam != null) glintBeams.add(beam);
            }
            // Network links use the second colour set with leaving on, so pulses run from target
            // toward caster. They get no glint pass.
            for (DTMClientNetwork.Link link : DTMClientNetwork.visibleLinks(minecraft.level)) {
                LivingEntity caster = living.get(link.caster());
                LivingEntity target = living.get(link.target());
                if (caster == null || target == null || !caster.isAlive() || !target.isAlive()
                        || caster.isInvisible() || target.isInvisible()) {
                    continue;
                }
                if (caster.getEyePosition(partialTick).distanceToSqr(
                        target.getPosition(partialTick).add(0.0D, target.getBbHeight() * 0.5D, 0.0D)) < 1.0E-4D) {
                    continue;
                }
                if (!drawing) {
                    RenderSystem.enableBlend();
                    RenderSystem.defaultBlendFunc();
                    RenderSystem.enableDepthTest();
                    RenderSystem.depthMask(false);
                    RenderSystem.disableCull();
                    RenderSystem.setShader(GameRenderer::getPositionColorShader);
                    buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                            DefaultVertexFormat.POSITION_COLOR);
                    drawing = true;
                }
                drawBeam(buffer, event.getPoseStack().last().pose(), caster, target, camera, partialTick, true, true);
            }
            // One draw call covers every coloured quad from both loops.
            if (drawing) BufferUploader.drawWithShader(buffer.buildOrThrow());
            if (drawing && !glintBeams.isEmpty()) {
                RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
                RenderSystem.setShaderTexture(0, GLINT);
                buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                        DefaultVertexFormat.POSITION_TEX_COLOR);
                Matrix4f matrix = event.getPoseStack().last().pose();
                // Scrolls the texture 0.015 per tick and wraps at 1; for example, game time 100
                // with partial tick 0 gives 1.5, which wraps to 0.5.
                float offset = ((minecraft.level.getGameTime() + partialTick) * 0.015F) % 1.0F;
                for (Beam beam : glintBeams) {
                    // Repeats the two widths of the coloured quads (0.10 and 0.035), with v
                    // spanning one full texture length along the beam.
                    glintQuad(buffer, matrix, beam.start(), beam.end(), beam.side().scale(0.10D), offset, offset + 1.0F, 28);
                    glintQuad(buffer, matrix, beam.start(), beam.end(), beam.side().scale(0.035D), offset, offset + 1.0F, 145);
                    // Since leaving was false for these beams, these four segments sit exactly on
                    // the coloured pulses drawn for the same beam, and their v range follows their
                    // position along it.
                    for (int i = 0; i < 4; i++) {
                        double start = (beam.phase() + i * 0.25D) % 1.0D;
                        double end = Math.min(1.0D, start + 0.035D);
                        glintQuad(buffer, matrix, beam.start().lerp(beam.end(), start),
                                beam.start().lerp(beam.end(), end), beam.side().scale(0.055D),
                                offset + (float) start, offset + (float) end, 145);
                    }
                }
                BufferUploader.drawWithShader(buffer.buildOrThrow());
            }
        } finally {
            if (drawing) {
                RenderSystem.depthMask(true);
                RenderSystem.enableCull();
                RenderSystem.disableBlend();
            }
        }
    }

    /**
     * Starts at the caster's eyes and ends at the target's mid-height. The side vector is
     * perpendicular to both the beam and the direction from its midpoint to the camera, so each
     * quad faces the camera. Three layers are emitted: a wide faint band, a narrow bright core and
     * four short pulses. The result is returned with camera-relative ends, or null for a beam
     * shorter than 0.01.
     */
    private static Beam drawBeam(BufferBuilder buffer, Matrix4f matrix, LivingEntity caster, LivingEntity target,
                                 Vec3 camera, float partialTick, boolean golem, boolean leaving) {
        Vec3 start = caster.getEyePosition(partialTick);
        Vec3 end = target.getPosition(partialTick).add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
        Vec3 delta = end.subtract(start);
        if (delta.lengthSqr() < 1.0E-4D) return null;
        // If the camera lies on the beam's line, the cross product is zero and normalize returns
        // zero, so the up-axis fallback applies. A vertical beam also fails that, so the X axis is
        // used.
        Vec3 side = delta.cross(camera.subtract(start.add(end).scale(0.5D))).normalize();
        if (side.lengthSqr() < 1.0E-4D) {
            side = delta.cross(new Vec3(0.0D, 1.0D, 0.0D)).normalize();
        }
        if (side.lengthSqr() < 1.0E-4D) side = new Vec3(1.0D, 0.0D, 0.0D);
        Vec3 a = start.subtract(camera), b = end.subtract(camera);
        quad(buffer, matrix, a, b, side.scale(0.10D), golem ? 40 : 170, golem ? 210 : 80, 255, 28);
        quad(buffer, matrix, a, b, side.scale(0.035D), golem ? 120 : 215, golem ? 255 : 155, 255, 185);
        // Moves 0.025 per tick, one full cycle every 40 ticks; for example, tickCount 30 with
        // partial 0 gives 0.75.
        float offset = ((target.tickCount + partialTick) * 0.025F) % 1.0F;
        for (int i = 0; i < 4; i++) {
            // With offset 0.75 the pulses start at 0.75, 0.0, 0.25 and 0.5. When leaving, these
            // become 0.25, 1.0, 0.75 and 0.5, and each extends 0.035 back toward the start.
            double from = (offset + i * 0.25D) % 1.0D;
            if (leaving) from = 1.0D - from;
            double to = leaving ? Math.max(0.0D, from - 0.035D) : Math.min(1.0D, from + 0.035D);
            Vec3 p = a.lerp(b, from), q = a.lerp(b, to);
            quad(buffer, matrix, p, q, side.scale(0.055D), golem ? 60 : 185, golem ? 235 : 112, 255, 200);
        }
        return new Beam(a, b, side, offset);
    }

    /**
     * Emits the rectangle a-s, a+s, c+s, c-s, so the quad is twice the length of s wide. Culling
     * is off, so winding does not matter.
     */
    private static void quad(BufferBuilder b, Matrix4f m, Vec3 a, Vec3 c, Vec3 s, int r, int g, int bl, int alpha) {
        vertex(b, m, a.subtract(s), r, g, bl, alpha);
        vertex(b, m, a.add(s), r, g, bl, alpha);
        vertex(b, m, c.add(s), r, g, bl, alpha);
        vertex(b, m, c.subtract(s), r, g, bl, alpha);
    }

    private static void vertex(BufferBuilder b, Matrix4f m, Vec3 p, int r, int g, int bl, int a) {
        b.addVertex(m, (float) p.x, (float) p.y, (float) p.z).setColor(r, g, bl, a);
    }

    /**
     * u runs 0 to 1 across the width and v runs from v0 at a to v1 at c, in white with the given
     * alpha.
     */
    private static void glintQuad(BufferBuilder b, Matrix4f m, Vec3 a, Vec3 c, Vec3 s, float v0, float v1, int alpha) {
        glintVertex(b, m, a.subtract(s), 0.0F, v0, alpha);
        glintVertex(b, m, a.add(s), 1.0F, v0, alpha);
        glintVertex(b, m, c.add(s), 1.0F, v1, alpha);
        glintVertex(b, m, c.subtract(s), 0.0F, v1, alpha);
    }

    private static void glintVertex(BufferBuilder b, Matrix4f m, Vec3 p, float u, float v, int alpha) {
        b.addVertex(m, (float) p.x, (float) p.y, (float) p.z).setUv(u, v).setColor(255, 255, 255, alpha);
    }

    private DTMEnchantmentBeamRenderer() {
    }
}
