/* Stand-in for the host (NeoForge): the registries NeoForge adds. */
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class NeoForgeRegistries {
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = new Registry<>("neoforge:attachment_types");

    private NeoForgeRegistries() {}
}
