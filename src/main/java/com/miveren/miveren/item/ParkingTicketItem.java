/*
 * A plain item with no behaviour beyond the base item.
 */
package com.miveren.miveren.item;

import net.minecraft.world.item.Item;

public class ParkingTicketItem extends Item {

    public ParkingTicketItem(Properties properties) {
        super(properties);
    }
}
