// Stand-in for the host type net.minecraft.client.renderer.blockentity.BlockEntityRenderer: holds only the members the mod calls.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

/** Draws a kind of block entity each frame. */
public interface BlockEntityRenderer<T extends BlockEntity> {
    void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
            int packedOverlay);

    default boolean shouldRenderOffScreen(T blockEntity) {
        return false;
    }

    /** How far away, in blocks, the block entity is still drawn. */
    default int getViewDistance() {
        return 64;
    }

    /** The box that must be in view for the block entity to be drawn: by default its block. */
    default AABB getRenderBoundingBox(T blockEntity) {
        return new AABB(blockEntity.getBlockPos());
    }
}
