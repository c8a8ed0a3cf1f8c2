/* Stand-in for the host (Minecraft's renderer): hands out the vertex consumer for each render type. */
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    static BufferSource immediate(ByteBufferBuilder memory) { return new BufferSource(); }

    /** Builds one buffer per render type and draws them all, each inside its type's state, when the batch ends. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) { return building.computeIfAbsent(type, t -> new BufferBuilder(t.mode())); }

        public void endBatch() {
            for (RenderType type : List.copyOf(building.keySet())) endBatch(type);
        }

        public void endBatch(RenderType type) {
            BufferBuilder buffer = building.remove(type);
            MeshData mesh = buffer == null ? null : buffer.build();
            if (mesh == null) return;
            type.setupRenderState();
            BufferUploader.drawWithShader(mesh);
            type.clearRenderState();
        }
    }
}
