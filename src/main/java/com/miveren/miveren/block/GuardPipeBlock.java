/*
 * Holds the pipe's layer count, facing and pillar kind in the block state, while its block entity
 * does all the drawing. The outline fills the whole cell plus a pixel upward, but collision,
 * occlusion and light blocking all use one narrow band through the middle. Those shapes are fixed
 * constants, so they stay the same for every state.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.GuardPipeBlockEntity;
import com.miveren.miveren.block.property.GuardPipePillarType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Layered guard pipe drawn by a GuardPipeBlockEntity. Its state carries LAYERS, FACING and PILLAR,
 * which start at 1, NORTH and NONE. It is a twin of GuardRailBlock, not a subclass: the block
 * entity picks its type (GUARD_PIPE_BE) by the block class, and a GuardRailBlock subclass would get
 * the rail type instead.
 */
public class GuardPipeBlock extends BaseEntityBlock {

    public static final IntegerProperty LAYERS = BlockStateProperties.LAYERS;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Stored under the blockstate key "pillar", so its values appear in saved states.
     */
    public static final EnumProperty<GuardPipePillarType> PILLAR = EnumProperty.create("pillar", GuardPipePillarType.class);

    /**
     * 17 pixels high, so the outline pokes one pixel into the cell above.
     */
    private static final VoxelShape SHAPE = box(0, 0, 0, 16, 17, 16);
    /**
     * A 6-pixel band from z 5 to z 11 across the full x width. It is the same for every LAYERS,
     * FACING and PILLAR value.
     */
    private static final VoxelShape COLLISION_SHAPE = box(0, 0, 5, 16, 17, 11);

    public GuardPipeBlock(BlockBehaviour.Properties properties) {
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
        return new GuardPipeBlockEntity(pos, state);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return COLLISION_SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // No baked model is drawn; the block entity renderer supplies every visible part.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    /**
     * Faces of neighbouring blocks outside the band are not culled, as they would be behind a full
     * cube.
     */
    @Override
    public VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return COLLISION_SHAPE;
    }

    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        // Lets light pass through the cell outside the collision band instead of treating the
        // block as opaque.
        return true;
    }

    @Override
    protected MapCodec<? extends GuardPipeBlock> codec() {
        // Rebuilds the block from its properties alone; the state defaults come from the
        // constructor.
        return simpleCodec(GuardPipeBlock::new);
    }
}
