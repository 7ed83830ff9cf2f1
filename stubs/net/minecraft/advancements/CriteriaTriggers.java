// Stand-in for the host type net.minecraft.advancements.CriteriaTriggers: holds only the members the mod calls.
package net.minecraft.advancements;

import net.minecraft.advancements.critereon.ItemUsedOnLocationTrigger;

public final class CriteriaTriggers {
    public static final ItemUsedOnLocationTrigger PLACED_BLOCK = new ItemUsedOnLocationTrigger();

    private CriteriaTriggers() {
    }
}
