// Stand-in for the host type net.minecraft.world.entity.vehicle.DismountHelper: holds only the members the mod calls.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DismountHelper {
    /**
     * The bottom centre of {@code pos} when the block below can be stood on and a box of the
     * type's size fits there; null otherwise.
     */
    public static Vec3 findSafeDismountLocation(EntityType<?> type, Level level, BlockPos pos, boolean ignoreBarriers) {
        if (level.getBlockState(pos.below()).isAir()) {
            return null;
        }
        Vec3 spot = new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        AABB box = type.getDimensions().makeBoundingBox(spot);
        return level.noCollision(null, box) ? spot : null;
    }
}
