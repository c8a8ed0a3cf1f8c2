/*
 * Holds the per-mob state: a material category, a level number, processed and clone flags, an
 * optional leader UUID and an ordered list of trait ids. Callers change it through plain getters
 * and setters. serializeNBT writes every field to one CompoundTag under fixed keys, and
 * deserializeNBT reads those same keys back. The two methods must stay in step, because a key
 * renamed in only one of them silently loads as a default value.
 */
package com.galrebex.dtm.core;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public class DTMMobData {
    /**
     * Starts as the empty string rather than null, so serializeNBT can always write it with
     * putString.
     */
    private String materialCategory = "";
    private int romanLevel = 0;
    private boolean isProcessed = false;
    private boolean isClone = false;

    private UUID leaderId = null;

    private List<String> activeTraits = new ArrayList<>();

    public String getMaterialCategory() { return materialCategory; }
    public void setMaterialCategory(String materialCategory) { this.materialCategory = materialCategory; }

    public int getRomanLevel() { return romanLevel; }
    public void setRomanLevel(int romanLevel) { this.romanLevel = romanLevel; }

    /**
     * Returns the live list, not a copy, so callers that add or remove entries change this
     * object's state directly.
     */
    public List<String> getActiveTraits() { return activeTraits; }
    /**
     * Copies the given list, so later changes to the caller's list do not leak in here.
     */
    public void setActiveTraits(List<String> traits) { this.activeTraits = new ArrayList<>(traits); }
    public void addTrait(String traitId) { this.activeTraits.add(traitId); }

    public boolean isProcessed() { return isProcessed; }
    public void setProcessed(boolean processed) { this.isProcessed = processed; }

    public boolean isClone() { return isClone; }
    public void setClone(boolean clone) { this.isClone = clone; }

    public UUID getLeaderId() { return leaderId; }
    public void setLeaderId(UUID leaderId) { this.leaderId = leaderId; }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.putString("MaterialCategory", materialCategory);
        tag.putInt("RomanLevel", romanLevel);
        tag.putBoolean("IsProcessed", isProcessed);
        tag.putBoolean("IsClone", isClone);
        // The key is written only when a leader is set. deserializeNBT treats a missing key as "no
        // leader".
        if (leaderId != null) tag.putUUID("LeaderId", leaderId);
        ListTag traitList = new ListTag();
        for (String t : activeTraits) traitList.add(StringTag.valueOf(t));
        tag.put("ActiveTraits", traitList);
        return tag;
    }

    public void deserializeNBT(CompoundTag nbt) {
        this.materialCategory = nbt.getString("MaterialCategory");
        this.romanLevel = nbt.getInt("RomanLevel");
        this.isProcessed = nbt.getBoolean("IsProcessed");
        this.isClone = nbt.getBoolean("IsClone");
        // Resets to null when the key is absent, so loading into a reused instance cannot keep a
        // stale leader.
        if (nbt.hasUUID("LeaderId")) this.leaderId = nbt.getUUID("LeaderId");
        else this.leaderId = null;
        // Builds a fresh list rather than appending, so traits from the state held before loading
        // do not linger.
        this.activeTraits = new ArrayList<>();
        // getList returns an empty list when the key is missing or holds another element type, so
        // older or partial tags load with no traits.
        ListTag traitList = nbt.getList("ActiveTraits", Tag.TAG_STRING);
        for (int i = 0; i < traitList.size(); i++) this.activeTraits.add(traitList.getString(i));
    }
}
