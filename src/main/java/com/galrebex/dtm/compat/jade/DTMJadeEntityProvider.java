/*
 * Adds DTM information to Jade's tooltip for hostile living entities. On the server,
 * appendServerData packs the soul-corrupted ability names and a compact enchantment record into
 * Jade's synced tag. On the client, appendTooltip reads those keys back and combines them with
 * DTMCompatHelper's trait data. Processed entities get a replaced name header plus either a short
 * summary (shield hearts and a Shift hint) or, with details shown, the trait list, ability names
 * and enchantments; other entities show only enchantments. Both sides must agree on the key names
 * and on the newline-joined ability format.
 */
package com.galrebex.dtm.compat.jade;

import com.galrebex.dtm.compat.DTMCompatHelper;
import com.galrebex.dtm.registry.DTMEnchantEffects;
import com.galrebex.dtm.trait.SoulCorruptedTrait;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.JadeIds;
import snownee.jade.api.config.IPluginConfig;

public class DTMJadeEntityProvider implements IEntityComponentProvider, IServerDataProvider<EntityAccessor> {

    public static final DTMJadeEntityProvider INSTANCE = new DTMJadeEntityProvider();
    public static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("dtm", "traits");

    /**
     * Key of the nested tag that holds kind, kind2, kind3, level and remaining ticks for the
     * enchantment lines.
     */
    private static final String ENCHANTMENT_DATA = "dtm_enchantment_details";
    /**
     * Key of the selected soul ability display names, joined with newlines here and split again on
     * the client.
     */
    private static final String SOUL_ABILITY_DATA = "dtm_soul_corrupted_ability_name";

    @Override
    public void appendServerData(CompoundTag data, EntityAccessor accessor) {
        // Both keys are cleared first, so an entity that no longer qualifies sends neither key
        // instead of keeping earlier values in the tag.
        data.remove(ENCHANTMENT_DATA);
        data.remove(SOUL_ABILITY_DATA);
        if (!(accessor.getEntity() instanceof LivingEntity living) || !(living instanceof Enemy)) {
            return;
        }

        final CompoundTag livingData = living.getPersistentData();
        if (livingData.getBoolean("dtm_soul_corrupted_awakened")) {
            SoulCorruptedTrait.ensureAbilitySelected(living);
            final String names = SoulCorruptedTrait.getSelectedAbilities(living).stream()
                    .map(SoulCorruptedTrait.SoulAbility::getDisplayName)
                    .collect(Collectors.joining("\n"));
            // No abilities gives an empty join and writes no key; the client's getString then
            // reads an empty string.
            if (!names.isEmpty()) {
                data.putString(SOUL_ABILITY_DATA, names);
            }
        }

        // Ability names are sent even for entities without an enchantment; only the enchantment
        // record stops here.
        if (!DTMEnchantEffects.isEnchanted(living)) {
            return;
        }

        final CompoundTag enchantment = new CompoundTag();
        enchantment.putInt("kind", DTMEnchantEffects.kind(living));
        enchantment.putInt("kind2", DTMEnchantEffects.secondKind(living));
        enchantment.putInt("kind3", DTMEnchantEffects.thirdKind(living));
        enchantment.putInt("level", DTMEnchantEffects.level(living));
        // A negative remaining value is kept as is; the client shows it as a linked enchantment
        // with no timer.
        enchantment.putLong("remaining", DTMEnchantEffects.remainingTicks(living));
        data.put(ENCHANTMENT_DATA, enchantment);
    }

    @Override
    public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
        if (!(accessor.getEntity() instanceof LivingEntity living)) {
            return;
        }

        // Solo mostrar en enemigos hostiles
        if (!(living instanceof Enemy)) {
            return;
        }

        final CompoundTag enchantment = accessor.getServerData().getCompound(ENCHANTMENT_DATA);
        final String soulAbilityName = accessor.getServerData().getString(SOUL_ABILITY_DATA);
        // A missing record reads as an empty tag with kind 0, so this is false; the range 1 to 7
        // matches the names addEnchantmentLine knows.
        final boolean hasEnchantment = enchantment.getInt("kind") >= 1 && enchantment.getInt("kind") <= DTMEnchantEffects.MAX_KIND;
        // Traits count as processed only for entities without EiM state that DTMCompatHelper
        // reports as processed and that have a material category.
        final boolean processed = !DTMCompatHelper.hasEiMState(living)
                && DTMCompatHelper.isProcessed(living)
                && !DTMCompatHelper.getMaterialCategory(living).isEmpty();
        if (!processed && !hasEnchantment) {
            return;
        }

        // Unprocessed but enchanted entities show only the enchantment block, or a single hint
        // line until details are requested.
        if (!processed) {
            if (accessor.showDetails()) {
                addEnchantment(tooltip, enchantment);
            } else {
                tooltip.add(Component.translatable("tooltip.dtm.enchantment.hint")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
            return;
        }

        final String material = DTMCompatHelper.getMaterialCategory(living);
        final List<String> traits = DTMCompatHelper.getActiveTraits(living);

        // Sin categoría de material, no mostrar nada
        if (material == null || material.isEmpty()) {
            return;
        }

        if (accessor.showDetails()) {
            final MutableComponent header = Component.literal(living.getName().getString());
            // Jade's own name line is removed and a plain name is inserted at index 0; any
            // exception from the removal is ignored, so the header is still added.
            try { tooltip.remove(JadeIds.CORE_OBJECT_NAME); } catch (Exception ignored) {}
            tooltip.add(0, header);

            // Mostrar traits activos
            if (traits.isEmpty()) {
                tooltip.add(Component.literal("  Sin traits activos")
                        .withStyle(ChatFormatting.DARK_GRAY));
            } else {
                tooltip.add(Component.literal("Traits DTM/EiM:")
                        .withStyle(ChatFormatting.GRAY));
                for (String trait : traits) {
                    tooltip.add(Component.literal("  - " + trait)
                            .withStyle(ChatFormatting.WHITE));
                    if (isSoulCorruptedTrait(trait) && !soulAbilityName.isEmpty()) {
                        // Splits on any line break to undo the newline join from appendServerData;
                        // blank pieces are skipped.
                        for (String abilityName : soulAbilityName.split("\\R")) {
                            if (!abilityName.isBlank()) {
                                tooltip.add(Component.literal("      • " + abilityName)
                                        .withStyle(ChatFormatting.AQUA));
                            }
                        }
                    }
                }
            }
            if (hasEnchantment) {
                addEnchantment(tooltip, enchantment);
            }
        } else {
            final MutableComponent header = Component.literal(living.getName().getString());
            try { tooltip.remove(JadeIds.CORE_OBJECT_NAME); } catch (Exception ignored) {}
            tooltip.add(0, header);

            // Escudo
            final float absorption = living.getAbsorptionAmount();
            if (absorption > 0) {
                // Absorption is counted in half hearts and rounded up; for example, 5 absorption
                // gives ceil(2.5) = 3 hearts.
                final int shieldHearts = (int) Math.ceil(absorption / 2.0f);
                tooltip.add(Component.literal("⛨ Escudo: " + shieldHearts + " ♥")
                        .withStyle(ChatFormatting.GOLD));
            }
            // The compact view points to Shift, using the translated hint when there is also an
            // enchantment to reveal.
            tooltip.add(hasEnchantment
                    ? Component.translatable("tooltip.dtm.enchantment.hint_with_traits")
                            .withStyle(ChatFormatting.DARK_GRAY)
                    : Component.literal("[Shift] Ver traits")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Up to three lines follow the header, one per kind slot; slots outside 1 to 7, such as 0, add
     * nothing.
     */
    private static void addEnchantment(final ITooltip tooltip, final CompoundTag data) {
        tooltip.add(Component.translatable("tooltip.dtm.enchantment.header").withStyle(ChatFormatting.LIGHT_PURPLE));
        addEnchantmentLine(tooltip, data, data.getInt("kind"));
        addEnchantmentLine(tooltip, data, data.getInt("kind2"));
        addEnchantmentLine(tooltip, data, data.getInt("kind3"));
    }

    private static boolean isSoulCorruptedTrait(final String trait) {
        // Accepts the bare id or the "dtm:"-prefixed one; substring(4) drops the four-character
        // prefix.
        return "soul_corrupted".equals(trait)
                || trait != null && trait.startsWith("dtm:") && "soul_corrupted".equals(trait.substring(4));
    }

    private static void addEnchantmentLine(final ITooltip tooltip, final CompoundTag data, final int kind) {
        final String name = switch (kind) {
            case DTMEnchantEffects.PROTECTION -> "protection";
            case DTMEnchantEffects.THORNS -> "thorns";
            case DTMEnchantEffects.TOUGH -> "tough";
            case DTMEnchantEffects.STRONG -> "strong";
            case DTMEnchantEffects.FIRE_PROTECTION -> "fire_protection";
            case DTMEnchantEffects.BLAST_PROTECTION -> "blast_protection";
            case DTMEnchantEffects.PROJECTILE_PROTECTION -> "projectile_protection";
            default -> null;
        };
        if (name == null) {
            return;
        }
        final int level = Math.max(1, Math.min(5, data.getInt("level")));
        final String roman = switch (level) {
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> "I";
        };
        final long remaining = data.getLong("remaining");
        // A negative remaining value selects the linked message with no time; otherwise ticks
        // become whole seconds rounded up, so 21 ticks gives (21 + 19) / 20 = 2 and 0 gives 0.
        final var line = remaining < 0
                ? Component.translatable("tooltip.dtm.enchantment.linked", Component.translatable("tooltip.dtm.enchantment." + name), roman)
                : Component.translatable("tooltip.dtm.enchantment.remaining", Component.translatable("tooltip.dtm.enchantment." + name), roman, (remaining + 19L) / 20L);
        tooltip.add(line.withStyle(ChatFormatting.LIGHT_PURPLE));
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
