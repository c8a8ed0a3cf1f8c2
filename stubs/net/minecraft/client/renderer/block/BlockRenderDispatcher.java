/* Stand-in for the host (Minecraft's renderer): draws a block state as a model; here a full cube's eight corners go to the render type's buffer. */
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class BlockRenderDispatcher {
    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay, ModelData data, RenderType type) {
        VertexConsumer buffer = buffers.getBuffer(type != null ? type : RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));
        for (int corner = 0; corner < 8; corner++) buffer.addVertex(poseStack.last().pose(), corner & 1, corner >> 1 & 1, corner >> 2 & 1);
    }
}
