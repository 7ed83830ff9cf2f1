package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miveren.miveren.block.TrussCurvePointBlock;
import com.miveren.miveren.block.entity.TrussCurvePointBlockEntity;
import com.miveren.miveren.item.ModelTrussBuilderItem;
import com.miveren.miveren.item.OmniTrussItem;
import com.miveren.miveren.item.TrussBuilderItem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the marker of a truss curve point (the block has no baked model): the 4-pixel cube of its
 * shape around the snap point, in the block's own texture. {@link #renderAllHighlights} outlines,
 * after translucent blocks, the curve points drawn this frame while a curve-taking truss tool is
 * in hand, and the curve point stored on that tool in orange.
 */
public class TrussCurvePointRenderer implements BlockEntityRenderer<TrussCurvePointBlockEntity> {
    /** Half the marker cube: TrussCurvePointBlock's 4-pixel shape. */
    private static final double MARKER_HALF = 2.0 / 16.0;
    private static final float HIGHLIGHT_HALF = 0.1875f;
    /** Curve-point keys of the truss builder, model truss builder and omni truss (incl. fence). */
    private static final String[] CURVE_PREFIXES = {"TrussBuilderCurve", "ModelTrussCurve", "OmniTrussCurve"};

    /** Snap points of the curve points drawn this frame; renderAllHighlights reads and clears it. */
    private static final Map<BlockPos, Vec3> DRAWN_THIS_FRAME = new LinkedHashMap<>();

    public TrussCurvePointRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(TrussCurvePointBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = be.getBlockState();
        if (be.getLevel() == null || !(state.getBlock() instanceof TrussCurvePointBlock)) {
            return;
        }
        BlockPos pos = be.getBlockPos();
        Vec3 snap = TrussCurvePointBlock.getSnapPoint(pos, state);
        DRAWN_THIS_FRAME.put(pos.immutable(), snap);
        TextureAtlasSprite sprite = Minecraft.getInstance().getBlockRenderer().getBlockModel(state).getParticleIcon();
        TrussBasisRenderer.drawBox(poseStack.last(), bufferSource.getBuffer(RenderType.cutout()), sprite,
                snap.subtract(Vec3.atLowerCornerOf(pos)), MARKER_HALF, -1, packedLight);
    }

    /**
     * Called once per frame after translucent blocks, with the level stage's camera-relative pose.
     * While a truss builder, model truss builder or omni truss is in hand, the curve points drawn
     * this frame are outlined in yellow, and the one stored on the held tool in orange.
     */
    public static void renderAllHighlights(PoseStack levelPose, float partialTick) {
        Map<BlockPos, Vec3> drawn = new LinkedHashMap<>(DRAWN_THIS_FRAME);
        DRAWN_THIS_FRAME.clear();
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null || mc.level == null || drawn.isEmpty()) {
            return;
        }
        ItemStack tool = heldCurveTool(player);
        if (tool.isEmpty()) {
            return;
        }
        Vec3 stored = storedCurvePoint(tool);
        Map<Vec3, Integer> boxes = new LinkedHashMap<>();
        for (Vec3 point : drawn.values()) {
            boolean selected = stored != null && stored.distanceToSqr(point) < 1.0E-6;
            boxes.put(point, selected ? 0x77FF8800 : 0x55FFEE33);
        }
        TrussBasisRenderer.renderHighlightBoxes(levelPose, boxes, HIGHLIGHT_HALF);
    }

    private static ItemStack heldCurveTool(Player player) {
        for (ItemStack stack : new ItemStack[]{player.getMainHandItem(), player.getOffhandItem()}) {
            Item item = stack.getItem();
            if (item instanceof TrussBuilderItem || item instanceof ModelTrussBuilderItem
                    || item instanceof OmniTrussItem) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    /** The curve point the tool has stored (its "...CurveSet" flag and X/Y/Z), or null. */
    private static Vec3 storedCurvePoint(ItemStack tool) {
        CompoundTag tag = tool.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        for (String prefix : CURVE_PREFIXES) {
            if (tag.getBoolean(prefix + "Set")) {
                return new Vec3(tag.getDouble(prefix + "X"), tag.getDouble(prefix + "Y"), tag.getDouble(prefix + "Z"));
            }
        }
        return null;
    }
}
