/* Stand-in for the host (Minecraft's renderer): the memory a buffer source builds into; the stand-in needs none. */
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder {
    public ByteBufferBuilder(int capacity) {}
}
