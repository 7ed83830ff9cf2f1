/*
 * Defines a decorative block facing one of four horizontal directions, with outline and collision
 * shapes looked up per facing from two maps filled once in the constructor. The public
 * constructors either take all four shapes or derive south, east and west by rotating a north
 * shape 2, 1 and 3 quarter turns; all chain into one private constructor that stores them. A
 * particle flag set at construction is handed to the client block extensions. It is false for the
 * four-shape and single-shape forms, taken as an argument by one form, and always true for the
 * form with separate collision and outline shapes.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.client.particle.DirectionalDecoParticleExtensions;
import com.miveren.miveren.compat.ClientBlockExtensionProvider;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

/**
 * Deco block with explicit per-facing collision and outline shapes.
 */
public class DirectionalDecoBlock extends Block implements ClientBlockExtensionProvider {
    /**
     * Reuses the shared horizontal facing property, so FACING never holds UP or DOWN.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    /**
     * May be the very same map object as collisionShapes when outline and collision shapes are
     * identical.
     */
    private final Map<Direction, VoxelShape> outlineShapes;
    private final Map<Direction, VoxelShape> collisionShapes;
    /**
     * Fixed at construction and read by the supplier passed to the client extension.
     */
    private final boolean fixedBudgetBreakParticles;

    public DirectionalDecoBlock(
            BlockBehaviour.Properties properties,
            VoxelShape north,
            VoxelShape south,
            VoxelShape east,
            VoxelShape west
    ) {
        // The four given shapes serve as both outline and collision, and the particle flag is off.
        this(properties, north, south, east, west, false);
    }

    private DirectionalDecoBlock(
            BlockBehaviour.Properties properties,
            VoxelShape north,
            VoxelShape south,
            VoxelShape east,
            VoxelShape west,
            boolean fixedBudgetBreakParticles
    ) {
        // Passes each shape twice, so the reference check below makes outlineShapes share the
        // collision map.
        this(properties, north, south, east, west, north, south, east, west, fixedBudgetBreakParticles);
    }

    private DirectionalDecoBlock(
            BlockBehaviour.Properties properties,
            VoxelShape northCollision,
            VoxelShape southCollision,
            VoxelShape eastCollision,
            VoxelShape westCollision,
            VoxelShape northOutline,
            VoxelShape southOutline,
            VoxelShape eastOutline,
            VoxelShape westOutline,
            boolean fixedBudgetBreakParticles
    ) {
        super(properties);
        this.registerDefaultState(
                this.stateDefinition.any().setValue(FACING, Direction.NORTH)
        );
        // Keyed only by the four horizontal directions, each of which is put here.
        this.collisionShapes = new EnumMap<>(Direction.class);
        this.collisionShapes.put(Direction.NORTH, northCollision);
        this.collisionShapes.put(Direction.SOUTH, southCollision);
        this.collisionShapes.put(Direction.EAST, eastCollision);
        this.collisionShapes.put(Direction.WEST, westCollision);

        // Reference equality, not geometry: distinct shape objects with identical geometry still
        // get their own map, and lookups return the same shapes either way.
        if (northOutline == northCollision
                && southOutline == southCollision
                && eastOutline == eastCollision
                && westOutline == westCollision) {
            this.outlineShapes = this.collisionShapes;
        } else {
            this.outlineShapes = new EnumMap<>(Direction.class);
            this.outlineShapes.put(Direction.NORTH, northOutline);
            this.outlineShapes.put(Direction.SOUTH, southOutline);
            this.outlineShapes.put(Direction.EAST, eastOutline);
            this.outlineShapes.put(Direction.WEST, westOutline);
        }
        this.fixedBudgetBreakParticles = fixedBudgetBreakParticles;
    }

    public DirectionalDecoBlock(
            BlockBehaviour.Properties properties,
            VoxelShape northShape
    ) {
        // Defaults the particle flag to off.
        this(properties, northShape, false);
    }

    public DirectionalDecoBlock(
            BlockBehaviour.Properties properties,
            VoxelShape northShape,
            boolean fixedBudgetBreakParticles
    ) {
        // North shape rotated 2 quarter turns for south, 1 for east and 3 for west, the same
        // mapping DiagonalBranchBlock uses for its facings.
        this(
                properties,
                northShape,
                VoxelShapeRotation.rotateQuarterTurns(northShape, 2),
                VoxelShapeRotation.rotateQuarterTurns(northShape, 1),
                VoxelShapeRotation.rotateQuarterTurns(northShape, 3),
                fixedBudgetBreakParticles
        );
    }

    public DirectionalDecoBlock(
            BlockBehaviour.Properties properties,
            VoxelShape northCollision,
            VoxelShape northOutline
    ) {
        // Collision and outline are rotated separately, and this is the only constructor that
        // turns fixedBudgetBreakParticles on.
        this(
                properties,
                northCollision,
                VoxelShapeRotation.rotateQuarterTurns(northCollision, 2),
                VoxelShapeRotation.rotateQuarterTurns(northCollision, 1),
                VoxelShapeRotation.rotateQuarterTurns(northCollision, 3),
                northOutline,
                VoxelShapeRotation.rotateQuarterTurns(northOutline, 2),
                VoxelShapeRotation.rotateQuarterTurns(northOutline, 1),
                VoxelShapeRotation.rotateQuarterTurns(northOutline, 3),
                true
        );
    }

    @Override
    public void registerClientExtension(Consumer<IClientBlockExtensions> consumer) {
        // The lambda reads the final flag whenever it is called.
        // DirectionalDecoParticleExtensions.whenEnabled receives that supplier, and its result
        // goes to the consumer.
        consumer.accept(DirectionalDecoParticleExtensions.whenEnabled(() -> this.fixedBudgetBreakParticles));
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Facing is the opposite of the player's horizontal look direction, so the north-defined
        // front turns toward the placer; e.g. a player looking east places a WEST-facing block.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Outline shape for selection and targeting, from outlineShapes.
        return shapeFor(this.outlineShapes, state);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision can differ from the outline only when the two-shape constructor was used.
        return shapeFor(this.collisionShapes, state);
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
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Rotation only changes FACING; the per-facing maps supply the matching shapes.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    private static VoxelShape shapeFor(Map<Direction, VoxelShape> shapes, BlockState state) {
        // Every horizontal facing has an entry, so the NORTH fallback only guards a missing key;
        // shapes.get(NORTH) is still evaluated on every call as the default argument.
        return shapes.getOrDefault(state.getValue(FACING), shapes.get(Direction.NORTH));
    }
}
