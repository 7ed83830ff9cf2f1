/*
 * Turns a placed block or multi-cell structure into a single ConvertedBlockEntity, and turns that
 * entity back into blocks. convert maps the clicked cell to an anchor and builds the expected
 * member cells. It checks permission, support, block-entity type and weathering for every cell,
 * posts break events, spawns the entity and only then clears the cells. restore checks each stored
 * part against the expected layout and free space, writes the cells and posts place events. Both
 * paths capture cells as Cell records before writing, compare the world against them with matches,
 * and write the captures back when a write throws or a check fails.
 */
package com.miveren.miveren.util;

import com.mojang.logging.LogUtils;
import com.miveren.miveren.block.CommercialRefrigeratorBlock;
import com.miveren.miveren.block.FootprintFurnitureBlock;
import com.miveren.miveren.block.OfficeTableBlock;
import com.miveren.miveren.block.SlidingDoorBlock;
import com.miveren.miveren.block.TallDirectionalDecoBlock;
import com.miveren.miveren.block.TallVendingMachineBlock;
import com.miveren.miveren.block.ThreeCellDirectionalDecoBlock;
import com.miveren.miveren.block.VendingMachineBlock;
import com.miveren.miveren.block.entity.CopyMaterialBlockEntity;
import com.miveren.miveren.block.entity.CustomSashGlassWallBlockEntity;
import com.miveren.miveren.block.entity.MimicryEavesBlockEntity;
import com.miveren.miveren.block.entity.TallVendingMachineBlockEntity;
import com.miveren.miveren.block.entity.VendingMachineBlockEntity;
import com.miveren.miveren.entity.ConvertedBlockEntity;
import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.weathering.WeatheringSavedData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EndRodBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.GlazedTerracottaBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.slf4j.Logger;

/**
 * Static-only helper; the private constructor prevents instances.
 */
public final class BlockEntityConversion {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Flag value passed to every setBlock in writeAll and to each placement snapshot; neighbour
     * and shape updates are sent separately by notifyAll once all cells are written.
     */
    private static final int STAGED_FLAGS = 50;
    /**
     * Translation key prefix; a reason such as "denied" becomes MESSAGE + "denied".
     */
    private static final String MESSAGE = "message.miveren.block_entity_converter.";

    private BlockEntityConversion() {
    }

    /**
     * Every check runs before any world change, so a refusal leaves the world untouched. The
     * entity is spawned before the cells are cleared, so a failed spawn never removes blocks. If
     * clearing throws, the captured cells are written back, and the entity is discarded only when
     * that rollback is verified.
     */
    public static InteractionResult convert(UseOnContext context) {
        Player player = context.getPlayer();
        Level world = context.getLevel();
        if (player == null || !player.mayBuild() || player.isSpectator()) return fail(player, "denied");
        // The client reports success without changing anything; the server does the real work.
        if (world.isClientSide()) return InteractionResult.SUCCESS;
        if (!(world instanceof ServerLevel level)) return InteractionResult.FAIL;
        BlockPos clicked = context.getClickedPos();
        if (!canEdit(level, player, clicked, context.getClickedFace(), context.getItemInHand())) return fail(player, "denied");
        BlockState clickedState = level.getBlockState(clicked);
        if (!supportedState(level, clicked, clickedState)) return fail(player, "unsupported");
        // Clicking any member of a structure resolves to the same anchor; for example, the upper
        // half of a tall block gives the cell below it.
        BlockPos anchor = anchor(clicked, clickedState);
        Map<BlockPos, BlockState> expected = memberStates(anchor, clickedState);
        List<Cell> original = new ArrayList<>();
        for (Map.Entry<BlockPos, BlockState> entry : expected.entrySet()) {
            BlockPos pos = entry.getKey();
            if (!canEdit(level, player, pos, context.getClickedFace(), context.getItemInHand())) return fail(player, "denied");
            BlockState state = level.getBlockState(pos);
            // Every expected cell must really hold a matching member, otherwise the structure is
            // broken and is refused as incomplete.
            if (!sameMember(state, entry.getValue())) return fail(player, "incomplete");
            if (!supportedState(level, pos, state) || !safeBlockEntity(level, pos, state)) return fail(player, "unsupported");
            // Cells that still have weathering faces in the level's saved data are refused; the
            // conversion carries only block state and block-entity data.
            if (!WeatheringSavedData.get(level).faces(pos).isEmpty()) return fail(player, "weathering");
            // The captured state and block-entity NBT become the data stored in the entity and the
            // reference that matches compares against.
            original.add(capture(level, pos));
        }
        // Break events for all cells are posted before any change, so any listener can veto the
        // whole conversion.
        for (Cell cell : original) {
            if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, cell.pos(), cell.state(), player)).isCanceled())
                return fail(player, "cancelled");
        }
        // Re-checks the world, since event listeners may have changed a cell after it was
        // captured.
        if (!matches(level, original)) return fail(player, "failed");

        ConvertedBlockEntity entity = ModEntityTypes.CONVERTED_BLOCK.get().create(level);
        if (entity == null) return fail(player, "failed");
        // Parts store offsets relative to the anchor plus a copy of each cell's data, so the
        // entity does not share tags with the captured cells.
        List<ConvertedBlockEntity.Part> parts = original.stream().map(cell -> new ConvertedBlockEntity.Part(
                cell.pos().subtract(anchor), cell.state(), cell.data().copy())).toList();
        entity.initialize(parts, localBounds(level, anchor, original));
        // The entity sits at the anchor's horizontal centre on its floor; localBounds uses the
        // same origin by shifting x and z by -0.5.
        entity.moveTo(anchor.getX() + 0.5, anchor.getY(), anchor.getZ() + 0.5, 0F, 0F);
        if (!entity.mayEdit(player)) return fail(player, "denied");
        if (!level.addFreshEntity(entity)) return fail(player, "cancelled");
        // Spawning may run listeners that touch the cells; if anything changed, the new entity is
        // removed and nothing is cleared.
        if (!matches(level, original)) {
            entity.discard();
            return fail(player, "failed");
        }
        // Each cell becomes the legacy block of its fluid state with no block-entity data, so a
        // waterlogged member leaves water behind and a dry one leaves air.
        List<Cell> cleared = original.stream()
                .map(cell -> new Cell(cell.pos(), cell.state().getFluidState().createLegacyBlock(), new CompoundTag()))
                .toList();
        try {
            writeAll(level, cleared);
        } catch (RuntimeException exception) {
            // The entity is discarded only when the original cells were written back and verified;
            // otherwise it is kept, still holding the parts.
            if (rollback(level, original, exception)) entity.discard();
            return fail(player, "failed");
        }
        // Client and neighbour updates are sent only after every cell is written, pairing each
        // original state with its cleared one.
        notifyAll(level, original, cleared);
        player.displayClientMessage(Component.translatable(MESSAGE + "converted"), true);
        return InteractionResult.CONSUME;
    }

    /**
     * Places the entity's stored parts back at its block position and then discards it. All checks
     * run before writing. After writing, place events are posted, and a cancel or any mismatch
     * writes the captured prior cells back.
     */
    public static InteractionResult restore(ConvertedBlockEntity entity, Player player) {
        if (player == null || entity.isRemoved() || player.isSpectator() || !player.mayBuild()
                || player.level() != entity.level() || !entity.mayEdit(player)) return fail(player, "denied");
        if (entity.level().isClientSide()) return InteractionResult.SUCCESS;
        if (!(entity.level() instanceof ServerLevel level)) return InteractionResult.FAIL;
        List<ConvertedBlockEntity.Part> parts = entity.getBlockParts();
        // A part count of zero or above four is refused before any lookup.
        if (parts.isEmpty() || parts.size() > 4) return fail(player, "unsupported");

        BlockPos anchor = entity.blockPosition();
        List<Cell> target = new ArrayList<>();
        // The expected layout is rebuilt from the root state and anchor, and each part must
        // consume exactly one expected cell: a duplicate misses on its second remove, and
        // leftovers fail the isEmpty check after the loop.
        Map<BlockPos, BlockState> expected = memberStates(anchor, entity.getRootState());
        if (expected.size() != parts.size()) return fail(player, "incomplete");
        List<Cell> before = new ArrayList<>();
        List<BlockSnapshot> placementSnapshots = new ArrayList<>();
        for (ConvertedBlockEntity.Part part : parts) {
            BlockPos pos = anchor.offset(part.offset());
            BlockState expectedState = expected.remove(pos);
            if (expectedState == null || !sameMember(part.state(), expectedState)) return fail(player, "incomplete");
            if (!canEdit(level, player, pos, Direction.UP, player.getMainHandItem())) return fail(player, "denied");
            if (!supportedState(level, pos, part.state())) return fail(player, "unsupported");
            BlockState occupied = level.getBlockState(pos);
            // A target cell must be air, or a water source when the part is waterlogged, so
            // restoring writes only into air or water.
            boolean acceptsWater = part.state().hasProperty(BlockStateProperties.WATERLOGGED)
                    && part.state().getValue(BlockStateProperties.WATERLOGGED);
            if (!occupied.isAir() && (!acceptsWater || !occupied.is(Blocks.WATER)
                    || !occupied.getFluidState().isSource())) return fail(player, "occupied");
            // Even an air cell is refused if a block entity is still present there.
            if (level.getBlockEntity(pos) != null) return fail(player, "occupied");
            if (!part.state().canSurvive(level, pos)) return fail(player, "occupied");
            // The stored block-entity data gets its saved x, y and z replaced with this target
            // cell's coordinates.
            target.add(new Cell(pos, part.state(), atPosition(part.blockEntityData(), pos)));
            // Captures what is there now, air or water, for the undo path.
            before.add(capture(level, pos));
            // Snapshots are taken before writing, so the place events see the replaced state.
            placementSnapshots.add(BlockSnapshot.create(level.dimension(), level, pos, STAGED_FLAGS));
        }
        if (!expected.isEmpty()) return fail(player, "incomplete");

        // Cells are written first and events posted afterwards, so listeners see the placed
        // structure; a cancel is undone by writing back the before captures.
        try {
            writeAll(level, target);
            boolean cancelled = false;
            for (BlockSnapshot snapshot : placementSnapshots) {
                // The first single-block cancel stops the loop; the multi-block event is posted
                // only when no single event cancelled and more than one cell was placed.
                if (EventHooks.onBlockPlace(player, snapshot, Direction.UP)) {
                    cancelled = true;
                    break;
                }
            }
            if (!cancelled && placementSnapshots.size() > 1)
                cancelled = EventHooks.onMultiBlockPlace(player, placementSnapshots, Direction.UP);
            // matches catches listeners that changed a cell without cancelling.
            if (cancelled || !matches(level, target)) {
                writeAll(level, before);
                // Updates are sent as a change from the placed target back to the original cells.
                notifyAll(level, target, before);
                return fail(player, cancelled ? "cancelled" : "failed");
            }
        } catch (RuntimeException exception) {
            // A rollback failure is attached to the exception and logged; the entity is kept
            // either way.
            rollback(level, before, exception);
            return fail(player, "failed");
        }
        // The entity is removed only after the placement is verified.
        entity.discard();
        notifyAll(level, before, target);
        player.displayClientMessage(Component.translatable(MESSAGE + "restored"), true);
        return InteractionResult.CONSUME;
    }

    /**
     * For one cell, checks the player's build ability, build height, a loaded chunk, the world
     * border, interaction permission, and item-use permission for that face and stack; convert
     * calls it for the clicked cell and again for every member.
     */
    private static boolean canEdit(ServerLevel level, Player player, BlockPos pos, Direction face, ItemStack stack) {
        return player.mayBuild() && !player.isSpectator() && !level.isOutsideBuildHeight(pos)
                && level.hasChunkAt(pos) && level.getWorldBorder().isWithinBounds(pos)
                && level.mayInteract(player, pos) && player.mayUseItemAt(pos, face, stack);
    }

    /**
     * Refuses air, blocks with no item, unbreakable states, doors, trapdoors and beds. It also
     * refuses vanilla blocks that tick randomly or are not static model types, and unknown
     * multi-cell blocks marked by a half or part property (office tables excepted). Non-model
     * render shapes fail unless the block is a known multipart, and so do block entities outside
     * the safe types.
     */
    private static boolean supportedState(Level level, BlockPos pos, BlockState state) {
        Block block = state.getBlock();
        if (state.isAir() || block.asItem() == Items.AIR || state.getDestroySpeed(level, pos) < 0F
                || block instanceof DoorBlock || block instanceof SlidingDoorBlock
                || state.is(BlockTags.DOORS) || state.is(BlockTags.TRAPDOORS) || block instanceof BedBlock) return false;
        if ("minecraft".equals(BuiltInRegistries.BLOCK.getKey(block).getNamespace())
                && (state.isRandomlyTicking() || !staticVanillaModel(block))) return false;
        boolean knownMultipart = isTall(block) || block instanceof ThreeCellDirectionalDecoBlock
                || block instanceof FootprintFurnitureBlock;
        // Footprint part indexes from zero up to partCount pass this check.
        if (block instanceof FootprintFurnitureBlock
                && state.getValue(FootprintFurnitureBlock.PART) > ((FootprintFurnitureBlock) block).partCount())
            return false;
        if (!knownMultipart && (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                || !(block instanceof OfficeTableBlock) && state.getProperties().stream()
                .anyMatch(property -> property.getName().equals("part")))) return false;
        if (state.getRenderShape() != RenderShape.MODEL && !knownMultipart) return false;
        if (block instanceof EntityBlock entityBlock) {
            BlockEntity prototype = entityBlock.newBlockEntity(pos, state);
            // A block that creates no block entity is accepted only as a tall vending machine
            // whose hasLit is false.
            if (prototype == null) return block instanceof TallVendingMachineBlock vending && !vending.hasLit();
            if (!safeType(prototype)) return false;
        }
        return true;
    }

    /**
     * Exact-class checks for plain blocks, torches, wall torches, lanterns and end rods exclude
     * their subclasses, while instanceof lets subclasses of stairs, slabs, fences, walls, pillars,
     * transparent blocks, bars and glazed terracotta through.
     */
    private static boolean staticVanillaModel(Block block) {
        return block.getClass() == Block.class || block instanceof StairBlock || block instanceof SlabBlock
                || block instanceof FenceBlock || block instanceof WallBlock
                || block instanceof RotatedPillarBlock || block instanceof TransparentBlock
                || block instanceof IronBarsBlock || block instanceof GlazedTerracottaBlock
                || block.getClass() == TorchBlock.class
                || block.getClass() == WallTorchBlock.class
                || block.getClass() == LanternBlock.class
                || block.getClass() == EndRodBlock.class;
    }

    /**
     * The live block entity must be a safe type, not a Container, and expose no item, fluid or
     * energy capability on the null side. With no block entity present, non-entity blocks pass,
     * and entity blocks pass only as an unlit tall vending machine.
     */
    private static boolean safeBlockEntity(Level level, BlockPos pos, BlockState state) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity == null)
            return !(state.getBlock() instanceof EntityBlock) || state.getBlock() instanceof TallVendingMachineBlock vending && !vending.hasLit();
        return safeType(blockEntity) && !(blockEntity instanceof Container)
                && level.getCapability(Capabilities.ItemHandler.BLOCK, pos, state, blockEntity, null) == null
                && level.getCapability(Capabilities.FluidHandler.BLOCK, pos, state, blockEntity, null) == null
                && level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, state, blockEntity, null) == null;
    }

    /**
     * Exact class comparison, so subclasses of these block entities are refused.
     */
    private static boolean safeType(BlockEntity blockEntity) {
        Class<?> type = blockEntity.getClass();
        return type == VendingMachineBlockEntity.class || type == TallVendingMachineBlockEntity.class
                || type == CopyMaterialBlockEntity.class || type == MimicryEavesBlockEntity.class
                || type == CustomSashGlassWallBlockEntity.class;
    }

    private static boolean isTall(Block block) {
        return block instanceof TallDirectionalDecoBlock || block instanceof CommercialRefrigeratorBlock
                || block instanceof VendingMachineBlock;
    }

    /**
     * Maps a clicked member to the structure's root cell, matching the layout in memberStates:
     * footprint furniture delegates to originFromPart, tall blocks use the lower half, and
     * three-cell decor steps back from part 1 or part 2.
     */
    private static BlockPos anchor(BlockPos clicked, BlockState state) {
        if (state.getBlock() instanceof FootprintFurnitureBlock furniture) {
            return furniture.originFromPart(clicked, state);
        }
        if (isTall(state.getBlock()))
            return state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER
                    ? clicked.below() : clicked;
        if (state.getBlock() instanceof ThreeCellDirectionalDecoBlock) {
            Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
            return switch (state.getValue(ThreeCellDirectionalDecoBlock.PART)) {
                // Part 1 sits one cell toward facing from the anchor, so step opposite; facing
                // north with part 1 at z=9 gives the anchor at z=10.
                case 1 -> clicked.relative(facing.getOpposite());
                case 2 -> clicked.relative(facing);
                default -> clicked;
            };
        }
        return clicked;
    }

    /**
     * Builds, in insertion order, every cell a structure should occupy with its expected state,
     * starting at the anchor; convert captures cells in this order and restore removes entries as
     * parts are matched.
     */
    private static Map<BlockPos, BlockState> memberStates(BlockPos anchor, BlockState state) {
        Map<BlockPos, BlockState> members = new LinkedHashMap<>();
        if (state.getBlock() instanceof FootprintFurnitureBlock furniture) {
            // A state with part 0 is passed as is; any other part is set to part 1 before
            // placementPlan builds the layout.
            BlockState root = state.getValue(FootprintFurnitureBlock.PART) == 0
                    ? state : state.setValue(FootprintFurnitureBlock.PART, 1);
            for (FootprintFurnitureBlock.PartPlacement part : furniture.placementPlan(anchor, root)) {
                members.put(part.pos(), part.state());
            }
        } else if (isTall(state.getBlock())) {
            members.put(anchor, state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
            members.put(anchor.above(), state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        } else if (state.getBlock() instanceof ThreeCellDirectionalDecoBlock) {
            Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
            members.put(anchor, state.setValue(ThreeCellDirectionalDecoBlock.PART, 0));
            members.put(anchor.relative(facing), state.setValue(ThreeCellDirectionalDecoBlock.PART, 1));
            members.put(anchor.relative(facing.getOpposite()), state.setValue(ThreeCellDirectionalDecoBlock.PART, 2));
        } else {
            members.put(anchor, state);
        }
        return members;
    }

    /**
     * For structure blocks only the layout properties (part, mirrored, facing or half) are
     * compared, so other property differences are tolerated; any other block must equal the
     * expected state exactly.
     */
    private static boolean sameMember(BlockState actual, BlockState expected) {
        if (!actual.is(expected.getBlock())) return false;
        if (actual.getBlock() instanceof FootprintFurnitureBlock) {
            return actual.getValue(FootprintFurnitureBlock.PART).equals(expected.getValue(FootprintFurnitureBlock.PART))
                    && actual.getValue(FootprintFurnitureBlock.MIRRORED).equals(expected.getValue(FootprintFurnitureBlock.MIRRORED))
                    && actual.getValue(FootprintFurnitureBlock.FACING) == expected.getValue(FootprintFurnitureBlock.FACING);
        }
        if (actual.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                && actual.getValue(BlockStateProperties.HORIZONTAL_FACING)
                        != expected.getValue(BlockStateProperties.HORIZONTAL_FACING)) return false;
        if (isTall(actual.getBlock())) {
            return actual.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF)
                    == expected.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF);
        }
        if (actual.getBlock() instanceof ThreeCellDirectionalDecoBlock) {
            return actual.getValue(ThreeCellDirectionalDecoBlock.PART)
                    .equals(expected.getValue(ThreeCellDirectionalDecoBlock.PART));
        }
        return actual.equals(expected);
    }

    /**
     * Stores an immutable position, the current state and the block entity's full saved NBT, or an
     * empty tag when there is none; matches relies on record equality over these three values.
     */
    private static Cell capture(ServerLevel level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        return new Cell(pos.immutable(), level.getBlockState(pos),
                blockEntity == null ? new CompoundTag() : blockEntity.saveWithFullMetadata(level.registryAccess()));
    }

    /**
     * Works on a copy; an empty tag stays empty, so cells without block entities get no
     * coordinates.
     */
    private static CompoundTag atPosition(CompoundTag source, BlockPos pos) {
        CompoundTag data = source.copy();
        if (!data.isEmpty()) {
            data.putInt("x", pos.getX());
            data.putInt("y", pos.getY());
            data.putInt("z", pos.getZ());
        }
        return data;
    }

    /**
     * A cell matches only when a fresh capture equals it in position, state and block-entity NBT.
     */
    private static boolean matches(ServerLevel level, List<Cell> cells) {
        for (Cell cell : cells) {
            if (!capture(level, cell.pos()).equals(cell)) return false;
        }
        return true;
    }

    /**
     * Unites each cell's shape, moved into entity-local space whose origin is the anchor's bottom
     * centre; a full cube at offset (0,1,0) becomes -0.5..0.5, 1..2, -0.5..0.5. If every shape is
     * empty, a unit box around the origin is used.
     */
    private static AABB localBounds(ServerLevel level, BlockPos anchor, List<Cell> cells) {
        AABB bounds = null;
        for (Cell cell : cells) {
            VoxelShape shape = cell.state().getShape(level, cell.pos());
            if (shape.isEmpty()) continue;
            BlockPos offset = cell.pos().subtract(anchor);
            AABB part = shape.bounds().move(offset.getX() - 0.5, offset.getY(), offset.getZ() - 0.5);
            bounds = bounds == null ? part : bounds.minmax(part);
        }
        return bounds == null ? new AABB(-0.5, 0, -0.5, 0.5, 1, 0.5) : bounds;
    }

    private static void writeAll(ServerLevel level, List<Cell> cells) {
        // Snapshot capture is switched off for the writes and restored in finally, even when a
        // write throws.
        boolean captureSnapshots = level.captureBlockSnapshots;
        level.captureBlockSnapshots = false;
        try {
            // Nested so the writes run inside the structure-edit context of all three block
            // classes.
            TallDirectionalDecoBlock.runStructureEdit(() -> ThreeCellDirectionalDecoBlock.runStructureEdit(() -> FootprintFurnitureBlock.runStructureEdit(() -> {
                // All states are written before any block-entity data is loaded, so each block
                // entity exists under its final state; a write that does not stick throws, which
                // the callers handle by rolling back.
                for (Cell cell : cells) {
                    level.setBlock(cell.pos(), cell.state(), STAGED_FLAGS);
                    if (!level.getBlockState(cell.pos()).equals(cell.state()))
                        throw new IllegalStateException("Could not write converted structure at " + cell.pos());
                }
                for (Cell cell : cells) {
                    // Cells with empty data, such as cleared cells, skip loading.
                    if (cell.data().isEmpty()) continue;
                    BlockEntity blockEntity = level.getBlockEntity(cell.pos());
                    if (blockEntity == null) throw new IllegalStateException("Missing restored block entity at " + cell.pos());
                    blockEntity.loadWithComponents(atPosition(cell.data(), cell.pos()), level.registryAccess());
                    blockEntity.setChanged();
                    level.sendBlockUpdated(cell.pos(), cell.state(), cell.state(), Block.UPDATE_CLIENTS);
                }
            })));
        } finally {
            level.captureBlockSnapshots = captureSnapshots;
        }
    }

    /**
     * Pairs the two lists by index, so they must share order and length, with after.size driving
     * the loop; for each cell it sends the client update plus neighbour and shape updates for both
     * the old and the new state.
     */
    private static void notifyAll(ServerLevel level, List<Cell> before, List<Cell> after) {
        for (int index = 0; index < after.size(); index++) {
            Cell old = before.get(index);
            Cell current = after.get(index);
            level.sendBlockUpdated(current.pos(), old.state(), current.state(), Block.UPDATE_CLIENTS);
            level.updateNeighborsAt(current.pos(), old.state().getBlock());
            old.state().updateIndirectNeighbourShapes(level, current.pos(), Block.UPDATE_ALL);
            current.state().updateNeighbourShapes(level, current.pos(), Block.UPDATE_ALL);
            current.state().updateIndirectNeighbourShapes(level, current.pos(), Block.UPDATE_ALL);
        }
    }

    /**
     * Writes the saved cells back and reports whether the world now matches them; a second failure
     * is added as suppressed to the original exception before it is logged.
     */
    private static boolean rollback(ServerLevel level, List<Cell> cells, RuntimeException cause) {
        boolean restored = false;
        try {
            writeAll(level, cells);
            restored = matches(level, cells);
        } catch (RuntimeException rollbackFailure) {
            cause.addSuppressed(rollbackFailure);
        }
        LOGGER.error("Block/entity conversion rolled back", cause);
        return restored;
    }

    /**
     * Always returns FAIL; the action-bar message is shown only when a player is present.
     */
    private static InteractionResult fail(Player player, String reason) {
        if (player != null) player.displayClientMessage(Component.translatable(MESSAGE + reason), true);
        return InteractionResult.FAIL;
    }

    /**
     * One world cell: position, state and block-entity NBT, empty when there is none.
     */
    private record Cell(BlockPos pos, BlockState state, CompoundTag data) {
    }
}
