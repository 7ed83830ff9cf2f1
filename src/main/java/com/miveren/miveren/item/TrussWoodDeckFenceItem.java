package com.miveren.miveren.item;

import com.miveren.miveren.util.OmniTrussType;

import net.minecraft.world.item.Item;

// Item placeable untuk TrussWoodDeckFence (combo Wood+Deck+Fence)
// Hanya perbedaan: trussType
public class TrussWoodDeckFenceItem extends OmniTrussItem {

    /**
     * Differs from OmniTrussItem only in the truss type returned below.
     */
    public TrussWoodDeckFenceItem(Properties properties) {
        super(properties);
    }

    @Override
    protected OmniTrussType getTrussType() {
        return OmniTrussType.WOOD_DECK_FENCE;
    }
}
