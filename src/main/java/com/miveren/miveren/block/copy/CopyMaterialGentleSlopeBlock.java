/*
 * Implements a copy-material block that stands alone as a tip or pairs with a neighbour into a
 * two-block slope made of a lower and an upper half. To form a pair, a matching item is placed on
 * the spot a tip's forward direction points at. getStateForPlacement makes the new block the upper
 * half, and setPlacedBy converts the tip into the lower half and gives both block entities the
 * item's material. updateShape, onRemove and useLegacy keep a pair consistent: a half whose mate
 * is gone reverts to a tip, and a material change on one half is copied to the other. The
 * EDITING_PAIR flag is raised while this code writes both halves itself, so those mate reactions
 * stay quiet mid-edit.
 */
package com.miveren.miveren.block.copy;

import com.miveren.miveren.block.material.CopiedMaterial;
import com.miveren.miveren.block.material.CopyMaterialHolder;
import com.miveren.miveren.block.material.CopyMaterialSupport;
import com.miveren.miveren.compat.BlockInteractions;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Two-block gentle slope made of a lower and an upper part; a single block on its
 * own is a tip.
 */
public class CopyMaterialGentleSlopeBlock extends AbstractAttachedCopyMaterialBlock {
    public static final IntegerProperty ROTATION = CopyMaterialProperties.ROTATION;
    public static final EnumProperty<GentleSlopePart> PART = CopyMaterialProperties.PART;

    /**
     * The tip and the lower half share the lower stair profile, and the upper half continues it
     * eight pixels higher (see createCanonicalShape).
     */
    private static final VoxelShape LOWER_SHAPE = createCanonicalShape(false);
    private static final VoxelShape UPPER_SHAPE = createCanonicalShape(true);
    /**
     * Indexed by attachment ordinal and then rotation 0 to 3, and built once, so shape queries are
     * plain array lookups.
     */
    private static final VoxelShape[][] ORIENTED_LOWER_SHAPES = createOrientedShapes(LOWER_SHAPE);
    private static final VoxelShape[][] ORIENTED_UPPER_SHAPES = createOrientedShapes(UPPER_SHAPE);
    // Set while this block edits both halves itself, so mate checks are skipped.
    private static final ThreadLocal<Boolean> EDITING_PAIR = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /**
     * If the click lands at least this far (in blocks) from the block centre along some candidate
     * direction, the click position decides the wall forward direction and the look vector only
     * breaks ties.
     */
    private static final double WALL_CLICK_DEAD_ZONE = 0.125;
    /**
     * If the look vector projects more weakly than this on every candidate, it is treated as
     * uninformative and the click position decides instead.
     */
    private static final double WALL_LOOK_DEAD_ZONE = 0.05;
    /**
     * Scores within this tolerance count as equal in selectWallForward, so floating-point noise
     * cannot flip the choice.
     */
    private static final double DIRECTION_SCORE_EPSILON = 1.0E-7;

    /**
     * A fresh block defaults to an unrotated lone tip.
     */
    public CopyMaterialGentleSlopeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState()
                .setValue(ROTATION, 0)
                .setValue(PART, GentleSlopePart.TIP));
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // If a compatible tip already points at the target, this block becomes its upper half and
        // copies the tip's attachment and rotation so isMatchingMate accepts the pair. The tip
        // itself is only converted in setPlacedBy.
        BlockPos completionTip = findCompletionTip(context);
        if (completionTip != null) {
            BlockState tip = context.getLevel().getBlockState(completionTip);
            return tip.setValue(PART, GentleSlopePart.UPPER)
                    .setValue(WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
        }
        // The superclass chooses ATTACHMENT. Only the forward direction is derived here, then
        // turned into a ROTATION value relative to that attachment.
        BlockState state = super.getStateForPlacement(context);
        Direction attachment = state.getValue(ATTACHMENT);
        // On floors and ceilings the player's horizontal facing becomes forward. On walls, the
        // click position and look vector are weighed by selectWallForward.
        Direction wantedForward = attachment.getAxis().isVertical()
                ? context.getHorizontalDirection()
                : wallPlacementForward(context, attachment);
        return state.setValue(ROTATION, CopyMaterialGeometry.rotationFor(attachment, wantedForward))
                .setValue(PART, GentleSlopePart.TIP);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Pairing edits only run on the server, and only when getStateForPlacement chose UPPER.
        if (level.isClientSide || state.getValue(PART) != GentleSlopePart.UPPER) {
            return;
        }
        // The tip sits one step behind the upper half, opposite its forward direction.
        BlockPos tipPos = pos.relative(forward(state).getOpposite());
        BlockState tip = level.getBlockState(tipPos);
        // Without the flag, converting the tip would run updateShape on this block while the pair
        // is still unmatched, and this block would revert to a tip.
        EDITING_PAIR.set(Boolean.TRUE);
        try {
            // Compatibility is re-checked against the live world. If the tip no longer qualifies
            // or cannot be set, the new block falls back to a lone tip with the item's material.
            if (isCompatibleTip(level, tipPos, tip, pos, stack) && level.setBlock(tipPos, tip.setValue(PART, GentleSlopePart.LOWER), Block.UPDATE_ALL)) {
                CopyMaterialSupport.applyItemToBlockEntity(level, tipPos, stack);
                CopyMaterialSupport.applyItemToBlockEntity(level, pos, stack);
            } else {
                level.setBlock(pos, state.setValue(PART, GentleSlopePart.TIP), Block.UPDATE_ALL);
                CopyMaterialSupport.applyItemToBlockEntity(level, pos, stack);
            }
        } finally {
            EDITING_PAIR.set(Boolean.FALSE);
        }
    }

    @Override
    protected VoxelShape canonicalShape(BlockState state) {
        return state.getValue(PART) == GentleSlopePart.UPPER ? UPPER_SHAPE : LOWER_SHAPE;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return orientedShape(state);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return orientedShape(state);
    }

    @Override
    protected int shapeRotation(BlockState state) {
        return state.getValue(ROTATION);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(ROTATION, PART);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // A lower half's mate lies ahead along forward, and an upper half's mate lies behind. If
        // the neighbour on that side stops being a matching opposite half, this half demotes
        // itself to a tip.
        if (!EDITING_PAIR.get() && state.getValue(PART) != GentleSlopePart.TIP) {
            Direction mateDirection = state.getValue(PART) == GentleSlopePart.LOWER
                    ? forward(state)
                    : forward(state).getOpposite();
            if (direction == mateDirection && !isMatchingMate(state, neighborState)) {
                state = state.setValue(PART, GentleSlopePart.TIP);
            }
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // This only reacts when the block is replaced by a different block, not when it changes
        // state. The surviving mate is turned into a tip under the flag, so its own updateShape
        // does not also react.
        if (!state.is(newState.getBlock()) && !EDITING_PAIR.get() && state.getValue(PART) != GentleSlopePart.TIP) {
            Direction mateDirection = state.getValue(PART) == GentleSlopePart.LOWER
                    ? forward(state)
                    : forward(state).getOpposite();
            BlockPos matePos = pos.relative(mateDirection);
            BlockState mate = level.getBlockState(matePos);
            if (isMatchingMate(state, mate)) {
                EDITING_PAIR.set(Boolean.TRUE);
                try {
                    level.setBlock(matePos, mate.setValue(PART, GentleSlopePart.TIP), Block.UPDATE_ALL);
                } finally {
                    EDITING_PAIR.set(Boolean.FALSE);
                }
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        return CopyMaterialSupport.drops(this, builder, 1);
    }

    @Override
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // After the superclass consumes an interaction on either half, the mate is given the
        // clicked half's material if one is configured, or its material is cleared otherwise.
        InteractionResult result = super.useLegacy(state, level, pos, player, hand, hit);
        if (!level.isClientSide && state.getValue(PART) != GentleSlopePart.TIP && result.consumesAction()
                && level.getBlockEntity(pos) instanceof CopyMaterialHolder holder) {
            Direction mateDirection = state.getValue(PART) == GentleSlopePart.LOWER
                    ? forward(state)
                    : forward(state).getOpposite();
            BlockPos matePos = pos.relative(mateDirection);
            BlockState mate = level.getBlockState(matePos);
            if (isMatchingMate(state, mate)) {
                if (holder.isMaterialConfigured()) {
                    CopyMaterialSupport.setAt(level, matePos, holder.getCopiedMaterial());
                } else {
                    CopyMaterialSupport.clearAt(level, matePos);
                }
            }
        }
        return result;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Both interaction entry points route through useLegacy, so mate synchronisation runs
        // whether or not an item is held.
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    @Override
    public InteractionResult useConnectionTool(BlockState clickedState, UseOnContext context) {
        Level level = context.getLevel();
        // The client only reports success; all world edits happen on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;

        BlockPos clickedPos = context.getClickedPos();
        // A tip turns in place. Sneaking advances the attachment and resets rotation to 0;
        // otherwise rotation steps forward and wraps, e.g. 2 to 3 and 3 to (3+1)&3 = 0.
        if (clickedState.getValue(PART) == GentleSlopePart.TIP) {
            Player player = context.getPlayer();
            BlockState nextTip = player != null && player.isShiftKeyDown()
                    ? clickedState.setValue(ATTACHMENT, nextAttachment(clickedState.getValue(ATTACHMENT))).setValue(ROTATION, 0)
                    : clickedState.setValue(ROTATION, (clickedState.getValue(ROTATION) + 1) & 3);
            return level.setBlock(clickedPos, nextTip, Block.UPDATE_ALL) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        }

        Direction oldForward = forward(clickedState);
        // Either half may be clicked, but the pair is always turned about the lower half's
        // position.
        BlockPos lowerPos = clickedState.getValue(PART) == GentleSlopePart.LOWER
                ? clickedPos
                : clickedPos.relative(oldForward.getOpposite());
        BlockState lower = level.getBlockState(lowerPos);
        if (!lower.is(this) || lower.getValue(PART) != GentleSlopePart.LOWER) {
            return InteractionResult.FAIL;
        }

        // Forward is re-read from the lower half itself, because the lower half anchors the pair.
        oldForward = forward(lower);
        BlockPos oldUpperPos = lowerPos.relative(oldForward);
        BlockState oldUpper = level.getBlockState(oldUpperPos);
        if (!isMatchingMate(lower, oldUpper)) {
            return InteractionResult.FAIL;
        }

        Player player = context.getPlayer();
        // This is the same sneak and plain cycling rule as for tips, applied to the lower half;
        // the upper half is rebuilt from the result.
        BlockState nextLower = player != null && player.isShiftKeyDown()
                ? lower.setValue(ATTACHMENT, nextAttachment(lower.getValue(ATTACHMENT))).setValue(ROTATION, 0)
                : lower.setValue(ROTATION, (lower.getValue(ROTATION) + 1) & 3);

        Direction nextForward = forward(nextLower);
        BlockPos nextUpperPos = lowerPos.relative(nextForward);
        // The new upper position must be inside the build height and the world border, or nothing
        // changes.
        if (level.isOutsideBuildHeight(nextUpperPos) || !level.getWorldBorder().isWithinBounds(nextUpperPos)) {
            return InteractionResult.FAIL;
        }
        BlockState nextUpperOriginal = level.getBlockState(nextUpperPos);
        // The old upper position is allowed because it will be overwritten. Any other target must
        // be replaceable, such as air or water.
        if (!nextUpperPos.equals(oldUpperPos) && !nextUpperOriginal.canBeReplaced()) {
            return InteractionResult.FAIL;
        }

        // The new upper copies the lower's attachment and rotation so the pair matches, and it
        // keeps water if the target held water.
        BlockState nextUpper = nextLower.setValue(PART, GentleSlopePart.UPPER)
                .setValue(WATERLOGGED, nextUpperOriginal.getFluidState().getType() == Fluids.WATER);

        // Both halves' materials are captured before any edit, so the finally block can restore
        // them. An upper half without a holder is treated as carrying the lower's material.
        CopyMaterialHolder lowerHolder = level.getBlockEntity(lowerPos) instanceof CopyMaterialHolder holder
                ? holder : null;
        boolean materialConfigured = lowerHolder != null && lowerHolder.isMaterialConfigured();
        CopiedMaterial material = lowerHolder != null ? lowerHolder.getCopiedMaterial() : CopiedMaterial.DEFAULT;
        CopyMaterialHolder upperHolder = level.getBlockEntity(oldUpperPos) instanceof CopyMaterialHolder holder
                ? holder : null;
        boolean oldUpperConfigured = upperHolder != null && upperHolder.isMaterialConfigured();
        CopiedMaterial oldUpperMaterial = upperHolder != null ? upperHolder.getCopiedMaterial() : material;

        boolean succeeded = false;
        // While the halves are briefly unmatched or missing, the flag stops updateShape and
        // onRemove from demoting or cascading.
        EDITING_PAIR.set(Boolean.TRUE);
        try {
            if (!nextUpperPos.equals(oldUpperPos)) {
                // The vacated upper position is refilled with water if the old half was
                // waterlogged. Drops are suppressed so the move creates no item.
                BlockState oldUpperReplacement = oldUpper.getValue(WATERLOGGED)
                        ? Blocks.WATER.defaultBlockState()
                        : Blocks.AIR.defaultBlockState();
                if (!level.setBlock(oldUpperPos, oldUpperReplacement, Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS)) {
                    return InteractionResult.FAIL;
                }
            }

            // The lower half is rewritten first and then the new upper; either failing sends the
            // method down the rollback path.
            if (!level.setBlock(lowerPos, nextLower.setValue(PART, GentleSlopePart.LOWER), Block.UPDATE_ALL)
                    || !level.setBlock(nextUpperPos, nextUpper, Block.UPDATE_ALL)) {
                return InteractionResult.FAIL;
            }

            // After the move, both halves carry the lower half's material, or both are cleared.
            if (materialConfigured) {
                CopyMaterialSupport.setAt(level, lowerPos, material);
                CopyMaterialSupport.setAt(level, nextUpperPos, material);
            } else {
                CopyMaterialSupport.clearAt(level, lowerPos);
                CopyMaterialSupport.clearAt(level, nextUpperPos);
            }
            succeeded = true;
            return InteractionResult.SUCCESS;
        } finally {
            // Every early return above leaves succeeded false. The rollback removes a newly placed
            // upper, puts back the original states of both halves, and restores each half's own
            // material.
            if (!succeeded) {
                if (!nextUpperPos.equals(oldUpperPos) && level.getBlockState(nextUpperPos).is(this)) {
                    level.setBlock(nextUpperPos, nextUpperOriginal, Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                }
                level.setBlock(lowerPos, lower, Block.UPDATE_ALL);
                level.setBlock(oldUpperPos, oldUpper, Block.UPDATE_ALL);
                if (materialConfigured) {
                    CopyMaterialSupport.setAt(level, lowerPos, material);
                } else {
                    CopyMaterialSupport.clearAt(level, lowerPos);
                }
                if (oldUpperConfigured) {
                    CopyMaterialSupport.setAt(level, oldUpperPos, oldUpperMaterial);
                } else {
                    CopyMaterialSupport.clearAt(level, oldUpperPos);
                }
            }
            // The flag is cleared on every exit path, including rollback.
            EDITING_PAIR.set(Boolean.FALSE);
        }
    }

    @Override
    public BlockState rotate(BlockState state, Rotation worldRotation) {
        // Horizontal attachment and forward directions turn with the world, while vertical ones
        // stay. ROTATION is recomputed because its number is relative to the attachment.
        Direction oldAttachment = state.getValue(ATTACHMENT);
        Direction oldForward = forward(state);
        Direction newAttachment = oldAttachment.getAxis().isHorizontal()
                ? worldRotation.rotate(oldAttachment)
                : oldAttachment;
        Direction newForward = oldForward.getAxis().isHorizontal()
                ? worldRotation.rotate(oldForward)
                : oldForward;
        return state.setValue(ATTACHMENT, newAttachment)
                .setValue(ROTATION, CopyMaterialGeometry.rotationFor(newAttachment, newForward));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        Direction attachment = state.getValue(ATTACHMENT);
        Direction forward = forward(state);
        // Mirroring is applied to the actual directions and then converted back into a rotation
        // for the mirrored attachment.
        Direction mirroredAttachment = mirror.mirror(attachment);
        Direction mirroredForward = mirror.mirror(forward);
        return state.setValue(ATTACHMENT, mirroredAttachment)
                .setValue(ROTATION, CopyMaterialGeometry.rotationFor(mirroredAttachment, mirroredForward));
    }

    /**
     * Forward is the slope's facing direction, derived from attachment and rotation; pair lookups
     * step along it or against it.
     */
    private static Direction forward(BlockState state) {
        return CopyMaterialGeometry.forward(state.getValue(ATTACHMENT), state.getValue(ROTATION));
    }

    private static Direction wallPlacementForward(BlockPlaceContext context, Direction attachment) {
        BlockPos targetPos = context.getClickedPos();
        // Offset of the click point from the centre of the placement block, in blocks.
        Vec3 clickOffset = context.getClickLocation().subtract(targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5);
        // With no player the look vector is zero, so its strength is below the look dead zone and
        // the click always decides.
        Vec3 lookDirection = context.getPlayer() == null ? Vec3.ZERO : context.getPlayer().getLookAngle();
        return selectWallForward(attachment, clickOffset, lookDirection);
    }

    /**
     * Scores each of the four rotations' forward directions by dot product with the click offset
     * and the look vector. For example, a click 0.05 from centre with a look strength of 0.6 gives
     * clickFirst false, so the look vector picks. The first candidate is always taken because the
     * best score starts at negative infinity; later candidates need to beat it by more than the
     * epsilon. An exact centre click with a zero look therefore returns rotation 0.
     */
    static Direction selectWallForward(Direction attachment, Vec3 clickOffset, Vec3 lookDirection) {
        if (!attachment.getAxis().isHorizontal()) {
            throw new IllegalArgumentException("Wall attachment must be horizontal: " + attachment);
        }
        double clickStrength = strongestProjection(attachment, clickOffset);
        double lookStrength = strongestProjection(attachment, lookDirection);
        boolean clickFirst = clickStrength >= WALL_CLICK_DEAD_ZONE || lookStrength < WALL_LOOK_DEAD_ZONE;
        Direction selected = CopyMaterialGeometry.forward(attachment, 0);
        double bestPrimary = Double.NEGATIVE_INFINITY;
        double bestSecondary = Double.NEGATIVE_INFINITY;
        for (int rotation = 0; rotation < 4; rotation++) {
            Direction candidate = CopyMaterialGeometry.forward(attachment, rotation);
            double clickScore = projection(clickOffset, candidate);
            double lookScore = projection(lookDirection, candidate);
            double primary = clickFirst ? clickScore : lookScore;
            double secondary = clickFirst ? lookScore : clickScore;
            if (primary > bestPrimary + DIRECTION_SCORE_EPSILON
                    || (Math.abs(primary - bestPrimary) <= DIRECTION_SCORE_EPSILON
                        && secondary > bestSecondary + DIRECTION_SCORE_EPSILON)) {
                selected = candidate;
                bestPrimary = primary;
                bestSecondary = secondary;
            }
        }
        return selected;
    }

    /**
     * Returns the largest absolute projection over the four candidates, which is 0 for a zero
     * vector.
     */
    private static double strongestProjection(Direction attachment, Vec3 vector) {
        double strongest = 0.0;
        for (int rotation = 0; rotation < 4; rotation++) {
            strongest = Math.max(strongest,
                    Math.abs(projection(vector, CopyMaterialGeometry.forward(attachment, rotation))));
        }
        return strongest;
    }

    /**
     * Dot product with the direction's unit step vector.
     */
    private static double projection(Vec3 vector, Direction direction) {
        return vector.x * direction.getStepX()
                + vector.y * direction.getStepY()
                + vector.z * direction.getStepZ();
    }

    /**
     * Halves match only when they share block, attachment and rotation and are one LOWER and one
     * UPPER. A tip never matches, and neither do two halves of the same part.
     */
    private boolean isMatchingMate(BlockState state, BlockState candidate) {
        if (!candidate.is(this) || candidate.getValue(ATTACHMENT) != state.getValue(ATTACHMENT)
                || !candidate.getValue(ROTATION).equals(state.getValue(ROTATION))) {
            return false;
        }
        GentleSlopePart part = state.getValue(PART);
        GentleSlopePart candidatePart = candidate.getValue(PART);
        return (part == GentleSlopePart.LOWER && candidatePart == GentleSlopePart.UPPER)
                || (part == GentleSlopePart.UPPER && candidatePart == GentleSlopePart.LOWER);
    }

    @Nullable
    private BlockPos findCompletionTip(BlockPlaceContext context) {
        // Pairing only starts when the held item is this block's item and carries a material.
        if (!(context.getItemInHand().is(asItem())) || CopyMaterialSupport.readItem(context.getItemInHand()).isEmpty()) {
            return null;
        }
        BlockPos targetPos = context.getClickedPos();
        // When placing against a face, the block actually clicked is preferred. Otherwise all six
        // neighbours are scanned in Direction.values() order, and the first compatible tip wins.
        if (!context.replacingClickedOnBlock()) {
            BlockPos directlyClicked = targetPos.relative(context.getClickedFace().getOpposite());
            BlockState clickedState = context.getLevel().getBlockState(directlyClicked);
            if (isCompatibleTip(context.getLevel(), directlyClicked, clickedState, targetPos, context.getItemInHand())) {
                return directlyClicked;
            }
        }
        for (Direction direction : Direction.values()) {
            BlockPos candidatePos = targetPos.relative(direction);
            BlockState candidate = context.getLevel().getBlockState(candidatePos);
            if (isCompatibleTip(context.getLevel(), candidatePos, candidate, targetPos, context.getItemInHand())) {
                return candidatePos;
            }
        }
        return null;
    }

    private boolean isCompatibleTip(Level level, BlockPos tipPos, BlockState tip, BlockPos targetPos, ItemStack stack) {
        // The tip must point at the target position, and its configured material must equal the
        // item's material.
        if (!tip.is(this) || tip.getValue(PART) != GentleSlopePart.TIP || !tipPos.relative(forward(tip)).equals(targetPos)
                || !stack.is(asItem())) {
            return false;
        }
        CopiedMaterial heldMaterial = CopyMaterialSupport.readItem(stack).orElse(null);
        return heldMaterial != null && level.getBlockEntity(tipPos) instanceof CopyMaterialHolder holder
                && holder.isMaterialConfigured() && heldMaterial.equals(holder.getCopiedMaterial());
    }

    /**
     * Builds eight steps, each 2 pixels deep along z and one pixel taller than the last. For
     * example, step 3 spans z 6 to 8 with height 4 in the lower shape or 12 in the upper shape, so
     * a pair climbs 16 pixels over two blocks.
     */
    private static VoxelShape createCanonicalShape(boolean upper) {
        VoxelShape result = Shapes.empty();
        for (int step = 0; step < 8; step++) {
            double minZ = step * 2.0;
            double height = (upper ? 8.0 : 0.0) + step + 1.0;
            result = Shapes.or(result, Block.box(0.0, 0.0, minZ, 16.0, height, minZ + 2.0));
        }
        return result.optimize();
    }

    private static VoxelShape[][] createOrientedShapes(VoxelShape canonicalShape) {
        Direction[] attachments = Direction.values();
        // Rows follow Direction ordinals and columns follow rotations 0 to 3, which matches the
        // lookup in orientedShape.
        VoxelShape[][] shapes = new VoxelShape[attachments.length][4];
        for (Direction attachment : attachments) {
            for (int rotation = 0; rotation < 4; rotation++) {
                shapes[attachment.ordinal()][rotation] = CopyMaterialGeometry.orient(canonicalShape, attachment, rotation);
            }
        }
        return shapes;
    }

    /**
     * Tips and lower halves share the lower table; only UPPER reads the raised one.
     */
    private static VoxelShape orientedShape(BlockState state) {
        VoxelShape[][] shapes = state.getValue(PART) == GentleSlopePart.UPPER
                ? ORIENTED_UPPER_SHAPES
                : ORIENTED_LOWER_SHAPES;
        return shapes[state.getValue(ATTACHMENT).ordinal()][state.getValue(ROTATION)];
    }
}
