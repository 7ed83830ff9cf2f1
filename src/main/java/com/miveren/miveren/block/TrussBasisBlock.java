/*
 * Defines a small truss base marker that attaches to one of six faces of its cell and sits at a
 * face corner, at the face centre, or at the block centre. FACING stores the attached face and
 * POSITION the spot. Placement turns the click point into face-local u,v coordinates to pick the
 * spot, and a sneak-click toggles between the face centre and the block centre. getSnapPoint and
 * getMarkerShape turn the same state into a world point for truss connections and a 2-pixel pick
 * box whose centre is that point, the shapes being cached per state. Replacing the block asks its
 * block entity to remove its lines and membranes.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.TrussBasisBlockEntity;
import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.util.TrussBasisPosition;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TrussBasisBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final EnumProperty<TrussBasisPosition> POSITION =
            EnumProperty.create("position", TrussBasisPosition.class);

    /**
     * The map is keyed by the full BlockState, so it holds at most one shape per FACING and
     * POSITION combination.
     */
    private static final Map<BlockState, VoxelShape> SHAPE_CACHE = new ConcurrentHashMap<>();

    public TrussBasisBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(
                this.stateDefinition
                        .any()
                        .setValue(FACING, Direction.DOWN)
                        .setValue(POSITION, TrussBasisPosition.CENTER)
        );
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POSITION);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction clickedFace = ctx.getClickedFace();
        // The marker attaches to the face opposite the one clicked, so clicking the top of a block
        // gives FACING DOWN, resting on the floor of its own cell.
        Direction attachFace = clickedFace.getOpposite();
        Vec3 clickLoc = ctx.getClickLocation();
        BlockPos pos = ctx.getClickedPos();

        TrussBasisPosition position = determinePosition(attachFace, clickLoc, pos);

        return this.defaultBlockState()
                .setValue(FACING, attachFace)
                .setValue(POSITION, position);
    }

    /**
     * Determina posizione semantica basata su coordinate locali.
     */
    static TrussBasisPosition determinePosition(Direction attachFace, Vec3 clickLoc, BlockPos pos) {
        // These are offsets inside the placement cell, 0 to 1 on each axis; on the clicked plane
        // one of them is about 0 or 1 and is not used.
        final double lx = clickLoc.x - pos.getX();
        final double ly = clickLoc.y - pos.getY();
        final double lz = clickLoc.z - pos.getZ();

        // Estrai u, v dalle coordinate locali in base alla faccia
        double u, v;
        // Only the two axes lying in the attached face are kept; for DOWN and UP, u is x and v is
        // z, so the corner names match world compass corners there, while on side faces they are
        // face-local.
        switch (attachFace) {
            case DOWN:
            case UP:
                u = lx; v = lz;
                break;
            case NORTH:
            case SOUTH:
                u = lx; v = ly;
                break;
            case EAST:
            case WEST:
                u = lz; v = ly;
                break;
            default:
                u = 0.5; v = 0.5;
                break;
        }

        // Bordo: 0.25 (50% distanza dal centro)
        final boolean uLow = u < 0.25;
        // Values of exactly 0.25 or 0.75 fall in neither band.
        final boolean uHigh = u > 0.75;
        final boolean vLow = v < 0.25;
        final boolean vHigh = v > 0.75;

        // Determina quadrante (SE, SW, NE, NW)
        if (uHigh && vHigh) return TrussBasisPosition.SE;
        if (uLow && vHigh) return TrussBasisPosition.SW;
        if (uHigh && vLow) return TrussBasisPosition.NE;
        if (uLow && vLow) return TrussBasisPosition.NW;

        return TrussBasisPosition.CENTER;
    }

    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Off-hand clicks and clicks without sneaking return PASS, so normal use carries on.
        if (player.isShiftKeyDown() && hand == InteractionHand.MAIN_HAND) {
            TrussBasisPosition current = state.getValue(POSITION);
            // BLOCK_CENTER goes to CENTER and every other value goes to BLOCK_CENTER, so a corner
            // such as NE becomes BLOCK_CENTER and then CENTER, and the corner choice is lost.
            TrussBasisPosition next = current == TrussBasisPosition.BLOCK_CENTER
                    ? TrussBasisPosition.CENTER
                    : TrussBasisPosition.BLOCK_CENTER;

            // This runs on both sides; sidedSuccess reports SUCCESS on the client and CONSUME on
            // the server.
            level.setBlock(pos, state.setValue(POSITION, next), 3);
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return InteractionResult.PASS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    /**
     * Calcola il punto di snap per una truss connection.
     */
    public static Vec3 getSnapPoint(BlockPos pos, BlockState state) {
        final Direction facing = state.getValue(FACING);
        final TrussBasisPosition position = state.getValue(POSITION);

        return getSnapPoint(pos, facing, position);
    }

    public static Vec3 getSnapPoint(BlockPos pos, Direction facing, TrussBasisPosition position) {
        // A block-centre position ignores FACING entirely.
        if (position == TrussBasisPosition.BLOCK_CENTER) {
            // Truss interna: snap al centro
            return new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        }

        // Estrai u, v dal Position semantico
        double u, v;
        // 0.0625 and 0.9375 are 1/16 and 15/16, the centres of the 0 to 2 and 14 to 16 pixel bands
        // used by computeShape, so each snap point lies at the centre of its marker box.
        switch (position) {
            case SE:
                u = 0.9375;
                v = 0.9375;
                break;
            case SW:
                u = 0.0625;
                v = 0.9375;
                break;
            case NE:
                u = 0.9375;
                v = 0.0625;
                break;
            case NW:
                u = 0.0625;
                v = 0.0625;
                break;
            case CENTER:
            default:
                u = 0.5;
                v = 0.5;
                break;
        }

        double wx, wy, wz;

        // The facing fixes the third coordinate 1/16 in from the attached face and lays u,v on the
        // same axes that determinePosition read them from; e.g. EAST with NE gives x + 0.9375, y +
        // 0.0625, z + 0.9375.
        switch (facing) {
            case DOWN:
                wx = pos.getX() + u; wy = pos.getY() + 0.0625; wz = pos.getZ() + v; break;
            case UP:
                wx = pos.getX() + u; wy = pos.getY() + 0.9375; wz = pos.getZ() + v; break;
            case NORTH:
                wx = pos.getX() + u; wy = pos.getY() + v; wz = pos.getZ() + 0.0625; break;
            case SOUTH:
                wx = pos.getX() + u; wy = pos.getY() + v; wz = pos.getZ() + 0.9375; break;
            case EAST:
                wx = pos.getX() + 0.9375; wy = pos.getY() + v; wz = pos.getZ() + u; break;
            case WEST:
                wx = pos.getX() + 0.0625; wy = pos.getY() + v; wz = pos.getZ() + u; break;
            default:
                wx = pos.getX() + 0.5; wy = pos.getY() + 0.5; wz = pos.getZ() + 0.5; break;
        }

        return new Vec3(wx, wy, wz);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx) {
        return getMarkerShape(state);
    }

    /**
     * Shape marker sempre presente per picking (tutte le facce).
     */
    static VoxelShape getMarkerShape(BlockState state) {
        // Each distinct state's shape is built once and then reused.
        return SHAPE_CACHE.computeIfAbsent(state, TrussBasisBlock::computeShape);
    }

    private static VoxelShape computeShape(BlockState state) {
        final Direction facing = state.getValue(FACING);
        final TrussBasisPosition position = state.getValue(POSITION);

        if (position == TrussBasisPosition.BLOCK_CENTER) {
            // A 2-pixel cube at the middle of the cell is used whatever the facing.
            return Block.box(7, 7, 7, 9, 9, 9);
        }

        // Converti Position in coordinate shape esistenti
        double x1, z1, x2, z2;
        switch (position) {
            case SE:
                x1 = 14; z1 = 14; x2 = 16; z2 = 16; break;
            case SW:
                x1 = 0; z1 = 14; x2 = 2; z2 = 16; break;
            case NE:
                x1 = 14; z1 = 0; x2 = 16; z2 = 2; break;
            case NW:
                x1 = 0; z1 = 0; x2 = 2; z2 = 2; break;
            case CENTER:
            default:
                x1 = 7; z1 = 7; x2 = 9; z2 = 9; break;
        }
        // Only the DOWN branch reads y1 and y2; the other faces use fixed 0 to 2 or 14 to 16 bands
        // on their own axis.
        double y1 = 0, y2 = 2;

        switch (facing) {
            case DOWN:
                return Block.box(x1, y1, z1, x2, y2, z2);
            case UP:
                return Block.box(x1, 14, z1, x2, 16, z2);
            case NORTH:
                return Block.box(x1, z1, 0, x2, z2, 2);
            case SOUTH:
                return Block.box(x1, z1, 14, x2, z2, 16);
            case EAST:
                return Block.box(14, z1, x1, 16, z2, x2);
            case WEST:
                return Block.box(0, z1, x1, 2, z2, x2);
            default:
                return Block.box(7, 7, 7, 9, 9, 9);
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Toggling POSITION keeps the same block, so existing lines and membranes survive; only
        // removal or replacement by another block clears them.
        if (!state.is(newState.getBlock())) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof TrussBasisBlockEntity basisBE) {
                // Rimuovi tutte le linee associate a questa free truss
                basisBE.removeAllLinesAndCleanup(level);
                // Rimuovi tutte le membrane associate a questa free truss
                basisBE.removeAllMembranesAndCleanup(level);
            }
        }
        super.onRemove(state, level, pos, newState, isMoving);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TrussBasisBlockEntity(pos, state);
    }

    @Override protected MapCodec<? extends TrussBasisBlock> codec() {
        // The codec rebuilds this block from its Properties alone.
        return simpleCodec(TrussBasisBlock::new);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED means no baked block model is drawn for this block.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
