/*
 * Lamp deco with a full-cube shape whose LIT state flips when it is used with an empty hand. The
 * item and no-item use paths both go to useLegacy. That method changes the state and plays the
 * click only on the server, and reports success on both sides.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.compat.BlockInteractions;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;

/**
 * Lamp deco switched on and off by using it with an empty hand. Light comes from LIT through the
 * registry's properties. Placed unlit.
 */
public class ToggleLightBlock extends DirectionalDecoBlock {

    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public ToggleLightBlock(BlockBehaviour.Properties properties) {
        // The north shape passed on is a full cube, so the lamp fills its cell whatever its
        // facing.
        super(properties, Shapes.block());
        registerDefaultState(defaultBlockState().setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(LIT);
    }

    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Held items keep their own use (placing blocks against the lamp, tools).
        if (!player.getItemInHand(hand).isEmpty()) return InteractionResult.PASS;
        if (!level.isClientSide()) {
            // The new value is kept so that the stored state and the sound's pitch agree.
            boolean lit = !state.getValue(LIT);
            level.setBlock(pos, state.setValue(LIT, lit), Block.UPDATE_ALL);
            // Same click as converted lamps: a higher pitch when switching on.
            level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.3F, lit ? 0.6F : 0.5F);
        }
        // Gives SUCCESS on the client and CONSUME on the server, so both sides treat the click as
        // handled.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Reached while an item is held; useLegacy then returns PASS, and that result is handed to
        // BlockInteractions.withItem.
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // This path has no hand argument, so the main hand is checked; the item check in useLegacy
        // still runs.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }
}
