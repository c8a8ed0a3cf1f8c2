/* Stand-in for the EiM mod (another mod, not served): what EiM keeps on a mob: material, level, traits, and whether it is a clone and of whom. */
package com.galrebex.eim.core;

import java.util.List;
import java.util.UUID;

public class EiMMobData {
    private boolean processed;
    private boolean clone;
    private String materialCategory = "";
    private int romanLevel;
    private List<String> activeTraits = List.of();
    private UUID leaderId;

    public boolean isProcessed() { return processed; }
    public void setProcessed(boolean processed) { this.processed = processed; }
    public boolean isClone() { return clone; }
    public void setClone(boolean clone) { this.clone = clone; }
    public String getMaterialCategory() { return materialCategory; }
    public void setMaterialCategory(String materialCategory) { this.materialCategory = materialCategory; }
    public int getRomanLevel() { return romanLevel; }
    public void setRomanLevel(int romanLevel) { this.romanLevel = romanLevel; }
    public List<String> getActiveTraits() { return activeTraits; }
    public void setActiveTraits(List<String> activeTraits) { this.activeTraits = List.copyOf(activeTraits); }
    public UUID getLeaderId() { return leaderId; }
    public void setLeaderId(UUID leaderId) { this.leaderId = leaderId; }
}
