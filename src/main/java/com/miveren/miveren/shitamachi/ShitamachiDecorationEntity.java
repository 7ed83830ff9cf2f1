/*
 * Represents a placed decoration as a gravity-free entity that nothing collides with. The synced
 * data keeps only the id of its catalog entry. Every read passes through resolveEntry, so an
 * unknown id, or the id of an entry that is not of kind "entity", falls back to the first
 * entity-kind entry in the catalog. When the entry changes, either locally or through sync, the
 * transform bounds are rebuilt from the entry's bounds shifted by its origin. Naming, picking and
 * breaking all map back to the registry item with the same id, and that id is saved under
 * "DecorationId".
 */
package com.miveren.miveren.shitamachi;

import com.miveren.miveren.entity.TransformableDecorationEntity;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ShitamachiDecorationEntity extends TransformableDecorationEntity {
    /**
     * Holds the entry id as a plain string so it can sync; getEntry resolves it again on every
     * read.
     */
    private static final EntityDataAccessor<String> DATA_ENTRY = SynchedEntityData.defineId(
            ShitamachiDecorationEntity.class,
            EntityDataSerializers.STRING);

    public ShitamachiDecorationEntity(EntityType<? extends Entity> type, Level level) {
        super(type, level);
        // noPhysics and no-gravity are set again on every tick and after loading, and
        // blocksBuilding is set again after loading.
        this.blocksBuilding = false;
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * setEntry validates the entry and refreshes the transform bounds before the entity is given
     * its position and yaw.
     */
    public ShitamachiDecorationEntity(Level level, ShitamachiCatalog.Entry entry, double x, double y, double z, float yaw) {
        this(ShitamachiRegistry.DECORATION_ENTITY.get(), level);
        this.setEntry(entry);
        this.moveTo(x, y, z, yaw, 0.0F);
    }

    /**
     * Returns the first entity-kind entry in catalog order. If the catalog has none it throws
     * IllegalStateException, which also makes defineSynchedData fail for every new entity.
     */
    private static ShitamachiCatalog.Entry defaultEntry() {
        return ShitamachiCatalog.all().stream()
                .filter(entry -> "entity".equals(entry.kind()))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No Shitamachi decoration entry is registered"));
    }

    private static ShitamachiCatalog.Entry resolveEntry(String id) {
        ShitamachiCatalog.Entry entry = ShitamachiCatalog.byId(id);
        // A failed lookup and a block-kind entry both fall back to the default, so the result is
        // never null.
        return entry != null && "entity".equals(entry.kind()) ? entry : defaultEntry();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Synced data needs an initial value; the placement constructor or loaded data replaces it
        // through setEntry.
        builder.define(DATA_ENTRY, defaultEntry().id());
    }

    public ShitamachiCatalog.Entry getEntry() {
        return resolveEntry(this.entityData.get(DATA_ENTRY));
    }

    public void setEntry(ShitamachiCatalog.Entry entry) {
        // Going back through resolveEntry by id means a non-entity entry passed in is replaced by
        // the default.
        ShitamachiCatalog.Entry next = entry == null ? defaultEntry() : resolveEntry(entry.id());
        this.entityData.set(DATA_ENTRY, next.id());
        this.refreshTransformBounds();
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Clients learn the entry only through sync, so this is where their bounds follow a change
        // of decoration.
        if (DATA_ENTRY.equals(key)) {
            this.refreshTransformBounds();
        }
    }

    @Override
    protected AABB getUnscaledTransformBounds() {
        // Bounds are min x, y, z then max x, y, z, and the origin is subtracted from both corners.
        // For example, bounds {0, 0, 0, 1, 2, 1} with origin {0.5, 0, 0.5} give a box from -0.5 to
        // 0.5 in x, 0 to 2 in y and -0.5 to 0.5 in z.
        ShitamachiCatalog.Entry entry = this.getEntry();
        double[] bounds = entry.bounds();
        double[] origin = entry.origin();
        return new AABB(
                bounds[0] - origin[0], bounds[1] - origin[1], bounds[2] - origin[2],
                bounds[3] - origin[0], bounds[4] - origin[1], bounds[5] - origin[2]);
    }

    @Override
    public Component getName() {
        // Without a custom name the entity shows the same name as its item; item throws if the id
        // has no registered item.
        return this.hasCustomName()
                ? this.getCustomName()
                : Component.translatable(ShitamachiRegistry.item(this.getEntry().id()).getDescriptionId());
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Uses the same permission rules as hurt: the entity must be live, the player must not be
        // a spectator, must be able to build and must be allowed to interact at the entity's block
        // position.
        if (!this.isRemoved()
                && !player.isSpectator()
                && player.getAbilities().mayBuild
                && this.level().mayInteract(player, this.blockPosition())) {
            return super.interact(player, hand);
        }

        return InteractionResult.PASS;
    }

    @Override
    public boolean isPickable() {
        // Stays pickable so players can aim at it to break or interact, even though
        // canBeCollidedWith is false.
        return !this.isRemoved();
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
        // Zeroing motion both before and after super.tick means no velocity is applied during the
        // tick or left over from it.
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setDeltaMovement(Vec3.ZERO);
        super.tick();
        this.setDeltaMovement(Vec3.ZERO);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Non-positive damage and sources the entity is invulnerable to are ignored.
        if (this.isRemoved() || amount <= 0.0F || this.isInvulnerableTo(source)) {
            return false;
        }
        // Only player sources are checked for build rights and interaction permission; any other
        // source passes straight through.
        if (source.getEntity() instanceof Player player
                && (player.isSpectator()
                || !player.getAbilities().mayBuild
                || !this.level().mayInteract(player, this.blockPosition()))) {
            return false;
        }
        // The client reports success without removing anything; the server drops the item and
        // discards the entity.
        if (this.level().isClientSide()) {
            return true;
        }
        // With entity drops on, the matching item drops for any source except a player with
        // instabuild.
        if (this.level().getGameRules().getBoolean(GameRules.RULE_DOENTITYDROPS)
                && (!(source.getEntity() instanceof Player player) || !player.getAbilities().instabuild)) {
            this.spawnAtLocation(ShitamachiRegistry.item(this.getEntry().id()));
        }
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 0.65F, 1.2F);
        // One accepted hit always breaks the decoration, whatever the amount.
        this.discard();
        return true;
    }

    @Override
    public ItemStack getPickResult() {
        return new ItemStack(ShitamachiRegistry.item(this.getEntry().id()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // An unknown or non-entity id resolves to the default entry instead of failing the load.
        this.setEntry(resolveEntry(tag.getString("DecorationId")));
        super.readAdditionalSaveData(tag);
        // Reapplied after the superclass reads its data, so a loaded entity keeps the same flags
        // as a newly built one.
        this.blocksBuilding = false;
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("DecorationId", this.getEntry().id());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }
}
