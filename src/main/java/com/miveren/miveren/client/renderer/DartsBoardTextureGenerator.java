/*
 * Builds a 128×128 dartboard image in memory once and registers it as a dynamic texture under
 * GENERATED_TEXTURE, which every board render samples. ensureRegistered guards the build with a
 * static flag. generateBoardImage fills the image with transparency, then paints each pixel inside
 * the 64-pixel disc by its distance from centre and its sector. drawWires then overwrites ring and
 * sector-boundary pixels with grey. Both passes measure from pixel centres with y pointing up and
 * share the same angle convention.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * 飞镖盘纹理生成器
 * 渲染行为：在内存中生成一张带透明背景的镖盘图像，并将其注册为动态纹理。
 * 生成的纹理会被各个 DartsBoardEntity 共享。
 */
public class DartsBoardTextureGenerator {
    public static final ResourceLocation GENERATED_TEXTURE = ResourceLocation.fromNamespaceAndPath("miveren", "dynamic/darts_board_generated");
    /**
     * Set before the image is built, so every later call returns at once.
     */
    private static boolean registered = false;

    private static final int SIZE = 128;
    private static final int CENTER = SIZE / 2;
    /**
     * The disc radius equals half the image, so the board touches each edge and the corners stay
     * transparent.
     */
    private static final double RADIUS = 64.0;

    // 同心环半径定义
    private static final double INNER_BULL_R = 3.0;
    private static final double OUTER_BULL_R = 6.0;
    /**
     * Each ring bound is inclusive: a pixel at exactly 37.0 still counts as inner single.
     */
    private static final double INNER_SINGLE_END = 37.0;
    private static final double TRIPLE_END = 40.0;
    private static final double OUTER_SINGLE_END = 58.0;
    private static final double DOUBLE_END = 64.0;

    // 飞镖盘 20 个扇区的数字顺序 (按照 20 在最上面，顺时针排列)
    private static final int[] SECTION_ORDER = {20, 1, 18, 4, 13, 6, 10, 15, 2, 17, 3, 19, 7, 16, 8, 11, 14, 9, 12, 5};
    
    // 定义扇区颜色交替 (true 为黑/红样式，false 为米白/绿样式)
    private static final boolean[] SECTION_IS_DARK = {true, false, true, false, true, false, true, false, true, false, true, false, true, false, true, false, true, false, true, false};

    // ABGR 格式的颜色代码 (NativeImage 底层通常使用 ABGR)
    private static int abgr(int a, int r, int g, int b) {
        // Packs alpha in the high byte and red in the low byte; abgr(255, 200, 40, 40) gives
        // 0xFF2828C8.
        return (a << 24) | (b << 16) | (g << 8) | r;
    }

    /**
     * Zero alpha lets cutout rendering drop the pixels outside the disc.
     */
    private static final int COLOR_TRANSPARENT = 0x00000000;
    private static final int COLOR_BLACK = abgr(255, 25, 25, 25);
    private static final int COLOR_CREAM = abgr(255, 235, 220, 190);
    private static final int COLOR_RED = abgr(255, 200, 40, 40);
    private static final int COLOR_GREEN = abgr(255, 30, 140, 50);
    private static final int COLOR_INNER_BULL = abgr(255, 220, 30, 30);
    private static final int COLOR_OUTER_BULL = abgr(255, 30, 150, 50);
    private static final int COLOR_WIRE = abgr(255, 180, 180, 180);

    public static void ensureRegistered() {
        if (registered) return;
        registered = true;

        NativeImage image = generateBoardImage();
        DynamicTexture texture = new DynamicTexture(image);
        // Binds the image to the fixed location that the renderer requests.
        Minecraft.getInstance().getTextureManager().register(GENERATED_TEXTURE, texture);
    }

    private static NativeImage generateBoardImage() {
        NativeImage image = new NativeImage(SIZE, SIZE, true);

        // 初始化全透明
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                image.setPixelRGBA(x, y, COLOR_TRANSPARENT);
            }
        }

        // 像素遍历渲染镖盘区域
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // The half-pixel offset measures from pixel centres. For x = 0, y = 0 this gives
                // dx = −63.5 and dy = 63.5, a distance of about 89.8, which is outside the disc.
                double dx = (x - CENTER) + 0.5;
                double dy = (CENTER - y) - 0.5; // 将 Y 轴翻转，使向上为正
                double dist = Math.sqrt(dx * dx + dy * dy);

                if (dist > RADIUS) continue;

                int color = getPixelColor(dx, dy, dist);
                image.setPixelRGBA(x, y, color);
            }
        }

        // 绘制分割线
        drawWires(image);

        return image;
    }

    private static int getPixelColor(double dx, double dy, double dist) {
        // The bulls are checked before the sectors, so the centre ignores angle.
        if (dist <= INNER_BULL_R) return COLOR_INNER_BULL;
        if (dist <= OUTER_BULL_R) return COLOR_OUTER_BULL;

        // 计算扇区 (从上方顶端正中心向右顺时针0度)
        int sectionIdx = getSectionIndex(dx, dy);
        boolean isDark = SECTION_IS_DARK[sectionIdx];

        // Bands run outward: single to 37, treble to 40, single to 58, then double to the edge.
        // Dark sectors use black and red; light ones use cream and green.
        if (dist <= INNER_SINGLE_END) return isDark ? COLOR_BLACK : COLOR_CREAM;
        if (dist <= TRIPLE_END) return isDark ? COLOR_RED : COLOR_GREEN;
        if (dist <= OUTER_SINGLE_END) return isDark ? COLOR_BLACK : COLOR_CREAM;
        return isDark ? COLOR_RED : COLOR_GREEN;
    }

    private static int getSectionIndex(double dx, double dy) {
        // atan2(dx, dy) 让 12 点钟方向对应 0 度，顺时针递增
        double angle = Math.toDegrees(Math.atan2(dx, dy));
        // The +9 offset centres sector 0 straight up, spanning −9 to 9 degrees. For example, dx =
        // 10, dy = 0 gives 90 and floor(99/18) = 5. An angle of 355 gives floor(364/18) = 20,
        // which %20 wraps to 0.
        if (angle < 0) angle += 360.0;
        return (int) Math.floor((angle + 9.0) / 18.0) % 20;
    }

    private static void drawWires(NativeImage image) {
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                double dx = (x - CENTER) + 0.5;
                double dy = (CENTER - y) - 0.5;
                double dist = Math.sqrt(dx * dx + dy * dy);

                // Pixels closer than 2.5 are skipped, so the inner bull's centre stays solid.
                if (dist > RADIUS || dist < 2.5) continue;

                // 绘制同心环
                if (isOnRing(dist, INNER_BULL_R) || isOnRing(dist, OUTER_BULL_R) ||
                    isOnRing(dist, INNER_SINGLE_END) || isOnRing(dist, TRIPLE_END) ||
                    isOnRing(dist, OUTER_SINGLE_END) || isOnRing(dist, DOUBLE_END)) {
                    // A ring pixel lies within 0.7 of a radius. continue skips the radial test for
                    // it.
                    image.setPixelRGBA(x, y, COLOR_WIRE);
                    continue;
                }

                // 绘制放射状栅栏
                if (dist > OUTER_BULL_R) {
                    double angle = Math.toDegrees(Math.atan2(dx, dy));
                    if (angle < 0) angle += 360.0;
                    // 扇区边界分隔
                    double mod = (angle + 9.0) % 18.0;
                    if (mod < 0) mod += 18.0;
                    // Boundaries fall where angle + 9 is a multiple of 18, at 9, 27 and so on.
                    // Pixels within 0.8 degrees of a boundary become wire.
                    if (mod < 0.8 || mod > 17.2) {
                        image.setPixelRGBA(x, y, COLOR_WIRE);
                    }
                }
            }
        }
    }

    private static boolean isOnRing(double dist, double ringR) {
        return Math.abs(dist - ringR) < 0.7;
    }
}
