/* Stand-in for the host (Minecraft): draws slimes with the slime model, scaled by their size. */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.SlimeModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Slime;

public class SlimeRenderer extends MobRenderer<Slime, SlimeModel<Slime>> {
    public SlimeRenderer(EntityRendererProvider.Context context) { super(context, new SlimeModel<>(SlimeModel.createOuterBodyLayer().bakeRoot()), 0.25F); }

    @Override
    protected void scale(Slime slime, PoseStack poseStack, float partialTick) {
        float size = slime.getSize();
        // Scales evenly by size, unlike Minecraft, which also stretches the slime by its
        // interpolated squish.
        poseStack.scale(size, size, size);
    }

    @Override public ResourceLocation getTextureLocation(Slime slime) { return ResourceLocation.withDefaultNamespace("textures/entity/slime/slime.png"); }
}
