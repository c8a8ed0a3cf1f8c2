/* Stand-in for the host (NeoForge): NeoForge's common tags. */
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

public final class Tags {
    public static final class DamageTypes {
        /**
         * Real tag entries come from data packs, not code.
         */
        public static final TagKey<DamageType> IS_POISON = TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("c", "is_poison"));

        static { IS_POISON.add(ResourceLocation.withDefaultNamespace("magic")); }

        private DamageTypes() {}
    }

    private Tags() {}
}
