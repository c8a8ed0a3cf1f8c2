/* Stand-in for the EiM mod (another mod, not served): the runes fitted to an item stack. */
package com.galrebex.eim.itemrune;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.item.ItemStack;

public final class EiMItemRuneService {
    private static final Map<ItemStack, List<String>> RUNES = Collections.synchronizedMap(new WeakHashMap<>());

    private EiMItemRuneService() {}

    public static List<String> getRuneIds(ItemStack stack) { return List.copyOf(RUNES.getOrDefault(stack, List.of())); }

    public static void addRune(ItemStack stack, String runeId) { RUNES.computeIfAbsent(stack, s -> new ArrayList<>()).add(runeId); }
}
