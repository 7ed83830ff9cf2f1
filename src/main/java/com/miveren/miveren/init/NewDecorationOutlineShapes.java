/*
 * Picks a coarse selection-outline shape for a block from its short id, and falls back to the
 * caller's detailed shape for any id without a case. Single-box cases call Block.box directly,
 * while multi-part cases union their boxes through combine, which also optimizes the result. The
 * class holds no state, so forBlock can be called whenever the detailed shape is available.
 */
package com.miveren.miveren.init;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** 選択線用の粗い形状をブロックIDごとに返す。該当しないIDは詳細形状をそのまま使う。 */
final class NewDecorationOutlineShapes {

    private NewDecorationOutlineShapes() {}

    /**
     * Block.box takes coordinates in sixteenths of a block, so the tire box (2, 0, 12, 14, 12, 16)
     * spans x 0.125 to 0.875, y 0 to 0.75 and z 0.75 to 1.0. Ids are matched exactly and
     * case-sensitively, and an unlisted id returns detailedShape itself, unchanged.
     */
    static VoxelShape forBlock(String shortId, VoxelShape detailedShape) {
        return switch (shortId) {
            case "tire" -> Block.box(2, 0, 12, 14, 12, 16);
            case "tire_horizontal_orientation" -> Block.box(2, 0, 2, 14, 4, 14);
            case "tire_many_horizontal_orientation" -> combine(
                Block.box(-3, 0, -3, 9, 4, 9),
                Block.box(7, 0, 4, 19, 4, 16),
                Block.box(2, 4, 2, 14, 8, 14));
            case "tire_many_horizontal_orientation2" -> combine(
                Block.box(1, 0, 4, 13, 4, 16),
                Block.box(1, 0, 0, 13, 12, 4),
                Block.box(1.5, 4, 3.5, 13.5, 8, 15.5),
                Block.box(1, 8, 4.25, 13, 12, 16.25));
            // Several outlines reach past the 0 to 16 cell. The antenna's crossbar runs from x
            // -13.6 to 15.5, so its selection box overhangs the neighbouring cell by about 0.85 of
            // a block on the negative x side.
            case "yagi_antenna" -> combine(
                Block.box(7.35, -8, 7.25, 8.55, 16, 8.5),
                Block.box(-13.6, 9.9, 7.25, 15.5, 11.1, 8.5),
                Block.box(-13.1, 10.15, -1.7, 12.5, 10.85, 18.4),
                Block.box(12.55, 12.15, 2.25, 14.65, 16.05, 12.5));
            case "electric_phone_5g_station_pole" -> combine(
                Block.box(5, -1, 5, 11, 32, 11),
                Block.box(2, 10, 1.75, 6.5, 29, 6.25),
                Block.box(9.5, 10, 1.75, 14, 29, 6.25),
                Block.box(6, 10, 12, 10, 29, 14.5));
            // The tank runs from x -8 to 25 (-0.5 to about 1.56 blocks) and stands 30 pixels high,
            // so its outline covers nearly two blocks in width and height from one placed cell.
            case "ad_tank" -> combine(
                Block.box(-8, 0, 0, 25, 30, 32),
                Block.box(7, 3, -2, 10, 6, 0),
                Block.box(8, 30, 14, 11, 32, 16));
            case "ice_cold_machine" -> Block.box(-8, 0, -0.5, 24, 21, 16);
            case "store_printer" -> combine(
                Block.box(-5, 0, 0, 16, 24, 16),
                Block.box(-2, 17, -2, 8, 25, 0));
            // The four box variants share one outline, which also sticks 2 pixels out past the z =
            // 0 face.
            case "dagashi_wood_box01", "dagashi_wood_box02", "dagashi_wood_box03",
                "dagashi_wood_box04" -> Block.box(0, 0, -2, 16, 12, 16);
            case "kitchen_ramen_boil_machine" -> combine(
                Block.box(0, 0, -0.25, 16, 18, 16),
                Block.box(5.5, 0, 15.75, 9, 25, 17.25));
            case "kitchen_sink_2so" -> combine(
                Block.box(0, 0, 0, 32, 19, 16),
                Block.box(5, 13, 11, 9, 25, 17.25),
                Block.box(21, 13, 11, 26, 25, 17.25));
            case "kitchen_fire" -> combine(
                Block.box(0, 0, -0.5, 16.5, 16, 16),
                Block.box(0, 14, 15, 16, 20, 16));
            case "kitchen_sink_1so" -> combine(
                Block.box(0, 0, 0, 16, 19, 16),
                Block.box(5, 13, 11, 10, 25, 17.25));
            case "store_register" -> Block.box(1.75, 0, 0.75, 14, 13, 15);
            case "store_cold_shelf03" -> Block.box(0, 0, 0, 16, 32, 16);
            case "tabletop_condiments" -> Block.box(0, 0, 10.5, 16, 5.5, 13.5);
            case "bathroom_vanity" -> combine(
                Block.box(2, 9.5, 6, 14, 18.25, 17),
                Block.box(7, 4.25, 13, 8, 9.5, 16));
            case "sudare", "old_sudare" -> Block.box(0, 0, 13, 16, 16, 16);
            case "metal_housepost", "old_housepost" -> Block.box(3.5, 5, 10, 12.5, 14, 16);
            case "apartment_house_box" -> Block.box(0, 0, 6, 16, 16, 16);
            case "fire_hydrant" -> Block.box(-2, 0, 14, 18, 32, 16);
            case "yuubin_post" -> combine(
                Block.box(1.5, 10, 5, 14.5, 32, 16),
                Block.box(7, 0, 9, 9, 13, 11));
            case "old_yuubin_post" -> combine(
                Block.box(1.5, 10, 5, 14.5, 32, 16),
                Block.box(7, 0, 9, 9, 10, 11));
            case "siren" -> Block.box(2, 2.5, 2, 14, 14, 16);
            default -> detailedShape;
        };
    }

    /**
     * Folds the boxes together with Shapes.or, starting from the empty shape, so a call with zero
     * arguments yields an empty shape. optimize then merges the union into fewer boxes, so later
     * outline and hit queries do not have to walk every original part.
     */
    private static VoxelShape combine(VoxelShape... shapes) {
        VoxelShape result = Shapes.empty();
        for (VoxelShape shape : shapes) {
            result = Shapes.or(result, shape);
        }
        return result.optimize();
    }
}
