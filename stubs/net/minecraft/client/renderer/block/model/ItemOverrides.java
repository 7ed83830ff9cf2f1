// Stand-in for the host type net.minecraft.client.renderer.block.model.ItemOverrides: holds only the members the mod calls.
package net.minecraft.client.renderer.block.model;

/** Item model overrides by predicate; the stand-in knows only the empty set. */
public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();
}
