/* Stand-in for the host (Minecraft): the sheet a particle is drawn with, known by name. */
package net.minecraft.client.particle;

public record ParticleRenderType(String name) {
    public static final ParticleRenderType PARTICLE_SHEET_OPAQUE = new ParticleRenderType("particle_sheet_opaque");
    public static final ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new ParticleRenderType("particle_sheet_translucent");
    public static final ParticleRenderType PARTICLE_SHEET_LIT = new ParticleRenderType("particle_sheet_lit");
}
