/*
 * Defines a block entity block whose only state is LIT, which is true both by default and at
 * placement. Both use entry points go through useLegacy. On the client it opens SirenLightScreen
 * for the SirenLightBlockEntity at the clicked position; on the server it only reports the
 * interaction as consumed and changes nothing. Drawing is left to the block entity, and the codec
 * rebuilds the block from its properties alone, which matches the single-argument constructor.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.SirenLightBlockEntity;
import com.miveren.miveren.client.gui.SirenLightScreen;
import com.miveren.miveren.compat.BlockInteractions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Rotating beacon light. Use opens the settings screen on the client; the screen's packet writes
 * colour, speed, intensity and distance to the block entity and switches LIT.
 */
public class SirenLightBlock extends BaseEntityBlock {
    /**
     * Always true at placement; the screen's on/off switch changes it.
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /**
     * An 8-pixel beacon standing 10 pixels tall on the floor of the cell.
     */
    protected static final VoxelShape SHAPE = Block.box(4, 0, 4, 12, 10, 12);

    public SirenLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The Block constructor has already built stateDefinition through
        // createBlockStateDefinition, so LIT exists by this point; any() picks an arbitrary state
        // and setValue pins LIT on it.
        this.registerDefaultState(this.stateDefinition.any().setValue(LIT, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same box is returned for every state, lit or not, so switching LIT never changes the
        // outline.
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The block entity renderer spins the block model, so nothing is drawn statically.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    @javax.annotation.Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The placement context is never read, so where or how the block is placed has no effect
        // on the resulting state.
        return this.defaultBlockState().setValue(LIT, true);
    }

    /**
     * Shared by both use paths. Only the client opens the screen; the server answers CONSUME.
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        if (level.isClientSide) {
            // If the block entity is missing or of another type, no screen opens, but the client
            // still reports SUCCESS.
            if (level.getBlockEntity(pos) instanceof SirenLightBlockEntity siren) {
                SirenLightScreen.open(siren);
            }
            return InteractionResult.SUCCESS;
        }
        // Nothing in the world is changed on the server by this method.
        return InteractionResult.CONSUME;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // useLegacy ignores the held stack, so the item path gets the same outcome as an empty
        // hand, wrapped by BlockInteractions.withItem into the item-result type.
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // useWithoutItem has no hand parameter, so MAIN_HAND is supplied; useLegacy never reads it
        // anyway.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SirenLightBlockEntity(pos, state);
    }

    @Override
    protected MapCodec<? extends SirenLightBlock> codec() {
        // simpleCodec carries only the Properties, which is enough because the constructor takes
        // nothing else.
        return simpleCodec(SirenLightBlock::new);
    }
}
