/*
 * Per-level saved data mapping block positions, packed with BlockPos.asLong, to the UUID of the
 * owner placed there. It is stored under the name "dtm_void_fire_owners" as a list of Pos/Owner
 * compounds. put and remove mark the data dirty, so the level storage writes it on the next save.
 */
package com.galrebex.dtm.block;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class VoidFireOwners extends SavedData {
    private final Map<Long, UUID> owners = new HashMap<>();

    public static VoidFireOwners get(ServerLevel level) {
        // Returns the stored instance for this level, loading it with load or creating an empty
        // one on first use.
        return level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(VoidFireOwners::new, VoidFireOwners::load), "dtm_void_fire_owners");
    }

    public static VoidFireOwners load(CompoundTag tag, HolderLookup.Provider registries) {
        VoidFireOwners data = new VoidFireOwners();
        ListTag entries = tag.getList("Owners", Tag.TAG_COMPOUND);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.getCompound(i);
            // Entries without an Owner UUID are skipped, so a partial entry drops out on the next
            // save.
            if (entry.hasUUID("Owner")) data.owners.put(entry.getLong("Pos"), entry.getUUID("Owner"));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag entries = new ListTag();
        owners.forEach((pos, owner) -> {
            CompoundTag entry = new CompoundTag();
            entry.putLong("Pos", pos);
            entry.putUUID("Owner", owner);
            entries.add(entry);
        });
        tag.put("Owners", entries);
        return tag;
    }

    public void put(BlockPos pos, UUID owner) {
        owners.put(pos.asLong(), owner);
        setDirty();
    }

    public boolean isOwner(BlockPos pos, UUID entity) {
        // An unknown position gives null, and entity.equals(null) is false. The entity argument
        // itself must not be null.
        return entity.equals(owners.get(pos.asLong()));
    }

    public void remove(BlockPos pos) {
        // The data is marked dirty only when a mapping actually existed, so removing an unowned
        // position causes no save.
        if (owners.remove(pos.asLong()) != null) setDirty();
    }
}
