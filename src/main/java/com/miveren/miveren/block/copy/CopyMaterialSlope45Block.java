/*
 * Defines a block shaped as a full-width 45 degree ramp that attaches to one face of its space,
 * storing which face (ATTACHMENT, from the parent class) and a quarter-turn index ROTATION.
 * Placement, the connection tool, world rotation and mirroring all change these two values, and
 * the parent shape code reads them back through canonicalShape and shapeRotation. Rotate and
 * mirror first turn the index into an absolute forward direction, transform that direction, and
 * then ask CopyMaterialGeometry for the index that matches the new attachment.
 */
package com.miveren.miveren.block.copy;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CopyMaterialSlope45Block extends AbstractAttachedCopyMaterialBlock {
    public static final IntegerProperty ROTATION = CopyMaterialProperties.ROTATION;

    /**
     * Built once at class load and shared by every state, since shapeRotation carries all
     * per-state variation.
     */
    private static final VoxelShape CANONICAL_SHAPE = createCanonicalShape();

    public CopyMaterialSlope45Block(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(ROTATION, 0));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        Direction attachment = state.getValue(ATTACHMENT);
        // On a floor or ceiling the ramp points the way the player is looking; on a wall it points
        // up, whichever wall was clicked.
        Direction wantedForward = attachment.getAxis().isVertical() ? context.getHorizontalDirection() : Direction.UP;
        return state.setValue(ROTATION, CopyMaterialGeometry.rotationFor(attachment, wantedForward));
    }

    @Override
    protected VoxelShape canonicalShape(BlockState state) {
        return CANONICAL_SHAPE;
    }

    @Override
    protected int shapeRotation(BlockState state) {
        return state.getValue(ROTATION);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Added after the parent's properties so the constructor's setValue(ROTATION, 0) finds a
        // registered property.
        builder.add(ROTATION);
    }

    @Override
    public InteractionResult useConnectionTool(BlockState state, UseOnContext context) {
        BlockState next;
        // Sneaking moves the block to the next attachment face and resets ROTATION to 0, because
        // an old index has no fixed meaning on a different face.
        if (context.getPlayer() != null && context.getPlayer().isShiftKeyDown()) {
            Direction nextAttachment = nextAttachment(state.getValue(ATTACHMENT));
            next = state.setValue(ATTACHMENT, nextAttachment).setValue(ROTATION, 0);
        } else {
            // Masking with 3 wraps the index, so 3 steps to 0 rather than 4.
            next = state.setValue(ROTATION, (state.getValue(ROTATION) + 1) & 3);
        }
        // Only the server writes the state; flag 3 sends a block update and syncs clients, while
        // the client just reports success.
        if (!context.getLevel().isClientSide) {
            context.getLevel().setBlock(context.getClickedPos(), next, 3);
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation worldRotation) {
        Direction oldAttachment = state.getValue(ATTACHMENT);
        // ROTATION is relative to the attachment face, so it is turned into an absolute direction
        // before the world rotation is applied.
        Direction oldForward = CopyMaterialGeometry.forward(oldAttachment, state.getValue(ROTATION));
        // Up and down are unchanged by a rotation about the vertical axis, so only horizontal
        // attachments and forwards are rotated.
        Direction newAttachment = oldAttachment.getAxis().isHorizontal() ? worldRotation.rotate(oldAttachment) : oldAttachment;
        Direction newForward = oldForward.getAxis().isHorizontal() ? worldRotation.rotate(oldForward) : oldForward;
        return state.setValue(ATTACHMENT, newAttachment)
                .setValue(ROTATION, CopyMaterialGeometry.rotationFor(newAttachment, newForward));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        Direction attachment = state.getValue(ATTACHMENT);
        Direction forward = CopyMaterialGeometry.forward(attachment, state.getValue(ROTATION));
        Direction mirroredAttachment = mirror.mirror(attachment);
        Direction mirroredForward = mirror.mirror(forward);
        return state.setValue(ATTACHMENT, mirroredAttachment)
                .setValue(ROTATION, CopyMaterialGeometry.rotationFor(mirroredAttachment, mirroredForward));
    }

    // Approximates the 45 degree slope with 16 one-pixel steps rising along z.
    private static VoxelShape createCanonicalShape() {
        VoxelShape shape = Shapes.empty();
        for (int z = 0; z < 16; ++z) {
            // Slice z is one pixel deep and z+1 pixels tall, so slice 0 is 1 high and slice 15
            // reaches the full 16; optimize merges the unioned boxes.
            shape = Shapes.or(shape, Block.box(0.0D, 0.0D, z, 16.0D, z + 1D, z + 1D));
        }
        return shape.optimize();
    }
}
