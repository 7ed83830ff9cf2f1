// Stand-in for the host type net.fabricmc.fabric.api.renderer.v1.model.FabricBakedModel: holds only the members the mod calls.
package net.fabricmc.fabric.api.renderer.v1.model;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/** A model that writes its quads into a render context's emitter instead of returning lists. */
public interface FabricBakedModel {
    /** True when the model only has plain vanilla quads; the defaults below then emit nothing themselves. */
    default boolean isVanillaAdapter() {
        return true;
    }

    default void emitBlockQuads(BlockAndTintGetter level, BlockState state, BlockPos pos,
            Supplier<RandomSource> randomSupplier, RenderContext context) {
    }

    default void emitItemQuads(ItemStack stack, Supplier<RandomSource> randomSupplier, RenderContext context) {
    }
}
