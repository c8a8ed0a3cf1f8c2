/*
 * Stand-in for the host (Minecraft): the game's own renderers of its vanilla living entities
 * (zombie, skeleton, spider...), which are not rebuilt. Each draws one plain box the size of its
 * type's hitbox, then its layers, as a living renderer does.
 */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class PlainLivingRenderer<T extends LivingEntity> extends LivingEntityRenderer<T, PlainLivingRenderer.BoxModel<T>> {
    public PlainLivingRenderer(EntityRendererProvider.Context context, EntityType<?> type) {
        super(context, new BoxModel<>(type.getWidth(), type.getHeight()), type.getWidth() / 2.0F);
    }

    @Override public ResourceLocation getTextureLocation(T entity) { return ResourceLocation.withDefaultNamespace("textures/entity/" + entity.getType().toShortString() + ".png"); }

    /** One box standing on the ground (y 24 in model units, 16 to a block), as wide and high as the hitbox. */
    public static class BoxModel<T extends LivingEntity> extends EntityModel<T> {
        private final ModelPart root;

        BoxModel(float width, float height) {
            MeshDefinition mesh = new MeshDefinition();
            mesh.getRoot().addOrReplaceChild("body", CubeListBuilder.create().addBox(-width * 8.0F, 24.0F - height * 16.0F, -width * 8.0F, width * 16.0F, height * 16.0F, width * 16.0F), PartPose.ZERO);
            root = LayerDefinition.create(mesh, 64, 64).bakeRoot();
        }

        @Override public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}

        @Override public void renderToBuffer(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int color) { root.render(poseStack, consumer, light, overlay, color); }
    }
}
