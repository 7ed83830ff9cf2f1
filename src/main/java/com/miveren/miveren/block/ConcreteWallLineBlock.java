/*
 * Defines a block backed by a GuardPipeBlockEntity and drawn through that block entity. Its
 * outline, collision and occlusion boxes all reach 14px below the block and are moved up or down
 * by WallLineAnchorHelper.getPlacementOffsetY for the position. The shapes depend only on that
 * offset, not on LAYERS, FACING or PILLAR. When another block replaces it on the server,
 * WallLineAnchorHelper.closeExposedEnds is called for its position.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.GuardPipeBlockEntity;
import com.miveren.miveren.block.property.GuardPipePillarType;
import com.miveren.miveren.util.WallLineAnchorHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ConcreteWallLineBlock extends BaseEntityBlock {

    public static final IntegerProperty LAYERS = BlockStateProperties.LAYERS;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<GuardPipePillarType> PILLAR = EnumProperty.create("pillar", GuardPipePillarType.class);
    /**
     * Spans y -14..16, so before any offset the outline already reaches into the block below.
     */
    private static final VoxelShape SHAPE = Block.box(0, -14, 0, 16, 16, 16);
    /**
     * A 4px slab spanning X at z 6..10, used whatever the FACING value.
     */
    private static final VoxelShape COLLISION_SHAPE = Block.box(0, -14, 6, 16, 16, 10);

    public ConcreteWallLineBlock(Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(LAYERS, 1)
                .setValue(FACING, Direction.NORTH)
                .setValue(PILLAR, GuardPipePillarType.NONE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LAYERS, FACING, PILLAR);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every state of this block gets a GuardPipeBlockEntity, whatever its properties.
        return new GuardPipeBlockEntity(pos, state);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return offsetShape(SHAPE, level, pos);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return offsetShape(COLLISION_SHAPE, level, pos);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the static block model and leaves drawing to the block entity
        // renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs only on the server, and only when a different block replaces this one, not when its
        // properties change.
        if (!level.isClientSide && state.getBlock() != newState.getBlock()) {
            WallLineAnchorHelper.closeExposedEnds(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // Occlusion reuses the thin collision slab. With useShapeForLightOcclusion returning true,
        // light is blocked only by that slab.
        return offsetShape(COLLISION_SHAPE, level, pos);
    }

    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        return true;
    }

    private VoxelShape offsetShape(VoxelShape base, BlockGetter level, BlockPos pos) {
        // The offset is looked up again on every shape query, so shapes follow what the helper
        // reports for the position at that moment.
        return base.move(0, WallLineAnchorHelper.getPlacementOffsetY(level, pos), 0);
    }

    @Override
    protected MapCodec<? extends ConcreteWallLineBlock> codec() {
        // simpleCodec builds the codec from the constructor that takes Properties.
        return simpleCodec(ConcreteWallLineBlock::new);
    }
}
