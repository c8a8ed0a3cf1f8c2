/* Stand-in for the host (Minecraft): a model's part tree, from its root. */
package net.minecraft.client.model.geom.builders;

import java.util.List;

import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of(), PartPose.ZERO);

    public PartDefinition getRoot() { return root; }
}
