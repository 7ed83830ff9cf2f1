/*
 * Places a bus stop entity, in one of four styles fixed when the item is built, on top faces or
 * road overlays. useOn checks the clicked face and finds the placement point with resolveSurface.
 * It then checks the player, the point and the permissions. Only on the server does it build the
 * entity, copy names from the stack and add the entity, and only if the entity's box fits the
 * build height, the world border and free space. The sound plays and the stack shrinks only after
 * the entity was added.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.PlantSurfaceProvider;
import com.miveren.miveren.entity.BusStopEntity;
import com.miveren.miveren.util.EntityPlacementHelper;
import com.miveren.miveren.util.SupportSurfaceHeight;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BusStopItem extends Item {
    private final int style;

    public BusStopItem(Properties properties, int style) {
        super(properties);
        // Only styles 0 to 3 are accepted; any other value throws when the item is built.
        if (style < 0 || style > 3) throw new IllegalArgumentException("Invalid bus stop style " + style);
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Side and bottom faces pass unless the click lands on a road overlay.
        if (context.getClickedFace() != Direction.UP && !EntityPlacementHelper.isRoadOverlay(context)) {
            return InteractionResult.PASS;
        }
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        Vec3 position = resolveSurface(context);
        // The limit 64.0 is a squared distance, so the point must be within 8 blocks of the
        // player. Non-finite coordinates are rejected before BlockPos.containing uses them.
        if (player == null || stack.isEmpty() || !player.isAlive() || player.isSpectator() || !player.getAbilities().mayBuild
            || !Double.isFinite(position.x) || !Double.isFinite(position.y) || !Double.isFinite(position.z)
            || player.distanceToSqr(position) > 64.0D) return InteractionResult.FAIL;
        BlockPos placedPos = BlockPos.containing(position);
        // Both the clicked block and the block holding the point are checked, since they can
        // differ: clicking the top of a block at y=64 gives a point at y=65.0, which lies in block
        // y=65.
        if (!level.mayInteract(player, context.getClickedPos()) || !level.mayInteract(player, placedPos)
            || !player.mayUseItemAt(placedPos, Direction.UP, stack)) return InteractionResult.FAIL;
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        BusStopEntity stop = new BusStopEntity(level, position.x, position.y, position.z, player.getYRot(), style);
        stop.loadNamesFromItem(stack);
        AABB box = stop.getBoundingBox();
        // Any failed check, including addFreshEntity refusing the entity, returns FAIL before the
        // sound and the shrink, so the stack is left as it was.
        if (box.minY < level.getMinBuildHeight() || box.maxY > level.getMaxBuildHeight()
            || !level.getWorldBorder().isWithinBounds(box) || !level.noCollision(stop)
            || !level.addFreshEntity(stop)) return InteractionResult.FAIL;
        level.playSound(null, position.x, position.y, position.z, SoundEvents.METAL_PLACE, SoundSource.BLOCKS, 0.8F, 1.0F);
        if (!player.getAbilities().instabuild) stack.shrink(1);
        return InteractionResult.CONSUME;
    }

    /**
     * Keeps the helper's point for road overlays. For slabs, snow layers and plant surfaces that
     * report a height, it keeps x and z but lifts y to the clicked block's top from
     * SupportSurfaceHeight.
     */
    private static Vec3 resolveSurface(UseOnContext context) {
        Vec3 position = EntityPlacementHelper.resolvePlacementPosition(context);
        if (EntityPlacementHelper.isRoadOverlay(context)) return position;
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        // A PlantSurfaceProvider counts as flat only when it returns a height for this state.
        boolean flat = state.getBlock() instanceof SlabBlock || state.getBlock() instanceof SnowLayerBlock
            || state.getBlock() instanceof PlantSurfaceProvider provider
                && provider.getPlantSurfaceHeightPixels(state).isPresent();
        return flat ? new Vec3(position.x, SupportSurfaceHeight.getWorldTopY(context.getLevel(),
            context.getClickedPos()), position.z) : position;
    }
}
