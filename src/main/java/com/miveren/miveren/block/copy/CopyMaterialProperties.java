/*
 * Shared block-state properties for copy-material blocks, plus a helper that forces a direction to
 * be horizontal.
 */
package com.miveren.miveren.block.copy;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class CopyMaterialProperties {
    public static final DirectionProperty ATTACHMENT = DirectionProperty.create("attachment");
    public static final DirectionProperty HORIZONTAL_FACING = HorizontalDirectionalBlock.FACING;
    /**
     * Quarter-turn count, from 0 to 3.
     */
    public static final IntegerProperty ROTATION = IntegerProperty.create("rotation", 0, 3);
    /**
     * From 1 to 8 layers, each 2 pixels thick.
     */
    public static final IntegerProperty LAYERS = IntegerProperty.create("layers", 1, 8);
    public static final EnumProperty<GentleSlopePart> PART = EnumProperty.create("part", GentleSlopePart.class);

    private CopyMaterialProperties() {
    }

    /**
     * UP and DOWN fall back to NORTH; horizontal directions are returned as given.
     */
    public static Direction horizontalOrDefault(Direction direction) {
        return direction.getAxis().isHorizontal() ? direction : Direction.NORTH;
    }
}
