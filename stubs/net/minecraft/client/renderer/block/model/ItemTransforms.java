// Stand-in for the host type net.minecraft.client.renderer.block.model.ItemTransforms: holds only the members the mod calls.
package net.minecraft.client.renderer.block.model;

/** How a model is placed in each item display context; the stand-in knows only "no transforms". */
public class ItemTransforms {
    public static final ItemTransforms NO_TRANSFORMS = new ItemTransforms();
}
