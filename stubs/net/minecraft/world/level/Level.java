// Stand-in for the host type net.minecraft.world.level.Level: holds only the members the mod calls.
// Blocks and block entities live in chunks kept in a map; entities in a list. Sounds, particles and
// client block updates do nothing. The level tick (of the server or client level) moves the clocks and
// ticks entities and block entities; fluid ticks are recorded but not run.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.ticks.LevelTicks;
import net.minecraft.world.ticks.ScheduledTick;
import net.neoforged.neoforge.common.util.BlockSnapshot;

public abstract class Level implements LevelAccessor {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    public boolean captureBlockSnapshots = false;
    public ArrayList<BlockSnapshot> capturedBlockSnapshots = new ArrayList<>();
    public boolean restoringBlockSnapshots = false;

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final GameRules gameRules = new GameRules();
    private final DamageSources damageSources = new DamageSources();
    private final LevelTicks<Block> blockTicks = new LevelTicks<>();
    private final LevelTicks<Fluid> fluidTicks = new LevelTicks<>();
    private final LevelLightEngine lightEngine = new LevelLightEngine();
    private final ChunkSource chunkSource;
    private long subTickCount;
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
        this.chunkSource = new ChunkSource() {
            @Override
            public LevelChunk getChunkNow(int chunkX, int chunkZ) {
                return getChunk(chunkX, chunkZ);
            }
        };
    }

    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    // ---- identity and settings ----

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public <T> HolderLookup.RegistryLookup<T> holderLookup(ResourceKey<? extends Registry<? extends T>> registry) {
        return registryAccess.lookupOrThrow(registry);
    }

    @Override
    public FeatureFlagSet enabledFeatures() {
        // An empty set, so any feature-gated check fails. A real level reports the flags its world
        // was created with, which include the vanilla flag.
        return FeatureFlagSet.of();
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }

    @Override
    public int getHeight() {
        // Overworld bounds (y -64 to 319) for every dimension, whereas Minecraft takes the height
        // and floor from the level's dimension type.
        return 384;
    }

    @Override
    public int getMinBuildHeight() {
        return -64;
    }

    // ---- chunks ----

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), key -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** Every chunk of the stand-in world is loaded; chunks are created on first use. */
    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && hasChunkAt(pos);
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            return Blocks.VOID_AIR.defaultBlockState();
        }
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            return null;
        }
        return getChunkAt(pos).getBlockEntity(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        if (!isOutsideBuildHeight(pos)) {
            getChunkAt(pos).removeBlockEntity(pos);
        }
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        pos = pos.immutable();
        BlockSnapshot snapshot = null;
        if (captureBlockSnapshots && !isClientSide) {
            snapshot = BlockSnapshot.create(dimension, this, pos, flags);
            capturedBlockSnapshots.add(snapshot);
        }
        LevelChunk chunk = getChunkAt(pos);
        BlockState previous = chunk.setBlockState(pos, state, (flags & 64) != 0);
        if (previous == null) {
            if (snapshot != null) {
                capturedBlockSnapshots.remove(snapshot);
            }
            return false;
        }
        if (snapshot == null) {
            markAndNotifyBlock(pos, chunk, previous, state, flags, recursionLeft);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /**
     * Sends the client update (flag 2), tells the six neighbours (flag 1) and lets the neighbours
     * update their shapes (unless flag 16), as the flags ask.
     */
    public void markAndNotifyBlock(BlockPos pos, @Nullable LevelChunk chunk, BlockState oldState, BlockState newState, int flags, int recursionLeft) {
        if ((flags & 2) != 0) {
            sendBlockUpdated(pos, oldState, newState, flags);
        }
        if (!isClientSide && (flags & 1) != 0) {
            updateNeighborsAt(pos, oldState.getBlock());
        }
        // Only the direct neighbour-shape pass runs. Minecraft also has the old and new states
        // update indirect neighbour shapes, and with flag 1 it updates comparator outputs nearby.
        if ((flags & 16) == 0 && recursionLeft > 0) {
            newState.updateNeighbourShapes(this, pos, flags & ~(1 | 32), recursionLeft - 1);
        }
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3 | (isMoving ? 64 : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos));
        }
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3);
    }

    /** Client-side redraw or network resend; the stand-in has neither. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        // Neighbours are told in Direction order (down, up, north, south, west, east). Minecraft
        // uses the order west, east, down, up, north, south.
        for (Direction direction : Direction.values()) {
            neighborChanged(pos.relative(direction), block, pos);
        }
    }

    public void neighborChanged(BlockPos pos, Block block, BlockPos fromPos) {
        if (!isClientSide) {
            // The neighbour reacts at once, nested inside the caller. A server level queues
            // neighbour updates and runs them one after another, up to a chain limit.
            getBlockState(pos).handleNeighborChanged(this, pos, block, fromPos, false);
        }
    }

    public int getSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            best = Math.max(best, getSignal(pos.relative(direction), direction));
        }
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        return getBestNeighborSignal(pos) > 0;
    }

    // ---- ticks ----

    @Override
    public LevelTicks<Block> getBlockTicks() {
        return blockTicks;
    }

    @Override
    public LevelTicks<Fluid> getFluidTicks() {
        return fluidTicks;
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        blockTicks.schedule(new ScheduledTick<>(block, pos.immutable(), gameTime + delay, subTickCount++));
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        fluidTicks.schedule(new ScheduledTick<>(fluid, pos.immutable(), gameTime + delay, subTickCount++));
    }

    /** The clocks move on by one tick: game time, and the time of day (as with the daylight rule on). */
    protected void tickTime() {
        gameTime++;
        dayTime++;
    }

    /** Ticks each entity that rides nothing, then its passengers as riders. */
    protected void tickEntities() {
        for (Entity entity : List.copyOf(loadedEntities())) {
            if (!entity.isRemoved() && !entity.isPassenger()) {
                entity.tick();
                tickPassengers(entity);
            }
        }
    }

    /** The host's ride tick of each passenger: its own motion cleared, a tick, then placed on its vehicle. */
    private void tickPassengers(Entity vehicle) {
        for (Entity passenger : vehicle.getPassengers()) {
            if (passenger.isRemoved()) {
                passenger.stopRiding();
                continue;
            }
            passenger.setDeltaMovement(Vec3.ZERO);
            passenger.tick();
            if (passenger.isPassenger()) {
                passenger.getVehicle().positionRider(passenger);
            }
            tickPassengers(passenger);
        }
    }

    /** Runs, for each loaded block entity, the ticker its block hands out for this level. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (LevelChunk chunk : List.copyOf(chunks.values())) {
            for (BlockEntity blockEntity : List.copyOf(chunk.getBlockEntities().values())) {
                BlockState state = getBlockState(blockEntity.getBlockPos());
                if (!blockEntity.isRemoved() && state.getBlock() instanceof EntityBlock block) {
                    BlockEntityTicker ticker = block.getTicker(this, state, blockEntity.getType());
                    if (ticker != null) {
                        ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
                    }
                }
            }
        }
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) {
            return false;
        }
        for (Entity existing : entities) {
            if (!existing.isRemoved() && existing.getUUID().equals(entity.getUUID())) {
                return false;
            }
        }
        entities.add(entity);
        return true;
    }

    /** The entities of this level that have not been removed. */
    protected List<Entity> loadedEntities() {
        entities.removeIf(Entity::isRemoved);
        return entities;
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity entity : loadedEntities()) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : loadedEntities()) {
            if (entity != except && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return getEntities(except, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : loadedEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) {
                    found.add(cast);
                }
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    // ---- collision ----

    public boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    /** True when no block collision shape overlaps the box. */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        // Only block shapes are checked. Minecraft's noCollision also fails on entities that act
        // as solid, such as boats or shulkers, and, when an entity is given, on the world border.
        CollisionContext context = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        int minX = (int) Math.floor(box.minX);
        int minY = (int) Math.floor(box.minY);
        int minZ = (int) Math.floor(box.minZ);
        // Only cells the box overlaps are scanned, so a collision shape that reaches out of its
        // own cell, such as a fence's 1.5-block-high one, is missed by a box in the cell above.
        // Minecraft widens the scan by a cell for blocks whose shapes may do so.
        int maxX = (int) Math.ceil(box.maxX) - 1;
        int maxY = (int) Math.ceil(box.maxY) - 1;
        int maxZ = (int) Math.ceil(box.maxZ) - 1;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = getBlockState(pos);
                    if (state.isAir()) {
                        continue;
                    }
                    VoxelShape shape = state.getCollisionShape(this, pos, context);
                    for (AABB part : shape.toAabbs()) {
                        if (part.move(x, y, z).intersects(box)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /** True when no entity that blocks building stands inside the state's collision shape at pos. */
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.getCollisionShape(this, pos, context);
        if (shape.isEmpty()) {
            return true;
        }
        for (Entity entity : loadedEntities()) {
            if (!entity.blocksBuilding) {
                continue;
            }
            for (AABB part : shape.toAabbs()) {
                if (part.move(pos.getX(), pos.getY(), pos.getZ()).intersects(entity.getBoundingBox())) {
                    return false;
                }
            }
        }
        return true;
    }

    // ---- light, shade and tint ----

    @Override
    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    /** No light spreads in the stand-in world: the sky is fully lit and block light is the block's own emission. */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) {
            return getBlockState(pos).getLightEmission(this, pos);
        }
        return layer.surrounding;
    }

    @Override
    public float getShade(Direction direction, boolean shade) {
        if (!shade) {
            return 1.0F;
        }
        // Every level uses these values. In Minecraft a server level answers 1.0 for every face,
        // and a client level in a dimension with constant ambient light gives 0.9 for up and down.
        return switch (direction) {
            case DOWN -> 0.5F;
            case UP -> 1.0F;
            case NORTH, SOUTH -> 0.8F;
            case WEST, EAST -> 0.6F;
        };
    }

    /** The stand-in world has no biomes, so nothing is tinted (white). */
    @Override
    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        return 0xFFFFFF;
    }

    // ---- sounds, particles and events: nothing to hear or see ----

    @Override
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    @Override
    public void levelEvent(@Nullable Player player, int type, BlockPos pos, int data) {
    }

    @Override
    public void gameEvent(Holder<GameEvent> event, BlockPos pos, GameEvent.Context context) {
    }

    // ---- NeoForge capabilities ----

    /** No capability providers are registered in the stand-in, so there is never a capability. */
    @Nullable
    public <T, C> T getCapability(net.neoforged.neoforge.capabilities.BlockCapability<T, C> capability, BlockPos pos,
            @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        return null;
    }
}
