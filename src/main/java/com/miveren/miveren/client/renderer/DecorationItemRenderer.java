package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.InventoryMenu;
import java.util.function.Function;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Renders a prop entity as the item model of a stack chosen per entity, the way
 * SimpleDecorationRenderer draws its one fixed item. A renderer names the item: one fixed item,
 * or the one the entity's variant names. A renderer whose stack depends on more (the item the
 * entity holds, or its state) overrides getDisplayStack instead. Where the model does not simply
 * stand on the entity origin, positionModel moves it.
 */
public abstract class DecorationItemRenderer<T extends Entity> extends EntityRenderer<T> {
    /** Null for renderers that override getDisplayStack. */
    private final Function<? super T, ? extends ItemLike> displayItem;

    /** For renderers that override getDisplayStack. */
    protected DecorationItemRenderer(EntityRendererProvider.Context context) {
        this(context, (Function<? super T, ? extends ItemLike>) null);
    }

    /** For renderers that always draw the same item. */
    protected DecorationItemRenderer(EntityRendererProvider.Context context, DeferredHolder<Item, Item> displayItem) {
        this(context, entity -> displayItem.get());
    }

    /** For renderers that draw the item the entity names, such as its variant's. */
    protected DecorationItemRenderer(EntityRendererProvider.Context context,
            Function<? super T, ? extends ItemLike> displayItem) {
        super(context);
        this.displayItem = displayItem;
    }

    /**
     * The stack to draw for this entity; by default a new one-item stack of the named item, built
     * every frame from the registered item. An empty stack draws nothing, and super.render is
     * skipped too, as in PalletEntityRenderer.
     */
    protected ItemStack getDisplayStack(T entity) {
        return this.displayItem == null ? ItemStack.EMPTY : new ItemStack(this.displayItem.apply(entity));
    }

    /**
     * Moves the model in the rotated, scaled space. renderStatic centres the model's 16-pixel
     * cube on the pose, so the default half-block lift stands model y 0 on the entity origin with
     * model x and z 8 on it. That is the footprint the props' boxes are built around.
     */
    protected void positionModel(T entity, PoseStack poseStack) {
        poseStack.translate(0.0D, 0.5D, 0.0D);
    }

    @Override
    public void render(T entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        ItemStack stack = this.getDisplayStack(entity);
        if (stack.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        // Yaw, then pitch, roll and scale, then the model offset, which is therefore applied in the
        // rotated, scaled space. Entities that are not EditableTransformEntity only get the yaw.
        poseStack.mulPose(Axis.YP.rotationDegrees(-entityYaw));
        DecorationRenderTransforms.applyPitchAndScale(entity, partialTicks, poseStack);
        this.positionModel(entity, poseStack);
        Minecraft.getInstance().getItemRenderer().renderStatic(stack, ItemDisplayContext.NONE, packedLight,
                OverlayTexture.NO_OVERLAY, poseStack, buffer, entity.level(), entity.getId());
        poseStack.popPose();
        // Called after popPose, so the base renderer sees the pose without the model's transforms.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        // Item models sample the block atlas.
        return InventoryMenu.BLOCK_ATLAS;
    }
}
