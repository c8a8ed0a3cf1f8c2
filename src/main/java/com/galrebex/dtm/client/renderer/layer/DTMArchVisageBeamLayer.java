/*
 * While an arch visage is alive and in animation state 1, works out where its beam starts,
 * relative to the entity, and the unit direction it points in. The first such pose is locked in a
 * static map shared with DTMArchVisageBeamRenderer, which reads it through getLockedPose. The pose
 * stays locked until the entity leaves that state or dies; then the entry is removed. This layer
 * draws nothing itself. The origin is found by undoing entityPose, which is set through
 * setEntityPose, from the current model matrix.
 */
package com.galrebex.dtm.client.renderer.layer;

import com.galrebex.dtm.client.model.DTMArchVisageModel;
import com.galrebex.dtm.entity.monster.DTMArchVisageEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class DTMArchVisageBeamLayer extends RenderLayer<DTMArchVisageEntity, DTMArchVisageModel> {
    record LockedBeamPose(Vector3f origin, Vector3f direction) {
    }

    /**
     * The map is keyed weakly, so it does not by itself keep an entity in memory. It is static, so
     * all layer instances and the beam renderer see the same locks.
     */
    private static final Map<DTMArchVisageEntity, LockedBeamPose> LOCKED_POSES =
            new WeakHashMap<>();
    /**
     * This matrix is reused and overwritten by setEntityPose. Until that is called it stays the
     * identity.
     */
    private final Matrix4f entityPose = new Matrix4f();
    public DTMArchVisageBeamLayer(RenderLayerParent<DTMArchVisageEntity, DTMArchVisageModel> parent) {
        super(parent);
    }
    public void setEntityPose(Matrix4f pose) {
        entityPose.set(pose);
    }

    static LockedBeamPose getLockedPose(DTMArchVisageEntity entity) {
        return LOCKED_POSES.get(entity);
    }
    @Override
    public void render(
            PoseStack stack,
            MultiBufferSource buffers,
            int light,
            DTMArchVisageEntity entity,
            float limbSwing,
            float limbAmount,
            float partialTick,
            float age,
            float yaw,
            float pitch) {
        // Leaving the attack state clears the lock, so the next attack locks a fresh pose.
        if (entity.getAnimationState() != DTMArchVisageEntity.OPEN_LOOP || !entity.isAlive()) {
            LOCKED_POSES.remove(entity);
            return;
        }

        // The result is inverse(entityPose) × current model matrix, which carries model-space
        // points into the space of entityPose. If both matrices are equal, it is the identity, and
        // the origin is beamOrigin unchanged.
        Matrix4f modelToEntity = new Matrix4f(entityPose).invert().mul(stack.last().pose());
        Vector3f origin = modelToEntity.transformPosition(getParentModel().beamOrigin());
        Vec3 beamDirection = entity.getBeamDirection();
        Vector3f direction = new Vector3f(
                (float) beamDirection.x,
                (float) beamDirection.y,
                (float) beamDirection.z);
        // A near-zero direction cannot be normalized. Such a frame returns without locking, so the
        // lock waits for a later frame with a usable direction.
        if (direction.lengthSquared() < 0.0001F) return;

        direction.normalize();
        // The first pose seen during the attack is kept until the attack ends.
        LOCKED_POSES.computeIfAbsent(
                entity,
                ignored -> new LockedBeamPose(
                        new Vector3f(origin),
                        new Vector3f(direction)));
    }
}
