/*
 * Draws a bus stop entity as a baked block model with a company name and a stop name lettered on
 * both its front and rear faces. The entity's style number picks a StyleLayout from a fixed list.
 * That layout gives the model location, the z depth of each face and one TextArea for each name.
 * render applies yaw and pose, draws the model, then runs drawFace for the front and then the
 * rear. drawFace calls drawArea for each name, and drawArea asks fitText for lines and a scale
 * that fit the area before drawing. Layout numbers are model pixels, divided by 16 to get block
 * units.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.BusStopEntity;

import java.util.List;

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
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;

public final class BusStopEntityRenderer extends EntityRenderer<BusStopEntity> {
    /**
     * Bounds of one text slot in model pixels: horizontal centre, top edge, width and height, plus
     * ARGB colour, a bold flag and an upper limit on the font-to-block scale.
     */
    public record TextArea(float centerX, float topY, float width, float height, int color, boolean bold, float maximumScale) {}
    /**
     * frontZ and rearZ are the pixel depths at which front and rear lettering sit.
     */
    public record StyleLayout(ResourceLocation model, float frontZ, float rearZ, TextArea company, TextArea stop) {}
    /**
     * Result of fitting: one or two lines, the font scale, the font-unit distance between line
     * tops, and the block-unit height of the scaled block of lines.
     */
    public record FittedText(List<String> lines, float scale, int lineStep, float worldHeight) {}

    /**
     * The entity's style number indexes this list directly, so index 0 is the round blue style and
     * inserting an entry shifts every later style.
     */
    private static final List<StyleLayout> STYLES = List.of(
            style("bus_stop_round_blue", 7.2F, 8.8F, 23.15F, 8.1F, 0xFF244F75, 20.9F, 8.5F, 0xFF202D32),
            new StyleLayout(ResourceLocation.fromNamespaceAndPath("miveren", "block/bus_stop_round_orange"), 7.2F, 8.8F,
                    new TextArea(8.0F, 23.16F, 8.1F, 1.35F, 0xFF6D3723, false, 0.009F),
                    new TextArea(8.0F, 21.65F, 8.5F, 1.7F, 0xFF202D32, true, 0.011F)),
            style("bus_stop_frame_green", 7.2F, 8.8F, 22.65F, 7.7F, 0xFFFFFFFF, 20.1F, 8.1F, 0xFFFFFFFF),
            style("bus_stop_box_blue", 6.2F, 9.8F, 23.95F, 8.5F, 0xFFFFFFFF, 21.15F, 8.5F, 0xFF202D32));

    /**
     * Both areas are centred at x 8, the middle of the block; company text is 2.1 pixels high, not
     * bold, capped at scale 0.010; stop text is 3.8 pixels high, bold, capped at 0.012.
     */
    private static StyleLayout style(String model, float front, float rear, float companyTop, float companyWidth, int companyColor, float stopTop, float stopWidth, int stopColor) {
        return new StyleLayout(ResourceLocation.fromNamespaceAndPath("miveren", "block/" + model), front, rear,
                new TextArea(8.0F, companyTop, companyWidth, 2.1F, companyColor, false, 0.010F),
                new TextArea(8.0F, stopTop, stopWidth, 3.8F, stopColor, true, 0.012F));
    }

    /**
     * Out-of-range style numbers are clamped rather than rejected, so -1 maps to the first style
     * and 9 maps to the last.
     */
    public static StyleLayout layoutForStyle(int style) { return STYLES.get(Mth.clamp(style, 0, STYLES.size() - 1)); }

    public BusStopEntityRenderer(EntityRendererProvider.Context context) { super(context); shadowRadius = .22F; shadowStrength = .5F; }
    @Override public ResourceLocation getTextureLocation(BusStopEntity entity) { return InventoryMenu.BLOCK_ATLAS; }

    @Override
    public void render(BusStopEntity entity, float entityYaw, float partialTicks, PoseStack poses, MultiBufferSource buffer, int light) {
        StyleLayout layout = layoutForStyle(entity.getStyle());
        Minecraft minecraft = Minecraft.getInstance();
        poses.pushPose();
        // rotLerp interpolates yaw by the short way across the ±180 wrap; the angle is negated for
        // the pose rotation.
        poses.mulPose(Axis.YP.rotationDegrees(-Mth.rotLerp(partialTicks, entity.yRotO, entity.getYRot())));
        DecorationRenderTransforms.applyPitchAndScale(entity, partialTicks, poses);
        // Places the model's 0..1 block space centred on the entity in x and z and raised one
        // block.
        poses.translate(-.5, 1.0, -.5);
        BakedModel model = minecraft.getModelManager().getModel(ModelResourceLocation.standalone(layout.model()));
        // When the lookup returns the missing model, the model is skipped but the lettering is
        // still drawn.
        if (model != minecraft.getModelManager().getMissingModel()) {
            minecraft.getBlockRenderer().getModelRenderer().renderModel(poses.last(), buffer.getBuffer(RenderType.cutout()), null, model, 1.0F, 1.0F, 1.0F, light, OverlayTexture.NO_OVERLAY);
        }
        drawFace(minecraft.font, entity, layout, false, poses, buffer, light);
        drawFace(minecraft.font, entity, layout, true, poses, buffer, light);
        poses.popPose();
        super.render(entity, entityYaw, partialTicks, poses, buffer, light);
    }

    private static void drawFace(Font font, BusStopEntity entity, StyleLayout layout, boolean rear, PoseStack poses, MultiBufferSource buffer, int light) {
        drawArea(font, entity.getCompanyName(), layout.company(), rear ? layout.rearZ() : layout.frontZ(), rear, poses, buffer, light);
        drawArea(font, entity.getStopName(), layout.stop(), rear ? layout.rearZ() : layout.frontZ(), rear, poses, buffer, light);
    }

    private static Component lettering(String value, TextArea area) { return area.bold() ? Component.literal(value).withStyle(ChatFormatting.BOLD) : Component.literal(value); }

    public static FittedText fitText(Font font, String raw, TextArea area) {
        String value = BusStopEntity.sanitizeText(raw);
        // Text that is empty after sanitizing yields no lines and zero scale, and drawArea draws
        // nothing for it.
        if (value.isEmpty()) return new FittedText(List.of(), 0.0F, font.lineHeight + 1, 0.0F);
        List<String> lines = List.of(value);
        int count = value.codePointCount(0, value.length());
        int fullWidth = font.width(lettering(value, area));
        // Splits only when there are two or more code points and the one-line width at the scale
        // cap exceeds the area width by over 30%. Example: an 8.5 px area allows 8.5/16*1.30 ≈
        // 0.69 blocks, which is about 57 font units at scale 0.012.
        if (count > 1 && fullWidth * area.maximumScale() > area.width() / 16.0F * 1.30F) {
            int split = 1; int bestWidth = Integer.MAX_VALUE;
            // Tries every code point boundary, so surrogate pairs are never cut. It trims spaces
            // at the cut and keeps the split whose wider half is narrowest, and the strict test
            // keeps the earliest boundary on ties.
            for (int i = 1; i < count; i++) {
                int offset = value.offsetByCodePoints(0, i);
                int widest = Math.max(font.width(lettering(value.substring(0, offset).stripTrailing(), area)), font.width(lettering(value.substring(offset).stripLeading(), area)));
                if (widest < bestWidth) {
                    bestWidth = widest; split = offset;
                }
            }
            lines = List.of(value.substring(0, split).stripTrailing(), value.substring(split).stripLeading());
        }
        // The block of lines is sized by its widest line; orElse(1) only covers an empty stream.
        int width = lines.stream().mapToInt(line -> font.width(lettering(line, area))).max().orElse(1);
        int step = font.lineHeight + 1;
        int height = font.lineHeight + (lines.size() - 1) * step;
        float scale = Math.min(area.maximumScale(), Math.min(area.width() / 16.0F / Math.max(1, width), area.height() / 16.0F / height));
        return new FittedText(lines, scale, step, scale * height);
    }

    private static void drawArea(Font font, String value, TextArea area, float z, boolean rear, PoseStack poses, MultiBufferSource buffer, int light) {
        FittedText text = fitText(font, value, area);
        if (text.lines().isEmpty()) return;
        poses.pushPose();
        // Centre the text block vertically inside the area.
        double top = area.topY() / 16.0 - (area.height() / 16.0 - text.worldHeight()) / 2.0;
        poses.translate(area.centerX() / 16.0, top, z / 16.0);
        // Front lettering is turned 180 degrees about Y so it faces the opposite way from rear
        // lettering.
        if (!rear) poses.mulPose(Axis.YP.rotationDegrees(180.0F));
        // Negative Y scale turns the font's downward y axis into world down, so later lines sit
        // below earlier ones.
        poses.scale(text.scale(), -text.scale(), text.scale());
        for (int i = 0; i < text.lines().size(); i++) {
            Component line = lettering(text.lines().get(i), area);
            // Each line is centred on the area's x by shifting it left half its width, and line i
            // starts i*lineStep font units below the top; there is no shadow and the background
            // colour is 0.
            font.drawInBatch(line.getVisualOrderText(), -font.width(line) / 2.0F, i * text.lineStep(), area.color(), false, poses.last().pose(), buffer, Font.DisplayMode.NORMAL, 0, light);
        }
        poses.popPose();
    }
}
