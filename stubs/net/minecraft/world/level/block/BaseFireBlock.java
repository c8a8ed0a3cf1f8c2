/* Stand-in for the host (Minecraft): a fire block. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class BaseFireBlock extends Block {
    protected BaseFireBlock(BlockBehaviour.Properties properties) { super(properties); }
}
