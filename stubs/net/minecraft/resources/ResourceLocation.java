/* Stand-in for the host (Minecraft): a namespaced id such as minecraft:zombie. */
package net.minecraft.resources;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * Unlike the host, the characters are not checked here.
     */
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    public static ResourceLocation parse(String id) {
        ResourceLocation parsed = tryParse(id);
        if (parsed == null) throw new IllegalArgumentException("Non [a-z0-9_.-] character in id: " + id);
        return parsed;
    }

    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        String ns = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = colon < 0 ? id : id.substring(colon + 1);
        if (!ns.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) return null;
        return new ResourceLocation(ns, path);
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
    /**
     * Orders by the whole namespace:path string, while the host compares the path first and the
     * namespace only on a tie.
     */
    @Override public int compareTo(ResourceLocation o) { return toString().compareTo(o.toString()); }
}
