/*
 * Renders the geomancer bomb with its model and eye layer, adding scale and offset animation
 * around the base living-entity render. For the first 20 ticks it rises from below along an eased
 * curve, then it breathes. In its last 40 life ticks it also shakes, and its name is never shown.
 */
package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.client.model.DTMGeomancerBombModel;
import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.client.renderer.layer.DTMGeomancerBombEyeLayer;
import com.galrebex.dtm.entity.construct.DTMGeomancerBombEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class DTMGeomancerBombRenderer
        extends LivingEntityRenderer<DTMGeomancerBombEntity, DTMGeomancerBombModel> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "dtm",
            "textures/entity/constructs/geomancer_bomb.png"
    );

    public DTMGeomancerBombRenderer(EntityRendererProvider.Context context) {
        super(
                context,
                new DTMGeomancerBombModel(context.bakeLayer(DTMModelLayers.BOMB_LAYER)),
                0.5f
        );
        this.addLayer(new DTMGeomancerBombEyeLayer(this));
    }

    @Override
    public void render(
            DTMGeomancerBombEntity entity,
            float entityYaw,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight
    ) {
        poseStack.pushPose();

        float spawnProgress = 1.0f;
        if (entity.tickCount < 20) {
            // For example, tickCount 10 with partial 0.5 gives 0.525; sine easing turns that into
            // about 0.73, which puts the model about 0.94 units below rest.
            spawnProgress = (entity.tickCount + partialTicks) / 20.0f;
        }
        float smoothSpawn = Mth.sin(spawnProgress * (float)(Math.PI / 2.0));

        poseStack.scale(1.1f, 1.1f, 1.1f);
        // Applied after the 1.1 scale, so the starting drop of 3.5 units moves 3.85 blocks.
        poseStack.translate(0.0, -3.5f + 3.5f * smoothSpawn, 0.0);

        if (entity.tickCount >= 20) {
            float pulse = Mth.sin((entity.tickCount + partialTicks) * 0.5f);
            // Ranges 0 to 0.1 over a period of about 12.6 ticks, widening x and z while y shrinks
            // by half as much.
            float breathing = (pulse + 1.0f) * 0.05f;

            poseStack.scale(1.0f + breathing, 1.0f - breathing * 0.5f, 1.0f + breathing);

            if (entity.getLifeTicks() <= 40) {
                // Grows from about 0 at 40 remaining life ticks to 1 at 0, scaling the shake up to
                // 0.1.
                float panicProgress = (40.0f - entity.getLifeTicks() + partialTicks) / 40.0f;
                float panicShake = Mth.sin((entity.tickCount + partialTicks) * 1.5f) * 0.1f * panicProgress;
                poseStack.scale(1.0f + panicShake, 1.0f + panicShake, 1.0f + panicShake);
            }
        }

        // Runs inside the pushed pose, so every transform above also applies to the eye layer; the
        // pose is popped afterward.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);

        poseStack.popPose();
    }

    @Override
    protected boolean shouldShowName(DTMGeomancerBombEntity entity) {
        return false;
    }

    @Override
    public ResourceLocation getTextureLocation(DTMGeomancerBombEntity entity) {
        return TEXTURE;
    }
}
