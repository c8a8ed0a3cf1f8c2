/* Stand-in for the host (Minecraft): data a level keeps under a name. */
package net.minecraft.world.level.saveddata;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    /**
     * Nothing here clears the flag; Minecraft clears it after saving.
     */
    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() { dirty = true; }
    public boolean isDirty() { return dirty; }

    public record Factory<T extends SavedData>(Supplier<T> constructor, java.util.function.BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer) {}
}
