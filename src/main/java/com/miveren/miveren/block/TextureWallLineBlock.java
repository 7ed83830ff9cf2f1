package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.TextureWallLineBlockEntity;
import com.miveren.miveren.util.WallLineAnchorHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A thin wall of any texture along a line or curve. The path, textures, width and height live in
 * the TextureWallLineBlockEntity and TextureWallLineRenderer draws it. All of its shapes are
 * shifted vertically by WallLineAnchorHelper.getPlacementOffsetY, like ConcreteWallLineBlock.
 */
public class TextureWallLineBlock extends BaseEntityBlock {

    /**
     * The outline reaches 14px down into the block below, where the wall starts, 30px tall in
     * total.
     */
    private static final VoxelShape SHAPE = Block.box(0, -14, 0, 16, 16, 16);
    /**
     * Collision is a 4px-thick plate at Z 6..10.
     */
    private static final VoxelShape COLLISION_SHAPE = Block.box(0, -14, 6, 16, 16, 10);

    public TextureWallLineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TextureWallLineBlockEntity(pos, state);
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
    public VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // Only the thin plate hides neighbouring faces and blocks light.
        return offsetShape(COLLISION_SHAPE, level, pos);
    }

    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        return true;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The block is drawn only by its block entity renderer, not by a baked block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Server side only, and skipped when the block is replaced by itself, such as a state
        // change: the neighbouring wall pieces close their open ends toward the removed one.
        if (!level.isClientSide && state.getBlock() != newState.getBlock()) {
            WallLineAnchorHelper.closeExposedEnds(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    private VoxelShape offsetShape(VoxelShape base, BlockGetter level, BlockPos pos) {
        // The offset is in whole blocks; VoxelShape.move takes block units.
        return base.move(0, WallLineAnchorHelper.getPlacementOffsetY(level, pos), 0);
    }

    @Override
    protected MapCodec<? extends TextureWallLineBlock> codec() {
        // The codec rebuilds the block from its Properties alone.
        return simpleCodec(TextureWallLineBlock::new);
    }
}
