/*
 * Entity that holds a snapshot of block parts, each an offset with a block state and block-entity
 * NBT, together with a local bounding box, all in one synced compound tag. initialize and setParts
 * replace that tag. getBlockParts decodes it lazily into a cached list, and onSyncedDataUpdated
 * clears that cache and refreshes the transform bounds whenever the tag changes. mayEdit and
 * mayTransform gate interaction, damage and transforms by checking every block position the parts
 * or the rotated box touch. The part at offset zero serves as the root, which drives the name,
 * pick item, drops and seat height.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.ConnectionToolItem;
import com.miveren.miveren.compat.LegacyBlockPos;
import com.miveren.miveren.item.BlockEntityConverterItem;
import com.miveren.miveren.util.BlockEntityConversion;
import com.miveren.miveren.util.ConvertedBlockInteractions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ConvertedBlockEntity extends TransformableDecorationEntity {
    /**
     * Holds a "Parts" list plus the MinX to MaxZ doubles; any change must go through
     * entityData.set with a new tag, because that is what triggers onSyncedDataUpdated and clears
     * the cache.
     */
    private static final EntityDataAccessor<CompoundTag> DATA_STRUCTURE = SynchedEntityData.defineId(
            ConvertedBlockEntity.class, EntityDataSerializers.COMPOUND_TAG);
    /**
     * One-block box centred on the entity in x and z with its base at the entity's y, used
     * whenever stored bounds are missing, not finite or too large.
     */
    private static final AABB DEFAULT_BOUNDS = new AABB(-0.5, 0.0, -0.5, 0.5, 1.0, 0.5);

    /**
     * Null means stale; the next getBlockParts call rebuilds it from the synced tag.
     */
    private List<Part> cachedParts;
    /**
     * While false, getBlockParts returns an empty list and getUnscaledTransformBounds returns
     * DEFAULT_BOUNDS.
     */
    private boolean snapshotReady = true;

    public ConvertedBlockEntity(EntityType<? extends ConvertedBlockEntity> type, Level level) {
        super(type, level);
        // These flags keep the entity fixed where placed; readAdditionalSaveData and tick apply
        // them again.
        this.blocksBuilding = false;
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STRUCTURE, new CompoundTag());
    }

    /**
     * Builds a fresh tag that replaces any previous structure; the bounds are stored exactly as
     * passed and are not recomputed from the parts.
     */
    public void initialize(List<Part> parts, AABB localBounds) {
        CompoundTag data = new CompoundTag();
        data.put("Parts", encodeParts(parts));
        data.putDouble("MinX", localBounds.minX);
        data.putDouble("MinY", localBounds.minY);
        data.putDouble("MinZ", localBounds.minZ);
        data.putDouble("MaxX", localBounds.maxX);
        data.putDouble("MaxY", localBounds.maxY);
        data.putDouble("MaxZ", localBounds.maxZ);
        this.entityData.set(DATA_STRUCTURE, data);
    }

    public List<Part> getBlockParts() {
        if (!this.snapshotReady) {
            return List.of();
        }
        if (this.cachedParts == null) {
            // Decodes at most 32 entries and silently drops the rest; air states are skipped, and
            // List.copyOf makes the cache immutable so callers cannot alter it.
            ListTag tag = this.entityData.get(DATA_STRUCTURE).getList("Parts", net.minecraft.nbt.Tag.TAG_COMPOUND);
            List<Part> parts = new ArrayList<>();
            for (int i = 0; i < Math.min(tag.size(), 32); i++) {
                CompoundTag partTag = tag.getCompound(i);
                BlockState state = NbtUtils.readBlockState(this.level().holderLookup(Registries.BLOCK),
                        partTag.getCompound("State"));
                if (!state.isAir()) {
                    parts.add(new Part(LegacyBlockPos.read(partTag.getCompound("Offset")), state,
                            partTag.getCompound("BlockEntity")));
                }
            }
            this.cachedParts = List.copyOf(parts);
        }
        return this.cachedParts;
    }

    /**
     * Copies the current tag, so the stored bounds carry over unless the root's "open" or "files"
     * property changes. In that case the bounds are rebuilt from each part's shape at its world
     * position, shifted by -0.5 in x and z to match the entity-centred local space. For example, a
     * full cube at offset (1,0,0) gives x 0.5 to 1.5, y 0 to 1 and z -0.5 to 0.5.
     */
    public void setParts(List<Part> parts) {
        CompoundTag data = this.entityData.get(DATA_STRUCTURE).copy();
        BlockState previousRoot = this.getRootState();
        // If the new parts have no part at offset zero, the previous root is kept, so no property
        // change is detected and the bounds stay as they were.
        BlockState nextRoot = parts.stream()
                .filter(part -> part.offset().equals(BlockPos.ZERO))
                .map(Part::state)
                .findFirst()
                .orElse(previousRoot);
        if (propertyChanged(previousRoot, nextRoot, "open") || propertyChanged(previousRoot, nextRoot, "files")) {
            AABB rebuilt = null;
            for (Part part : parts) {
                VoxelShape shape = part.state().getShape(this.level(), this.blockPosition().offset(part.offset()));
                if (shape.isEmpty()) {
                    continue;
                }
                AABB offsetShape = shape.bounds().move(
                        part.offset().getX() - 0.5D,
                        part.offset().getY(),
                        part.offset().getZ() - 0.5D);
                rebuilt = rebuilt == null ? offsetShape : rebuilt.minmax(offsetShape);
            }
            // When every part's shape is empty, the old bounds are kept.
            if (rebuilt != null) {
                data.putDouble("MinX", rebuilt.minX);
                data.putDouble("MinY", rebuilt.minY);
                data.putDouble("MinZ", rebuilt.minZ);
                data.putDouble("MaxX", rebuilt.maxX);
                data.putDouble("MaxY", rebuilt.maxY);
                data.putDouble("MaxZ", rebuilt.maxZ);
            }
        }
        data.put("Parts", encodeParts(parts));
        this.entityData.set(DATA_STRUCTURE, data);
    }

    /**
     * The property is looked up on next's block. The result is true only when next has that
     * property and previous either lacks it or holds a different value, for example a door going
     * from open=false to open=true; a block with no such property yields false.
     */
    private static boolean propertyChanged(BlockState previous, BlockState next, String name) {
        Property<?> property = next.getBlock().getStateDefinition().getProperty(name);
        return property != null
                && next.hasProperty(property)
                && (!previous.hasProperty(property) || !previous.getValue(property).equals(next.getValue(property)));
    }

    /**
     * Returns the first part at offset zero, or air when there is none, which includes an empty
     * structure and the case where snapshotReady is false.
     */
    public BlockState getRootState() {
        return this.getBlockParts().stream()
                .filter(part -> part.offset().equals(BlockPos.ZERO))
                .map(Part::state)
                .findFirst()
                .orElse(Blocks.AIR.defaultBlockState());
    }

    /**
     * Copies each block-entity tag, so later edits to a Part's tag cannot change the synced data.
     */
    private static ListTag encodeParts(List<Part> parts) {
        ListTag tag = new ListTag();
        for (Part part : parts) {
            CompoundTag partTag = new CompoundTag();
            partTag.put("Offset", LegacyBlockPos.write(part.offset()));
            partTag.put("State", NbtUtils.writeBlockState(part.state()));
            partTag.put("BlockEntity", part.blockEntityData().copy());
            tag.add(partTag);
        }
        return tag;
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
        // Clearing the cache before the super call means any later read decodes the new tag; the
        // bounds are refreshed afterwards so they reflect the new tag too.
        if (DATA_STRUCTURE.equals(accessor)) {
            this.cachedParts = null;
        }
        super.onSyncedDataUpdated(accessor);
        if (DATA_STRUCTURE.equals(accessor)) {
            this.refreshTransformBounds();
        }
    }

    @Override
    protected AABB getUnscaledTransformBounds() {
        // Each of the six values must be finite and no larger than 64 in magnitude, otherwise the
        // default box is used; a stored MaxY of 70 therefore falls back to DEFAULT_BOUNDS.
        if (!this.snapshotReady) {
            return DEFAULT_BOUNDS;
        }
        CompoundTag data = this.entityData.get(DATA_STRUCTURE);
        if (!data.contains("MinX")) {
            return DEFAULT_BOUNDS;
        }
        double minX = data.getDouble("MinX");
        double minY = data.getDouble("MinY");
        double minZ = data.getDouble("MinZ");
        double maxX = data.getDouble("MaxX");
        double maxY = data.getDouble("MaxY");
        double maxZ = data.getDouble("MaxZ");
        for (double value : new double[]{minX, minY, minZ, maxX, maxY, maxZ}) {
            if (!Double.isFinite(value) || Math.abs(value) > 64.0D) {
                return DEFAULT_BOUNDS;
            }
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Requires a live entity, a non-spectator player allowed to build, interaction rights at every
     * part's block position, and an editable current bounding box.
     */
    public boolean mayEdit(Player player) {
        if (this.isRemoved() || player.isSpectator() || !player.mayBuild()) {
            return false;
        }
        for (Part part : this.getBlockParts()) {
            if (!this.level().mayInteract(player, this.blockPosition().offset(part.offset()))) {
                return false;
            }
        }
        return areaEditable(player, this.getBoundingBox());
    }

    /**
     * Checks a proposed pose by scaling the local bounds, rotating all eight corners and testing
     * the resulting world box. With both rolls at 0 and yawDegrees 90, yaw becomes -π/2, so a
     * corner at local (0.5, 0, 0) lands at (x, y, z + 0.5).
     */
    public boolean mayTransform(Player player, double x, double y, double z,
            float yawDegrees, float yRollDegrees, float zRollDegrees, float scale) {
        if (!this.mayEdit(player)) {
            return false;
        }
        AABB local = this.getUnscaledTransformBounds();
        AABB world = null;
        double zRoll = Math.toRadians(zRollDegrees);
        double yRoll = Math.toRadians(yRollDegrees);
        double yaw = Math.toRadians(-yawDegrees);
        // Rotate each scaled corner by roll, then pitch, then yaw, and collect the world-space bounds.
        for (double cornerX : new double[]{local.minX * scale, local.maxX * scale}) {
            for (double cornerY : new double[]{local.minY * scale, local.maxY * scale}) {
                for (double cornerZ : new double[]{local.minZ * scale, local.maxZ * scale}) {
                    double zX = cornerX * Math.cos(zRoll) - cornerY * Math.sin(zRoll);
                    double zY = cornerX * Math.sin(zRoll) + cornerY * Math.cos(zRoll);
                    double rolledY = zY * Math.cos(yRoll) - cornerZ * Math.sin(yRoll);
                    double rolledZ = zY * Math.sin(yRoll) + cornerZ * Math.cos(yRoll);
                    Vec3 corner = new Vec3(
                            x + zX * Math.cos(yaw) + rolledZ * Math.sin(yaw),
                            y + rolledY,
                            z - zX * Math.sin(yaw) + rolledZ * Math.cos(yaw));
                    AABB cornerBox = new AABB(corner, corner);
                    world = world == null ? cornerBox : world.minmax(cornerBox);
                }
            }
        }
        return world != null && areaEditable(player, world);
    }

    /**
     * Rejects boxes that leave the build height or exceed 32768 cubic blocks (32×32×32), which
     * caps how many cells the loop visits. After that, every covered block must be loaded, inside
     * the world border and interactable. The 1e-6 shrink keeps a max edge exactly on a block
     * boundary, such as maxX 2.0, from pulling in block 2.
     */
    private static boolean areaEditable(Player player, AABB world) {
        Level level = player.level();
        if (world.minY < level.getMinBuildHeight() || world.maxY > level.getMaxBuildHeight()
                || world.getXsize() * world.getYsize() * world.getZsize() > 32768.0D) {
            return false;
        }
        BlockPos min = BlockPos.containing(world.minX, world.minY, world.minZ);
        BlockPos max = BlockPos.containing(world.maxX - 1.0E-6D, world.maxY - 1.0E-6D, world.maxZ - 1.0E-6D);
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            if (!level.hasChunkAt(pos) || !level.getWorldBorder().isWithinBounds(pos) || !level.mayInteract(player, pos)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Checks run in this order: permission, then sneak-restore with the converter item, then
        // transform handling in super, then a pass when the off hand holds a connection tool, and
        // finally block-specific interactions.
        if (!this.mayEdit(player)) {
            return InteractionResult.FAIL;
        }
        if (player.getItemInHand(hand).getItem() instanceof BlockEntityConverterItem && player.isShiftKeyDown()) {
            return BlockEntityConversion.restore(this, player);
        }
        InteractionResult transformResult = super.interact(player, hand);
        if (transformResult != InteractionResult.PASS) {
            return transformResult;
        }
        if (hand == InteractionHand.MAIN_HAND && player.getOffhandItem().getItem() instanceof ConnectionToolItem) {
            return InteractionResult.PASS;
        }
        return ConvertedBlockInteractions.interact(this, player, hand);
    }

    /**
     * A negative height marks the block as not seatable. The client reports SUCCESS without
     * riding; the server mounts the player, places them at the seat and returns CONSUME, or PASS
     * if mounting fails.
     */
    public InteractionResult trySeat(Player player, double height) {
        if (height < 0.0D || player.isPassenger() || player.isShiftKeyDown() || !this.canAddPassenger(player)) {
            return InteractionResult.PASS;
        }
        if (this.level().isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (!player.startRiding(this)) {
            return InteractionResult.PASS;
        }
        this.positionRider(player);
        return InteractionResult.CONSUME;
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // Allows only players, one rider at a time, and only when the root's seat height is
        // non-negative.
        return ConvertedBlockInteractions.getSeatHeight(this.getRootState()) >= 0.0D
                && !this.isRemoved()
                && passenger instanceof Player
                && this.getPassengers().isEmpty();
    }

    public Vec3 getSeatPosition() {
        // The seat height is clamped at zero, scaled, then rotated by roll, pitch and yaw in the
        // same order as mayTransform. With height 0.5, scale 2 and no rotation, the seat sits 1.0
        // above the entity's position.
        double seatY = Math.max(0.0D, ConvertedBlockInteractions.getSeatHeight(this.getRootState())) * this.getTransformScale();
        double zRoll = Math.toRadians(this.getTransformRoll());
        double yRoll = Math.toRadians(this.getXRot());
        double yaw = Math.toRadians(-this.getYRot());
        double x = -seatY * Math.sin(zRoll);
        double y = seatY * Math.cos(zRoll);
        double rolledY = y * Math.cos(yRoll);
        double rolledZ = y * Math.sin(yRoll);
        return this.position().add(
                x * Math.cos(yaw) + rolledZ * Math.sin(yaw),
                rolledY,
                -x * Math.sin(yaw) + rolledZ * Math.cos(yaw));
    }

    @Override
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return this.getSeatPosition();
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // Searches the vertical layers 0, -1, 1, -2 and 2 in that order, testing the centre cell
        // and then eight neighbours on each layer. It returns the first safe spot whose passenger
        // box is free of collisions, and otherwise uses the default location.
        BlockPos exit = BlockPos.containing(this.getSeatPosition());
        for (int y : new int[]{0, -1, 1, -2, 2}) {
            for (int[] offset : new int[][]{{0, 0}, {0, -1}, {1, 0}, {0, 1}, {-1, 0}, {-1, -1}, {1, -1}, {1, 1}, {-1, 1}}) {
                Vec3 location = DismountHelper.findSafeDismountLocation(passenger.getType(), this.level(),
                        exit.offset(offset[0], y, offset[1]), true);
                if (location != null && this.level().noCollision(passenger,
                        passenger.getDimensions(passenger.getPose()).makeBoundingBox(location))) {
                    return location;
                }
            }
        }
        return super.getDismountLocationForPassenger(passenger);
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Passengers are ejected first so no rider stays mounted on a removed entity.
        this.ejectPassengers();
        super.remove(reason);
    }

    /**
     * Returns the root block as an item with a count from recoveryCount, and returns an empty
     * stack unchanged, for example when the root is air. Otherwise it copies the root's state
     * properties except "files" and the type of a double slab, and attaches the root's
     * block-entity data without its x, y and z keys.
     */
    public ItemStack getPickResult() {
        BlockState rootState = this.getRootState();
        ItemStack stack = new ItemStack(rootState.getBlock(),
                ConvertedBlockInteractions.recoveryCount(rootState));
        if (stack.isEmpty()) {
            return stack;
        }

        CompoundTag propertyTag = NbtUtils.writeBlockState(rootState).getCompound("Properties").copy();
        propertyTag.remove("files");
        if (rootState.getBlock() instanceof SlabBlock
                && rootState.getValue(BlockStateProperties.SLAB_TYPE) == SlabType.DOUBLE) {
            propertyTag.remove("type");
        }
        if (!propertyTag.isEmpty()) {
            Map<String, String> properties = new HashMap<>();
            for (String key : propertyTag.getAllKeys()) {
                properties.put(key, propertyTag.getString(key));
            }
            stack.set(DataComponents.BLOCK_STATE, new BlockItemStateProperties(properties));
        }

        this.getBlockParts().stream()
                .filter(part -> part.offset().equals(BlockPos.ZERO))
                .findFirst()
                .ifPresent(part -> {
                    if (!part.blockEntityData().isEmpty()) {
                        CompoundTag blockData = part.blockEntityData().copy();
                        blockData.remove("x");
                        blockData.remove("y");
                        blockData.remove("z");
                        stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(blockData));
                    }
                });
        return stack;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Removed entities, damage the entity is invulnerable to, and players without edit rights
        // leave it untouched. Otherwise any amount of damage removes it. The server drops the pick
        // result when doEntityDrops is on and the attacker is not an instabuild player.
        if (this.isRemoved() || this.isInvulnerableTo(source)) {
            return false;
        }
        if (source.getEntity() instanceof Player player && !this.mayEdit(player)) {
            return false;
        }
        if (this.level().isClientSide) {
            return true;
        }
        if (this.level().getGameRules().getBoolean(GameRules.RULE_DOENTITYDROPS)
                && !(source.getEntity() instanceof Player player && player.getAbilities().instabuild)) {
            this.spawnAtLocation(this.getPickResult());
        }
        this.discard();
        return true;
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public void tick() {
        // Motion is zeroed both before and after super.tick, so velocity added during the parent
        // tick never carries over between ticks.
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setDeltaMovement(Vec3.ZERO);
        super.tick();
        this.setDeltaMovement(Vec3.ZERO);
        ConvertedBlockInteractions.tick(this);
    }

    public Component getName() {
        return this.hasCustomName() ? this.getCustomName()
                : this.getRootState().getBlock().getName();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // A missing "Structure" tag reads as an empty compound, which gives no parts and the
        // default bounds. The flags are applied again and the bounds refreshed explicitly after
        // the parent data has loaded.
        this.entityData.set(DATA_STRUCTURE, tag.getCompound("Structure").copy());
        super.readAdditionalSaveData(tag);
        this.blocksBuilding = false;
        this.noPhysics = true;
        this.setNoGravity(true);
        this.refreshTransformBounds();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saves a copy so later edits to the synced tag do not change the saved tag.
        tag.put("Structure", this.entityData.get(DATA_STRUCTURE).copy());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }

    /**
     * The compact constructor makes the offset immutable and copies the block-entity tag, turning
     * null into an empty tag, so a Part never shares a mutable tag with its caller.
     */
    public record Part(BlockPos offset, BlockState state, CompoundTag blockEntityData) {
        public Part {
            offset = offset.immutable();
            blockEntityData = blockEntityData == null ? new CompoundTag() : blockEntityData.copy();
        }
    }
}
