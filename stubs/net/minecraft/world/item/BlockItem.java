// Stand-in for the host type net.minecraft.world.item.BlockItem: holds only the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * An item that places its block: state from the block, refused where it cannot survive or an entity is in
 * the way, then level.setBlock.
 */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) {
            return InteractionResult.FAIL;
        }
        BlockState state = block.getStateForPlacement(context);
        if (state == null || !canPlace(context, state) || !placeBlock(context, state)) {
            return InteractionResult.FAIL;
        }
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        BlockState placed = level.getBlockState(pos);
        if (placed.is(state.getBlock())) {
            placed = applyStackData(level, pos, placed, stack);
            placed.getBlock().setPlacedBy(level, pos, placed, player, stack);
        }
        if (player == null || !player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        // Unlike the game's BlockItem.place, this stub plays no place sound and sends no
        // block-placed game event, so getPlaceSound is never called on this path.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Applies the stack's BLOCK_STATE properties and BLOCK_ENTITY_DATA to what was just placed. */
    private static BlockState applyStackData(Level level, BlockPos pos, BlockState placed, ItemStack stack) {
        BlockItemStateProperties properties = stack.get(DataComponents.BLOCK_STATE);
        if (properties != null) {
            BlockState updated = properties.apply(placed);
            if (updated != placed) {
                level.setBlock(pos, updated, 2);
                placed = updated;
            }
        }
        CustomData entityData = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // The game also refuses this data for a block entity that only operators may set when the
        // placing player is not an operator; this stub has no such check.
        if (entityData != null && blockEntity != null && !level.isClientSide) {
            CompoundTag tag = entityData.copyTag();
            tag.putInt("x", pos.getX());
            tag.putInt("y", pos.getY());
            tag.putInt("z", pos.getZ());
            blockEntity.loadWithComponents(tag, level.registryAccess());
            blockEntity.setChanged();
        }
        return placed;
    }

    /** Whether the state can stand at the target and no entity in the way blocks it. */
    protected boolean canPlace(BlockPlaceContext context, BlockState state) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        return state.canSurvive(level, pos) && level.isUnobstructed(state, pos, CollisionContext.of(context.getPlayer()));
    }

    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        return context.getLevel().setBlock(context.getClickedPos(), state, 11); // 11: update neighbours, send to clients, redraw at once
    }

    protected SoundEvent getPlaceSound(BlockState state, Level level, BlockPos pos, Player player) {
        return state.getSoundType(level, pos, player).getPlaceSound();
    }
}
