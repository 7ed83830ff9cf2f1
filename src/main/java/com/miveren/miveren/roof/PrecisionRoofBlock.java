/*
 * Defines a roof-piece block whose state holds a horizontal facing, a half and a shifted flag,
 * while its catalog entry supplies the default shape and placement rules. Placement takes facing
 * and half from the click, then asks RoofPlacement whether the piece is shifted. Neighbour updates
 * recompute that flag and schedule a one-tick refresh that passes the position to RoofPlacement.
 * Shapes come from the PrecisionRoofBlockEntity when one exists, otherwise from a snapshot built
 * from entry defaults. On removal the entity's attachments drop as items, except in creative
 * breaks, where playerWillDestroy empties them first.
 */
package com.miveren.miveren.roof;

import com.miveren.miveren.client.particle.DirectionalDecoParticleExtensions;
import com.miveren.miveren.compat.ClientBlockExtensionProvider;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

public final class PrecisionRoofBlock extends Block implements EntityBlock, ClientBlockExtensionProvider {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final BooleanProperty SHIFTED = BooleanProperty.create("shifted");
    /**
     * Catalog entry shared by every block of this type; its kind gates placement and automatic
     * shapes, and it supplies the default shape and the choices the entity accepts.
     */
    private final RoofCatalog.Entry entry;

    public PrecisionRoofBlock(BlockBehaviour.Properties properties, RoofCatalog.Entry entry) {
        // dynamicShape stops the game caching one shape per state, which getShape needs because
        // its result depends on block entity data; noOcclusion keeps the partial piece from hiding
        // neighbour faces.
        super(properties.dynamicShape().noOcclusion());
        this.entry = entry;
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, Half.BOTTOM)
                .setValue(SHIFTED, false));
    }
    public RoofCatalog.Entry getEntry() { return entry; }

    // Vertical offset of the roof surface: shifted blocks sit half a block lower, top halves half a block higher.
    public static double offset(BlockState state) {
        // SHIFTED wins over HALF, so a shifted top-half state still yields -0.5; the entity's
        // legacy migration compares saved offsets against these same three values.
        return state.getValue(SHIFTED) ? -0.5D : state.getValue(HALF) == Half.TOP ? 0.5D : 0.0D;
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, HALF, SHIFTED); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new PrecisionRoofBlockEntity(pos, state); }

    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getHorizontalDirection().getOpposite();
        // Fascias and gables placed against a block side run along that side: clicking the north
        // face gives facing west (counter-clockwise) instead of facing back toward the player.
        if ((entry.kind() == RoofCatalog.Kind.FASCIA || entry.kind() == RoofCatalog.Kind.GABLE) && context.getClickedFace().getAxis().isHorizontal()) facing = context.getClickedFace().getCounterClockWise();
        var state = defaultBlockState().setValue(FACING, facing).setValue(HALF, RoofPlacement.placementHalf(context));
        // RoofPlacement.shifted receives the state with facing and half already set, so those must
        // be chosen first.
        return state.setValue(SHIFTED, RoofPlacement.shifted(state, context.getLevel(), context.getClickedPos()));
    }

    @Override public RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A placed piece uses the entity's cached shape, which reflects its real chart, edges and
        // attachments.
        if (level.getBlockEntity(pos) instanceof PrecisionRoofBlockEntity roof) return roof.collisionShape();
        // Without an entity, fall back to the entry's default shape, no material override, no
        // attachments, a chart covering only this position, and edges computed from the
        // neighbours.
        PrecisionRoofBlockEntity.Snapshot data = new PrecisionRoofBlockEntity.Snapshot(entry.defaultShape(), offset(state), "", Map.of(), RoofChart.single(pos, state.getValue(FACING)), RoofPlacement.exposedEdges(state, level, pos));
        return RoofShape.attached(entry, data, state.getValue(FACING));
    }
    /**
     * Collision reuses the full outline shape, so everything the outline contains is solid too.
     */
    @Override public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return getShape(state, level, pos, context); }

    @Override
    public void registerClientExtension(Consumer<IClientBlockExtensions> consumer) {
        // The particle extension is enabled unconditionally for this block.
        consumer.accept(DirectionalDecoParticleExtensions.whenEnabled(() -> true));
    }

    @Override public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) { return 1.0F; }
    /**
     * Light from the sky passes through, so pieces do not darken the space below them.
     */
    @Override public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) { return true; }
    @Override public BlockState rotate(BlockState state, Rotation rotation) { return state.setValue(FACING, rotation.rotate(state.getValue(FACING))); }
    /**
     * A mirror is turned into the rotation it implies for the current facing, so only FACING
     * changes.
     */
    @SuppressWarnings("deprecation") @Override public BlockState mirror(BlockState state, Mirror mirror) { return rotate(state, mirror.getRotation(state.getValue(FACING))); }

    @SuppressWarnings("deprecation")
    @Override public BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // SHIFTED is recomputed on every neighbour change and returned at once; the wider roof is
        // reworked a tick later rather than inside this update.
        BlockState updated = state.setValue(SHIFTED, RoofPlacement.shifted(state, level, pos));
        // Only the server schedules the tick, and RoofPlacement.invalidate runs only for a full
        // Level, so a plain LevelAccessor such as a world-generation region skips it.
        if (!level.isClientSide()) { level.scheduleTick(pos, this, 1); if (level instanceof Level actual) RoofPlacement.invalidate(actual); }
        return updated;
    }
    /**
     * The one-tick delay scheduled by updateShape, onPlace and the entity's scheduleRefresh ends
     * here, in RoofPlacement.refresh.
     */
    @Override public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { RoofPlacement.refresh(level, pos); }

    @Override public void onPlace(BlockState state, Level level, BlockPos pos, BlockState previous, boolean moving) {
        // invalidate runs on both sides, but the refresh tick is scheduled only on the server.
        super.onPlace(state, level, pos, previous, moving); RoofPlacement.invalidate(level); if (!level.isClientSide) level.scheduleTick(pos, this, 1);
    }

    @SuppressWarnings("deprecation") @Override public void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Skipped when the replacement is the same block (a state change such as SHIFTED
        // toggling), so attachments survive state updates.
        if (!state.is(next.getBlock()) && !level.isClientSide) {
            if (level.getBlockEntity(pos) instanceof PrecisionRoofBlockEntity roof) {
                // No items drop while block snapshots are being restored; the attachments are
                // cleared either way.
                if (!level.restoringBlockSnapshots) for (String item : roof.snapshot().attachments().values()) RoofPlacement.dropItem(level, pos, item);
                roof.clearAttachments();
            }
            // Neighbours are scheduled so they can re-fit now that this piece is gone.
            RoofPlacement.scheduleNeighbors(level, pos);
        }
        super.onRemove(state, level, pos, next, moving);
    }

    @Override public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // A creative break empties the attachments before onRemove runs, so onRemove finds nothing
        // to drop.
        if (!level.isClientSide && player.getAbilities().instabuild && level.getBlockEntity(pos) instanceof PrecisionRoofBlockEntity roof) roof.clearAttachments();
        return super.playerWillDestroy(level, pos, state, player);
    }
}
