package com.miveren.miveren.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/**
 * Item for the curved street light pole and heads. Placement is the plain block placement: the
 * blocks themselves align a new segment with the column below or above and turn the whole column
 * to the placer's yaw (CurvedStreetLightPoleBlock#setPlacedBy, CurvedStreetLightBlock#setPlacedBy).
 */
public class CurvedStreetLightItem extends BlockItem {

    public CurvedStreetLightItem(Block block, Properties properties) {
        super(block, properties);
    }
}
