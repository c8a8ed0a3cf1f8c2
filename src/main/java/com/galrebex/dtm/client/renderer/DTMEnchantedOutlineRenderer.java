/*
 * Builds a mask of each enchanted hostile living entity near the camera, runs it through a
 * post-processing chain loaded from an effect file, and blends the result onto the main render
 * target. The work is split across two render stages in each frame. At the cutout-blocks stage it
 * checks whether any entity qualifies, prepares the chain and copies the terrain depth into a
 * private target. At the block-entities stage it draws each qualifying entity alone into the
 * chain's "final" target through the mask buffers, then processes and blits it. Static fields keep
 * the chain, its targets and sizes across frames.
 */
package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.registry.DTMEnchantEffects;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;

public final class DTMEnchantedOutlineRenderer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation EFFECT = ResourceLocation.fromNamespaceAndPath("dtm",
            "shaders/post/enchanted_outline.json");
    /**
     * Compared against squared distances so no square root is needed; 64 blocks gives 4096.
     */
    private static final double MAX_DISTANCE_SQUARED = 64.0D * 64.0D;
    private static PostChain chain;
    private static RenderTarget mainTarget;
    private static RenderTarget terrainDepth;
    /**
     * Set only after a depth copy at the cutout stage and cleared at the start of both stages, so
     * the later pass runs only in a frame whose depth copy succeeded.
     */
    private static boolean terrainDepthReady;
    /**
     * Sizes last passed to chain.resize; reset to 0 after a new chain is built so the size check
     * always resizes it.
     */
    private static int width;
    private static int height;
    /**
     * Once set, chain creation is not retried until a reload is requested.
     */
    private static boolean failed;
    /**
     * Volatile, so a request written on another thread is seen by the render thread.
     */
    private static volatile boolean reloadRequested;
    private static final ByteBufferBuilder MASK_BUILDER = new ByteBufferBuilder(256);
    /**
     * Rebuilt whenever the chain's "final" target becomes a different object, because the cached
     * mask types capture that target.
     */
    private static MaskBuffers maskBuffers;

    /**
     * Only sets a flag; the old chain is closed and rebuilt on the next ensureChain call.
     */
    public static void requestReload() {
        reloadRequested = true;
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) {
            // Cleared before any early return so the block-entities stage skips this frame unless
            // the copy below completes.
            terrainDepthReady = false;
            if (minecraft.level == null || minecraft.levelRenderer.entityTarget() == null) {
                return;
            }
            Vec3 camera = event.getCamera().getPosition();
            boolean enchanted = false;
            // Stops at the first match, since this stage only needs to know whether any entity
            // qualifies.
            for (Entity entity : minecraft.level.entitiesForRendering()) {
                if (eligible(entity, camera, event)) {
                    enchanted = true;
                    break;
                }
            }
            // The chain is loaded or resized only in frames where at least one entity qualifies.
            if (!enchanted || !ensureChain(minecraft)) {
                return;
            }
            RenderTarget source = minecraft.getMainRenderTarget();
            if (terrainDepth == null) {
                terrainDepth = new TextureTarget(width, height, true, Minecraft.ON_OSX);
            }
            if (terrainDepth.width != width || terrainDepth.height != height) {
                terrainDepth.resize(width, height, Minecraft.ON_OSX);
            }
            // Snapshot of depth after terrain but before entities, so the mask is hidden only by
            // terrain.
            terrainDepth.copyDepthFrom(source);
            // Makes the main target the write target again after the depth copy, so the following
            // world drawing lands there.
            source.bindWrite(false);
            terrainDepthReady = true;
            return;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES
                || !terrainDepthReady || minecraft.level == null || chain == null) {
            return;
        }
        terrainDepthReady = false;
        Vec3 camera = event.getCamera().getPosition();
        RenderTarget mask = chain.getTempTarget("final");
        // Compared by identity: a resized or rebuilt chain can hand back a new target object.
        if (maskBuffers == null || maskBuffers.target != mask) {
            maskBuffers = new MaskBuffers(mask);
        }
        PoseStack pose = event.getPoseStack();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (!eligible(entity, camera, event)) {
                continue;
            }
            // Chain processing and the blit can change the projection matrix; it is restored in
            // the finally block.
            RenderSystem.backupProjectionMatrix();
            try {
                // Cleared per entity, so each entity gets its own chain pass and masks never
                // accumulate; cost grows with the number of qualifying entities.
                mask.clear(Minecraft.ON_OSX);
                mask.copyDepthFrom(terrainDepth);
                renderEntity(minecraft, entity, camera, pose, maskBuffers, partialTick);
                // Draws the batched vertices into the mask before the chain reads it.
                maskBuffers.flush();
                chain.process(partialTick);
                minecraft.getMainRenderTarget().bindWrite(false);
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                // The false argument leaves the blend state just set in place, so the chain output
                // is alpha-blended over the scene.
                mask.blitToScreen(width, height, false);
            } finally {
                // Restores the target and state the following vanilla stages expect, even if a
                // step above throws.
                minecraft.getMainRenderTarget().bindWrite(false);
                RenderSystem.restoreProjectionMatrix();
                RenderSystem.enableDepthTest();
                RenderSystem.depthFunc(GL11.GL_LEQUAL);
                RenderSystem.depthMask(true);
                RenderSystem.disableBlend();
            }
        }
    }

    /**
     * Cheap type checks come before the enchantment, distance and frustum tests. The box is grown
     * by 0.75 on each side, so an entity just outside the view edge still counts.
     */
    private static boolean eligible(Entity entity, Vec3 camera, RenderLevelStageEvent event) {
        return entity instanceof LivingEntity living
                && living instanceof Enemy
                && living.isAlive()
                && !living.isInvisible()
                && DTMEnchantEffects.isEnchanted(living)
                && living.distanceToSqr(camera) <= MAX_DISTANCE_SQUARED
                && event.getFrustum().isVisible(living.getBoundingBox().inflate(0.75D));
    }

    /**
     * Returns true only when a chain exists, belongs to the current main target and matches its
     * size. A pending reload closes the chain and clears failed first. A load error sets failed
     * and returns false. A replaced main target rebuilds the chain by recursing once; after a
     * successful rebuild mainTarget equals source, so the recursion ends.
     */
    private static boolean ensureChain(Minecraft minecraft) {
        RenderTarget source = minecraft.getMainRenderTarget();
        if (reloadRequested) {
            if (chain != null) chain.close();
            chain = null;
            failed = false;
            reloadRequested = false;
        }
        if (chain == null && !failed) {
            try {
                chain = new PostChain(minecraft.getTextureManager(), minecraft.getResourceManager(), source, EFFECT);
                mainTarget = source;
                width = 0;
            } catch (IOException | RuntimeException exception) {
                failed = true;
                LOGGER.error("Could not initialize DTM enchanted outline", exception);
                return false;
            }
        }
        if (chain == null) return false;
        if (source != mainTarget) {
            chain.close();
            chain = null;
            failed = false;
            return ensureChain(minecraft);
        }
        // For example, a window changing from 1920x1080 to 1280x720 updates both fields and
        // resizes every chain target.
        if (width != source.width || height != source.height) {
            width = source.width;
            height = source.height;
            chain.resize(width, height);
        }
        return true;
    }

    /**
     * Moves the pose to the entity's interpolated position minus the camera, plus the renderer's
     * offset, then calls the normal entity renderer with the given buffers. In this class those
     * are the mask buffers, so every draw is redirected. rotLerp interpolates yaw across the wrap,
     * so 179 to -179 passes through 180 rather than 0.
     */
    private static void renderEntity(Minecraft minecraft, Entity entity, Vec3 camera, PoseStack pose,
            MultiBufferSource buffers, float partialTick) {
        EntityRenderer<? super Entity> renderer = minecraft.getEntityRenderDispatcher().getRenderer(entity);
        Vec3 offset = renderer.getRenderOffset(entity, partialTick);
        pose.pushPose();
        try {
            pose.translate(Mth.lerp(partialTick, entity.xo, entity.getX()) - camera.x + offset.x,
                    Mth.lerp(partialTick, entity.yo, entity.getY()) - camera.y + offset.y,
                    Mth.lerp(partialTick, entity.zo, entity.getZ()) - camera.z + offset.z);
            renderer.render(entity, Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot()), partialTick, pose,
                    buffers, minecraft.getEntityRenderDispatcher().getPackedLightCoords(entity, partialTick));
        } finally {
            // Popped in finally so the shared pose stack stays balanced if the renderer throws.
            pose.popPose();
        }
    }

    /**
     * Maps each requested render type to its outline variant, wrapped in a MaskRenderType that
     * writes to the mask target. Types with no outline variant get a consumer with a null
     * delegate, which drops their vertices.
     */
    private static final class MaskBuffers implements MultiBufferSource {
        private final MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate(MASK_BUILDER);
        /**
         * Caches one mask type per outline type, so repeated requests return the same object the
         * immediate buffer source batches by.
         */
        private final Map<RenderType, RenderType> types = new HashMap<>();
        private final RenderTarget target;

        private MaskBuffers(RenderTarget target) {
            this.target = target;
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            RenderType outline = type.isOutline() ? type : type.outline().orElse(null);
            if (outline == null) {
                return new MaskVertexConsumer(null);
            }
            RenderType maskType = types.computeIfAbsent(outline, key -> new MaskRenderType(key, target));
            return new MaskVertexConsumer(buffers.getBuffer(maskType));
        }

        private void flush() {
            buffers.endBatch();
        }
    }

    /**
     * Keeps the delegate's vertex format, mode and buffer size. Its setup runs the delegate's
     * setup, then redirects drawing to the mask target with a less-or-equal depth test against the
     * copied terrain depth and depth writes off. The clear step turns depth writes back on.
     */
    private static final class MaskRenderType extends RenderType {
        private MaskRenderType(RenderType delegate, RenderTarget target) {
            super(
                    "dtm_enchanted_mask",
                    delegate.format(),
                    delegate.mode(),
                    delegate.bufferSize(),
                    false,
                    false,
                    () -> {
                        delegate.setupRenderState();
                        target.bindWrite(false);
                        RenderSystem.enableDepthTest();
                        RenderSystem.depthFunc(GL11.GL_LEQUAL);
                        RenderSystem.depthMask(false);
                    },
                    () -> {
                        delegate.clearRenderState();
                        RenderSystem.depthMask(true);
                    }
            );
        }
    }

    /**
     * Forces each vertex to one fixed opaque colour (174, 115, 255, 255) and forwards only
     * position and UV. Colour, overlay, light and normal calls from the renderer are dropped.
     * Every method returns this wrapper, so chained calls stay on it.
     */
    private static final class MaskVertexConsumer implements VertexConsumer {
        private final VertexConsumer delegate;

        private MaskVertexConsumer(VertexConsumer delegate) {
            this.delegate = delegate;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            if (delegate != null) {
                delegate.addVertex(x, y, z).setColor(174, 115, 255, 255);
            }
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            if (delegate != null) delegate.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            return this;
        }
    }

    private DTMEnchantedOutlineRenderer() {
    }
}
