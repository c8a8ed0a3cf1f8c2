/* Stand-in for the host (FML): a config file of one type, backed by a spec, owned by a mod. */
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String modId) {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    public ModConfigSpec getSpec() { return spec; }
}
