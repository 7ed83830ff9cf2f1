/*
 * Places a bathroom decoration entity of one fixed variant, either against the side of a block or
 * on top of it, depending on whether the variant is wall mounted. useOn first rejects faces that
 * do not suit the variant and then works out the position. Next it checks building rights at both
 * the clicked block and the block that will hold the entity. Only on the server does it build the
 * entity, check that it fits in the world, spawn it and spend the item.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.entity.BathroomDecorationEntity;
import com.miveren.miveren.entity.BathroomDecorationVariant;
import com.miveren.miveren.util.EntityPlacementHelper;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BathroomDecorationItem extends Item {

    /**
     * Gap of 1/160 block, 0.00625, between a wall mounted entity and the wall, so a click at x =
     * 5.0 on an east face puts it at x = 5.00625.
     */
    private static final double WALL_OFFSET = 1.0 / 160.0;

    private final BathroomDecorationVariant variant;

    public BathroomDecorationItem(Properties properties, BathroomDecorationVariant variant) {
        super(properties);
        this.variant = variant;
    }

    public BathroomDecorationVariant getVariant() {
        return variant;
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        tooltipComponents.add(Component.translatable(variant.isWallMounted()
                ? "tooltip.miveren.bathroom_decoration.wall"
                : "tooltip.miveren.bathroom_decoration.floor").withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.translatable("tooltip.miveren.bathroom_decoration.edit").withStyle(ChatFormatting.DARK_GRAY));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Direction face = context.getClickedFace();
        // Wall variants need a north, south, east or west face, and floor variants need the top
        // face unless EntityPlacementHelper.isRoadOverlay accepts the context. Any other case
        // returns PASS without touching the stack.
        if (variant.isWallMounted()
                ? !face.getAxis().isHorizontal()
                : face != Direction.UP && !EntityPlacementHelper.isRoadOverlay(context)) {
            return InteractionResult.PASS;
        }

        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        Vec3 position = variant.isWallMounted()
                ? context.getClickLocation().add(face.getStepX() * WALL_OFFSET, 0.0, face.getStepZ() * WALL_OFFSET)
                : EntityPlacementHelper.resolvePlacementPosition(context);
        BlockPos placementPos = BlockPos.containing(position);
        // With no player only the empty stack check applies; otherwise a spectator, a player
        // without build rights, or either position being off limits makes the use FAIL.
        if (stack.isEmpty()
                || player != null
                        && (player.isSpectator()
                                || !player.getAbilities().mayBuild
                                || !level.mayInteract(player, context.getClickedPos())
                                || !level.mayInteract(player, placementPos)
                                || !player.mayUseItemAt(placementPos, face, stack))) {
            return InteractionResult.FAIL;
        }

        if (!level.isClientSide) {
            float yaw = player == null ? 0.0f : player.getYRot();
            if (variant.isWallMounted()) {
                yaw = switch (face) {
                    case NORTH -> 0.0f;
                    case EAST -> 90.0f;
                    case SOUTH -> 180.0f;
                    case WEST -> 270.0f;
                    // Not reached in practice, since the face check at the top already returned
                    // PASS for non-horizontal faces on wall variants.
                    default -> throw new IllegalStateException("Expected a horizontal mounting face");
                };
            }

            BathroomDecorationEntity decoration = new BathroomDecorationEntity(level, variant,
                    position.x, position.y, position.z, yaw);
            AABB bounds = decoration.getBoundingBox();
            // Rejects an entity whose bounding box goes past the build height or the world border,
            // or that the level refuses to add; the item is then kept and no sound plays.
            if (bounds.minY < level.getMinBuildHeight()
                    || bounds.maxY > level.getMaxBuildHeight()
                    || !level.getWorldBorder().isWithinBounds(bounds)
                    || !level.addFreshEntity(decoration)) {
                return InteractionResult.FAIL;
            }

            level.playSound(null, position.x, position.y, position.z,
                    variant.isWooden() ? SoundEvents.WOOD_PLACE : SoundEvents.STONE_PLACE,
                    SoundSource.BLOCKS, 0.65f, 1.2f);
            // Instabuild keeps the item, while a use with no player always spends one.
            if (player == null || !player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }

        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
