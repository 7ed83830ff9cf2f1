// Stand-in for the host type net.minecraft.world.level.block.state.BlockState: holds only the members the mod calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One state of a block: the block and a value for each of its properties. States come from the
 * block's {@link StateDefinition}, so setValue returns the shared state with the new value.
 */
public class BlockState {
    private static final Direction[] UPDATE_SHAPE_ORDER = {
            Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP };

    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.owner = owner;
        this.values = values;
        this.definition = definition;
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    /** Block tags come from data packs, and the stand-in loads none, so no block is in any tag. */
    public boolean is(TagKey<Block> tag) {
        // In the host, this checks the tag against the block's registry holder, so a block can be
        // in a tag there; here every tag check fails.
        return false;
    }

    // ---- properties ----

    public Collection<Property<?>> getProperties() {
        return definition.getProperties();
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (current.equals(value)) return this;
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner
                    + ", it is not an allowed value");
        }
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        return definition.state(next);
    }

    public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
        T current = getValue(property);
        Iterator<T> it = property.getPossibleValues().iterator();
        T first = null;
        while (it.hasNext()) {
            T v = it.next();
            if (first == null) first = v;
            if (v.equals(current)) {
                return setValue(property, it.hasNext() ? it.next() : first);
            }
        }
        return setValue(property, first);
    }

    // ---- behaviour, answered by the block ----

    public boolean isAir() {
        return owner.properties.isAir;
    }

    public boolean canBeReplaced() {
        return owner.properties.replaceable;
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return owner.canBeReplaced(this, context);
    }

    public boolean canOcclude() {
        return owner.properties.canOcclude;
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    public boolean isRandomlyTicking() {
        return owner.isRandomlyTicking(this);
    }

    public boolean shouldSpawnTerrainParticles() {
        return owner.properties.spawnTerrainParticles;
    }

    public RenderShape getRenderShape() {
        return owner.getRenderShape(this);
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    public PushReaction getPistonPushReaction() {
        return owner.getPistonPushReaction(this);
    }

    public BlockState rotate(Rotation rotation) {
        return owner.rotate(this, rotation);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos,
            BlockPos neighborPos) {
        return owner.updateShape(this, direction, neighborState, level, pos, neighborPos);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        owner.onRemove(this, level, pos, newState, movedByPiston);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, neighborPos, movedByPiston);
    }

    /** The host's right-click with an item on this block (its game mode calls this). */
    public net.minecraft.world.ItemInteractionResult useItemOn(ItemStack stack, Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand,
            net.minecraft.world.phys.BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    /** The host's right-click on this block when the item did not act (its game mode calls this). */
    public net.minecraft.world.InteractionResult useWithoutItem(Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    /** A scheduled tick of this block (the host's level ticks call this). */
    public void tick(net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) {
        owner.tick(this, level, pos, random);
    }

    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return owner.getSignal(this, level, pos, direction);
    }

    public List<ItemStack> getDrops(LootParams.Builder params) {
        return owner.getDrops(this, params);
    }

    public final void updateNeighbourShapes(LevelAccessor level, BlockPos pos, int flags) {
        updateNeighbourShapes(level, pos, flags, 512);
    }

    /** Lets each of the six neighbours recompute its state against this one, and stores what changed. */
    public final void updateNeighbourShapes(LevelAccessor level, BlockPos pos, int flags, int recursionLeft) {
        for (Direction direction : UPDATE_SHAPE_ORDER) {
            BlockPos neighborPos = pos.relative(direction);
            BlockState neighbor = level.getBlockState(neighborPos);
            BlockState updated = neighbor.updateShape(direction.getOpposite(), this, level, neighborPos, pos);
            if (updated == neighbor) continue;
            // The host passes recursionLeft on to destroyBlock and to setBlock for any
            // LevelAccessor; here only a full Level gets it, and the other two calls drop it.
            if (updated.isAir()) {
                if (!level.isClientSide()) level.destroyBlock(neighborPos, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0);
            } else if (level instanceof Level full) {
                full.setBlock(neighborPos, updated, flags & ~Block.UPDATE_SUPPRESS_DROPS, recursionLeft - 1);
            } else {
                level.setBlock(neighborPos, updated, flags & ~Block.UPDATE_SUPPRESS_DROPS);
            }
        }
    }

    /** Diagonal neighbours; no block here depends on them, so there is nothing to update. */
    public void updateIndirectNeighbourShapes(LevelAccessor level, BlockPos pos, int flags) {
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getCollisionShape(this, level, pos, context);
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return owner.properties.destroyTime;
    }

    public int getLightEmission() {
        return owner.properties.lightEmission.applyAsInt(this);
    }

    public int getLightEmission(BlockGetter level, BlockPos pos) {
        return getLightEmission();
    }

    public int getLightBlock(BlockGetter level, BlockPos pos) {
        return owner.getLightBlock(this, level, pos);
    }

    public MapColor getMapColor(BlockGetter level, BlockPos pos) {
        return owner.properties.mapColor;
    }

    public SoundType getSoundType() {
        return owner.properties.soundType;
    }

    public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) {
        return owner.getSoundType(this, level, pos, entity);
    }

    /** A per-position seed, mixed from the coordinates. */
    public long getSeed(BlockPos pos) {
        long seed = (long) (pos.getX() * 3129871) ^ (long) pos.getZ() * 116129781L ^ (long) pos.getY();
        seed = seed * seed * 42317861L + seed * 11L;
        return seed >> 16;
    }

    public boolean isSolidRender(BlockGetter level, BlockPos pos) {
        return canOcclude() && Block.isShapeFullBlock(owner.getOcclusionShape(this, level, pos));
    }

    /** True when the collision boxes that touch the given side cover that whole side of the block. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction side) {
        // The host tests the block's support shape, which a block may override and which only
        // defaults to the collision shape; this stub always tests the collision shape itself, by
        // cutting the face at every box edge and asking whether the centre of each cell lies
        // inside some box.
        List<double[]> rects = new ArrayList<>();
        double eps = 1.0E-7D;
        for (AABB b : getCollisionShape(level, pos).toAabbs()) {
            boolean touches = switch (side) {
                case DOWN -> b.minY <= eps;
                case UP -> b.maxY >= 1.0D - eps;
                case NORTH -> b.minZ <= eps;
                case SOUTH -> b.maxZ >= 1.0D - eps;
                case WEST -> b.minX <= eps;
                case EAST -> b.maxX >= 1.0D - eps;
            };
            if (!touches) continue;
            rects.add(switch (side.getAxis()) {
                case Y -> new double[] { b.minX, b.minZ, b.maxX, b.maxZ };
                case Z -> new double[] { b.minX, b.minY, b.maxX, b.maxY };
                case X -> new double[] { b.minZ, b.minY, b.maxZ, b.maxY };
            });
        }
        if (rects.isEmpty()) return false;
        java.util.TreeSet<Double> us = new java.util.TreeSet<>(List.of(0.0D, 1.0D));
        java.util.TreeSet<Double> vs = new java.util.TreeSet<>(List.of(0.0D, 1.0D));
        for (double[] r : rects) {
            if (r[0] > 0 && r[0] < 1) us.add(r[0]);
            if (r[2] > 0 && r[2] < 1) us.add(r[2]);
            if (r[1] > 0 && r[1] < 1) vs.add(r[1]);
            if (r[3] > 0 && r[3] < 1) vs.add(r[3]);
        }
        Double[] u = us.toArray(new Double[0]);
        Double[] v = vs.toArray(new Double[0]);
        for (int i = 0; i + 1 < u.length; i++) {
            for (int j = 0; j + 1 < v.length; j++) {
                double cu = (u[i] + u[i + 1]) * 0.5D, cv = (v[j] + v[j + 1]) * 0.5D;
                boolean covered = false;
                for (double[] r : rects) {
                    if (cu > r[0] && cu < r[2] && cv > r[1] && cv < r[3]) {
                        covered = true;
                        break;
                    }
                }
                if (!covered) return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(owner));
        if (!values.isEmpty()) {
            Map<String, String> sorted = new TreeMap<>();
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                sorted.put(e.getKey().getName(), nameOf(e.getKey(), e.getValue()));
            }
            sb.append('[');
            boolean first = true;
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                if (!first) sb.append(',');
                sb.append(e.getKey()).append('=').append(e.getValue());
                first = false;
            }
            sb.append(']');
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String nameOf(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }
}
