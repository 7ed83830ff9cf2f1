/*
 * Decorative pile of office files that holds one to three files and grows when a player uses
 * another of the same item on it. The FILES state picks one of three footprints, and getShape
 * looks up the current facing in that footprint's map of rotations from OfficeShapeHelper. Both
 * interaction hooks route into useLegacy, which raises the count on the server and uses up the
 * held item.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.compat.BlockInteractions;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class OfficeFilesBlock extends DirectionalDecoBlock {
    public static final IntegerProperty FILES = IntegerProperty.create("files", 1, 3);
    /**
     * Footprints share their depth (z 8 to 16) and height and widen along x from 5 to 10 to the
     * full 16 pixels as files are added. The switch below sends any count other than 2 or 3 to
     * this one-file set.
     */
    private static final Map<Direction, VoxelShape> ONE_SHAPES = OfficeShapeHelper.rotations(box(0.0D, 0.0D, 8.0D, 5.0D, 8.05D, 16.0D));
    private static final Map<Direction, VoxelShape> TWO_SHAPES = OfficeShapeHelper.rotations(box(0.0D, 0.0D, 8.0D, 10.0D, 8.05D, 16.0D));
    private static final Map<Direction, VoxelShape> THREE_SHAPES = OfficeShapeHelper.rotations(box(0.0D, 0.0D, 8.0D, 16.0D, 8.05D, 16.0D));

    public OfficeFilesBlock(BlockBehaviour.Properties properties) {
        super(properties, box(0.0D, 0.0D, 8.0D, 5.0D, 8.05D, 16.0D));
        registerDefaultState(defaultBlockState().setValue(FILES, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FILES);
    }

    @Override
    public VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos, CollisionContext context) {
        Map<Direction, VoxelShape> shapes = switch (state.getValue(FILES)) {
            case 2 -> TWO_SHAPES;
            case 3 -> THREE_SHAPES;
            default -> ONE_SHAPES;
        };
        // Only NORTH, EAST, SOUTH and WEST are keys in these maps, so FACING must hold one of
        // them.
        return shapes.get(state.getValue(FACING));
    }

    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack heldItem = player.getItemInHand(hand);
        int files = state.getValue(FILES);
        // Adds a file only when this block's own item is in hand and the count is below the cap.
        // For example, at 2 files a click sets 3, and every later click fails here and returns
        // PASS.
        if (heldItem.is(asItem()) && files < 3) {
            // The client only reports success; the state change and item use happen on the server.
            if (!level.isClientSide()) {
                level.setBlock(pos, state.setValue(FILES, files + 1), Block.UPDATE_ALL);
                // Creative players keep their item.
                if (!player.getAbilities().instabuild) heldItem.shrink(1);
            }
            return InteractionResult.sidedSuccess(level.isClientSide());
        }
        return InteractionResult.PASS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Reads the main-hand stack, so this path adds a file only if the main hand holds this
        // block's item.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }
}
