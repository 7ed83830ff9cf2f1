/*
 * Places harbor decoration entities whose position and rotation depend on the item's variant.
 * useOn handles block clicks: surface-mounted variants sit just off any clicked face, the rest
 * need the top face or a road overlay, and water-surface variants drop to the waterline when water
 * is at or above the clicked block. use handles aiming at open water through a ray trace that
 * stops at water sources. Both paths end in placeDecoration, which spawns only on the server.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.entity.HarborDecorationEntity;
import com.miveren.miveren.entity.HarborDecorationVariant;
import com.miveren.miveren.util.EntityPlacementHelper;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class HarborDecorationItem extends Item {

    /**
     * 1/128 block, or 0.0078125, that a surface-mounted decoration is pushed out along the clicked
     * face's normal.
     */
    private static final double SURFACE_OFFSET = 1.0 / 128.0;

    private final HarborDecorationVariant variant;

    public HarborDecorationItem(HarborDecorationVariant variant, Properties properties) {
        super(properties);
        this.variant = variant;
    }

    public HarborDecorationVariant getVariant() {
        return variant;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.miveren.harbor_decoration.edit").withStyle(ChatFormatting.GRAY));
        // The edit hint is shown for every variant; the rope-anchor hint only for variants that
        // report anchor support.
        if (variant.supportsMooringRopeAnchor()) {
            tooltip.add(Component.translatable("tooltip.miveren.harbor_decoration.rope_anchor").withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Non-surface-mounted variants return PASS on side and bottom faces unless the click is a
        // road overlay, leaving the click to other handling.
        if (!variant.isSurfaceMounted() && !EntityPlacementHelper.isRoadOverlay(context)
                && context.getClickedFace() != Direction.UP) {
            return InteractionResult.PASS;
        }
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        Direction face = context.getClickedFace();
        // For a surface-mounted variant, a click at x = 10.0 on an east face becomes x =
        // 10.0078125 while y and z stay.
        Vec3 click = variant.isSurfaceMounted()
                ? context.getClickLocation().add(
                        face.getStepX() * SURFACE_OFFSET,
                        face.getStepY() * SURFACE_OFFSET,
                        face.getStepZ() * SURFACE_OFFSET)
                : EntityPlacementHelper.resolvePlacementPosition(context);

        // Only Y changes: when water fills the clicked block or the one above, Y becomes the water
        // surface minus the variant's waterline offset.
        if (variant.isWaterSurfacePlaceable()) {
            BlockPos waterStart = findWaterAtOrAbove(level, context.getClickedPos());
            if (waterStart != null) {
                click = atVariantWaterline(click, findWaterSurfaceY(level, waterStart));
            }
        }

        float yaw = player == null ? 0.0F : player.getYRot();
        float pitch = 0.0F;
        // Wall faces give a fixed yaw facing out of the wall; top and bottom faces turn the
        // decoration toward the player and lay it flat, pitch 90 on top and -90 underneath.
        if (variant.isSurfaceMounted()) {
            if (face == Direction.NORTH) {
                yaw = 0.0F;
            } else if (face == Direction.SOUTH) {
                yaw = 180.0F;
            } else if (face == Direction.WEST) {
                yaw = 270.0F;
            } else if (face == Direction.EAST) {
                yaw = 90.0F;
            } else {
                yaw = player == null ? 0.0F : player.getDirection().getOpposite().toYRot();
                pitch = face == Direction.UP ? 90.0F : -90.0F;
            }
        }
        return placeDecoration(level, player, stack, click, yaw, pitch);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only water-surface variants react to a click in the air; the rest pass.
        if (!variant.isWaterSurfacePlaceable()) {
            return InteractionResultHolder.pass(stack);
        }
        // SOURCE_ONLY lets the ray stop on a water source; the hit block is checked for water
        // first, then the block below it.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.SOURCE_ONLY);
        if (hit.getType() != HitResult.Type.BLOCK) {
            return InteractionResultHolder.pass(stack);
        }
        BlockPos waterStart = findWater(level, hit.getBlockPos());
        if (waterStart == null) {
            waterStart = findWater(level, hit.getBlockPos().below());
        }
        if (waterStart == null) {
            return InteractionResultHolder.pass(stack);
        }
        Vec3 click = atVariantWaterline(hit.getLocation(), findWaterSurfaceY(level, waterStart));
        // In-air placement keeps the player's yaw with no tilt; FAIL only comes back when the
        // server refused the entity.
        InteractionResult result = placeDecoration(level, player, stack, click, player.getYRot(), 0.0F);
        if (result == InteractionResult.FAIL) {
            return InteractionResultHolder.fail(stack);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    private Vec3 atVariantWaterline(Vec3 click, double surfaceY) {
        return new Vec3(click.x, surfaceY - variant.getWaterlineOffset(), click.z);
    }

    @Nullable
    private static BlockPos findWaterAtOrAbove(Level level, BlockPos clickedPos) {
        BlockPos water = findWater(level, clickedPos);
        return water != null ? water : findWater(level, clickedPos.above());
    }

    @Nullable
    private static BlockPos findWater(Level level, BlockPos pos) {
        // immutable() lets callers keep the position even if a mutable one was passed in.
        return level.getFluidState(pos).is(FluidTags.WATER) ? pos.immutable() : null;
    }

    /**
     * Climbs while the block above is water, stopping at the top buildable Y, then adds the top
     * block's fluid height. Water from y = 60 to y = 62 whose top block reports 0.5 gives 62.5.
     */
    private static double findWaterSurfaceY(Level level, BlockPos waterStart) {
        BlockPos.MutableBlockPos cursor = waterStart.mutable();
        int maxY = level.getMaxBuildHeight() - 1;
        while (cursor.getY() < maxY && level.getFluidState(cursor.above()).is(FluidTags.WATER)) {
            cursor.move(Direction.UP);
        }
        FluidState topFluid = level.getFluidState(cursor);
        return cursor.getY() + topFluid.getHeight(level, cursor);
    }

    /**
     * Only when the level accepts the entity are the sound played and one item used, wool for soft
     * variants and metal otherwise; creative players and placements without a player keep the
     * item.
     */
    private InteractionResult placeDecoration(Level level, @Nullable Player player, ItemStack stack,
            Vec3 click, float yaw, float pitch) {
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        HarborDecorationEntity entity = new HarborDecorationEntity(
                level,
                variant,
                click.x,
                click.y,
                click.z,
                yaw);
        entity.setXRot(pitch);
        if (!level.addFreshEntity(entity)) {
            return InteractionResult.FAIL;
        }
        level.playSound(null,
                click.x,
                click.y,
                click.z,
                variant.isSoftDecoration() ? SoundEvents.WOOL_PLACE : SoundEvents.METAL_PLACE,
                SoundSource.BLOCKS,
                1.0F,
                1.0F);
        if (player != null && !player.isCreative()) {
            stack.shrink(1);
        }
        return InteractionResult.CONSUME;
    }
}
