/* Stand-in for the EiM mod (another mod, not served): where other mods add their traits and the rules that force traits onto a mob. */
package com.galrebex.eim.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.entity.LivingEntity;

public final class EiMApi {
    private static final Map<String, EiMTrait> TRAITS = new LinkedHashMap<>();
    private static final List<Function<LivingEntity, List<String>>> FORCED = new ArrayList<>();

    private EiMApi() {}

    public static void registerTrait(EiMTrait trait) {
        if (TRAITS.putIfAbsent(trait.getId(), trait) != null) throw new IllegalStateException("EiM trait " + trait.getId() + " is registered twice");
    }

    public static void registerForcedTraitProvider(Function<LivingEntity, List<String>> provider) { FORCED.add(provider); }

    public static Map<String, EiMTrait> getTraits() { return Collections.unmodifiableMap(TRAITS); }

    /** The trait ids every provider forces onto this mob. */
    public static List<String> getForcedTraitIds(LivingEntity entity) {
        List<String> ids = new ArrayList<>();
        for (Function<LivingEntity, List<String>> provider : FORCED) ids.addAll(provider.apply(entity));
        return ids;
    }
}
