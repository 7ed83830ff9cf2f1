// Stand-in for the host type net.minecraft.world.entity.player.Player: holds only the members the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * A player: inventory (the main hand is the selected hotbar slot), abilities, the open menu and
 * the messages shown to it.
 */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final List<Component> messages = new ArrayList<>();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    public Player(Level level, BlockPos pos, float yRot) {
        super(EntityType.PLAYER, level);
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
    }

    /** One tick of the player, then NeoForge's PlayerTickEvent.Post (on either side). */
    @Override
    public void tick() {
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    public boolean mayBuild() {
        return abilities.mayBuild;
    }

    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) {
        return abilities.mayBuild;
    }

    /** How far the player reaches to blocks. */
    public double blockInteractionRange() {
        return isCreative() ? 5.0 : 4.5;
    }

    /** How far the player reaches to entities. */
    public double entityInteractionRange() {
        return isCreative() ? 5.0 : 3.0;
    }

    /** Whether the block's cell lies within reach of the eyes, plus {@code buffer}. */
    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        double reach = blockInteractionRange() + buffer;
        return new AABB(pos).distanceToSqr(getEyePosition()) < reach * reach;
    }

    /** Whether the box lies within reach of the eyes, plus {@code buffer}. */
    public boolean canInteractWithEntity(AABB box, double buffer) {
        double reach = entityInteractionRange() + buffer;
        return box.distanceToSqr(getEyePosition()) < reach * reach;
    }

    /** Throws the stack as an item entity in front of the player. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity drop = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        if (!level().isClientSide) {
            level().addFreshEntity(drop);
        }
        return drop;
    }

    private double getEyeY() {
        return getY() + getEyeHeight();
    }

    /** Shows a message in chat, or above the hotbar when {@code actionBar} is true. */
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    /** Every message shown to this player, oldest first. */
    public List<Component> getReceivedMessages() {
        return Collections.unmodifiableList(messages);
    }
}
