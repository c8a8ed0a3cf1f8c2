/*
 * Builds vine arenas around a target by placing single vine entities on nearby ground. summonVine
 * turns each requested column into a standing surface by searching a few blocks up or down. It
 * lowers the spawn height when a ceiling is close, then creates a normal or poison vine whose stay
 * time and health scale with level. drawCircle and drawLine feed positions to it. The five pattern
 * methods combine circles and fixed offsets from the target's block position, with poison vines at
 * chosen points. Columns with no ground found are skipped silently, so a layout can come out
 * partial.
 */
package com.galrebex.dtm.entity.jungle;

import com.galrebex.dtm.compat.DTMCompatHelper;
import com.galrebex.dtm.registry.DTMEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 덩굴 아레나 패턴 소환 유틸리티.
 */
public class DTMJungleArenaHelper {

    public static void summonVine(LivingEntity caster, BlockPos originalPos, boolean isPoison, int level) {
        Level world = caster.level();
        // Vines are created only on the server; client-side calls do nothing.
        if (world.isClientSide()) return;

        BlockPos targetPos = originalPos;
        boolean foundValidY = false;
        double yShift = 0.0;

        // 시작 좌표가 고체면 위로 최대 6블록 올라가며 빈 칸 바로 아래 블록을 찾음
        BlockState currentState = world.getBlockState(targetPos);
        // 블록이 완전한 고체이거나 윗면이 단단하면 true
        boolean isStartSolid = currentState.isSolidRender(world, targetPos) || currentState.isFaceSturdy(world, targetPos, Direction.UP);

        // A solid start means the point is inside ground, so the search climbs 1–6 blocks for the
        // first open cell and stands on the block below it. Leaves count as solid while climbing,
        // so a vine lands on top of a canopy rather than inside it.
        if (isStartSolid) {
            for (int i = 1; i <= 6; i++) {
                BlockPos checkPos = targetPos.above(i);
                BlockState checkState = world.getBlockState(checkPos);
                boolean isSolid = checkState.isSolidRender(world, checkPos) || checkState.isFaceSturdy(world, checkPos, Direction.UP) || checkState.is(BlockTags.LEAVES);
                if (!isSolid) {
                    BlockPos solidPos = checkPos.below();
                    BlockState solidState = world.getBlockState(solidPos);
                    VoxelShape shape = solidState.getCollisionShape(world, solidPos);
                    if (!shape.isEmpty()) {
                        // The top of the floor's collision shape sets the standing height: 1.0 for
                        // a full block and 0.5 for a bottom slab. An empty shape falls back to
                        // 1.0.
                        yShift = shape.max(Direction.Axis.Y);
                    } else {
                        yShift = 1.0;
                    }
                    targetPos = solidPos;
                    foundValidY = true;
                    break;
                }
            }
        } else {
            // 시작 좌표가 고체가 아니면 (또는 공중이면) 아래로 파고듦 (최대 7블록)
            for (int i = 0; i <= 6; i++) {
                // Otherwise the search descends from the start cell itself (i = 0) through six
                // blocks below. The first solid, up-sturdy or leaf block becomes the floor.
                BlockPos checkPos = targetPos.below(i);
                BlockState checkState = world.getBlockState(checkPos);
                
                // 나뭇잎(Leaves)이나 완전한 고체 등
                boolean isSolid = checkState.isSolidRender(world, checkPos) || checkState.isFaceSturdy(world, checkPos, Direction.UP) || checkState.is(BlockTags.LEAVES);
                if (isSolid) {
                    VoxelShape shape = checkState.getCollisionShape(world, checkPos);
                    if (!shape.isEmpty()) {
                        yShift = shape.max(Direction.Axis.Y);
                    } else {
                        yShift = 1.0;
                    }
                    targetPos = checkPos;
                    foundValidY = true;
                    break;
                }
            }
        }
        
        if (!foundValidY) return; // 땅이나 식물을 찾지 못하면 소환 실패 (허공 소환 X)
        
        double spawnX = targetPos.getX() + 0.5;
        double spawnY = targetPos.getY() + yShift;
        double spawnZ = targetPos.getZ() + 0.5;
        
        // 천장 검사: 바닥 블록 위로 4칸 안에 천장 블록이 있는지 판단
        int availableHeightBlocks = 5;
        // The ceiling check covers the four cells above the floor. A full or down-sturdy block at
        // height h leaves h − 1 free cells; finding none keeps the default of 5.
        for (int h = 1; h <= 4; h++) {
            BlockPos roofCheckPos = targetPos.above(h);
            BlockState roofState = world.getBlockState(roofCheckPos);
            if (roofState.isSolidRender(world, roofCheckPos) || roofState.isFaceSturdy(world, roofCheckPos, Direction.DOWN)) {
                // h칸 위에 고체 천장이 있음. 따라서 사용 가능한 높이는 (h - 1)칸.
                availableHeightBlocks = h - 1;
                break;
            }
        }
        
        // 사용 가능한 공간의 천장 Y 좌표
        double roofY = targetPos.getY() + availableHeightBlocks + 1;
        // roofY is the bottom face of the ceiling block (floor Y + h), or floor Y + 6 when none
        // was found. Example: a full floor at Y 64 gives spawnY 65. A ceiling at h = 3 makes roofY
        // 67 and freeSpace 2, so a normal vine sinks by 1 to spawn at 64.
        double freeSpace = roofY - spawnY;
        
        // 목표 줄기 높이 (기본 3블록, 독가시는 2.5블록)
        double expectedVineHeight = isPoison ? 2.5 : 3.0;
        if (freeSpace < expectedVineHeight) {
            // 여유 공간이 모자라면 스폰 높이를 내려 천장을 뚫지 않게 보정
            double sinkAmount = expectedVineHeight - freeSpace;
            // 너무 많이 내리지 않도록 최대 1.5로 클램핑
            double maxSink = 1.5;
            // Limits how far the vine is pushed into its floor. A ceiling at h = 1 over a full
            // block at Y 64 gives freeSpace 0, and spawnY becomes 63.5 instead of 62.
            if (sinkAmount > maxSink) sinkAmount = maxSink;
            
            spawnY -= sinkAmount;
        }
        
        DTMAbstractVineEntity vine;
        if (isPoison) {
            vine = DTMEntityTypes.POISON_QUILL_VINE.get().create(world);
        } else {
            vine = DTMEntityTypes.QUICK_GROWING_VINE.get().create(world);
        }
        
        // create may return null, in which case nothing spawns for this column.
        if (vine != null) {
            vine.setDefaultFeatures();
            vine.setPos(spawnX, spawnY, spawnZ);
            vine.setOwnerUUID(caster.getUUID());
            DTMCompatHelper.prepareEiMSummon(vine, caster);
            
            vine.setAlwaysOut(true);
            // Stay time grows by 150 ticks per level above 1: 300 at level 1 and 600 at level 3.
            int stayTime = 300 + (level - 1) * 150;
            vine.setStayTime(stayTime);
            vine.setVanishes(true);
            vine.setShouldRetract(true);
            
            // 레벨에 비례해 체력 증가
            float baseHealth = isPoison ? 40F : 35F;
            float healthMultiplier = 1.0F + (level * 0.3F);
            // The multiplier is 1 + 0.3 × level, so at level 1 a normal vine gets 45.5 health (35
            // × 1.3) and a poison vine gets 52.
            float finalHealth = baseHealth * healthMultiplier;
            vine.getAttribute(Attributes.MAX_HEALTH).setBaseValue(finalHealth);
            // Maximum health is raised first so that setHealth, which is capped at the maximum,
            // can start the vine at full health.
            vine.setHealth(finalHealth);
            
            world.addFreshEntity(vine);
        }
    }

    public static void drawCircle(LivingEntity caster, BlockPos center, int radius, int level) {
        for (int i = -radius; i <= radius; i++) {
            for (int j = -radius; j <= radius; j++) {
                // Keeps cells whose squared distance lies within r² ± r, which is a ring about one
                // block thick. For radius 8 that range is 56–72, so (8,0), (7,3) and (6,6) are
                // kept while (5,5), at 50, is not.
                if (i * i + j * j >= (radius * radius - radius) && i * i + j * j <= (radius * radius + radius)) {
                    summonVine(caster, center.offset(i, 0, j), false, level);
                }
            }
        }
    }

    public static void drawLine(LivingEntity caster, BlockPos center, int xOff, int zOff, int length, int level) {
        // Runs i from -length/2 to length/2 using integer division, so lengths 4 and 5 both
        // produce five vines centred on center.
        for (int i = -length / 2; i <= length / 2; i++) {
            int dx = xOff != 0 ? (xOff > 0 ? i : -i) : 0;
            // Only the signs of xOff and zOff matter. One nonzero value gives an axis line, two
            // nonzero values give a diagonal, and two zeros place every vine on center.
            int dz = zOff != 0 ? (zOff > 0 ? i : -i) : 0;
            summonVine(caster, center.offset(dx, 0, dz), false, level);
        }
    }

    // 패턴 1: 열린 콜로세움 (반경 8 원형 벽 + 사방 4칸 지점에 독가시 4개)
    public static void summonOpenColosseum(LivingEntity caster, LivingEntity target, int level) {
        BlockPos center = target.blockPosition();
        int radius = 8;
        drawCircle(caster, center, radius, level);
        
        // Poison vines at distance 4 on each axis sit halfway between the target and the radius-8
        // wall.
        summonVine(caster, center.offset(4, 0, 0), true, level);
        summonVine(caster, center.offset(-4, 0, 0), true, level);
        summonVine(caster, center.offset(0, 0, 4), true, level);
        summonVine(caster, center.offset(0, 0, -4), true, level);
    }

    // 패턴 2: 1/4원 곡선, 양 끝에 독가시
    public static void summonQuarterCircle(LivingEntity caster, LivingEntity target, int level) {
        BlockPos center = target.blockPosition();
        // +X 에서 +Z 로 이어지는 곡선
        summonVine(caster, center.offset(5, 0, 0), true, level);
        summonVine(caster, center.offset(5, 0, 1), false, level);
        summonVine(caster, center.offset(4, 0, 2), false, level);
        summonVine(caster, center.offset(3, 0, 3), false, level);
        summonVine(caster, center.offset(2, 0, 4), false, level);
        summonVine(caster, center.offset(1, 0, 5), false, level);
        summonVine(caster, center.offset(0, 0, 5), true, level);
    }

    // 패턴 3: 평행한 두 벽(각 5개) 사이 길
    public static void summonParallelWalls(LivingEntity caster, LivingEntity target, int level) {
        BlockPos center = target.blockPosition();
        for (int x = -2; x <= 2; x++) {
            // The walls run along X at z = −3 and z = 3, leaving a corridor five cells wide
            // through the target's row.
            summonVine(caster, center.offset(x, 0, -3), false, level);
            summonVine(caster, center.offset(x, 0, 3), false, level);
        }
        // 길 앞쪽 끝에 독가시 2개
        summonVine(caster, center.offset(4, 0, -1), true, level);
        // Poison vines at x = 4 sit just past the wall ends (x = 2), inside the corridor on either
        // side of its centre line.
        summonVine(caster, center.offset(4, 0, 1), true, level);
    }

    // 패턴 4: V자 형태, 끝에 독가시 3개
    // 꼭짓점에서 +X 방향으로 벌어짐
    public static void summonVFormation(LivingEntity caster, LivingEntity target, int level) {
        // Every cell lies on the +X side of the target, so the V always opens along +X regardless
        // of where the caster stands.
        BlockPos center = target.blockPosition();
        // 꼭짓점
        summonVine(caster, center.offset(3, 0, 0), false, level);
        // 가지 1
        summonVine(caster, center.offset(4, 0, 1), false, level);
        summonVine(caster, center.offset(4, 0, -1), false, level);
        // 가지 2 (펼쳐짐)
        summonVine(caster, center.offset(5, 0, 2), false, level);
        summonVine(caster, center.offset(5, 0, -2), false, level);
        // 끝 (독가시 3개)
        summonVine(caster, center.offset(6, 0, 0), true, level);
        summonVine(caster, center.offset(6, 0, 2), true, level);
        summonVine(caster, center.offset(6, 0, -2), true, level);
    }

    // 패턴 5: 쌍 벙커 구성
    public static void summonTwinBunkers(LivingEntity caster, LivingEntity target, int level) {
        BlockPos center = target.blockPosition();
        
        // 반경 12 외곽 원
        int radius = 12;
        // For radius 12 the outer ring keeps squared distances 132–156.
        drawCircle(caster, center, radius, level);
        
        // 벙커 1 (북쪽) - 반경 3 원 + 독가시 3개
        BlockPos top = center.offset(0, 0, -8);
        // Bunker centres at z = ±8 lie inside the outer ring. Each is walled by a radius-3 ring
        // covering squared distances 6–12.
        drawCircle(caster, top, 3, level);
        // Each bunker's poison vines are its centre plus the two diagonal cells one step toward
        // the target: z + 1 for the north bunker and z − 1 for the south one.
        summonVine(caster, top.offset(0, 0, 0), true, level);
        summonVine(caster, top.offset(1, 0, 1), true, level);
        summonVine(caster, top.offset(-1, 0, 1), true, level);
        
        // 벙커 2 (남쪽) - 반경 3 원 + 독가시 3개
        BlockPos bottom = center.offset(0, 0, 8);
        drawCircle(caster, bottom, 3, level);
        summonVine(caster, bottom.offset(0, 0, 0), true, level);
        summonVine(caster, bottom.offset(1, 0, -1), true, level);
        summonVine(caster, bottom.offset(-1, 0, -1), true, level);
    }
}
