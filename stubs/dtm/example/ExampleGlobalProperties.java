/* Example start: the global property store that sponge-mixin asks its service for; a plain map. */
package dtm.example;

import java.util.HashMap;
import java.util.Map;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

public class ExampleGlobalProperties implements IGlobalPropertyService {
    private record Key(String name) implements IPropertyKey {}
    private final Map<IPropertyKey, Object> properties = new HashMap<>();

    /**
     * Each call makes a new Key, but record equality by name means keys for one name find the same
     * entry.
     */
    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key) { return (T) properties.get(key); }
    @Override public void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }
    @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) properties.getOrDefault(key, defaultValue); }
    @Override public String getPropertyString(IPropertyKey key, String defaultValue) { Object value = properties.get(key); return value == null ? defaultValue : value.toString(); }
}
