// Stand-in for the host type net.minecraft.world.item.context.BlockPlaceContext: holds only the members the mod calls.
package net.minecraft.world.item.context;

import java.util.Arrays;
import java.util.Comparator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A use-on context for placing a block. The target is the clicked block when that block can be
 * replaced, else the block next to the clicked face.
 */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked = true;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this(player.level(), player, hand, itemStack, hitResult);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        super(level, player, hand, itemStack, hitResult);
        this.relativePos = hitResult.getBlockPos().relative(hitResult.getDirection());
        this.replaceClicked = level.getBlockState(hitResult.getBlockPos()).canBeReplaced(this);
    }

    /** A context that targets {@code pos} itself, as if its {@code face} had been clicked. */
    public static BlockPlaceContext at(BlockPlaceContext context, BlockPos pos, Direction face) {
        Vec3 location = new Vec3(pos.getX() + 0.5 + face.getStepX() * 0.5,
                pos.getY() + 0.5 + face.getStepY() * 0.5,
                pos.getZ() + 0.5 + face.getStepZ() * 0.5);
        return new BlockPlaceContext(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(),
                new BlockHitResult(location, face, pos, false));
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
    }

    /**
     * All six directions, the one the player looks along most first. When the clicked block is
     * not replaced, the direction back into the clicked face comes first.
     */
    public Direction[] getNearestLookingDirections() {
        Direction[] ordered = Direction.values().clone();
        Player player = getPlayer();
        if (player != null) {
            Vec3 look = player.getViewVector(1.0F);
            Arrays.sort(ordered, Comparator.comparingDouble(
                    (Direction d) -> -(d.getStepX() * look.x + d.getStepY() * look.y + d.getStepZ() * look.z)));
        }
        if (replaceClicked) {
            return ordered;
        }
        Direction into = getClickedFace().getOpposite();
        int i = Arrays.asList(ordered).indexOf(into);
        if (i > 0) {
            System.arraycopy(ordered, 0, ordered, 1, i);
            ordered[0] = into;
        }
        return ordered;
    }

    public boolean replacingClickedOnBlock() {
        return replaceClicked;
    }
}
