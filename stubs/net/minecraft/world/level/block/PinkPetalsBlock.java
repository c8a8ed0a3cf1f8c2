/* Stand-in for the host (Minecraft): pink petals. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class PinkPetalsBlock extends Block {
    public PinkPetalsBlock(BlockBehaviour.Properties properties) { super(properties); }
}
