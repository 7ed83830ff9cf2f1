/*
 * Draws free-floating text for a block entity and, while the player holds the placing item, a
 * pulsing cyan box around the block. render calls the highlight helper first and skips the text on
 * null or empty input. It then builds the pose from the entity's offset, its Y, X and Z rotations
 * and its size, and draws either one centred line or a column of characters. Glow mode swaps in
 * full brightness. The class also widens culling, rendering off-screen and up to 128 blocks away.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.block.entity.TextDisplayBlockEntity;
import com.miveren.miveren.client.gui.SignageScreen;
import com.miveren.miveren.client.gui.TextDisplayScreen;
import com.miveren.miveren.item.TextDisplayItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class TextDisplayRenderer implements BlockEntityRenderer<TextDisplayBlockEntity> {

    public TextDisplayRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(TextDisplayBlockEntity entity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // This runs before the empty-text check, so the box still shows for a block that has no
        // text yet.
        renderHighlightIfHolding(poseStack, bufferSource, partialTick);

        String text = entity.getText();
        if (text == null || text.isEmpty()) return;

        Font font = Minecraft.getInstance().font;
        // Each font unit becomes 0.025 block per size step: at size 1, a 9-unit font line is 0.225
        // block tall.
        float scale = entity.getTextSize() * 0.025f;
        int color = entity.getTextColor();
        boolean isVertical = entity.isVertical();

        poseStack.pushPose();
        poseStack.translate(0.5, 0.5, 0.5); // ブロック中心を原点とすることでYaw回転が幾何中心で行われる

        // --- Transformations (順序が重要) ---
        poseStack.translate(entity.getOffsetX(), entity.getOffsetY(), entity.getOffsetZ());
        // PoseStack post-multiplies, so each glyph is rolled about Z first, then pitched about X,
        // then yawed about Y, all around the offset point.
        poseStack.mulPose(Axis.YP.rotationDegrees(entity.getRotationY()));
        poseStack.mulPose(Axis.XP.rotationDegrees(entity.getRotationX()));
        poseStack.mulPose(Axis.ZP.rotationDegrees(entity.getRotationZ()));
        // Y軸反転を適用することで、縦書きの描画開始位置と文字の向きを回転なし状態(0,0,0)で一致させる
        poseStack.scale(scale, -scale, scale);

        // --- Render Text ---
        int light = entity.isGlowText() ? 0xF000F0 : packedLight;

        // Each character is centred on its own width and stacked 10 font units below the previous
        // one. Because Y is flipped, a larger y moves down in the world, so index 3 starts 30
        // units below the first character.
        if (isVertical) {
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i));
                float charWidth = font.width(ch);
                float x = -charWidth / 2.0f;
                float y = i * 10.0f; // 文字の間隔

                // false turns off the drop shadow, and the 0 background colour leaves the area
                // behind the glyphs empty.
                font.drawInBatch(ch, x, y, color, false,
                        poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, light);
            }
        } else {
            // 横書き
            float textWidth = font.width(text);
            // Centres the line on both axes around the pose origin: a 60-unit-wide string starts
            // at x = -30, and with a 9-unit line height at y = -4.5.
            float x = -textWidth / 2.0f;
            float y = -font.lineHeight / 2.0f;

            font.drawInBatch(text, x, y, color, false,
                    poseStack.last().pose(),
                    bufferSource, Font.DisplayMode.NORMAL, 0, light);
        }

        poseStack.popPose();
    }

    /**
     * Draws only when a client player exists, no text or signage edit screen is open, and either
     * hand holds a TextDisplayItem.
     */
    private void renderHighlightIfHolding(PoseStack poseStack, MultiBufferSource bufferSource, float partialTick) {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;
        
        // GUI (編集画面) が開いている場合は外枠を出さない
        net.minecraft.client.gui.screens.Screen currentScreen = Minecraft.getInstance().screen;
        if (currentScreen instanceof TextDisplayScreen || currentScreen instanceof SignageScreen) {
            return;
        }
        
        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();
        boolean holding = (main.getItem() instanceof TextDisplayItem) || (off.getItem() instanceof TextDisplayItem);
        if (!holding) return;

        // 呼吸エフェクト
        float time = (player.level().getGameTime() + partialTick) * 0.1f;
        float alpha = 0.3f + 0.15f * (float)Math.sin(time);

        poseStack.pushPose();
        // アイテムを持っている時は常時表示
        com.mojang.blaze3d.vertex.VertexConsumer consumer = bufferSource.getBuffer(net.minecraft.client.renderer.RenderType.debugQuads());

        float r, g, b;
        r = 0.2f; g = 0.8f; b = 1.0f;

        // The 0.05 inset keeps the box within 0.05..0.95 on each axis, just inside the block's
        // faces.
        float m = 0.05f; // マージン
        float M = 1.0f - m;

        // 色のついた箱を6面描く
        // m,m,m -> M,m,m (下面)
        consumer.addVertex(poseStack.last().pose(), m, m, m).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), M, m, m).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), M, m, M).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), m, m, M).setColor(r, g, b, alpha);

        // m,M,M -> M,M,M -> M,M,m (上面)
        consumer.addVertex(poseStack.last().pose(), m, M, M).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), M, M, M).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), M, M, m).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), m, M, m).setColor(r, g, b, alpha);

        // 側面
        consumer.addVertex(poseStack.last().pose(), m, m, m).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), m, M, m).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), M, M, m).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), M, m, m).setColor(r, g, b, alpha);

        consumer.addVertex(poseStack.last().pose(), M, m, M).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), M, M, M).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), m, M, M).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), m, m, M).setColor(r, g, b, alpha);

        consumer.addVertex(poseStack.last().pose(), m, m, M).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), m, M, M).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), m, M, m).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), m, m, m).setColor(r, g, b, alpha);

        consumer.addVertex(poseStack.last().pose(), M, m, m).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), M, M, m).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), M, M, M).setColor(r, g, b, alpha);
        consumer.addVertex(poseStack.last().pose(), M, m, M).setColor(r, g, b, alpha);

        poseStack.popPose();
    }

    @Override
    public boolean shouldRenderOffScreen(TextDisplayBlockEntity entity) {
        // Keeps rendering even when the block itself is outside the view frustum, so text moved
        // away by its offset does not vanish.
        return true;
    }

    @Override
    public int getViewDistance() {
        // Lets the text be drawn from up to 128 blocks away.
        return 128;
    }
}
