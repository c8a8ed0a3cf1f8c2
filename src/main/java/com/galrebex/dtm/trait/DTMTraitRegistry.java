/*
 * Keeps one static id-to-trait map, shared by all callers, which register fills and get and all
 * read.
 */
package com.galrebex.dtm.trait;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Registro de todos los traits disponibles.
 */
public class DTMTraitRegistry {

    private static final Map<String, DTMTrait> REGISTRY = new HashMap<>();

    public static void register(DTMTrait trait) {
        // A trait whose id is already registered replaces the earlier one.
        REGISTRY.put(trait.getId(), trait);
    }

    public static Optional<DTMTrait> get(String id) {
        return Optional.ofNullable(REGISTRY.get(id));
    }

    public static Collection<DTMTrait> all() {
        // Returns the map's live view, so later registrations show through it.
        return REGISTRY.values();
    }
}
