/*
 * Implements a breakable, pickable decoration entity whose drop and pick item come from a supplier
 * when one is set, otherwise from a fixed entity-type-to-item table. Cigarette butt and power
 * outlet types get hand-sized transform bounds computed from model pixel coordinates, and every
 * other type uses the parent's bounds. A permitted hit on the server plays a break sound, drops
 * the item unless the attacker is a creative player, and discards the entity in one step.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class SimpleDecorationEntity extends TransformableDecorationEntity {
    /**
     * Set by the positional constructor or setDropItemSupplier; while null, getDropItem falls back
     * to the type table.
     */
    private Supplier<Item> dropItemSupplier;

    public SimpleDecorationEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public SimpleDecorationEntity(EntityType<?> type, Level level, double x, double y, double z, 
                                 float yRot, Supplier<Item> dropItemSupplier) {
        super(type, level);
        this.setPos(x, y, z);
        this.setYRot(yRot);
        this.dropItemSupplier = dropItemSupplier;
    }

    public void setDropItemSupplier(Supplier<Item> supplier) {
        this.dropItemSupplier = supplier;
    }

    /**
     * A set supplier always takes precedence over the type table. The table returns the first
     * matching type, and null for any type not listed, which means no drop and an empty pick
     * result.
     */
    private net.minecraft.world.item.Item getDropItem() {
        if (dropItemSupplier != null) {
            return dropItemSupplier.get();
        }
        
        // Without a supplier, map the entity type to its item
        EntityType<?> type = this.getType();
        if (type == ModEntityTypes.GORLDENBAT_CIGARET_BUTT.get()) return ModItems.GORLDENBAT_CIGARET_BUTT.get();
        if (type == ModEntityTypes.GORLDENBAT_CIGARET_BUTT_DIRTY.get()) return ModItems.GORLDENBAT_CIGARET_BUTT_DIRTY.get();
        if (type == ModEntityTypes.NEWYORK_CIGARET_BUTT.get()) return ModItems.NEWYORK_CIGARET_BUTT.get();
        if (type == ModEntityTypes.NEWYORK_CIGARET_BUTT_DIRTY.get()) return ModItems.NEWYORK_CIGARET_BUTT_DIRTY.get();
        if (type == ModEntityTypes.EIGHTSTER_CIGARET_BUTT.get()) return ModItems.EIGHTSTER_CIGARET_BUTT.get();
        if (type == ModEntityTypes.EIGHTSTER_CIGARET_BUTT_DIRTY.get()) return ModItems.EIGHTSTER_CIGARET_BUTT_DIRTY.get();
        if (type == ModEntityTypes.MAISEN_CIGARET_BUTT.get()) return ModItems.MAISEN_CIGARET_BUTT.get();
        if (type == ModEntityTypes.MAISEN_CIGARET_BUTT_DIRTY.get()) return ModItems.MAISEN_CIGARET_BUTT_DIRTY.get();

        if (type == ModEntityTypes.RAMUNE.get()) return ModItems.RAMUNE.get();
        if (type == ModEntityTypes.ENERGY_DRINK01.get()) return ModItems.ENERGY_DRINK01.get();
        if (type == ModEntityTypes.ENERGY_DRINK02.get()) return ModItems.ENERGY_DRINK02.get();
        if (type == ModEntityTypes.COFFEE_DRINK01.get()) return ModItems.COFFEE_DRINK01.get();
        if (type == ModEntityTypes.COFFEE_DRINK02.get()) return ModItems.COFFEE_DRINK02.get();
        if (type == ModEntityTypes.COFFEE_DRINK03.get()) return ModItems.COFFEE_DRINK03.get();
        if (type == ModEntityTypes.COLA01.get()) return ModItems.COLA01.get();
        if (type == ModEntityTypes.COLA02.get()) return ModItems.COLA02.get();
        if (type == ModEntityTypes.BEER.get()) return ModItems.BEER.get();

        if (type == ModEntityTypes.RECYCLE_BOX.get()) return ModItems.RECYCLE_BOX.get();
        if (type == ModEntityTypes.BEER_CONTAINER.get()) return ModItems.BEER_CONTAINER.get();
        if (type == ModEntityTypes.CERAMIC_ASHTRAY.get()) return ModItems.CERAMIC_ASHTRAY.get();
        if (type == ModEntityTypes.CHOPSTICKS.get()) return ModItems.CHOPSTICKS.get();
        if (type == ModEntityTypes.BUNDLE_OF_DISPOSABLE_CHOPSTICKS.get()) return ModItems.BUNDLE_OF_DISPOSABLE_CHOPSTICKS.get();
        if (type == ModEntityTypes.POWER_OUTLET.get()) return ModItems.POWER_OUTLET.get();
        if (type == ModEntityTypes.OLD_POWER_OUTLET.get()) return ModItems.OLD_POWER_OUTLET.get();
        
        if (type == ModEntityTypes.CARDBOARD_NOBOX_SQUARE.get()) return ModItems.CARDBOARD_NOBOX_SQUARE.get();
        if (type == ModEntityTypes.CARDBOARD_NOBOX_LONG.get()) return ModItems.CARDBOARD_NOBOX_LONG.get();
        if (type == ModEntityTypes.CARDBOARD_NOBOX_DIAGONAL.get()) return ModItems.CARDBOARD_NOBOX_DIAGONAL.get();
        if (type == ModEntityTypes.A4_COPY_PAPER_BOX.get()) return ModItems.A4_COPY_PAPER_BOX.get();
        if (type == ModEntityTypes.A4_COPY_PAPER_INBOX.get()) return ModItems.A4_COPY_PAPER_INBOX.get();
        if (type == ModEntityTypes.MOUNTAIN_OF_PAPERWORK.get()) return ModItems.MOUNTAIN_OF_PAPERWORK.get();
        if (type == ModEntityTypes.QUOTATION.get()) return ModItems.QUOTATION.get();
        
        return null;
    }

    /**
     * Selects the metal break sound and the thin centred bounds used for outlets.
     */
    private boolean isPowerOutlet() {
        EntityType<?> type = this.getType();
        return type == ModEntityTypes.POWER_OUTLET.get() || type == ModEntityTypes.OLD_POWER_OUTLET.get();
    }

    @Override
    protected AABB getUnscaledTransformBounds() {
        // Each cigarette butt type has its own pixel-space box, the power outlets share one fixed
        // box, and anything else gets the parent's bounds.
        EntityType<?> type = this.getType();
        if (type == ModEntityTypes.GORLDENBAT_CIGARET_BUTT.get()) {
            return cigaretteButtBounds(7.2, 8.8);
        }
        if (type == ModEntityTypes.GORLDENBAT_CIGARET_BUTT_DIRTY.get()) {
            return dirtyCigaretteButtBounds(7.512096321, 0.0, 7.217911075, 8.487903679, 0.5, 8.782088924);
        }
        if (type == ModEntityTypes.NEWYORK_CIGARET_BUTT.get()) {
            return cigaretteButtBounds(6.7, 9.3);
        }
        if (type == ModEntityTypes.NEWYORK_CIGARET_BUTT_DIRTY.get()) {
            return dirtyCigaretteButtBounds(7.289314575, 0.0, 6.859314575, 8.710685425, 0.5, 9.140685425);
        }
        if (type == ModEntityTypes.EIGHTSTER_CIGARET_BUTT.get()) {
            return cigaretteButtBounds(6.5, 9.5);
        }
        if (type == ModEntityTypes.EIGHTSTER_CIGARET_BUTT_DIRTY.get()) {
            return dirtyCigaretteButtBounds(7.482044283, 0.0, 6.804765062, 8.517955718, 0.6, 9.195234938);
        }
        if (type == ModEntityTypes.MAISEN_CIGARET_BUTT.get()) {
            return cigaretteButtBounds(6.6, 9.4);
        }
        if (type == ModEntityTypes.MAISEN_CIGARET_BUTT_DIRTY.get()) {
            return dirtyCigaretteButtBounds(7.675, 0.0, 6.732351198, 8.325, 0.667012005, 9.267648801);
        }
        if (this.isPowerOutlet()) {
            // Centred on the origin in all three axes, unlike the butt boxes, which start at y =
            // 0, and only 0.0125 blocks thick along Z.
            return new AABB(-0.09375D, -0.15625D, -0.00625D, 0.09375D, 0.15625D, 0.00625D);
        }
        return super.getUnscaledTransformBounds();
    }

    /**
     * X and Y are fixed at 0.015625 blocks on each side and 0.03125 blocks tall. Z converts pixel
     * coordinates to blocks around the centre, e.g. (7.2, 8.8) gives -0.05 to 0.05.
     */
    private static AABB cigaretteButtBounds(double minZ, double maxZ) {
        return new AABB(-0.125D / 8.0D, 0.0D, (minZ - 8.0D) / 16.0D,
                0.125D / 8.0D, 0.25D / 8.0D, (maxZ - 8.0D) / 16.0D);
    }

    // Arguments are model pixel coordinates (0..16), centred on X and Z
    private static AABB dirtyCigaretteButtBounds(double minX, double minY, double minZ, double maxX, double maxY,
            double maxZ) {
        // Y is only scaled, not centred, so the box rests on y = 0, e.g. minX 7.675 maps to
        // -0.0203125 and maxY 0.5 maps to 0.03125.
        return new AABB((minX - 8.0D) / 16.0D, minY / 16.0D, (minZ - 8.0D) / 16.0D,
                (maxX - 8.0D) / 16.0D, maxY / 16.0D, (maxZ - 8.0D) / 16.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
    }

    /**
     * Lets the entity be targeted by hits and picking, so hurt and getPickResult can be reached.
     */
    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    /**
     * Grows the render culling box by one block on every side, so the small decoration is not
     * culled while still partly on screen.
     */
    @Override
    public AABB getBoundingBoxForCulling() {
        return this.getBoundingBox().inflate(1.0);
    }

    @Override
    public void tick() {
        super.tick();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // A player without build rights here breaks nothing.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition()))) {
            return false;
        }
        // On the client, or for an entity already removed, nothing happens, which prevents a
        // second drop from repeated hits in the same tick. Any accepted hit breaks the entity
        // regardless of the damage amount, and a source with no player passes the rights check
        // above.
        if (!this.level().isClientSide && !this.isRemoved()) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), 
                    isPowerOutlet() ? SoundEvents.METAL_BREAK : SoundEvents.WOOD_BREAK, 
                    SoundSource.BLOCKS, 1.0F, 1.0F);
            net.minecraft.world.item.Item dropItem = this.getDropItem();
            // Creative-mode attackers break the entity without a drop, and types with no mapped
            // item never drop.
            if (dropItem != null && !(source.getEntity() instanceof Player player && player.isCreative())) {
                this.spawnAtLocation(dropItem);
            }
            this.discard();
            return true;
        }
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
    }

    /**
     * Uses the same lookup as the drop, returning an empty stack for unmapped types without a
     * supplier.
     */
    @Override
    public ItemStack getPickResult() {
        net.minecraft.world.item.Item item = this.getDropItem();
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }
}
