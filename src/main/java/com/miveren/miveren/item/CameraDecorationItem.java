/*
 * Places a camera decoration entity of one Kind. For the two aimable kinds, CAMERA and
 * CINEMA_CAMERA, a click without sneaking starts an item use with no end instead of placing.
 * Aiming goes through startUsingItem from onItemUseFirst, useOn or use. Placement in useOn is
 * reached only while sneaking or for kinds that cannot aim. The tooltip adds gray hint lines
 * chosen by kind.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.entity.CameraDecorationEntity;
import com.miveren.miveren.util.EntityPlacementHelper;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class CameraDecorationItem extends Item {
    private final CameraDecorationEntity.Kind kind;

    public CameraDecorationItem(CameraDecorationEntity.Kind kind, Properties properties) {
        // Only the cinema camera has its stack size capped at one; other kinds keep the properties
        // they were given.
        super(kind == CameraDecorationEntity.Kind.CINEMA_CAMERA ? properties.stacksTo(1) : properties);
        this.kind = kind;
    }

    public CameraDecorationEntity.Kind getKind() {
        return kind;
    }

    public boolean canAim() {
        return kind == CameraDecorationEntity.Kind.CAMERA || kind == CameraDecorationEntity.Kind.CINEMA_CAMERA;
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Player player = context.getPlayer();
        // Sneaking passes here, so a sneak-click on a block goes on to the placement path in
        // useOn.
        if (!canAim() || player == null || player.isShiftKeyDown()) return InteractionResult.PASS;
        if (player.isSpectator()) return InteractionResult.PASS;
        player.startUsingItem(context.getHand());
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // A non-sneaking click with an aimable kind aims through onItemUseFirst and never places.
        if (canAim() && player != null && !player.isShiftKeyDown())
            return onItemUseFirst(context.getItemInHand(), context);
        if (context.getClickedFace() != Direction.UP && !EntityPlacementHelper.isRoadOverlay(context))
            return InteractionResult.PASS;
        Level level = context.getLevel();
        ItemStack stack = context.getItemInHand();
        // Without a player the permission checks are skipped, and the yaw below falls back to 0.
        if (player != null && (player.isSpectator() || !player.getAbilities().mayBuild
            || !level.mayInteract(player, context.getClickedPos())
            || !player.mayUseItemAt(context.getClickedPos().relative(context.getClickedFace()),
                context.getClickedFace(), stack)))
            return InteractionResult.FAIL;
        if (!level.isClientSide()) {
            Vec3 position = EntityPlacementHelper.resolvePlacementPosition(context);
            // create can return null, which ends the placement with FAIL before anything else
            // happens.
            CameraDecorationEntity entity = kind.getEntityType().create(level);
            if (entity == null) return InteractionResult.FAIL;
            // The entity is turned half a turn from the player's look: a player yaw of 30 gives
            // 210.
            float yaw = player == null ? 0F : player.getYRot() + 180F;
            entity.moveTo(position.x, position.y, position.z, yaw, 0F);
            // The display item is taken from the stack before the shrink below.
            entity.setDisplayItem(stack);
            if (!level.addFreshEntity(entity)) return InteractionResult.FAIL;
            level.playSound(null, position.x, position.y, position.z, SoundEvents.METAL_PLACE,
                SoundSource.BLOCKS, 0.65F, 1.1F);
            // Creative players keep their stack; with no player the stack is never shrunk.
            if (player != null && !player.getAbilities().instabuild) stack.shrink(1);
        }
        // The client returns SUCCESS and the server CONSUME, and only the server spawns the
        // entity.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Clicking in the air aims only with an aimable kind and only when the player is not
        // sneaking or spectating.
        if (!canAim() || player.isShiftKeyDown() || player.isSpectator()) return InteractionResultHolder.pass(stack);
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 72000 ticks keeps the aim going until the player lets go; kinds that cannot aim report
        // 0.
        return canAim() ? 72000 : 0;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        // NONE keeps vanilla from applying its own pose while aiming.
        return UseAnim.NONE;
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        // The aim and place hints depend on the kind. The tripod also gets mount and remove hints,
        // and every kind ends with the edit hint.
        if (kind == CameraDecorationEntity.Kind.CINEMA_CAMERA) {
            hint(lines, "tooltip.miveren.cinema_camera.aim");
            hint(lines, "tooltip.miveren.cinema_camera.place");
            hint(lines, "tooltip.miveren.cinema_camera.mount");
        } else if (kind == CameraDecorationEntity.Kind.CAMERA) {
            hint(lines, "tooltip.miveren.dslr_camera.aim");
            hint(lines, "tooltip.miveren.dslr_camera.place");
        } else {
            hint(lines, "tooltip.miveren.camera.place");
        }
        if (kind == CameraDecorationEntity.Kind.CINEMA_TRIPOD) {
            hint(lines, "tooltip.miveren.cinema_tripod.mount");
            hint(lines, "tooltip.miveren.cinema_tripod.remove");
        }
        hint(lines, "tooltip.miveren.camera.edit");
    }

    /**
     * Adds one translated line in gray.
     */
    private static void hint(List<Component> lines, String key) {
        lines.add(Component.translatable(key).withStyle(ChatFormatting.GRAY));
    }
}
