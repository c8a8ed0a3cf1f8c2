/*
 * Draws the ice chunk as a cluster of block models instead of an entity model, and rebuilds the
 * cluster every frame from a random generator seeded by the entity's UUID, so one entity at one
 * level keeps the same shape. The cluster level sets a grid size and a target block count. A root
 * block goes at the bottom centre, then each new block is attached to a random existing one and is
 * rejected if it overlaps an earlier block or leaves the grid. Each placed block is drawn with the
 * snowy state, or with the base state when a small block has another block above it, and the whole
 * cluster grows in and spins slowly.
 */
package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.entity.construct.DTMIceChunkEntity;
import com.galrebex.dtm.registry.DTMBlocks;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class DTMIceChunkRenderer extends EntityRenderer<DTMIceChunkEntity> {
    private final BlockRenderDispatcher blockRenderer;

    /**
     * Cube of grid cells occupied by a block of the given size,
     * shifted on X and Z by the offset values.
     */
    private static class OccupiedRegion {
        /**
         * Bounds are inclusive cell indices, so a size-1 region has min equal to max.
         */
        int minX, minY, minZ;
        int maxX, maxY, maxZ;

        /**
         * Offsets shift only X and Z; Y always starts at y, so a size-3 block with offsets -1 is
         * centred horizontally but grows upward, e.g. x=3, size 3, offset -1 gives minX 2 and maxX
         * 4.
         */
        OccupiedRegion(int x, int y, int z, int size, int offsetX, int offsetZ) {
            this.minX = x + offsetX;
            this.minY = y;
            this.minZ = z + offsetZ;
            this.maxX = this.minX + size - 1;
            this.maxY = this.minY + size - 1;
            this.maxZ = this.minZ + size - 1;
        }

        /**
         * Axis-aligned overlap test on inclusive bounds; regions that only touch, such as maxX 2
         * against minX 3, do not intersect.
         */
        boolean intersects(OccupiedRegion other) {
            return (this.minX <= other.maxX && this.maxX >= other.minX) &&
                   (this.minY <= other.maxY && this.maxY >= other.minY) &&
                   (this.minZ <= other.maxZ && this.maxZ >= other.minZ);
        }
    }

    /**
     * One placed block: its anchor cell, the uniform scale it is drawn with, and the cells it
     * claims for overlap checks.
     */
    private static class RenderData {
        BlockPos pos;
        float scale;
        OccupiedRegion region;

        RenderData(BlockPos pos, float scale, OccupiedRegion region) {
            this.pos = pos;
            this.scale = scale;
            this.region = region;
        }
    }

    public DTMIceChunkRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(DTMIceChunkEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        BlockState snowyState = DTMBlocks.ICE_CHUNK_BLOCK.get().defaultBlockState();
        BlockState baseState = DTMBlocks.ICE_CHUNK_BASE_BLOCK.get().defaultBlockState();
        int clusterLevel = entity.getClusterLevel();
        // A fixed seed makes every frame draw the same layout; the order and number of random
        // calls below decide the shape, so adding or reordering one changes every cluster.
        Random random = new Random(entity.getUUID().getLeastSignificantBits());
        
        poseStack.pushPose();
        
        // Spawn Animation
        float life = entity.tickCount + partialTicks;
        float growTicks = 20.0f;
        float growProgress = Math.min(1.0f, life / growTicks);
        // Example: life 10 gives growProgress 0.5 and scale 1 - 0.25 = 0.75; from tick 20 on the
        // scale stays 1.
        float easeOutScale = 1.0f - (1.0f - growProgress) * (1.0f - growProgress); // Quadratic Ease-Out
        poseStack.scale(easeOutScale, easeOutScale, easeOutScale);

        // Constant slow rotation
        poseStack.mulPose(Axis.YP.rotationDegrees(life * 2.0f));
        
        // Level-based Grid & Block count
        int gridXZ, gridY, numBlocks;
        // Levels 1 to 4 use fixed values, and every other level falls to the default, including 0
        // or negatives, which get 7, 3 and 100; level 7 gives an 11-wide grid and 170 blocks.
        switch (clusterLevel) {
            case 1:
                gridXZ = 3; gridY = 1; numBlocks = 5;
                break;
            case 2:
                gridXZ = 5; gridY = 1; numBlocks = 14;
                break;
            case 3:
                gridXZ = 5; gridY = 2; numBlocks = 32;
                break;
            case 4:
                gridXZ = 7; gridY = 2; numBlocks = 65;
                break;
            default:
                gridXZ = 7 + Math.max(0, clusterLevel - 5) * 2;
                gridY = 3;
                numBlocks = 100 + Math.max(0, clusterLevel - 5) * 35;
                break;
        }

        // Center the grid
        poseStack.translate(-gridXZ / 2.0, 0, -gridXZ / 2.0);
        
        List<RenderData> blocksToRender = new ArrayList<>();
        
        // Initial root block at bottom center
        BlockPos startPos = new BlockPos(gridXZ / 2, 0, gridXZ / 2);
        float initialScale = 1.0f;
        int initSize = 1; int initOffX = 0; int initOffZ = 0;
        
        // At level 5 and up a false first coin falls through to the level-3 branch, which draws a
        // second coin, so the root is size 3 half the time and size 2 a quarter of the time.
        if (clusterLevel >= 5 && random.nextBoolean()) {
            initialScale = 3.0f;
            initSize = 3;
            initOffX = -1; initOffZ = -1;
        } else if (clusterLevel >= 3 && random.nextBoolean()) {
            initialScale = 2.0f;
            initSize = 2;
        }

        blocksToRender.add(new RenderData(startPos, initialScale, new OccupiedRegion(startPos.getX(), startPos.getY(), startPos.getZ(), initSize, initOffX, initOffZ)));
        
        // The six face neighbours; a new block is always one cell from its parent's anchor, not
        // from the parent's full region.
        int[][] directions = {
            {1,0,0}, {-1,0,0}, {0,1,0}, {0,-1,0}, {0,0,1}, {0,0,-1}
        };

        // Generate cluster
        for (int i = 0; i < numBlocks - 1; i++) {
            // Any placed block can be the parent, so the cluster spreads from all of its blocks
            // instead of growing a single chain.
            RenderData parent = blocksToRender.get(random.nextInt(blocksToRender.size()));
            
            // At most five tries per slot; if all fail the slot is dropped, so a cluster can end
            // with fewer than numBlocks blocks.
            for (int attempts = 0; attempts < 5; attempts++) {
                int[] dir = directions[random.nextInt(directions.length)];
                BlockPos newPos = parent.pos.offset(dir[0], dir[1], dir[2]);

                float scale = 1.0f;
                int size = 1;
                int offX = 0; int offZ = 0;
                // Size 3 has a 1-in-8 chance at level 5 and up, otherwise size 2 has a 1-in-5
                // chance at level 3 and up; the size is drawn before the position is checked.
                if (clusterLevel >= 5 && random.nextInt(8) == 0) {
                    scale = 3.0f; size = 3;
                    offX = -1; offZ = -1; // Centered on the new position in X/Z
                } else if (clusterLevel >= 3 && random.nextInt(5) == 0) {
                    scale = 2.0f; size = 2;
                }

                // The test region uses the same offsets the block will be drawn with, so the
                // overlap and bounds checks match what appears on screen.
                OccupiedRegion testRegion = new OccupiedRegion(newPos.getX(), newPos.getY(), newPos.getZ(), size, offX, offZ);

                // STRICT OVERLAP PREVENTION & BOUNDS
                boolean exists = false;
                // Checked against every placed block, so the cost grows with the square of the
                // block count.
                for (RenderData r : blocksToRender) {
                    if (r.region.intersects(testRegion)) {
                        exists = true; break;
                    }
                }

                // Ensure entirely inside the gridXZ x gridY x gridXZ boundary (no edge snapping allowed)
                if (newPos.getX() + offX >= 0 && newPos.getX() + offX + size <= gridXZ && 
                    newPos.getY() >= 0 && newPos.getY() + size <= gridY &&
                    newPos.getZ() + offZ >= 0 && newPos.getZ() + offZ + size <= gridXZ && !exists) {
                    // Upper bounds compare min + size with the grid size, so the region must end
                    // inside it, e.g. with gridY 2 a size-2 block fits only at y 0.
                    blocksToRender.add(new RenderData(newPos, scale, testRegion));
                    break;
                }
            }
        }
        
        // Render each block
        for (RenderData data : blocksToRender) {
            // A separate pose entry per block keeps each block's translate and scale from leaking
            // into the next.
            poseStack.pushPose();
            // Size-3 blocks start one cell back on X and Z to match their region
            if (data.scale >= 3.0f) {
                // Scale 3 only comes with size 3 and its -1 offsets, so the block is moved back
                // one cell on X and Z to cover its region.
                poseStack.translate(data.pos.getX() - 1.0, data.pos.getY(), data.pos.getZ() - 1.0);
            } else {
                poseStack.translate(data.pos.getX(), data.pos.getY(), data.pos.getZ());
            }
            if (data.scale != 1.0f) {
                // The scale comes after the translate, so a larger block grows from its corner
                // cell toward +X, +Y and +Z.
                poseStack.scale(data.scale, data.scale, data.scale);
            }
            
            BlockState renderState = snowyState;
            
            // Only small blocks get dynamic textures. Large ones are always top-snowy.
            if (data.scale <= 1.0f) {
                boolean hasBlockAbove = false;
                // Only the single cell above the anchor is tested, and the region of any other
                // block, large ones included, can cover it.
                OccupiedRegion aboveRegion = new OccupiedRegion(data.pos.getX(), data.pos.getY() + 1, data.pos.getZ(), 1, 0, 0);
                for (RenderData other : blocksToRender) {
                    if (other != data && other.region.intersects(aboveRegion)) {
                        hasBlockAbove = true;
                        break;
                    }
                }
                if (hasBlockAbove) {
                    renderState = baseState;
                }
            }

            this.blockRenderer.renderSingleBlock(renderState, poseStack, buffer, packedLight, OverlayTexture.NO_OVERLAY, ModelData.EMPTY, null);
            poseStack.popPose();
        }
        
        poseStack.popPose();
        
        // Called after the outer pop, so the base renderer works with the entity's own pose and
        // not the cluster's scale, rotation and centring.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(DTMIceChunkEntity entity) {
        // Not used since we render block directly, but required by EntityRenderer
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
