/*
 * Draws an address sign entity as a standalone block model with up to three text blocks on its
 * face: a bold city line near the top, the town name written vertically one character at a time,
 * and at most two romaji lines at the bottom. render rotates by the entity yaw and shifts into
 * model space. It draws the model if it loaded, then calls renderTexts, which sets up a text frame
 * just in front of the face. renderVerticalText and calcHorizontalScale fit text by choosing a
 * world size per font pixel. Every text block is limited to the 0.25-block width of the face.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.AddressSignEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

public class AddressSignEntityRenderer extends EntityRenderer<AddressSignEntity> {

    // 面位置 X=0.5, Z=0.999, 幅 X=[0.375, 0.625], 高さ Y=[0.0, 1.0]
    private static final float SIGN_CENTER_X = 0.5f;
    private static final float SIGN_LEFT_X = 0.375f;
    private static final float SIGN_RIGHT_X = 0.625f;
    private static final float SIGN_WIDTH_PX = (SIGN_RIGHT_X - SIGN_LEFT_X) * 16.0f; // 4.0px
    private static final float SIGN_BOTTOM_Y = 0.0f;
    private static final float SIGN_TOP_Y = 1.0f;
    /**
     * Text is drawn at SIGN_Z - 0.001, slightly off the face, to avoid z-fighting with the model.
     */
    private static final float SIGN_Z = 1.0f;

    public AddressSignEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(AddressSignEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        // The translate comes after the rotation, so the model's offset turns with the sign's
        // facing.
        poseStack.mulPose(Axis.YP.rotationDegrees(-entityYaw));
        poseStack.translate(-0.5, 0, -1);

        // モデル表示
        Minecraft mc = Minecraft.getInstance();
        ResourceLocation modelLoc = ResourceLocation.fromNamespaceAndPath("miveren", "block/block_display_board");
        BakedModel model = mc.getModelManager().getModel(ModelResourceLocation.standalone(modelLoc));
	// If the model failed to load it is skipped, but the text is still drawn.
	if (model != mc.getModelManager().getMissingModel()) {
        	mc.getBlockRenderer().getModelRenderer().renderModel(
			poseStack.last(),
			buffer.getBuffer(RenderType.cutout()),
                    null,
                    model,
                    1.0f, 1.0f, 1.0f,
			packedLight, OverlayTexture.NO_OVERLAY);
	}

        // テキスト表示
        renderTexts(entity, poseStack, buffer, packedLight);

        // The pose is popped before super.render so the base renderer works in the untransformed
        // entity frame.
        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private void renderTexts(AddressSignEntity entity, PoseStack poseStack, MultiBufferSource buffer, int light) {
        String city = entity.getCity();
        String town = entity.getTown();
        String romaji = entity.getRomaji();

        // When all three strings are empty nothing is drawn, and no pose is pushed.
        if (city.isEmpty() && town.isEmpty() && romaji.isEmpty()) return;

        Font font = Minecraft.getInstance().font;
        int textColor = 0xFFFFFFFF;

        poseStack.pushPose();
        // The origin sits on the face's vertical centreline at its bottom edge. The 180° turn
        // about Y sets which side the glyphs face.
        poseStack.translate(SIGN_CENTER_X, SIGN_BOTTOM_Y, SIGN_Z - 0.001);
        poseStack.mulPose(Axis.YP.rotationDegrees(180));

        float signWidthWorld = (SIGN_RIGHT_X - SIGN_LEFT_X);

        // 都道府県（行中央揃え）
        if (!city.isEmpty()) {
            poseStack.pushPose();
            // 0.95625 equals 15.3/16, so the city line sits near the top of the face.
            poseStack.translate(0, 0.95625, 0);
            int cityWidth = font.width(Component.literal(city).withStyle(ChatFormatting.BOLD));
            // The scale is at most 0.008 per font pixel and shrinks so the bold width fills no
            // more than 95% of 0.25 (0.2375). For example, a 40px width gives 0.2375 / 40 ≈
            // 0.0059. The negative Y scale turns the font's downward Y into world downward from
            // the translated point.
            float cityScale = Math.min(0.008f, signWidthWorld * 0.95f / cityWidth);
            poseStack.scale(cityScale, -cityScale, cityScale);
            font.drawInBatch(Component.literal(city).withStyle(ChatFormatting.BOLD).getVisualOrderText(),
                    -cityWidth / 2f, 0, textColor, false, poseStack.last().pose(), buffer, Font.DisplayMode.NORMAL, 0, light);
            poseStack.popPose();
        }

        // 町名を縦書きで上から下方向に表示
	if (!town.isEmpty()) {
            renderVerticalText(font, town, poseStack, buffer, light, textColor, signWidthWorld);
        }

        // ローマ字（最下部、最大 2 行）
        if (!romaji.isEmpty()) {
            poseStack.pushPose();
            String[] lines = romaji.split("\n");
            int lineCount = Math.min(lines.length, 2);
            float lineSpacing = 0.05f;
            // With one line the base is 1/16 (0.0625). With two lines it is 1.8/16 (0.1125), and
            // the second line drops by 0.05 to 0.0625. The lowest line therefore always sits at
            // 0.0625, and any lines after the second are ignored.
            float romajiBaseY = (0.2f + lineCount * 0.8f) / 16f;
            for (int i = 0; i < lineCount; i++) {
                poseStack.pushPose();
                poseStack.translate(0, romajiBaseY - i * lineSpacing, 0);
                float romajiScale = calcHorizontalScale(font, lines[i], signWidthWorld, 0.005f);
                poseStack.scale(romajiScale, -romajiScale, romajiScale);
                int rw = font.width(lines[i]);
                font.drawInBatch(lines[i], -rw / 2f, 0, textColor, false, poseStack.last().pose(), buffer, Font.DisplayMode.NORMAL, 0, light);
                poseStack.popPose();
            }
            poseStack.popPose();
        }

        poseStack.popPose();
    }

    /**
     * Stacks the characters top to bottom between Y = 13/16 and Y = 2/16. The size is the smallest
     * of three limits: the one that fits the count into the area height, the cap of 0.012, and the
     * one that fits the widest bold glyph, plus a 20% margin, across the face width.
     */
    private void renderVerticalText(Font font, String text, PoseStack poseStack, MultiBufferSource buffer, int light, int color, float signWidthWorld) {
        int charCount = text.length();
        if (charCount == 0) return;

        // Y=0.8125から一文字目が垂れ下がる
        float areaTopY = 13f / 16f;     // 13px上端
        float areaBottomY = 2f / 16f;   // 2px下端
        float areaHeight = areaTopY - areaBottomY; // 11px

        // 文字数に応じたスケール計算
        float maxCharScale = 0.012f;
        float charPixelHeight = 9f; // Minecraftフォント1文字の高さ（9px）

        // この文字数で必要な高さ
        float totalNeeded = charCount * charPixelHeight;
        // For example, five characters give 0.6875 / 45 ≈ 0.0153, which the cap then lowers to
        // 0.012.
        float scale = areaHeight / totalNeeded;
        scale = Math.min(scale, maxCharScale);

        // 最大文字幅で字間調整
        float maxCharWidth = 0f;
        for (int i = 0; i < charCount; i++) {
            String ch = String.valueOf(text.charAt(i));
            float cw = font.width(Component.literal(ch).withStyle(ChatFormatting.BOLD));
            if (cw > maxCharWidth) maxCharWidth = cw;
        }
        // 縦書きは字間を少し広げて左右マージンを作る
        float widthScale = signWidthWorld / (maxCharWidth * 1.2f);
        scale = Math.min(scale, widthScale);

        float charHeight = charPixelHeight * scale;
        float totalHeight = charCount * charHeight;
        // Centres the stack vertically in the area. Each glyph hangs below its own Y because of
        // the negative Y scale. For example, five characters at 0.012 are 0.54 tall, so startY =
        // 0.8125 - 0.07375 = 0.73875 and the bottom is 0.19875, giving a centre of 0.46875, the
        // middle of the area.
        float startY = areaTopY - (areaHeight - totalHeight) / 2f; // 上から配置

        for (int i = 0; i < charCount; i++) {
            String ch = String.valueOf(text.charAt(i));
            poseStack.pushPose();
            // 上から縦に並べる
            poseStack.translate(0, startY - i * charHeight, 0);
            poseStack.scale(scale, -scale, scale);
            int cw = font.width(Component.literal(ch).withStyle(ChatFormatting.BOLD));
            font.drawInBatch(Component.literal(ch).withStyle(ChatFormatting.BOLD).getVisualOrderText(),
                    -cw / 2f, 0, color, false, poseStack.last().pose(), buffer, Font.DisplayMode.NORMAL, 0, light);
            poseStack.popPose();
        }
    }

    /**
     * Keeps defaultScale unless the text at that scale would exceed 95% of maxWidth. For example,
     * 60px × 0.005 = 0.3 > 0.2375, so it returns 0.2375 / 60 ≈ 0.00396. The empty check returns
     * early, before the division by the text width.
     */
    private float calcHorizontalScale(Font font, String text, float maxWidth, float defaultScale) {
        if (text.isEmpty()) return defaultScale;
        int textWidth = font.width(text);
        float neededWidth = textWidth * defaultScale;
        if (neededWidth > maxWidth * 0.95f) {
            return maxWidth * 0.95f / textWidth;
        }
        return defaultScale;
    }

    @Override
    public ResourceLocation getTextureLocation(AddressSignEntity entity) {
        // Reports the block atlas, matching the cutout block model drawn in render.
        return InventoryMenu.BLOCK_ATLAS;
    }
}
