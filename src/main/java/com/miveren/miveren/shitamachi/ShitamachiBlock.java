/*
 * Implements one block of a multi-block structure described by a catalog entry, and each placed
 * block stores its horizontal facing and its part index. The constructor precomputes each part's
 * collision shape and selection shape for every facing. Placement chooses which part sits at the
 * clicked spot, and placementPlan derives the origin and every other part from that choice.
 * Breaking or replacing any part clears the rest, and a per-thread set stops those removals from
 * recursing.
 */
package com.miveren.miveren.shitamachi;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.compat.RegisteredBlockCodec;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A multi-part Shitamachi structure. All parts share one origin, and for every horizontal facing
 * each part keeps the selection and collision shape of its own cell.
 */
public final class ShitamachiBlock extends HorizontalDirectionalBlock {
    /**
     * Fixed at 0..63 for every structure, so a state can name a part beyond the entry's cells; the
     * shape getters fall back to part 0 for such indices.
     */
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, 63);
    /**
     * Structures being cleared on this thread. Clearing a part sets the other parts to air, which
     * calls onRemove on each of them, and membership in this set makes those nested calls return
     * at once.
     */
    private static final ThreadLocal<Set<Structure>> REMOVING = ThreadLocal.withInitial(HashSet::new);

    private final ShitamachiCatalog.Entry entry;
    private final Map<Direction, VoxelShape[]> shapes = new EnumMap<>(Direction.class);
    /**
     * Per facing, one bounding box per part for outline and selection; shapes holds the exact
     * per-part union used for collision.
     */
    private final Map<Direction, VoxelShape[]> selectionShapes = new EnumMap<>(Direction.class);

    public ShitamachiBlock(ShitamachiCatalog.Entry entry, BlockBehaviour.Properties properties) {
        super(properties);
        // At least one cell is required and at most 64, which matches the values PART can hold.
        if (entry.cells().isEmpty() || entry.cells().size() > 64) {
            throw new IllegalArgumentException("Invalid cell count for " + entry.id());
        }
        this.entry = entry;

        // Two cells at one offset would put two parts on the same block position, so a repeated
        // offset is refused.
        Set<BlockPos> uniqueCells = new HashSet<>();
        for (ShitamachiCatalog.Cell cell : entry.cells()) {
            if (!uniqueCells.add(new BlockPos(cell.x(), cell.y(), cell.z()))) {
                throw new IllegalArgumentException("Repeated cell for " + entry.id());
            }
        }
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            VoxelShape[] cellShapes = new VoxelShape[entry.cells().size()];
            VoxelShape[] cellBounds = new VoxelShape[entry.cells().size()];
            for (int part = 0; part < cellShapes.length; part++) {
                VoxelShape shape = Shapes.empty();
                for (double[] values : entry.cells().get(part).boxes()) {
                    if (values.length != 6) {
                        throw new IllegalArgumentException("Invalid box: " + entry.id());
                    }
                    for (double value : values) {
                        // A tolerance of about 1e-6 is allowed on either side of the unit cell,
                        // and the clamping below pulls such values back into [0, 1]; NaN and
                        // infinities are rejected.
                        if (!Double.isFinite(value) || value < -1.0E-6 || value > 1.000001) {
                            throw new IllegalArgumentException("Box outside its cell: " + entry.id());
                        }
                    }
                    double minX = Math.max(0.0, values[0]);
                    double minY = Math.max(0.0, values[1]);
                    double minZ = Math.max(0.0, values[2]);
                    double maxX = Math.min(1.0, values[3]);
                    double maxY = Math.min(1.0, values[4]);
                    double maxZ = Math.min(1.0, values[5]);
                    if (maxX <= minX || maxY <= minY || maxZ <= minZ) {
                        continue;
                    }
                    // Rotates the box about the cell's vertical axis to match the facing, and
                    // NORTH keeps the catalog coordinates. For EAST, a box spanning x 0..0.5 and z
                    // 0..0.25 becomes x 0.75..1 and z 0..0.5. This is the same turn, (x, z) to
                    // (-z, x), that partOffset applies to the cell offsets.
                    VoxelShape rotated = switch (direction) {
                        case EAST -> Shapes.box(1.0 - maxZ, minY, minX, 1.0 - minZ, maxY, maxX);
                        case SOUTH -> Shapes.box(1.0 - maxX, minY, 1.0 - maxZ, 1.0 - minX, maxY, 1.0 - minZ);
                        case WEST -> Shapes.box(minZ, minY, 1.0 - maxX, maxZ, maxY, 1.0 - minX);
                        default -> Shapes.box(minX, minY, minZ, maxX, maxY, maxZ);
                    };
                    shape = Shapes.or(shape, rotated);
                }
                cellShapes[part] = shape.optimize();
                // A part with no usable box still gets a full block as its selection shape, so it
                // can be targeted and broken even though it has no collision.
                cellBounds[part] = shape.isEmpty() ? Shapes.block() : Shapes.create(shape.bounds());
            }
            shapes.put(direction, cellShapes);
            selectionShapes.put(direction, cellBounds);
        }
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PART, 0));
    }

    public ShitamachiCatalog.Entry entry() {
        return entry;
    }

    public int partCount() {
        return entry.cells().size();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction clickedFace = context.getClickedFace();
        // Wall-mounted entries face away from the wall face that was clicked. All other entries
        // face the player, and so does a wall entry clicked on a top or bottom face.
        Direction facing = "wall".equals(entry.mounting()) && clickedFace.getAxis().isHorizontal()
                ? clickedFace
                : context.getHorizontalDirection().getOpposite();
        // Chooses the part for the clicked position: the part whose offset lies furthest back
        // along the clicked face's normal, so the structure grows outward from the surface. Ties
        // go to the part nearer the origin by Manhattan distance, then to the lower index. For
        // cells (0,0,0) and (0,1,0), face UP gives projections 0 and 1 and picks part 0, while
        // face DOWN gives 0 and -1 and picks part 1, so the structure hangs down from a ceiling.
        int clickedPart = 0;
        for (int candidate = 1; candidate < partCount(); candidate++) {
            BlockPos currentOffset = partOffset(facing, clickedPart);
            BlockPos candidateOffset = partOffset(facing, candidate);
            int candidateDepth = projection(candidateOffset, clickedFace);
            int currentDepth = projection(currentOffset, clickedFace);
            if (candidateDepth < currentDepth
                    || candidateDepth == currentDepth
                    && candidateOffset.distManhattan(BlockPos.ZERO) < currentOffset.distManhattan(BlockPos.ZERO)) {
                clickedPart = candidate;
            }
        }
        return stateForPart(facing, clickedPart);
    }

    private static int projection(BlockPos offset, Direction face) {
        return offset.getX() * face.getStepX()
                + offset.getY() * face.getStepY()
                + offset.getZ() * face.getStepZ();
    }

    public BlockState stateForPart(Direction facing, int part) {
        // Refuses vertical facings and any part index outside the entry's cells, even though PART
        // itself would accept values up to 63.
        if (!facing.getAxis().isHorizontal() || part < 0 || part >= partCount()) {
            throw new IllegalArgumentException("Invalid facing/part for " + entry.id());
        }
        return defaultBlockState().setValue(FACING, facing).setValue(PART, part);
    }

    /** The offset of one part from the structure origin, rotated to the given facing. */
    public BlockPos partOffset(Direction facing, int part) {
        ShitamachiCatalog.Cell cell = entry.cells().get(part);
        return switch (facing) {
            // Turns the catalog offset about the origin's vertical axis: cell (1, 0, 0) lands at
            // (0, 0, 1) for EAST, at (-1, 0, 0) for SOUTH and at (0, 0, -1) for WEST.
            case EAST -> new BlockPos(-cell.z(), cell.y(), cell.x());
            case SOUTH -> new BlockPos(-cell.x(), cell.y(), -cell.z());
            case WEST -> new BlockPos(cell.z(), cell.y(), -cell.x());
            default -> new BlockPos(cell.x(), cell.y(), cell.z());
        };
    }

    /** Recovers the structure origin from the part that the player actually clicked. */
    public BlockPos originFromPart(BlockPos pos, BlockState state) {
        // For example, a part with offset (0, 1, 0) found at (10, 65, 4) gives origin (10, 64, 4).
        return pos.subtract(partOffset(state.getValue(FACING), state.getValue(PART)));
    }

    public List<PartPlacement> placementPlan(BlockPos clickedPos, BlockState clickedState) {
        Direction facing = clickedState.getValue(FACING);
        BlockPos origin = originFromPart(clickedPos, clickedState);
        List<PartPlacement> plan = new ArrayList<>(partCount());
        for (int part = 0; part < partCount(); part++) {
            plan.add(new PartPlacement(origin.offset(partOffset(facing, part)), stateForPart(facing, part)));
        }
        return List.copyOf(plan);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int part = state.getValue(PART);
        // An out-of-range index falls back to part 0's shape instead of failing on the array.
        return selectionShapes.get(state.getValue(FACING))[part < partCount() ? part : 0];
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int part = state.getValue(PART);
        return shapes.get(state.getValue(FACING))[part < partCount() ? part : 0];
    }

    @Override
    public VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // An empty occlusion shape makes neighbours render as if this cell were open, whatever its
        // boxes are.
        return Shapes.empty();
    }

    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // Because parts are never replaceable, canPlaceAll in the item refuses any plan that
        // overlaps an existing structure.
        return false;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        return PushReaction.BLOCK;
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        return rotate(state, mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Each broken part drops one item, ignoring loot tables. removeOtherParts clears the other
        // parts with drops suppressed, so only the broken part yields an item.
        return List.of(new ItemStack(this));
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        removeOtherParts(level, pos, state);
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Any change other than to this block with the same facing and part, including a change to
        // air, takes the rest of the structure down.
        if (!newState.is(this)
                || newState.getValue(FACING) != state.getValue(FACING)
                || !newState.getValue(PART).equals(state.getValue(PART))) {
            removeOtherParts(level, pos, state);
        }
        super.onRemove(state, level, pos, newState, moving);
    }

    private void removeOtherParts(Level level, BlockPos brokenPos, BlockState state) {
        // Runs only on the logical server. It does nothing while block snapshots are being
        // restored, as the item's rollback does, or during footprint migration. It also does
        // nothing for a part index past the entry's cells, since that index maps to no origin.
        if (level.isClientSide || level.restoringBlockSnapshots || ShitamachiFootprintMigration.isMigrating()
                || state.getValue(PART) >= partCount()) {
            return;
        }
        Direction facing = state.getValue(FACING);
        BlockPos origin = originFromPart(brokenPos, state);
        Structure structure = new Structure(level, this, origin, facing);
        Set<Structure> removing = REMOVING.get();
        // This structure is already being cleared on this thread, so this is a nested call caused
        // by the setBlock below.
        if (!removing.add(structure)) {
            return;
        }
        try {
            for (int part = 0; part < partCount(); part++) {
                BlockPos pos = origin.offset(partOffset(facing, part));
                if (pos.equals(brokenPos)) {
                    continue;
                }
                BlockState candidate = level.getBlockState(pos);
                // Only this block with the expected facing and part index is cleared. A
                // neighbouring structure, or a different block now standing at that spot, is left
                // alone.
                if (candidate.is(this)
                        && candidate.getValue(FACING) == facing
                        && candidate.getValue(PART) == part) {
                    // This setBlock re-enters onRemove for the cleared part, and the REMOVING
                    // check above stops that call.
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                }
            }
        } finally {
            removing.remove(structure);
            // Drops the thread-local value once no removal is in progress, so no empty set stays
            // attached to the thread.
            if (removing.isEmpty()) {
                REMOVING.remove();
            }
        }
    }

    @Override
    protected MapCodec<? extends ShitamachiBlock> codec() {
        return RegisteredBlockCodec.of(ShitamachiBlock.class);
    }

    public record PartPlacement(BlockPos pos, BlockState state) {
    }

    private record Structure(Level level, Block block, BlockPos origin, Direction facing) {
    }
}
