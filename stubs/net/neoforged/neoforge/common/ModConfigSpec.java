/* Stand-in for the host (NeoForge): a config spec built from typed values under dotted paths; each value holds its default until set. */
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;

public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) { this.values = Collections.unmodifiableMap(values); }

    /** Every value by its dotted path, such as general.baseSpawnChance. */
    public Map<String, ConfigValue<?>> getValues() { return values; }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /**
         * The comment lines are dropped here; NeoForge attaches them to the next value defined and
         * writes them into the config file.
         */
        public Builder comment(String... comment) { return this; }
        public Builder push(String section) { path.add(section); return this; }
        public Builder pop() { path.remove(path.size() - 1); return this; }

        private <V extends ConfigValue<?>> V add(String key, V value) {
            List<String> full = new ArrayList<>(path);
            full.add(key);
            String dotted = String.join(".", full);
            if (values.containsKey(dotted)) throw new IllegalArgumentException("Config value " + dotted + " is defined twice");
            values.put(dotted, value);
            return value;
        }

        public BooleanValue define(String key, boolean defaultValue) { return add(key, new BooleanValue(defaultValue)); }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(key, new DoubleValue(defaultValue, value -> value >= min && value <= max));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(key, new IntValue(defaultValue, value -> value >= min && value <= max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String key, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(key, new ConfigValue<List<? extends T>>(defaultValue, list -> list.stream().allMatch(elementValidator)));
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            return Pair.of(result, new ModConfigSpec(values));
        }
    }

    /** A config value: get returns the current value; set refuses one that the spec's range or validator rejects. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private final Predicate<T> validator;
        private T value;

        ConfigValue(T defaultValue, Predicate<T> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        /**
         * Before set is called, this stub gives the default; NeoForge refuses to read a value
         * before its config file is loaded.
         */
        @Override public T get() { return value; }
        public T getDefault() { return defaultValue; }

        /**
         * NeoForge's set writes into the loaded config without this check; ranges are applied when
         * the file is read.
         */
        public void set(T value) {
            if (!validator.test(value)) throw new IllegalArgumentException("Value " + value + " is outside the spec");
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue, value -> value != null); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, Predicate<Integer> range) { super(defaultValue, range); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, Predicate<Double> range) { super(defaultValue, range); }
    }
}
