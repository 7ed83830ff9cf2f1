/*
 * Places a decoration that is a camera, a cinema camera or a cinema tripod, with the kind read
 * from the entity type rather than stored. Two synced item stacks hold the display item and, on a
 * tripod only, a mounted cinema camera. Any change to the mounted camera, whether set on the
 * server or received on a client, refreshes the transform bounds, which join the tripod box with
 * the offset camera box. Interaction attaches or detaches that camera on the server. Breaking
 * drops both stacks unless a creative player broke it, and both stacks round-trip through NBT.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class CameraDecorationEntity extends TransformableDecorationEntity {
    /**
     * Holds the item shown for this decoration; EMPTY here means the kind's default item (see
     * getDisplayItem).
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(
            CameraDecorationEntity.class,
            EntityDataSerializers.ITEM_STACK
    );

    /**
     * Holds the cinema camera sitting on a tripod; EMPTY means none, and it stays EMPTY on other
     * kinds because setMountedCamera refuses them.
     */
    private static final EntityDataAccessor<ItemStack> DATA_MOUNTED_CAMERA = SynchedEntityData.defineId(
            CameraDecorationEntity.class,
            EntityDataSerializers.ITEM_STACK
    );

    /**
     * Where the mounted camera's box sits relative to the tripod: X 2/64 = 0.03125, Y 1.5 (the top
     * of the tripod box), Z -1.5/64 = -0.0234375 blocks.
     */
    public static final Vec3 CAMERA_MOUNT_OFFSET = new Vec3(2.0D / 64.0D, 1.5D, -1.5D / 64.0D);

    /**
     * Becomes true in defineSynchedData; before that DATA_MOUNTED_CAMERA is not defined, so
     * hasMountedCamera and getUnscaledTransformBounds check this flag before reading it.
     */
    private boolean cameraDataReady;

    /**
     * Each kind carries its box in blocks, relative to the entity's origin and before any
     * transform scaling.
     */
    public enum Kind {
        CAMERA(new AABB(-0.220D, 0.000D, -0.271D, 0.220D, 0.300D, 0.144D)),
        CINEMA_CAMERA(new AABB(-0.860D, 0.000D, -0.897D, 0.298D, 1.010D, 1.048D)),
        CINEMA_TRIPOD(new AABB(-0.621D, 0.000D, -0.710D, 0.621D, 1.500D, 0.646D));

        private final AABB localBounds;

        Kind(AABB localBounds) {
            this.localBounds = localBounds;
        }

        public AABB getLocalBounds() {
            return this.localBounds;
        }

        public Item getItem() {
            return switch (this) {
                case CAMERA -> ModItems.CAMERA.get();
                case CINEMA_CAMERA -> ModItems.CINEMA_CAMERA.get();
                case CINEMA_TRIPOD -> ModItems.CINEMA_TRIPOD.get();
            };
        }

        public EntityType<CameraDecorationEntity> getEntityType() {
            return switch (this) {
                case CAMERA -> ModEntityTypes.CAMERA.get();
                case CINEMA_CAMERA -> ModEntityTypes.CINEMA_CAMERA.get();
                case CINEMA_TRIPOD -> ModEntityTypes.CINEMA_TRIPOD.get();
            };
        }
    }

    public CameraDecorationEntity(EntityType<? extends CameraDecorationEntity> type, Level level) {
        super(type, level);
        // No building block, no physics and no gravity, so the decoration stays where it is
        // placed; tick and readAdditionalSaveData set these again.
        this.blocksBuilding = false;
        this.noPhysics = true;
        this.setNoGravity(true);
        refreshTransformBounds();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder entityData) {
        super.defineSynchedData(entityData);
        entityData.define(DATA_ITEM, ItemStack.EMPTY);
        entityData.define(DATA_MOUNTED_CAMERA, ItemStack.EMPTY);
        this.cameraDataReady = true;
    }

    /**
     * Any type that is neither the tripod nor the cinema camera counts as CAMERA.
     */
    public Kind getKind() {
        if (this.getType() == ModEntityTypes.CINEMA_TRIPOD.get()) {
            return Kind.CINEMA_TRIPOD;
        }
        return this.getType() == ModEntityTypes.CINEMA_CAMERA.get() ? Kind.CINEMA_CAMERA : Kind.CAMERA;
    }

    public ItemStack getDisplayItem() {
        ItemStack stored = this.entityData.get(DATA_ITEM);
        // Returns a copy, or a fresh stack of the kind's item when nothing is stored, so callers
        // never change the synced stack.
        return stored.isEmpty() ? new ItemStack(this.getKind().getItem()) : stored.copy();
    }

    public void setDisplayItem(ItemStack stack) {
        // Only a stack of this kind's item is kept, trimmed to one; for example, 5 cinema cameras
        // on a CINEMA_CAMERA store one, while any other item stores EMPTY, which reads back as the
        // default item.
        this.entityData.set(DATA_ITEM, stack.is(this.getKind().getItem()) ? stack.copyWithCount(1) : ItemStack.EMPTY);
    }

    public boolean hasMountedCamera() {
        // False before the data is defined and on any kind other than the tripod.
        return this.cameraDataReady
                && this.getKind() == Kind.CINEMA_TRIPOD
                && !this.entityData.get(DATA_MOUNTED_CAMERA).isEmpty();
    }

    public ItemStack getMountedCamera() {
        return this.hasMountedCamera() ? this.entityData.get(DATA_MOUNTED_CAMERA).copy() : ItemStack.EMPTY;
    }

    private void setMountedCamera(ItemStack stack) {
        // Anything but a cinema camera on a tripod becomes EMPTY, so passing EMPTY is how the
        // camera is removed.
        ItemStack mounted = this.getKind() == Kind.CINEMA_TRIPOD && stack.is(ModItems.CINEMA_CAMERA.get())
                ? stack.copyWithCount(1)
                : ItemStack.EMPTY;
        this.entityData.set(DATA_MOUNTED_CAMERA, mounted);
        // The box changes with the camera, so the bounds are rebuilt on the side that set it.
        refreshTransformBounds();
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Clients get a new mounted camera through synced data, so they rebuild the bounds here
        // too.
        if (DATA_MOUNTED_CAMERA.equals(key)) {
            refreshTransformBounds();
        }
    }

    @Override
    protected AABB getUnscaledTransformBounds() {
        // Falls back to the superclass box while DATA_MOUNTED_CAMERA is not yet defined.
        if (!this.cameraDataReady) {
            return super.getUnscaledTransformBounds();
        }
        AABB bounds = this.getKind().getLocalBounds();
        // With a camera, the tripod box joins the cinema camera box moved by CAMERA_MOUNT_OFFSET:
        // Y 0 to 1.5 joins 1.5 to 2.51, giving 0 to 2.51, and X becomes -0.82875 to 0.621.
        return this.hasMountedCamera()
                ? bounds.minmax(Kind.CINEMA_CAMERA.getLocalBounds().move(CAMERA_MOUNT_OFFSET))
                : bounds;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // The superclass handles the interaction first; the tripod logic runs only when it passes.
        InteractionResult editor = super.interact(player, hand);
        if (editor != InteractionResult.PASS) {
            return editor;
        }
        if (this.getKind() != Kind.CINEMA_TRIPOD || this.isRemoved()) {
            return InteractionResult.PASS;
        }

        ItemStack held = player.getItemInHand(hand);
        boolean attaching = held.is(ModItems.CINEMA_CAMERA.get());
        // Detaching needs an empty hand, sneaking and a mounted camera; attaching needs only a
        // held cinema camera.
        boolean detaching = held.isEmpty() && player.isShiftKeyDown() && this.hasMountedCamera();
        if (!attaching && !detaching) {
            return InteractionResult.PASS;
        }
        // Both sides refuse a spectator, or a player who may not build or interact here.
        if (player.isSpectator() || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition())) {
            return InteractionResult.FAIL;
        }
        // A second camera is refused with an action-bar message sent from the server; the result
        // is still a success, as on the normal path.
        if (attaching && this.hasMountedCamera()) {
            if (!this.level().isClientSide()) {
                player.displayClientMessage(Component.translatable("message.miveren.cinema_tripod.occupied"), true);
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide());
        }

        if (!this.level().isClientSide()) {
            if (attaching) {
                // The camera is copied before the shrink: shrinking a one-item stack first would
                // empty it, and setMountedCamera would then store EMPTY.
                this.setMountedCamera(held);
                if (!player.getAbilities().instabuild) {
                    held.shrink(1);
                }
            } else {
                // Copied before clearing, because once cleared getMountedCamera returns EMPTY.
                ItemStack removedCamera = this.getMountedCamera();
                this.setMountedCamera(ItemStack.EMPTY);
                player.setItemInHand(hand, removedCamera);
            }
            // A null player sends the sound to every nearby player, including this one.
            this.level().playSound(
                    null,
                    this.getX(),
                    this.getY(),
                    this.getZ(),
                    attaching ? SoundEvents.ITEM_FRAME_ADD_ITEM : SoundEvents.ITEM_FRAME_REMOVE_ITEM,
                    SoundSource.BLOCKS,
                    0.8F,
                    0.9F
            );
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(this.level().isClientSide());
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
        // Motion is zeroed before and after the superclass tick, so nothing the tick adds or keeps
        // moves the decoration.
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setDeltaMovement(Vec3.ZERO);
        super.tick();
        this.setDeltaMovement(Vec3.ZERO);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.isRemoved() || this.isInvulnerableTo(source)) {
            return false;
        }

        // A player without build rights here cannot break it; non-player sources skip this check.
        if (source.getEntity() instanceof Player player) {
            if (player.isSpectator()
                    || !player.getAbilities().mayBuild
                    || !this.level().mayInteract(player, this.blockPosition())) {
                return false;
            }
        }

        if (this.level().isClientSide()) {
            // The client reports the hit but leaves the removal and the drops to the server.
            return true;
        }

        // Read before clearing, since getMountedCamera returns EMPTY once cleared.
        ItemStack mounted = this.getMountedCamera();
        this.setMountedCamera(ItemStack.EMPTY);

        // Drops happen for any non-player source and for players without instabuild; a creative
        // player gets nothing.
        if (!(source.getEntity() instanceof Player player) || !player.getAbilities().instabuild) {
            // getDisplayItem yields the default item when none is stored, so an item always drops
            // here.
            this.spawnAtLocation(this.getDisplayItem());
            if (!mounted.isEmpty()) {
                this.spawnAtLocation(mounted);
            }
        }

        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.METAL_BREAK, SoundSource.BLOCKS, 0.7F, 1.0F);
        this.discard();
        return true;
    }

    @Override
    public ItemStack getPickResult() {
        return this.getDisplayItem();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key gives an empty compound, so parseOptional yields EMPTY and the display
        // item falls back to the default.
        this.setDisplayItem(ItemStack.parseOptional(this.registryAccess(), tag.getCompound("CameraItem")));
        // A missing key, or a camera on a non-tripod, loads as no camera.
        this.setMountedCamera(ItemStack.parseOptional(this.registryAccess(), tag.getCompound("MountedCamera")));
        // Reapplies the constructor's flags after the load.
        this.blocksBuilding = false;
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Always written, including the default item.
        tag.put("CameraItem", this.getDisplayItem().saveOptional(this.registryAccess()));
        // Written only when a camera is present; an absent key loads as EMPTY.
        if (this.hasMountedCamera()) {
            tag.put("MountedCamera", this.getMountedCamera().saveOptional(this.registryAccess()));
        }
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}
