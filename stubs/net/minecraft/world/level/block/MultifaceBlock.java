/* Stand-in for the host (Minecraft): a block that grows on faces. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class MultifaceBlock extends Block {
    public MultifaceBlock(BlockBehaviour.Properties properties) { super(properties); }
}
