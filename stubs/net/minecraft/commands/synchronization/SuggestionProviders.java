/* Stand-in for the host (Minecraft): shared suggestion providers; summonable entities are the registered entity types. */
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SuggestionProviders {
    public static final SuggestionProvider<CommandSourceStack> SUMMONABLE_ENTITIES = (context, builder) -> {
        String typed = builder.getRemaining();
        // Every registered type is offered; Minecraft lists only types whose canSummon is true.
        for (ResourceLocation id : BuiltInRegistries.ENTITY_TYPE.keySet().stream().sorted().toList()) {
            if (id.toString().startsWith(typed) || id.getPath().startsWith(typed)) builder.suggest(id.toString());
        }
        return builder.buildFuture();
    };
}
