/* Stand-in for the host (Minecraft's renderer): draws the client level: the NeoForge render stages in order, with the entities after the block entities. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LevelRenderer {
    private final RenderTarget entityTarget = new TextureTarget(854, 480, true, false);

    public RenderTarget entityTarget() { return entityTarget; }

    /** One frame; returns the number of entities drawn. */
    public int renderLevel(Minecraft minecraft, Camera camera, float partialTick) {
        DeltaTracker delta = new DeltaTracker(partialTick);
        Frustum frustum = new Frustum();
        PoseStack poseStack = new PoseStack();
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate(null);
        int drawn = 0;
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ORDER) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                for (Entity entity : minecraft.level.entitiesForRendering()) {
                    // Always skips the local player, unlike Minecraft, which draws it when the
                    // camera is detached, as in third person.
                    if (entity == minecraft.player) continue;
                    EntityRenderer<? super Entity> renderer = minecraft.getEntityRenderDispatcher().getRenderer(entity);
                    if (renderer == null || !renderer.shouldRender(entity, frustum, camera.getPosition().x, camera.getPosition().y, camera.getPosition().z)) continue;
                    Vec3 at = entity.getPosition(partialTick).subtract(camera.getPosition());
                    poseStack.pushPose();
                    poseStack.translate(at.x, at.y, at.z);
                    // Calls the renderer directly, so no render offset, shadow or fire is applied,
                    // unlike Minecraft's dispatcher render.
                    renderer.render(entity, entity.getYRot(), partialTick, poseStack, buffers, minecraft.getEntityRenderDispatcher().getPackedLightCoords(entity, partialTick));
                    poseStack.popPose();
                    drawn++;
                }
                buffers.endBatch();
            }
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, delta, camera, frustum));
        }
        return drawn;
    }
}
