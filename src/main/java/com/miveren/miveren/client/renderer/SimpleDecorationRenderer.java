/*
 * Renders a decoration entity as the static model of a fixed item, taken from a deferred registry
 * holder each frame. The pose is turned by the negated entity yaw, then DecorationRenderTransforms
 * applies pitch and scale, then a fixed per-renderer offset moves the model. The superclass render
 * runs after the pose is restored.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.SimpleDecorationEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.registries.DeferredHolder;

public class SimpleDecorationRenderer extends EntityRenderer<SimpleDecorationEntity> {
	private final DeferredHolder<Item, Item> displayItem;
	/**
	 * The offset is applied after the rotation, pitch and scale, so it is measured in the entity's
	 * turned and scaled space.
	 */
	private final double translateX;
	private final double translateY;
	private final double translateZ;

	public SimpleDecorationRenderer(EntityRendererProvider.Context context, DeferredHolder<Item, Item> displayItem) {
		// By default the item is lifted half a block and not shifted sideways.
		this(context, displayItem, 0.0D, 0.5D, 0.0D);
	}

	public SimpleDecorationRenderer(EntityRendererProvider.Context context, DeferredHolder<Item, Item> displayItem,
			double translateX, double translateY, double translateZ) {
		super(context);
		this.displayItem = displayItem;
		this.translateX = translateX;
		this.translateY = translateY;
		this.translateZ = translateZ;
	}

	@Override
	public void render(SimpleDecorationEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
			MultiBufferSource buffer, int packedLight) {
		// get() is called during rendering, so the holder must already be bound to a registered
		// item.
		ItemStack stack = new ItemStack((ItemLike) this.displayItem.get());
		poseStack.pushPose();
		poseStack.mulPose(Axis.YP.rotationDegrees(-entityYaw));
		DecorationRenderTransforms.applyPitchAndScale(entity, partialTicks, poseStack);
		poseStack.translate(this.translateX, this.translateY, this.translateZ);
		Minecraft.getInstance().getItemRenderer().renderStatic(stack, ItemDisplayContext.NONE, packedLight,
				OverlayTexture.NO_OVERLAY, poseStack, buffer, entity.level(), entity.getId());
		poseStack.popPose();
		// This call comes after popPose, so the superclass sees the pose as it was passed in,
		// without the item's transforms.
		super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
	}

	@Override
	public ResourceLocation getTextureLocation(SimpleDecorationEntity entity) {
		// Returns the block atlas, the texture sheet that item and block models are stitched into.
		return InventoryMenu.BLOCK_ATLAS;
	}
}
