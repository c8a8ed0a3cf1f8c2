/*
 * Checks that the trait registry keys traits by id, so registering a second trait with the same id
 * replaces the first.
 */
package com.galrebex.dtm.trait;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class DTMTraitRegistryTest {
    /**
     * A minimal trait whose record component getId supplies the interface's id accessor.
     */
    private record Named(String getId) implements DTMTrait {
        public String getCategory() { return "test"; }
        public String getMaxMaterial() { return "iron"; }
    }

    @Test
    void registeringAnIdAgainReplacesTheEarlierTrait() {
        DTMTraitRegistry.register(new Named("registry_test"));
        DTMTrait later = new Named("registry_test");
        DTMTraitRegistry.register(later);
        assertSame(later, DTMTraitRegistry.get("registry_test").orElseThrow());
    }
}
