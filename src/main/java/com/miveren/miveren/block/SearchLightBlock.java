/*
 * Defines a searchlight block whose state stores an eight-step horizontal rotation, a vertical
 * up/down/none direction and a LIT flag. Its block entity holds the yaw and pitch and receives
 * redstone changes. Placement derives rotation and vertical direction from the clicked face and
 * the player's rotation, and newBlockEntity turns those into the initial yaw and pitch.
 * Right-clicking opens a screen on the client unless a link or disconnect tool is held. Neighbour
 * power and receiver signals reach the block entity with the game time, on the server only.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.SearchLightBlockEntity;
import com.miveren.miveren.client.gui.SearchLightScreen;
import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.item.RSDisconnectToolItem;
import com.miveren.miveren.item.RSLinkToolItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 探照灯方块 — 使用 BlockEntity 承载朝向和红石状态。
 */
public class SearchLightBlock extends BaseEntityBlock implements IRedstoneSignalReceiver {
    /** 水平旋转：8 方位 (0-7)，每级 45°；0=北 2=东 4=南 6=西 */
    public static final IntegerProperty ROTATION_8 = IntegerProperty.create("rotation", 0, 7);
    /** 垂直方向：none=水平, up=朝上, down=朝下 */
    public static final EnumProperty<VerticalDirection> VERTICAL = EnumProperty.create("vertical", VerticalDirection.class);
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /**
     * A 10-pixel cube centred in the cell, returned for every state.
     */
    protected static final VoxelShape SHAPE = Block.box(3, 3, 3, 13, 13, 13);

    /**
     * The lowercase serialized names are the values stored in the block state.
     */
    public enum VerticalDirection implements StringRepresentable {
        NONE("none"), UP("up"), DOWN("down");

        private final String name;
        VerticalDirection(String name) { this.name = name; }

        @Override
        public String getSerializedName() { return name; }
    }

    public SearchLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(ROTATION_8, 0)
                .setValue(VERTICAL, VerticalDirection.NONE)
                .setValue(LIT, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ROTATION_8, VERTICAL, LIT);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the static block model, so the light is drawn by its block
        // entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    @javax.annotation.Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction clickedFace = ctx.getClickedFace();
        VerticalDirection vertical;
        int rotation;

        if (clickedFace == Direction.UP) {
            vertical = VerticalDirection.UP;
            // On a floor, rotation comes from the player's yaw: adding 180 and dividing by 45
            // gives eighths of a turn, and & 7 wraps 8 back to 0. Yaw 0 gives 4 (south), yaw 90
            // gives 6 (west), and yaw 170 gives 350/45 ≈ 7.8, which rounds to 8 and wraps to 0.
            rotation = Math.round((ctx.getRotation() + 180.0f) / 45.0f) & 7;
        } else if (clickedFace == Direction.DOWN) {
            vertical = VerticalDirection.DOWN;
            rotation = Math.round((ctx.getRotation() + 180.0f) / 45.0f) & 7;
        } else {
            vertical = VerticalDirection.NONE;
            // On a wall, the light points along the clicked face, away from the block it was
            // placed against.
            rotation = switch (clickedFace) {
                case NORTH -> 0;
                case EAST -> 2;
                case SOUTH -> 4;
                case WEST -> 6;
                default -> Math.round((ctx.getRotation() + 180.0f) / 45.0f) & 7;
            };
        }

        return this.defaultBlockState()
                .setValue(ROTATION_8, rotation)
                .setValue(VERTICAL, vertical)
                .setValue(LIT, true);
    }

    /**
     * Shared by both interaction entry points. It returns PASS while a link or disconnect tool is
     * in either hand, leaving the click to that tool. On the client it opens the settings screen
     * for the block entity; the server returns CONSUME and changes nothing here.
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        Item mainItem = player.getMainHandItem().getItem();
        Item offItem = player.getOffhandItem().getItem();

        if (mainItem instanceof RSLinkToolItem || mainItem instanceof RSDisconnectToolItem
                || offItem instanceof RSLinkToolItem || offItem instanceof RSDisconnectToolItem) {
            return InteractionResult.PASS;
        }

        if (level.isClientSide) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof SearchLightBlockEntity searchLight) {
                SearchLightScreen.open(searchLight);
            }
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.CONSUME;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Empty-hand use supplies no hand, so the main hand is passed.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                BlockPos fromPos, boolean movedByPiston) {
        if (level.isClientSide) {
            return;
        }

        // Reads vanilla power from every side, including above and below, whichever neighbour
        // changed, and passes the powered flag with the game time.
        boolean hasPower = level.hasNeighborSignal(pos);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof SearchLightBlockEntity searchLight) {
            searchLight.onVanillaRedstoneChanged(hasPower, level.getGameTime());
        }
    }

    @Override
    public void onReceiveRedstoneSignal(Level level, BlockPos pos, BlockState state,
                                        Direction fromSide, int power) {
        if (level.isClientSide) {
            return;
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof SearchLightBlockEntity searchLight) {
            // Any power above 0 counts as on.
            searchLight.onVanillaRedstoneChanged(power > 0, level.getGameTime());
        }
    }

    @Override
    public void onReceiveRedstoneSignalFromWire(Level level, BlockPos pos, BlockState state,
                                                 int channel, int power) {
        if (level.isClientSide) {
            return;
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof SearchLightBlockEntity searchLight) {
            // Passes the wire channel along with the on/off state and game time.
            searchLight.onWireRedstoneChanged(channel, power > 0, level.getGameTime());
        }
    }

    @Override
    public boolean canReceiveRedstoneFrom(BlockState state, Direction fromSide) {
        // Only horizontal sides accept these signals; a source above or below is refused.
        return fromSide.getAxis().isHorizontal();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        SearchLightBlockEntity be = new SearchLightBlockEntity(pos, state);
        int rotation = state.getValue(ROTATION_8);
        VerticalDirection vertical = state.getValue(VERTICAL);
        // Initial yaw is rotation times 45 degrees, so rotation 2 gives 90 and 7 gives 315. UP
        // gives a pitch of 90, DOWN gives -90, and NONE gives 0.
        be.setYaw(rotation * 45.0f);
        if (vertical == VerticalDirection.UP) {
            be.setPitch(90.0f);
        } else if (vertical == VerticalDirection.DOWN) {
            be.setPitch(-90.0f);
        } else {
            be.setPitch(0.0f);
        }
        return be;
    }

    @Override
    @javax.annotation.Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                   BlockEntityType<T> type) {
        // No ticker is returned, so the block entity is never ticked through this block.
        return null;
    }

    @Override
    protected MapCodec<? extends SearchLightBlock> codec() {
        return simpleCodec(SearchLightBlock::new);
    }
}
