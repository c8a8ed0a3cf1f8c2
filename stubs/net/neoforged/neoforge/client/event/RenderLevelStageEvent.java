/* Stand-in for the host (NeoForge): fired at each stage of drawing the level. */
package net.neoforged.neoforge.client.event;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.culling.Frustum;
import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final DeltaTracker partialTick;
    private final Camera camera;
    private final Frustum frustum;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, DeltaTracker partialTick, Camera camera, Frustum frustum) {
        this.stage = stage; this.poseStack = poseStack; this.partialTick = partialTick; this.camera = camera; this.frustum = frustum;
    }

    public Stage getStage() { return stage; }
    public PoseStack getPoseStack() { return poseStack; }
    public DeltaTracker getPartialTick() { return partialTick; }
    public Camera getCamera() { return camera; }
    public Frustum getFrustum() { return frustum; }

    /**
     * Only five stages exist in this stub; NeoForge's Stage also has others, such as AFTER_SKY and
     * AFTER_LEVEL, that fire before, between and after these.
     */
    public record Stage(String name) {
        public static final Stage AFTER_CUTOUT_BLOCKS = new Stage("after_cutout_blocks");
        public static final Stage AFTER_ENTITIES = new Stage("after_entities");
        public static final Stage AFTER_BLOCK_ENTITIES = new Stage("after_block_entities");
        public static final Stage AFTER_PARTICLES = new Stage("after_particles");
        public static final Stage AFTER_WEATHER = new Stage("after_weather");
        /** The order the host draws them in. */
        public static final List<Stage> ORDER = List.of(AFTER_CUTOUT_BLOCKS, AFTER_ENTITIES, AFTER_BLOCK_ENTITIES, AFTER_PARTICLES, AFTER_WEATHER);
    }
}
