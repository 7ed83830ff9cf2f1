/*
 * Places a ShitamachiDecorationEntity for one entity-kind catalog entry. useOn first picks a
 * contact face and yaw, then positionAgainstFace shifts the contact point so that the matching
 * edge of the entry's bounds rests on that face. The trolley hoist entry is instead snapped
 * beneath certain rail blocks. Permission checks run on both sides; the server then checks build
 * height and world border, spawns the entity and uses up one item unless the player has
 * instabuild.
 */
package com.miveren.miveren.shitamachi;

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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ShitamachiDecorationItem extends Item {
    private final ShitamachiCatalog.Entry entry;

    public ShitamachiDecorationItem(Item.Properties properties, ShitamachiCatalog.Entry entry) {
        super(properties);
        // Rejects block-kind entries, so every instance can spawn a decoration entity.
        if (entry == null || !"entity".equals(entry.kind())) {
            throw new IllegalArgumentException("A decoration item requires an entity catalog entry");
        }
        this.entry = entry;
    }

    public ShitamachiCatalog.Entry getEntry() {
        return this.entry;
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable Item.TooltipContext context,
            List<Component> tooltip, TooltipFlag flag) {
        // The tooltip key is built from the mounting value, so each mounting value needs its own
        // translation.
        tooltip.add(Component.translatable("tooltip.miveren.shitamachi." + this.entry.mounting())
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.miveren.bathroom_decoration.edit")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Direction face = context.getClickedFace();
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        // A floor-mounted entry clicked on what EntityPlacementHelper reports as a road overlay is
        // placed as if the top face had been hit, whatever face was clicked.
        Direction contactFace = "floor".equals(this.entry.mounting())
                && EntityPlacementHelper.isRoadOverlay(context) ? Direction.UP : face;
        // Wall faces fix the yaw, for example EAST gives 90; floor and ceiling placement follow
        // the player's yaw, or 0 when there is no player.
        float yaw = contactFace.getAxis().isHorizontal()
                ? mountingYaw(contactFace)
                : player == null ? 0.0F : player.getYRot();
        Vec3 contact = contactFace == Direction.UP
                ? EntityPlacementHelper.resolvePlacementPosition(context)
                : context.getClickLocation();
        Vec3 position = this.positionAgainstFace(contact, contactFace, yaw);
        Direction railFacing = null;
        BlockState support = level.getBlockState(context.getClickedPos());
        // Snaps the hoist only when it is used from below on a rail centre or end-stop block.
        if (this.entry.id().equals("workshop_trolley_hoist")
                && face == Direction.DOWN
                && support.getBlock() instanceof ShitamachiBlock rail
                && (rail.entry().id().equals("workshop_hoist_rail_center")
                || rail.entry().id().equals("workshop_hoist_rail_end_stop"))) {
            railFacing = support.getValue(ShitamachiBlock.FACING);
            double angle = Math.toRadians(-mountingYaw(railFacing));
            double[] origin = this.entry.origin();
            double dx = origin[0] - 0.5;
            double dz = origin[2] - 0.5;
            // For a rail whose facing lies on the Z axis the hoist keeps the x from
            // positionAgainstFace and is centred on the block in z; for an X-axis facing it is the
            // other way round. With a NORTH rail the angle is 0, so x becomes alongX plus origin x
            // minus 0.5, z becomes alongZ plus origin z minus 0.5, and y becomes the block's y
            // plus origin y.
            double alongX = railFacing.getAxis() == Direction.Axis.Z
                    ? position.x : context.getClickedPos().getX() + 0.5;
            double alongZ = railFacing.getAxis() == Direction.Axis.X
                    ? position.z : context.getClickedPos().getZ() + 0.5;
            position = new Vec3(
                    alongX + dx * Math.cos(angle) + dz * Math.sin(angle),
                    context.getClickedPos().getY() + origin[1],
                    alongZ - dx * Math.sin(angle) + dz * Math.cos(angle));
            yaw = mountingYaw(railFacing);
        }
        // The block holding the final position, which is also checked for permission.
        BlockPos placementPos = BlockPos.containing(position);

        // With no player, only an empty stack fails here.
        if (stack.isEmpty()
                || player != null && (player.isSpectator()
                || !player.getAbilities().mayBuild
                || !level.mayInteract(player, context.getClickedPos())
                || !level.mayInteract(player, placementPos)
                || !player.mayUseItemAt(placementPos, face, stack))) {
            return InteractionResult.FAIL;
        }

        if (!level.isClientSide()) {
            ShitamachiDecorationEntity decoration = new ShitamachiDecorationEntity(
                    level, this.entry, position.x, position.y, position.z, yaw);
            AABB bounds = decoration.getBoundingBox();
            // The box belongs to the fully built entity, so its entry bounds and yaw are already
            // applied. Placement fails if the box leaves the build height or the world border, or
            // if the level refuses the entity.
            if (bounds.minY < level.getMinBuildHeight()
                    || bounds.maxY > level.getMaxBuildHeight()
                    || !level.getWorldBorder().isWithinBounds(bounds)
                    || !level.addFreshEntity(decoration)) {
                return InteractionResult.FAIL;
            }

            level.playSound(null, position.x, position.y, position.z,
                    SoundEvents.STONE_PLACE, SoundSource.BLOCKS, 0.65F, 1.2F);
            if (player == null || !player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }

        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    /**
     * The anchor is the point of the bounds that should sit at the contact point: the bottom
     * centre for UP, the top centre for DOWN, and for side faces the centre in x and y on the
     * max-z side. The offset from anchor to origin is rotated by the yaw and added to the contact
     * point. For example, bounds {0, 0, 0, 1, 1, 0.25}, origin {0.5, 0, 0.5} and NORTH with yaw 0
     * give contact + (0, -0.5, 0.25).
     */
    private Vec3 positionAgainstFace(Vec3 contact, Direction face, float yaw) {
        double[] bounds = this.entry.bounds();
        double[] origin = this.entry.origin();
        double anchorX = (bounds[0] + bounds[3]) * 0.5;
        double anchorY = face == Direction.UP
                ? bounds[1]
                : face == Direction.DOWN ? bounds[4] : (bounds[1] + bounds[4]) * 0.5;
        double anchorZ = face.getAxis().isHorizontal()
                ? bounds[5]
                : (bounds[2] + bounds[5]) * 0.5;
        double dx = origin[0] - anchorX;
        double dz = origin[2] - anchorZ;
        double angle = Math.toRadians(-yaw);
        return contact.add(
                dx * Math.cos(angle) + dz * Math.sin(angle),
                origin[1] - anchorY,
                -dx * Math.sin(angle) + dz * Math.cos(angle));
    }

    /**
     * UP and DOWN throw; the face-based call in useOn is guarded by isHorizontal.
     */
    private static float mountingYaw(Direction face) {
        return switch (face) {
            case NORTH -> 0.0F;
            case EAST -> 90.0F;
            case SOUTH -> 180.0F;
            case WEST -> 270.0F;
            default -> throw new IllegalArgumentException("Expected a horizontal mounting face");
        };
    }
}
