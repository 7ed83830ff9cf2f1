/*
 * Draws a block entity's text as a looping marquee, scrolling either horizontally or vertically,
 * placed by the entity's offsets, rotations and size. While the local player holds a SignageItem,
 * it also draws a pulsing translucent cube over the block. render draws that highlight first, then
 * builds the pose and converts the entity's scroll range from blocks into font units. It then
 * fetches a per-character GlyphLayout from an access-ordered cache keyed by the text and passes it
 * to one of the two scroll painters. The scroll position comes only from level game time plus
 * partial tick, so signs with the same text and speed scroll in step without stored state.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miveren.miveren.block.entity.SignageBlockEntity;
import com.miveren.miveren.client.gui.SignageScreen;
import com.miveren.miveren.client.gui.TextDisplayScreen;
import com.miveren.miveren.item.SignageItem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SignageRenderer implements BlockEntityRenderer<SignageBlockEntity> {

    // access-ordered so the first key is the least recently used one
    private final Map<String, GlyphLayout> layoutCache = new LinkedHashMap<>(16, 0.75F, true);
    /**
     * When a put makes the cache hold 129 entries, getLayout removes the least recently used one,
     * so at most 128 texts are kept.
     */
    private static final int MAX_LAYOUT_CACHE_SIZE = 128;

    /**
     * The provider context is not used; all font and client access goes through
     * Minecraft.getInstance() at draw time.
     */
    public SignageRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(SignageBlockEntity entity, float partialTick,
            PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {

        // The highlight is drawn before the empty-text check and before any pose change, so it
        // appears even on blank signs and spans the block's own 0..1 space.
        renderHighlightIfHolding(poseStack, bufferSource, partialTick);

        String text = entity.getText();
        if (text == null || text.isEmpty()) return;

        Font font = Minecraft.getInstance().font;
        // Text size is turned into blocks per font unit: size 4 gives 0.1, so a 9-unit-tall line
        // is 0.9 blocks high.
        float scale = entity.getTextSize() * 0.025F;
        int color = entity.getTextColor();
        boolean isVertical = entity.isVerticalScroll();
        float speed = entity.getScrollSpeed();
        int rangeW = entity.getScrollRangeW();
        int rangeH = entity.getScrollRangeH();

        poseStack.pushPose();

        // Order matters: move to the block center, apply the entity offset, then yaw, then pitch,
        // so both rotations pivot around the offset point rather than the block corner.
        poseStack.translate(0.5, 0.5, 0.5);
        poseStack.translate(entity.getOffsetX(), entity.getOffsetY(), entity.getOffsetZ());
        poseStack.mulPose(com.mojang.math.Axis.YP.rotationDegrees(entity.getRotationY()));
        poseStack.mulPose(com.mojang.math.Axis.XP.rotationDegrees(entity.getRotationX()));

        // Y is negated because font coordinates grow downward while world Y grows upward.
        poseStack.scale(scale, -scale, scale);

        // 0xF000F0 is the packed form of maximum block and sky light, so glowing text ignores the
        // surrounding light level.
        int light = entity.isGlowText() ? 0xF000F0 : packedLight;

        // The scroll range is stored in blocks and converted to font units: with scale 0.1, a
        // range of 2 blocks becomes a 20-unit clip.
        float pixelsPerBlock = 1.0f / scale;
        float clipW = rangeW * pixelsPerBlock;
        float clipH = rangeH * pixelsPerBlock;

        // Adding partialTick keeps scrolling smooth between ticks; with no level, time is just
        // partialTick and the text stays almost still.
        double gameTime = (entity.getLevel() != null ? entity.getLevel().getGameTime() : 0.0) + partialTick;
        // Speed is used directly as font units moved per game tick.
        double scrollPixelsPerTick = speed;

        GlyphLayout layout = getLayout(font, text);

        if (isVertical) {
            renderVerticalScroll(font, layout, poseStack, bufferSource, color, light, clipW, clipH, gameTime, scrollPixelsPerTick);
        } else {
            renderHorizontalScroll(font, layout, poseStack, bufferSource, color, light, clipW, clipH, gameTime, scrollPixelsPerTick);
        }

        poseStack.popPose();
    }

    private void renderHorizontalScroll(Font font, GlyphLayout layout, PoseStack poseStack, MultiBufferSource buffer, int color, int light,
                                        float clipW, float clipH, double time, double speed) {
        int charCount = layout.characters().length;
        float[] charWidths = layout.widths();
        float totalWidth = layout.totalWidth();

        // Guards the modulo below against a zero loop length, which would give NaN.
        if (totalWidth <= 0) return;

        double loopLength = totalWidth;
        // The offset always falls in [0, totalWidth), whatever the sign of time or speed, so
        // startX starts at or just left of the clip's left edge.
        double scrollOffset = positiveModulo(time * speed, loopLength);

        // Centers the single line vertically on the anchor point.
        float y = -font.lineHeight / 2.0f;
        double startX = -scrollOffset;
        while (startX > 0) startX -= loopLength;

        // repeat the text until the clip width is filled, drawing only visible characters
        double currentX = startX;
        // Copies of the text are laid end to end from startX until the clip width is passed.
        // Example: totalWidth 30, speed 1, time 45 gives offset 15, so the first copy covers
        // -15..15 and the second 15..45; a clip of 20 shows the tail of the first and the head of
        // the second.
        while (currentX < clipW) {
            for (int i = 0; i < charCount; i++) {
                float charWidth = charWidths[i];
                // A character is drawn whole if any part of it overlaps [0, clipW); nothing is cut
                // at the edges, so glyphs can extend past the range.
                if (currentX + charWidth > 0 && currentX < clipW) {
                    String charStr = layout.characters()[i];
                    font.drawInBatch(charStr, (float) currentX, y, color, false, poseStack.last().pose(), buffer, Font.DisplayMode.NORMAL, 0, light);
                }
                currentX += charWidth;
                // Stops the pass once the cursor is well past the right edge; the outer loop then
                // ends because currentX is no longer below clipW.
                if (currentX >= clipW + charWidth) break;
            }
        }
    }

    private void renderVerticalScroll(Font font, GlyphLayout layout, PoseStack poseStack, MultiBufferSource buffer, int color, int light,
                                      float clipW, float clipH, double time, double speed) {
        int charCount = layout.characters().length;
        // Vertical spacing is a fixed 10 font units per character, independent of the font's line
        // height.
        float charSpacing = 10.0f;
        double totalHeight = charCount * charSpacing;
        if (totalHeight <= 0) return;

        double loopLength = totalHeight;
        // As time grows, characters move toward smaller font Y, which the negated Y scale turns
        // into upward motion in the sign's rotated frame.
        double scrollOffset = positiveModulo(time * speed, loopLength);

        double startY = -scrollOffset;
        while (startY > 0) startY -= loopLength;

        double currentY = startY;
        while (currentY < clipH) {
            for (int i = 0; i < charCount; i++) {
                double charY = currentY + (i * charSpacing);
                // Draws a character if its 10-unit slot overlaps [0, clipH).
                if (charY > -charSpacing && charY < clipH) {
                    String charStr = layout.characters()[i];
                    float charWidth = layout.widths()[i];
                    // Each character is centered horizontally on the anchor using its own width.
                    float x = -charWidth / 2.0f;
                    font.drawInBatch(charStr, x, (float) charY, color, false, poseStack.last().pose(), buffer, Font.DisplayMode.NORMAL, 0, light);
                }
            }
            // Moves down by one whole copy of the column, so copies repeat with no gap.
            currentY += loopLength;
        }
    }

    /**
     * Splits the text into one-char strings with their individual widths and their sum, reusing a
     * cached result while the full-text width is unchanged. Because the LinkedHashMap is
     * access-ordered, the get counts as a use and keeps frequently drawn texts from being evicted.
     * A new entry is added first and the eldest key is dropped only if the size then exceeds the
     * cap.
     */
    private GlyphLayout getLayout(Font font, String text) {
        // the full-text width detects font changes that invalidate a cached layout
        int validationWidth = font.width(text);
        GlyphLayout cached = layoutCache.get(text);
        if (cached != null && cached.validationWidth() == validationWidth) {
            return cached;
        }

        String[] characters = new String[text.length()];
        float[] widths = new float[text.length()];
        float totalWidth = 0.0f;

        for (int i = 0; i < text.length(); i++) {
            String character = String.valueOf(text.charAt(i));
            float width = font.width(character);
            characters[i] = character;
            widths[i] = width;
            totalWidth += width;
        }

        GlyphLayout layout = new GlyphLayout(characters, widths, totalWidth, validationWidth);
        layoutCache.put(text, layout);
        if (layoutCache.size() > MAX_LAYOUT_CACHE_SIZE) {
            String eldestKey = layoutCache.keySet().iterator().next();
            layoutCache.remove(eldestKey);
        }
        return layout;
    }

    /**
     * Java's % keeps the dividend's sign, so a negative result is shifted into range: -3 mod 10
     * becomes 7. The modulus must be positive.
     */
    private static double positiveModulo(double value, double modulus) {
        double result = value % modulus;
        return result < 0 ? result + modulus : result;
    }

    /**
     * Holds parallel arrays indexed by character position, together with the summed per-character
     * width and the whole-text width used for cache validation.
     */
    private 

    record GlyphLayout(String[] characters, float[] widths, float totalWidth, int validationWidth) {}

    /**
     * Returns early when there is no client player, while either signage editing screen is open,
     * or when neither hand holds a SignageItem.
     */
    private void renderHighlightIfHolding(PoseStack poseStack, MultiBufferSource bufferSource, float partialTick) {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;

        Screen currentScreen = Minecraft.getInstance().screen;
        if (currentScreen instanceof TextDisplayScreen || currentScreen instanceof SignageScreen) {
            return; 
        }

        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();
        boolean holding = main.getItem() instanceof SignageItem
                       || off.getItem() instanceof SignageItem;
        if (!holding) return;

        var VC = bufferSource.getBuffer(RenderType.debugQuads());
        float time = (player.level().getGameTime() + partialTick) * 0.1F;
        // The sine of time*0.1 makes alpha pulse between 0.15 and 0.45, one cycle about every 63
        // ticks.
        float alpha = 0.3F + 0.15F * (float) Math.sin(time);

        poseStack.pushPose();

        float r = 0.2F, g = 1.0F, b = 0.5F;
        // The cube is inset 0.05 from every face, spanning 0.05 to 0.95, so it does not overlap
        // neighbouring blocks' faces.
        float m = 0.05F; 
        float M = 1.0F - m; 

        // Six quads of four vertices each cover the bottom, top, and the north, south, west and
        // east sides.
        VC.addVertex(poseStack.last().pose(), m, m, m).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), M, m, m).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), M, m, M).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), m, m, M).setColor(r, g, b, alpha);

        VC.addVertex(poseStack.last().pose(), m, M, M).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), M, M, M).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), M, M, m).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), m, M, m).setColor(r, g, b, alpha);

        VC.addVertex(poseStack.last().pose(), m, m, m).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), m, M, m).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), M, M, m).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), M, m, m).setColor(r, g, b, alpha);

        VC.addVertex(poseStack.last().pose(), M, m, M).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), M, M, M).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), m, M, M).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), m, m, M).setColor(r, g, b, alpha);

        VC.addVertex(poseStack.last().pose(), m, m, M).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), m, M, M).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), m, M, m).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), m, m, m).setColor(r, g, b, alpha);

        VC.addVertex(poseStack.last().pose(), M, m, m).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), M, M, m).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), M, M, M).setColor(r, g, b, alpha);
        VC.addVertex(poseStack.last().pose(), M, m, M).setColor(r, g, b, alpha);

        poseStack.popPose();
    }

    /**
     * Returning true keeps the text drawn when the block itself is outside the view, since offsets
     * and scrolled text can reach beyond its bounds.
     */
    @Override
    public boolean shouldRenderOffScreen(SignageBlockEntity entity) { return true; }

    /**
     * Draws up to 128 blocks away.
     */
    @Override
    public int getViewDistance() { return 128; }
}
