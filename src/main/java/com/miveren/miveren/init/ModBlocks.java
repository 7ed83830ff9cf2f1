/*
 * Declares the mod's blocks as holders on one DeferredRegister. Each static field pairs a registry
 * id with a supplier that builds the block from a property preset, and every registration passes
 * through register(), which reads BLOCKS. Hand-listed blocks come first, grouped by class.
 * Catalog-driven groups follow: each is built by a helper that loops over one catalog, registers
 * one holder per entry and returns a read-only map keyed by id in catalog order. Property presets
 * are called from inside the suppliers, so they are evaluated once per block when the registry is
 * filled. Blocks that name each other, such as the road layers and their cracked twins, do so only
 * inside suppliers, which lets a field point at a holder declared further down.
 */
package com.miveren.miveren.init;

import static com.miveren.miveren.init.BlockProperties.glass;
import static com.miveren.miveren.init.BlockProperties.metal;
import static com.miveren.miveren.init.BlockProperties.prop;
import static com.miveren.miveren.init.BlockProperties.roof;
import static com.miveren.miveren.init.BlockProperties.stone;
import static com.miveren.miveren.init.BlockProperties.wood;

import com.miveren.miveren.block.AirConditionerOutdoorUnitBlock;
import com.miveren.miveren.block.AutoRainGutterBlock;
import com.miveren.miveren.block.BalconyFrameBlock;
import com.miveren.miveren.block.BayWindowBlock;
import com.miveren.miveren.block.BorderBlock;
import com.miveren.miveren.block.CanopyBlock;
import com.miveren.miveren.block.CarportPillarBlock;
import com.miveren.miveren.block.ChainLinkFenceBlock;
import com.miveren.miveren.block.ChangeableSlidingDoorBlock;
import com.miveren.miveren.block.CommercialRefrigeratorBlock;
import com.miveren.miveren.block.ConcreteBlockWallBlock;
import com.miveren.miveren.block.ConcreteBlockWallFoundationBlock;
import com.miveren.miveren.block.CrackableRoadLayerBlock;
import com.miveren.miveren.block.CrackedRoadLayerBlock;
import com.miveren.miveren.block.CrookedBranchBlock;
import com.miveren.miveren.block.CurvedStreetLightBlock;
import com.miveren.miveren.block.CurvedStreetLightGlowBlock;
import com.miveren.miveren.block.CurvedStreetLightPoleBlock;
import com.miveren.miveren.block.CustomSashGlassWallBlock;
import com.miveren.miveren.block.DamageConcreteBlock;
import com.miveren.miveren.block.DiagonalBranchBlock;
import com.miveren.miveren.block.DiagonalGlassWallBlock;
import com.miveren.miveren.block.DirectionalDecoBlock;
import com.miveren.miveren.block.DoubleConcreteBlockWallBlock;
import com.miveren.miveren.block.DuctBlock;
import com.miveren.miveren.block.EngawaBlock;
import com.miveren.miveren.block.FertileDirtBlock;
import com.miveren.miveren.block.FireEscapeHandrailBlock;
import com.miveren.miveren.block.FireEscapePlatformBlock;
import com.miveren.miveren.block.FireEscapeStairsBlock;
import com.miveren.miveren.block.FlatRoofBlock;
import com.miveren.miveren.block.FloorPattern3x3Block;
import com.miveren.miveren.block.FloorPatternBlock;
import com.miveren.miveren.block.FootprintFurnitureBlock;
import com.miveren.miveren.block.FurnitureFixtureBlock;
import com.miveren.miveren.block.GarbageStationBlock;
import com.miveren.miveren.block.GlassWallBlock;
import com.miveren.miveren.block.GuardPipeBlock;
import com.miveren.miveren.block.GuardRailBlock;
import com.miveren.miveren.block.InsulatorBlock;
import com.miveren.miveren.block.KuzuSurfaceBlock;
import com.miveren.miveren.block.LargeGateBlock;
import com.miveren.miveren.block.LargeGateFixedBlock;
import com.miveren.miveren.block.LargeWaveBlockBlock;
import com.miveren.miveren.block.LayeredBorderBlock;
import com.miveren.miveren.block.LightFixtureBlock;
import com.miveren.miveren.block.ModelPoleBlock;
import com.miveren.miveren.block.ModelVoxelShapeLoader;
import com.miveren.miveren.block.NightLitDirectionalDecoBlock;
import com.miveren.miveren.block.NightLitModelPoleBlock;
import com.miveren.miveren.block.NonDecayingLeavesBlock;
import com.miveren.miveren.block.OfficeCouchBlock;
import com.miveren.miveren.block.OfficeFilesBlock;
import com.miveren.miveren.block.OfficeFilingCabinetBlock;
import com.miveren.miveren.block.OfficeTableBlock;
import com.miveren.miveren.block.OldAluminumSashBlock;
import com.miveren.miveren.block.OmnidirectionalFloorPattern3x3Block;
import com.miveren.miveren.block.OmnidirectionalFloorPatternBlock;
import com.miveren.miveren.block.PipeBlock;
import com.miveren.miveren.block.PipeTransitionBlock;
import com.miveren.miveren.block.PoleBlock;
import com.miveren.miveren.block.PoleSecurityLightBlock;
import com.miveren.miveren.block.PoleSecurityLightBulbBlock;
import com.miveren.miveren.block.PositionPattern3x3Block;
import com.miveren.miveren.block.PositionPatternBlock;
import com.miveren.miveren.block.RSReceiverBoxBlock;
import com.miveren.miveren.block.RSReceiverConsoleBlock;
import com.miveren.miveren.block.RailSupportBlock;
import com.miveren.miveren.block.RailroadCrossingAlarmBlock;
import com.miveren.miveren.block.RailroadCrossingBarrierBlock;
import com.miveren.miveren.block.RailroadCrossingPoleBlock;
import com.miveren.miveren.block.RailwayPartBlock;
import com.miveren.miveren.block.RandomOffsetLeavesBlock;
import com.miveren.miveren.block.RandomPlantBlock;
import com.miveren.miveren.block.RoadConstructionSignalBlock;
import com.miveren.miveren.block.RoadConstructionSignalPoleBlock;
import com.miveren.miveren.block.RoadLayerBlock;
import com.miveren.miveren.block.RoofPeakBlock;
import com.miveren.miveren.block.RubberPoleBlock;
import com.miveren.miveren.block.SearchLightBlock;
import com.miveren.miveren.block.SideSignBlock;
import com.miveren.miveren.block.SignBlock;
import com.miveren.miveren.block.SignPoleBlock;
import com.miveren.miveren.block.SignPoleWallBlock;
import com.miveren.miveren.block.SignalPillarBlock;
import com.miveren.miveren.block.SignalPillarSideBlock;
import com.miveren.miveren.block.SimpleDirectionalBlock;
import com.miveren.miveren.block.SirenLightBlock;
import com.miveren.miveren.block.SittableDecoBlock;
import com.miveren.miveren.block.SlidingDoorBlock;
import com.miveren.miveren.block.SlopeConcreteBlock;
import com.miveren.miveren.block.SlopeRoofBlock;
import com.miveren.miveren.block.StreetLightBlock;
import com.miveren.miveren.block.SurfaceAwareDirectionalDecoBlock;
import com.miveren.miveren.block.TallDirectionalDecoBlock;
import com.miveren.miveren.block.TallVendingMachineBlock;
import com.miveren.miveren.block.ThinLogBlock;
import com.miveren.miveren.block.ToggleLightBlock;
import com.miveren.miveren.block.ToggleOfficeBlock;
import com.miveren.miveren.block.ToiletBlock;
import com.miveren.miveren.block.TransBoxBlock;
import com.miveren.miveren.block.VendingMachineBlock;
import com.miveren.miveren.block.bowling.BowlingConsoleBlock;
import com.miveren.miveren.block.bowling.BowlingLaneBlock;
import com.miveren.miveren.block.bowling.BowlingMonitorBlock;
import com.miveren.miveren.block.bowling.PinSetterBlock;
import com.miveren.miveren.block.bowling.ReturnRackBlock;
import com.miveren.miveren.block.copy.CopyMaterialCornerPillarBlock;
import com.miveren.miveren.block.copy.CopyMaterialGentleSlopeBlock;
import com.miveren.miveren.block.copy.CopyMaterialLayeredPanelBlock;
import com.miveren.miveren.block.copy.CopyMaterialPillarBlock;
import com.miveren.miveren.block.copy.CopyMaterialSlabBlock;
import com.miveren.miveren.block.copy.CopyMaterialSlope45Block;
import com.miveren.miveren.block.copy.CopyMaterialStairsBlock;
import com.miveren.miveren.block.copy.CopyMaterialSurfaceBlock;
import com.miveren.miveren.block.copy.CopyMaterialVerticalStairsBlock;
import com.miveren.miveren.block.darts.DartsControllerBlock;
import com.miveren.miveren.block.fluorescent.FluorescentFixtureBlock;
import com.miveren.miveren.block.fluorescent.ProjectedFluorescentLightBlock;
import com.miveren.miveren.block.struckout.StruckOutControllerBlock;
import com.miveren.miveren.block.struckout.StruckOutFrameBlock;
import com.miveren.miveren.roof.PrecisionRoofBlock;
import com.miveren.miveren.roof.RoofCatalog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Every block of the main "miveren" block register. Holders are created while this class
 * initialises; the blocks themselves are built only when the block registry is filled.
 * <p>
 * The catalog maps below are filled eagerly in this class's static initialiser and in catalog
 * order, because ModItems walks them during its own class initialisation and registers one item
 * per entry in the same order. This class registers no items: ModItems and miverenItems register
 * the block items under the same ids.
 */
public final class ModBlocks {
    /**
     * This must stay the first static field. Java runs static initialisers in text order, and
     * every field below calls register(), which reads BLOCKS. If BLOCKS were declared lower, those
     * calls would see null and class initialisation would fail with a NullPointerException. The
     * namespace given here prefixes every id registered below, so the id "brick" becomes
     * miveren:brick.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("miveren");

    // AirConditionerOutdoorUnitBlock
    public static final DeferredBlock<Block> OLD_AIR_CONDITIONER_OUTDOOR_UNIT = register("old_air_conditioner_outdoor_unit",
            () -> new AirConditionerOutdoorUnitBlock(prop(SoundType.METAL)));

    // AutoRainGutterBlock
    public static final DeferredBlock<Block> GRAY_RAIN_GUTTER = register("gray_rain_gutter",
            () -> new AutoRainGutterBlock(prop(SoundType.METAL)));
    /**
     * The three gutters are identical AutoRainGutterBlock instances on the same metal preset.
     * Nothing in this class tells gray, old and plain apart except the id string.
     */
    public static final DeferredBlock<Block> OLD_RAIN_GUTTER = register("old_rain_gutter",
            () -> new AutoRainGutterBlock(prop(SoundType.METAL)));
    /**
     * Listed after OLD_RAIN_GUTTER, so it is also registered after it. Registration order within
     * BLOCKS follows field order, because each initialiser calls register() as it runs.
     */
    public static final DeferredBlock<Block> RAIN_GUTTER = register("rain_gutter",
            () -> new AutoRainGutterBlock(prop(SoundType.METAL)));

    // BalconyFrameBlock
    public static final DeferredBlock<Block> BALCONY_FRAME = register("balcony_frame",
            () -> new BalconyFrameBlock(prop(SoundType.METAL)));

    // BayWindowBlock
    public static final DeferredBlock<Block> BAY_WINDOW = register("bay_window", () -> new BayWindowBlock(glass()));

    // Block: Full blocks.
    public static final DeferredBlock<Block> BLACK_AND_WHITE_CHECKERBOARD_DIAGONAL_PATTERN = register("black_and_white_checkerboard_diagonal_pattern",
            () -> new Block(stone()));
    /**
     * These are plain vanilla Block instances: full cubes with no state properties. They differ
     * only in which statically imported BlockProperties preset supplies their properties.
     */
    public static final DeferredBlock<Block> BLACK_AND_WHITE_CHECKERBOARD_PATTERN = register("black_and_white_checkerboard_pattern",
            () -> new Block(stone()));
    /**
     * Uses the wood() preset although the group is mostly stone. A block takes its preset from the
     * call in its supplier, not from its section.
     */
    public static final DeferredBlock<Block> BLACK_OLD_WOOD = register("black_old_wood", () -> new Block(wood()));
    public static final DeferredBlock<Block> BLUE_BRICK = register("blue_brick", () -> new Block(stone()));
    public static final DeferredBlock<Block> BRICK = register("brick", () -> new Block(stone()));
    public static final DeferredBlock<Block> BROWN_WOOD_BOARD = register("brown_wood_board", () -> new Block(wood()));
    public static final DeferredBlock<Block> BUNA_PLANKS = register("buna_planks", () -> new Block(wood()));
    public static final DeferredBlock<Block> CONCRETE_PAVEMENT = register("concrete_pavement",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> DARKBROWN_WOOD_BOARD = register("darkbrown_wood_board",
            () -> new Block(wood()));
    public static final DeferredBlock<Block> FLOORING = register("flooring", () -> new Block(wood()));
    /**
     * The only full block here on the glass() preset. Otherwise it is the same plain Block class
     * as the bricks and stuccos around it.
     */
    public static final DeferredBlock<Block> GLASS_TILE = register("glass_tile", () -> new Block(glass()));
    public static final DeferredBlock<Block> GOLDEN_TILE = register("golden_tile", () -> new Block(stone()));
    /**
     * Siding is built on the metal() preset. The iron, galvalume and steel-frame entries below use
     * metal() too.
     */
    public static final DeferredBlock<Block> GRAY_SIDING = register("gray_siding", () -> new Block(metal()));
    public static final DeferredBlock<Block> GRAY_WOOD_BOARD = register("gray_wood_board", () -> new Block(wood()));
    public static final DeferredBlock<Block> GREEN_BRICK = register("green_brick", () -> new Block(stone()));
    public static final DeferredBlock<Block> HINOKI_PLANKS = register("hinoki_planks", () -> new Block(wood()));
    public static final DeferredBlock<Block> HYDRANGEA_BRICK_TILE = register("hydrangea_brick_tile",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> INDICO_BLUE_BRICK_TILE = register("indico_blue_brick_tile",
            () -> new Block(stone()));
    /**
     * A plain full cube on the metal preset. Any look beyond that comes from resources keyed by
     * the id iron_box, not from code here.
     */
    public static final DeferredBlock<Block> IRON_BOX = register("iron_box", () -> new Block(metal()));
    public static final DeferredBlock<Block> IRON_HOLE = register("iron_hole", () -> new Block(metal()));
    public static final DeferredBlock<Block> JAPAN_OLD_BRICK = register("japan_old_brick", () -> new Block(stone()));
    public static final DeferredBlock<Block> KUSU_PLANKS = register("kusu_planks", () -> new Block(wood()));
    public static final DeferredBlock<Block> LIGHT_BLUE_WOOD_BOARD = register("light_blue_wood_board",
            () -> new Block(wood()));
    public static final DeferredBlock<Block> MATSU_PLANKS = register("matsu_planks", () -> new Block(wood()));
    public static final DeferredBlock<Block> MONOCHROME_BRICK = register("monochrome_brick", () -> new Block(stone()));
    public static final DeferredBlock<Block> NATURAL_BRICK = register("natural_brick", () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_BLACK_WALL = register("new_black_wall", () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_BLUE_WALL = register("new_blue_wall", () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_BROWN_WALL = register("new_brown_wall", () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_CYAN_WALL = register("new_cyan_wall", () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_DARK_GRAY_WALL = register("new_dark_gray_wall",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_GRAY_WALL = register("new_gray_wall", () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_LIGHT_BLACK_WALL = register("new_light_black_wall",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_LIGHT_GRAY_WALL = register("new_light_gray_wall",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_LIMEGREEN_WALL = register("new_limegreen_wall",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_MAGENTA_WALL = register("new_magenta_wall", () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_MOSS_GREEN_WALL = register("new_moss_green_wall",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_NAVY_BLUE_WALL = register("new_navy_blue_wall",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_OCHER_WALL = register("new_ocher_wall", () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_ORANGE_WALL = register("new_orange_wall", () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_PURPLE_WALL = register("new_purple_wall", () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_RED_WALL = register("new_red_wall", () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_RIKYU_TEA_WALL = register("new_rikyu_tea_wall",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_TRUE_GRAY_WALL = register("new_true_gray_wall",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_VELVET_WALL = register("new_velvet_wall", () -> new Block(stone()));
    public static final DeferredBlock<Block> NEW_YELLOW_WALL = register("new_yellow_wall", () -> new Block(stone()));
    /**
     * The id starts with a digit while the field name spells the number out. Registry lookups and
     * anything else keyed by id use "9tiles", not NINE_TILES.
     */
    public static final DeferredBlock<Block> NINE_TILES = register("9tiles", () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_BLUE_BRICK = register("old_blue_brick", () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_BLUE_STUCCO = register("old_blue_stucco", () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_BRICK = register("old_brick", () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_BROWN_STUCCO = register("old_brown_stucco", () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_DARKGRAY_STUCCO = register("old_darkgray_stucco",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_DARKORANGE_STUCCO = register("old_darkorange_stucco",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_DARKRED_STUCCO = register("old_darkred_stucco",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_DARKYELLOW_STUCCO = register("old_darkyellow_stucco",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_GRAY_STUCCO = register("old_gray_stucco", () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_GREEN_STUCCO = register("old_green_stucco", () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_LIGHTGRAY_STUCCO = register("old_lightgray_stucco",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_LIGHT_BLUE_STUCCO = register("old_light_blue_stucco",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_LIGHT_RED_STUCCO = register("old_light_red_stucco",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_LIMEGREEN_STUCCO = register("old_limegreen_stucco",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_MAGENTA_STUCCO = register("old_magenta_stucco",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_OLIVEGREEN_STUCCO = register("old_olivegreen_stucco",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_ORANGE_STUCCO = register("old_orange_stucco",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_PURPLE_STUCCO = register("old_purple_stucco",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_RED_STUCCO = register("old_red_stucco", () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_STUCCO = register("old_stucco", () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_WHITE_STUCCO = register("old_white_stucco", () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_WOOD = register("old_wood", () -> new Block(wood()));
    public static final DeferredBlock<Block> OLD_YELLOW_STUCCO = register("old_yellow_stucco",
            () -> new Block(stone()));
    /**
     * The id is kept exactly as spelled. Changing the string registers a different block, and
     * worlds saved with the old id would no longer find this one.
     */
    public static final DeferredBlock<Block> ORENGE_TILE = register("orenge_tile", () -> new Block(stone()));
    public static final DeferredBlock<Block> RED_CAMELLIA_BRICK_TILE = register("red_camellia_brick_tile",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> RETRO_BRICK_TILE = register("retro_brick_tile", () -> new Block(stone()));
    /**
     * Uses metal() like the gray siding. The matching canopy further down,
     * rusted_galvalume_steel_canopy, also builds on metal().
     */
    public static final DeferredBlock<Block> RUSTED_GALVALUME_STEEL_BLOCK = register("rusted_galvalume_steel_block",
            () -> new Block(metal()));
    public static final DeferredBlock<Block> SCRATCH_BRICK_TILE = register("scratch_brick_tile",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> SUGI_PLANKS = register("sugi_planks", () -> new Block(wood()));
    public static final DeferredBlock<Block> VANILLA_WOOD_BOARD = register("vanilla_wood_board",
            () -> new Block(wood()));
    public static final DeferredBlock<Block> WHITE_BRICK = register("white_brick", () -> new Block(stone()));
    public static final DeferredBlock<Block> WHITE_HORIZONTAL_STRIPED_EXTERIOR_WALLS = register("white_horizontal_striped_exterior_walls",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> WHITE_WOOD_BOARD = register("white_wood_board", () -> new Block(wood()));
    public static final DeferredBlock<Block> WINE_RED = register("wine_red", () -> new Block(stone()));
    public static final DeferredBlock<Block> WOOD_BOARD = register("wood_board", () -> new Block(wood()));
    /**
     * Unlike the full blocks above, the steel frames add noOcclusion(), so faces of neighbouring
     * blocks are not culled against them. They are still plain Block instances with the default
     * full-cube shape.
     */
    public static final DeferredBlock<Block> GRAY_STEEL_FRAME = register("gray_steel_frame",
            () -> new Block(metal().noOcclusion()));
    public static final DeferredBlock<Block> RED_STEEL_FRAME = register("red_steel_frame",
            () -> new Block(metal().noOcclusion()));
    public static final DeferredBlock<Block> RUSTY_STEEL_FRAME = register("rusty_steel_frame",
            () -> new Block(metal().noOcclusion()));
    public static final DeferredBlock<Block> STEEL_FRAME = register("steel_frame",
            () -> new Block(metal().noOcclusion()));
    public static final DeferredBlock<Block> WHITE_STEEL_FRAME = register("white_steel_frame",
            () -> new Block(metal().noOcclusion()));
    /**
     * This is the last steel frame and ends the full-block section. Every entry before the deco
     * section is a vanilla Block or a Block with noOcclusion.
     */
    public static final DeferredBlock<Block> YELLOW_STEEL_FRAME = register("yellow_steel_frame",
            () -> new Block(metal().noOcclusion()));

    // DirectionalDecoBlock: Directional decorations. The shape is read from the block's own model
    // (ModelVoxelShapeLoader gives a full cube until that model exists).
    public static final DeferredBlock<Block> MANY_PAPER01 = register("many_paper01",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOL), ModelVoxelShapeLoader.load("many_paper01")));
    /**
     * Each decoration passes its id twice: once to register and once to
     * ModelVoxelShapeLoader.load. The two strings must match for the shape to come from the
     * block's own model.
     */
    public static final DeferredBlock<Block> MANY_PAPER02 = register("many_paper02",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOL), ModelVoxelShapeLoader.load("many_paper02")));
    /**
     * The load call sits inside the supplier. The model is therefore read when the block registry
     * fills, not while this class initialises.
     */
    public static final DeferredBlock<Block> MANY_PAPER03 = register("many_paper03",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOL), ModelVoxelShapeLoader.load("many_paper03")));
    public static final DeferredBlock<Block> MANY_PAPER04 = register("many_paper04",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOL), ModelVoxelShapeLoader.load("many_paper04")));
    public static final DeferredBlock<Block> TRAFFIC_CONE = register("traffic_cone",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOL), ModelVoxelShapeLoader.load("traffic_cone")));
    /**
     * Among these decorations, only the SoundType passed to prop() varies. The shape differs per
     * model, and everything else in the preset is shared.
     */
    public static final DeferredBlock<Block> AIR_SUPPLY_PORT = register("air_supply_port",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("air_supply_port")));
    public static final DeferredBlock<Block> BLUE_DRAMCAN = register("blue_dramcan",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("blue_dramcan")));
    /**
     * The bowling locker and bowling table are plain DirectionalDecoBlocks with wood sound. The
     * interactive bowling parts use dedicated classes further down.
     */
    public static final DeferredBlock<Block> BOWLING_LOCKER = register("bowling_locker",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("bowling_locker")));
    public static final DeferredBlock<Block> BOWLING_TABLE = register("bowling_table",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("bowling_table")));
    public static final DeferredBlock<Block> BROWN_DRAMCAN = register("brown_dramcan",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("brown_dramcan")));
    public static final DeferredBlock<Block> BROWN_PARTITION = register("brown_partition",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("brown_partition")));
    public static final DeferredBlock<Block> CAPSULE_TOYS = register("capsule_toys",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("capsule_toys")));
    /**
     * The id is passed through unchanged as the model name. The same string names both the
     * registry entry and the shape source.
     */
    public static final DeferredBlock<Block> CHAMSLAR = register("chamslar",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("chamslar")));
    public static final DeferredBlock<Block> COIN_LOCKERS = register("coin_lockers",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("coin_lockers")));
    public static final DeferredBlock<Block> DANDELION_MAT = register("dandelion_mat",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOL), ModelVoxelShapeLoader.load("dandelion_mat")));
    public static final DeferredBlock<Block> DIVISION = register("division",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("division")));
    public static final DeferredBlock<Block> FIELD_ARCH_NO_PARKING_BICYCLE = register("field_arch_no_parking_bicycle",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("field_arch_no_parking_bicycle")));
    public static final DeferredBlock<Block> GIRDER_BRIDGE_GREEN = register("girder_bridge_green",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("girder_bridge_green")));
    public static final DeferredBlock<Block> GREEN_DRAMCAN = register("green_dramcan",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("green_dramcan")));
    public static final DeferredBlock<Block> GREEN_MAT = register("green_mat",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOL), ModelVoxelShapeLoader.load("green_mat")));
    public static final DeferredBlock<Block> GUTTER_LANE = register("gutter_lane",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("gutter_lane")));
    public static final DeferredBlock<Block> HEAT_EXCHANGER = register("heat_exchanger",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("heat_exchanger")));
    public static final DeferredBlock<Block> HI_HEAT_EXCHANGER = register("hi_heat_exchanger",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("hi_heat_exchanger")));
    public static final DeferredBlock<Block> KITCHEN_CHEST = register("kitchen_chest",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("kitchen_chest")));
    public static final DeferredBlock<Block> KITCHEN_DRAWER_CHEST = register("kitchen_drawer_chest",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("kitchen_drawer_chest")));
    public static final DeferredBlock<Block> KITCHEN_OLD_2BURNER_STOVE = register("kitchen_old_2burner_stove",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("kitchen_old_2burner_stove")));
    public static final DeferredBlock<Block> KITCHEN_SINK = register("kitchen_sink",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("kitchen_sink")));
    public static final DeferredBlock<Block> LIGHT_BLUE_PARTITION = register("light_blue_partition",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("light_blue_partition")));
    public static final DeferredBlock<Block> LIGHT_GRAY_PARTITION = register("light_gray_partition",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("light_gray_partition")));
    /**
     * The three nobori entries use wood sound and share the DirectionalDecoBlock class with every
     * other decoration in this section.
     */
    public static final DeferredBlock<Block> NOBORI_BENTO = register("nobori_bento",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("nobori_bento")));
    public static final DeferredBlock<Block> NOBORI_EIGYOUTYUU = register("nobori_eigyoutyuu",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("nobori_eigyoutyuu")));
    public static final DeferredBlock<Block> NOBORI_RAMEN = register("nobori_ramen",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("nobori_ramen")));
    public static final DeferredBlock<Block> NOMAL_TABLE = register("nomal_table",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("nomal_table")));
    public static final DeferredBlock<Block> OLD_STONE_BOLLARD = register("old_stone_bollard",
            () -> new DirectionalDecoBlock(prop(SoundType.STONE), ModelVoxelShapeLoader.load("old_stone_bollard")));
    public static final DeferredBlock<Block> OLD_TOBUKURO = register("old_tobukuro",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("old_tobukuro")));
    public static final DeferredBlock<Block> ORANGE_PARTITION = register("orange_partition",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("orange_partition")));
    public static final DeferredBlock<Block> RED_DRAMCAN = register("red_dramcan",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("red_dramcan")));
    public static final DeferredBlock<Block> RED_PARTITION = register("red_partition",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("red_partition")));
    public static final DeferredBlock<Block> TOBUKURO = register("tobukuro",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("tobukuro")));
    public static final DeferredBlock<Block> TOILETPAPER_HOLDER = register("toiletpaper_holder",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("toiletpaper_holder")));
    public static final DeferredBlock<Block> TOILETPAPER_HOLDER_NOPAPER = register("toiletpaper_holder_nopaper",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("toiletpaper_holder_nopaper")));
    public static final DeferredBlock<Block> WHITE_PARTITION = register("white_partition",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("white_partition")));
    public static final DeferredBlock<Block> WHITE_TOBUKURO = register("white_tobukuro",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("white_tobukuro")));
    public static final DeferredBlock<Block> WOOD_ENTRANCE_STORAGE = register("wood_entrance_storage",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("wood_entrance_storage")));
    public static final DeferredBlock<Block> WOOD_ENTRANCE_STORAGE_VERTICAL = register("wood_entrance_storage_vertical",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("wood_entrance_storage_vertical")));
    public static final DeferredBlock<Block> WOOD_OPEN_STYLE_STORAGE = register("wood_open_style_storage",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("wood_open_style_storage")));
    public static final DeferredBlock<Block> WOOD_THIN_PILLARS = register("wood_thin_pillars",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("wood_thin_pillars")));
    /**
     * Two carport variants are registered, with and without a pillar. The separate
     * CarportPillarBlock below is a different class with its own holder.
     */
    public static final DeferredBlock<Block> CARPORT = register("carport",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("carport")));
    public static final DeferredBlock<Block> CARPORT_NO_PILLAR = register("carport_no_pillar",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("carport_no_pillar")));
    public static final DeferredBlock<Block> DUCT_COVER = register("duct_cover",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("duct_cover")));
    public static final DeferredBlock<Block> DUCT_COVER_METAL = register("duct_cover_metal",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("duct_cover_metal")));
    public static final DeferredBlock<Block> NEW_SHUTTER_BOX = register("new_shutter_box",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("new_shutter_box")));
    public static final DeferredBlock<Block> SHUTTER_BOX_BLOCK = register("shutter_box_block",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("shutter_box_block")));
    public static final DeferredBlock<Block> COMMERCIAL_PRINTER = register("commercial_printer",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("commercial_printer")));
    public static final DeferredBlock<Block> DISTRIBUTION_BOARD = register("distribution_board",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("distribution_board")));
    public static final DeferredBlock<Block> OFFICE_ARCHIVE = register("office_archive",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("office_archive")));
    public static final DeferredBlock<Block> OFFICE_FILE = register("office_file",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("office_file")));
    public static final DeferredBlock<Block> OFFICE_PHONE = register("office_phone",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("office_phone")));
    public static final DeferredBlock<Block> OLD_WATER_METER_BOX = register("old_water_meter_box",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("old_water_meter_box")));
    /**
     * The PC pieces are registered one model per holder. A display, a keyboard and a combined
     * display_keyboard each get their own id and shape.
     */
    public static final DeferredBlock<Block> PC = register("pc",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pc")));
    public static final DeferredBlock<Block> PC_BLACK_MOUSE = register("pc_black_mouse",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pc_black_mouse")));
    public static final DeferredBlock<Block> PC_DISPLAY = register("pc_display",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pc_display")));
    public static final DeferredBlock<Block> PC_DISPLAY_KEYBOARD = register("pc_display_keyboard",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pc_display_keyboard")));
    public static final DeferredBlock<Block> PC_KEYBOARD = register("pc_keyboard",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pc_keyboard")));
    public static final DeferredBlock<Block> PC_MOUSE = register("pc_mouse",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pc_mouse")));
    public static final DeferredBlock<Block> PC_WHITE = register("pc_white",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pc_white")));
    public static final DeferredBlock<Block> PC_WHITE_DISPLAY = register("pc_white_display",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pc_white_display")));
    public static final DeferredBlock<Block> PC_WHITE_DISPLAY_KEYBOARD = register("pc_white_display_keyboard",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pc_white_display_keyboard")));
    public static final DeferredBlock<Block> PC_WHITE_KEYBOARD = register("pc_white_keyboard",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pc_white_keyboard")));
    public static final DeferredBlock<Block> RECEPTION_TABLE = register("reception_table",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("reception_table")));
    public static final DeferredBlock<Block> SHREDDER = register("shredder",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("shredder")));
    public static final DeferredBlock<Block> STATION_STAIRS = register("station_stairs",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("station_stairs")));
    public static final DeferredBlock<Block> STEEL_RACK = register("steel_rack",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("steel_rack")));
    public static final DeferredBlock<Block> STEEL_RACK_GOCHA = register("steel_rack_gocha",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("steel_rack_gocha")));
    public static final DeferredBlock<Block> WATER_HEATER = register("water_heater",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("water_heater")));
    public static final DeferredBlock<Block> WHITE_BOARD = register("white_board",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("white_board")));
    public static final DeferredBlock<Block> ROAD_CONSTRUCTION_BIG_SIGN = register("road_construction_big_sign",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("road_construction_big_sign")));
    public static final DeferredBlock<Block> TICKET_VENDING_MACHINE = register("ticket_vending_machine",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("ticket_vending_machine")));
    public static final DeferredBlock<Block> MOORING_CLEAT = register("mooring_cleat",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("mooring_cleat")));
    public static final DeferredBlock<Block> NET_ROLLER = register("net_roller",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("net_roller")));
    /**
     * street_light_pole is a DirectionalDecoBlock shaped by its model. It is not one of the
     * ModelPoleBlock or PoleBlock poles further down.
     */
    public static final DeferredBlock<Block> STREET_LIGHT_POLE = register("street_light_pole",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("street_light_pole")));
    public static final DeferredBlock<Block> BLACK_WOOD_HOUSE_FENCE = register("black_wood_house_fence",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("black_wood_house_fence")));
    public static final DeferredBlock<Block> DARK_WOOD_HOUSE_FENCE = register("dark_wood_house_fence",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("dark_wood_house_fence")));
    public static final DeferredBlock<Block> OLD_WOOD_FENCE = register("old_wood_fence",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("old_wood_fence")));
    public static final DeferredBlock<Block> RAILROAD_CROSSING_FENCE = register("railroad_crossing_fence",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("railroad_crossing_fence")));
    public static final DeferredBlock<Block> TEMPORARY_FENCE = register("temporary_fence",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("temporary_fence")));
    public static final DeferredBlock<Block> WHITE_PLASTIC_HOUSE_FENCE = register("white_plastic_house_fence",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("white_plastic_house_fence")));
    public static final DeferredBlock<Block> WIRE_MESH_GUARD = register("wire_mesh_guard",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("wire_mesh_guard")));
    public static final DeferredBlock<Block> WOOD_HOUSE_FENCE = register("wood_house_fence",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("wood_house_fence")));
    /**
     * This is the only decoration here with a fixed box instead of a model shape. Block.box works
     * in sixteenths of a block, so this is an 8×4×8 pixel volume spanning x and z 4–12 and y 0–4.
     * noCollission lets entities pass through it. No light function is set here, unlike the lamp
     * blocks that use litWhenOn.
     */
    public static final DeferredBlock<Block> STREET_LIGHT_BULB = register("street_light_bulb",
            () -> new DirectionalDecoBlock(prop(SoundType.GLASS).noCollission(), Block.box(4.0D, 0.0D, 4.0D, 12.0D, 4.0D, 12.0D)));

    // BorderBlock
    public static final DeferredBlock<Block> CURB_BLOCK = register("curb_block",
            () -> new BorderBlock(stone().noOcclusion(), 6.0D, 0.0D, 4.0D));
    /**
     * The guardrail is the only BorderBlock on the metal preset. All three keep noOcclusion, and
     * the numeric arguments are passed straight to the constructor.
     */
    public static final DeferredBlock<Block> GUARDRAIL_BLOCK = register("guardrail_block",
            () -> new BorderBlock(metal().noOcclusion(), 16.0D, 0.0D, 2.0D));
    /**
     * The parking curb is the only BorderBlock whose second argument is non-zero (6.0).
     */
    public static final DeferredBlock<Block> PARKING_CURB = register("parking_curb",
            () -> new BorderBlock(stone().noOcclusion(), 4.0D, 6.0D, 10.0D));

    // BowlingLaneBlock
    public static final DeferredBlock<Block> BOWLING_LANE = register("bowling_lane",
            () -> new BowlingLaneBlock(wood().noOcclusion()));

    // CanopyBlock
    public static final DeferredBlock<Block> OLD_CONCRETE_CANOPY = register("old_concrete_canopy",
            () -> CanopyBlock.create(stone().noOcclusion(), 0.0D, 12.0D, 0.0D, 16.0D, 16.0D, 16.0D));
    /**
     * CanopyBlock is built through its static create factory rather than a constructor. The two
     * canopies differ in preset and in the second of the six numbers: 12.0 for concrete, 14.0 for
     * steel.
     */
    public static final DeferredBlock<Block> RUSTED_GALVALUME_STEEL_CANOPY = register("rusted_galvalume_steel_canopy",
            () -> CanopyBlock.create(metal().noOcclusion(), 0.0D, 14.0D, 0.0D, 16.0D, 16.0D, 16.0D));

    // CarportPillarBlock
    public static final DeferredBlock<Block> CARPORT_PILLAR = register("carport_pillar",
            () -> new CarportPillarBlock(prop(SoundType.METAL)));

    // ChainLinkFenceBlock
    public static final DeferredBlock<Block> CHAINLINK_FENCE_1 = register("chainlink_fence_1",
            () -> new ChainLinkFenceBlock(prop(SoundType.METAL)));
    /**
     * Six chain-link fences come in three finishes, each with _1 and _2 variants. All are
     * identical ChainLinkFenceBlock instances on the metal preset, so the split exists only in the
     * ids.
     */
    public static final DeferredBlock<Block> CHAINLINK_FENCE_2 = register("chainlink_fence_2",
            () -> new ChainLinkFenceBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> GREEN_CHAINLINK_FENCE_1 = register("green_chainlink_fence_1",
            () -> new ChainLinkFenceBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> GREEN_CHAINLINK_FENCE_2 = register("green_chainlink_fence_2",
            () -> new ChainLinkFenceBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RUSTY_CHAINLINK_FENCE_1 = register("rusty_chainlink_fence_1",
            () -> new ChainLinkFenceBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RUSTY_CHAINLINK_FENCE_2 = register("rusty_chainlink_fence_2",
            () -> new ChainLinkFenceBlock(prop(SoundType.METAL)));

    // ChangeableSlidingDoorBlock
    public static final DeferredBlock<Block> CHANGEABLE_AUTO_DOOR = register("changeable_auto_door",
            () -> new ChangeableSlidingDoorBlock(door(SoundType.GLASS), "sliding_door/change_auto_door_glasswall", 7.0D, 9.0D));

    // CommercialRefrigeratorBlock
    public static final DeferredBlock<Block> COMMERCIAL_REFRIGERATOR = register("commercial_refrigerator",
            () -> new CommercialRefrigeratorBlock(prop(SoundType.METAL)));

    // ConcreteBlockWallBlock
    public static final DeferredBlock<Block> CONCRETE_BLOCK_WALL = register("concrete_block_wall",
            () -> new ConcreteBlockWallBlock(stone().noOcclusion()));

    // ConcreteBlockWallFoundationBlock
    public static final DeferredBlock<Block> CONCRETE_BLOCK_WALL_FOUNDATION = register("concrete_block_wall_foundation",
            () -> new ConcreteBlockWallFoundationBlock(stone().noOcclusion()));

    // CrackableRoadLayerBlock: Road layers that crack; each points at its cracked twin and back.
    public static final DeferredBlock<Block> CON_ROAD_BLOCK = register("con_road_block",
            () -> new CrackableRoadLayerBlock(road(), ModBlocks.CRACKED_CON_ROAD_BLOCK));
    /**
     * The twin is passed as a holder, not a block. The supplier runs when the registry fills,
     * after every static field here is assigned, so ModBlocks.CRACKED_OLD_ROAD_BLOCK is set even
     * though it is declared lower down. Naming the twin through the class, ModBlocks.X, is what
     * lets Java accept a forward reference to a static field inside an initialiser's lambda.
     * Calling get() on the twin here would ask for a block that may not be built yet.
     */
    public static final DeferredBlock<Block> OLD_ROAD_BLOCK = register("old_road_block",
            () -> new CrackableRoadLayerBlock(road(), ModBlocks.CRACKED_OLD_ROAD_BLOCK));
    /**
     * Both halves of each pair use road(). Editing road() therefore changes a layer and its
     * cracked twin together, and they never differ in preset.
     */
    public static final DeferredBlock<Block> ROAD_BLOCK = register("road_block",
            () -> new CrackableRoadLayerBlock(road(), ModBlocks.CRACKED_ROAD_BLOCK));

    // CrackedRoadLayerBlock: The cracked twins of the road layers above.
    public static final DeferredBlock<Block> CRACKED_CON_ROAD_BLOCK = register("cracked_con_road_block",
            () -> new CrackedRoadLayerBlock(road(), ModBlocks.CON_ROAD_BLOCK));
    /**
     * The cracked block gets its uncracked holder through the same qualified reference inside the
     * supplier. Here the target is declared above, but the lazy form is kept for symmetry with the
     * forward case.
     */
    public static final DeferredBlock<Block> CRACKED_OLD_ROAD_BLOCK = register("cracked_old_road_block",
            () -> new CrackedRoadLayerBlock(road(), ModBlocks.OLD_ROAD_BLOCK));
    /**
     * The last of the three pairs. Each CrackedRoadLayerBlock names exactly one
     * CrackableRoadLayerBlock, and that block names it back.
     */
    public static final DeferredBlock<Block> CRACKED_ROAD_BLOCK = register("cracked_road_block",
            () -> new CrackedRoadLayerBlock(road(), ModBlocks.ROAD_BLOCK));

    // CrookedBranchBlock
    public static final DeferredBlock<Block> BUNA_CROOKED_BRANCH = register("buna_crooked_branch",
            () -> new CrookedBranchBlock(wood().noOcclusion(), "buna"));
    /**
     * The species string is passed separately and repeats the id's prefix. The same five strings
     * (buna, hinoki, kusu, matsu, sugi) recur in the diagonal-branch and thin-log groups.
     */
    public static final DeferredBlock<Block> HINOKI_CROOKED_BRANCH = register("hinoki_crooked_branch",
            () -> new CrookedBranchBlock(wood().noOcclusion(), "hinoki"));
    public static final DeferredBlock<Block> KUSU_CROOKED_BRANCH = register("kusu_crooked_branch",
            () -> new CrookedBranchBlock(wood().noOcclusion(), "kusu"));
    public static final DeferredBlock<Block> MATSU_CROOKED_BRANCH = register("matsu_crooked_branch",
            () -> new CrookedBranchBlock(wood().noOcclusion(), "matsu"));
    public static final DeferredBlock<Block> SUGI_CROOKED_BRANCH = register("sugi_crooked_branch",
            () -> new CrookedBranchBlock(wood().noOcclusion(), "sugi"));

    // CurvedStreetLightBlock
    public static final DeferredBlock<Block> CURVED_STREET_LIGHT_DOUBLE_BROWN = register("curved_street_light_double_brown",
            () -> new CurvedStreetLightBlock(litWhenOn(prop(SoundType.METAL), 15), true));
    /**
     * The boolean argument is true for the three _double colours and false for the three _single
     * ones. litWhenOn gives level 15 while the state's LIT is true and 0 otherwise.
     */
    public static final DeferredBlock<Block> CURVED_STREET_LIGHT_DOUBLE_GRAY = register("curved_street_light_double_gray",
            () -> new CurvedStreetLightBlock(litWhenOn(prop(SoundType.METAL), 15), true));
    public static final DeferredBlock<Block> CURVED_STREET_LIGHT_DOUBLE_WHITE = register("curved_street_light_double_white",
            () -> new CurvedStreetLightBlock(litWhenOn(prop(SoundType.METAL), 15), true));
    public static final DeferredBlock<Block> CURVED_STREET_LIGHT_SINGLE_BROWN = register("curved_street_light_single_brown",
            () -> new CurvedStreetLightBlock(litWhenOn(prop(SoundType.METAL), 15), false));
    public static final DeferredBlock<Block> CURVED_STREET_LIGHT_SINGLE_GRAY = register("curved_street_light_single_gray",
            () -> new CurvedStreetLightBlock(litWhenOn(prop(SoundType.METAL), 15), false));
    public static final DeferredBlock<Block> CURVED_STREET_LIGHT_SINGLE_WHITE = register("curved_street_light_single_white",
            () -> new CurvedStreetLightBlock(litWhenOn(prop(SoundType.METAL), 15), false));

    // CurvedStreetLightGlowBlock
    public static final DeferredBlock<Block> CURVED_STREET_LIGHT_GLOW = register("curved_street_light_glow",
            () -> new CurvedStreetLightGlowBlock(glow(15)));

    // CurvedStreetLightPoleBlock
    public static final DeferredBlock<Block> CURVED_STREET_LIGHT_POLE_BROWN = register("curved_street_light_pole_brown",
            () -> new CurvedStreetLightPoleBlock(prop(SoundType.METAL)));
    /**
     * The pole sections use the plain metal preset with no light function. Only the lamp heads
     * above and the glow block give light.
     */
    public static final DeferredBlock<Block> CURVED_STREET_LIGHT_POLE_GRAY = register("curved_street_light_pole_gray",
            () -> new CurvedStreetLightPoleBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> CURVED_STREET_LIGHT_POLE_WHITE = register("curved_street_light_pole_white",
            () -> new CurvedStreetLightPoleBlock(prop(SoundType.METAL)));

    // CustomSashGlassWallBlock
    public static final DeferredBlock<Block> GRAY_GLASS_WALL_CUSTOM_SASH_1 = register("gray_glass_wall_custom_sash_1",
            () -> new CustomSashGlassWallBlock(glass()));
    /**
     * Six custom-sash glass walls share one class and the glass() preset. The tint and the sash
     * number 1–3 exist only in the ids.
     */
    public static final DeferredBlock<Block> GRAY_GLASS_WALL_CUSTOM_SASH_2 = register("gray_glass_wall_custom_sash_2",
            () -> new CustomSashGlassWallBlock(glass()));
    public static final DeferredBlock<Block> GRAY_GLASS_WALL_CUSTOM_SASH_3 = register("gray_glass_wall_custom_sash_3",
            () -> new CustomSashGlassWallBlock(glass()));
    public static final DeferredBlock<Block> LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_1 = register("light_blue_glass_wall_custom_sash_1",
            () -> new CustomSashGlassWallBlock(glass()));
    public static final DeferredBlock<Block> LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_2 = register("light_blue_glass_wall_custom_sash_2",
            () -> new CustomSashGlassWallBlock(glass()));
    public static final DeferredBlock<Block> LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_3 = register("light_blue_glass_wall_custom_sash_3",
            () -> new CustomSashGlassWallBlock(glass()));

    // DamageConcreteBlock
    public static final DeferredBlock<Block> DAMAGE_CONCRETE_BLUE = register("damage_concrete_blue",
            () -> new DamageConcreteBlock(stone()));
    /**
     * Ten colour variants of one class on the stone() preset. As in the other colour families,
     * only the id separates them.
     */
    public static final DeferredBlock<Block> DAMAGE_CONCRETE_GRAY = register("damage_concrete_gray",
            () -> new DamageConcreteBlock(stone()));
    public static final DeferredBlock<Block> DAMAGE_CONCRETE_LIMEGREEN = register("damage_concrete_limegreen",
            () -> new DamageConcreteBlock(stone()));
    public static final DeferredBlock<Block> DAMAGE_CONCRETE_OLD = register("damage_concrete_old",
            () -> new DamageConcreteBlock(stone()));
    public static final DeferredBlock<Block> DAMAGE_CONCRETE_OLIVEGREEN = register("damage_concrete_olivegreen",
            () -> new DamageConcreteBlock(stone()));
    public static final DeferredBlock<Block> DAMAGE_CONCRETE_ORANGE = register("damage_concrete_orange",
            () -> new DamageConcreteBlock(stone()));
    public static final DeferredBlock<Block> DAMAGE_CONCRETE_PINK = register("damage_concrete_pink",
            () -> new DamageConcreteBlock(stone()));
    public static final DeferredBlock<Block> DAMAGE_CONCRETE_RED = register("damage_concrete_red",
            () -> new DamageConcreteBlock(stone()));
    public static final DeferredBlock<Block> DAMAGE_CONCRETE_WHITE = register("damage_concrete_white",
            () -> new DamageConcreteBlock(stone()));
    public static final DeferredBlock<Block> DAMAGE_CONCRETE_YELLOW = register("damage_concrete_yellow",
            () -> new DamageConcreteBlock(stone()));

    // DiagonalBranchBlock
    public static final DeferredBlock<Block> BUNA_DIAGONAL_BRANCH = register("buna_diagonal_branch",
            () -> new DiagonalBranchBlock(wood().noOcclusion(), "buna"));
    /**
     * Diagonal branches use the same species strings and the wood().noOcclusion() preset as the
     * crooked branches. Only the class differs.
     */
    public static final DeferredBlock<Block> HINOKI_DIAGONAL_BRANCH = register("hinoki_diagonal_branch",
            () -> new DiagonalBranchBlock(wood().noOcclusion(), "hinoki"));
    public static final DeferredBlock<Block> KUSU_DIAGONAL_BRANCH = register("kusu_diagonal_branch",
            () -> new DiagonalBranchBlock(wood().noOcclusion(), "kusu"));
    public static final DeferredBlock<Block> MATSU_DIAGONAL_BRANCH = register("matsu_diagonal_branch",
            () -> new DiagonalBranchBlock(wood().noOcclusion(), "matsu"));
    public static final DeferredBlock<Block> SUGI_DIAGONAL_BRANCH = register("sugi_diagonal_branch",
            () -> new DiagonalBranchBlock(wood().noOcclusion(), "sugi"));

    // DiagonalGlassWallBlock
    public static final DeferredBlock<Block> DIAGONAL_GLASS_WALL_GRAY_SASH_1 = register("diagonal_glass_wall_gray_sash_1",
            () -> new DiagonalGlassWallBlock(glass()));
    /**
     * Three diagonal glass walls with gray sash. Unlike GlassWallBlock, this family has no brown,
     * white or light-blue variants here.
     */
    public static final DeferredBlock<Block> DIAGONAL_GLASS_WALL_GRAY_SASH_2 = register("diagonal_glass_wall_gray_sash_2",
            () -> new DiagonalGlassWallBlock(glass()));
    public static final DeferredBlock<Block> DIAGONAL_GLASS_WALL_GRAY_SASH_3 = register("diagonal_glass_wall_gray_sash_3",
            () -> new DiagonalGlassWallBlock(glass()));

    // SimpleDirectionalBlock: Thin panels.
    public static final DeferredBlock<Block> RUST_SHUTTER_A_BLOCK = register("rust_shutter_a",
            () -> new SimpleDirectionalBlock(prop(SoundType.METAL), 14.0D, 16.0D));
    /**
     * All six shutters pass 14.0 and 16.0 to SimpleDirectionalBlock. Rusted and plain, and the A
     * and B variants, use the same pair.
     */
    public static final DeferredBlock<Block> RUST_SHUTTER_BLOCK = register("rust_shutter",
            () -> new SimpleDirectionalBlock(prop(SoundType.METAL), 14.0D, 16.0D));
    public static final DeferredBlock<Block> RUST_SHUTTER_B_BLOCK = register("rust_shutter_b",
            () -> new SimpleDirectionalBlock(prop(SoundType.METAL), 14.0D, 16.0D));
    public static final DeferredBlock<Block> SHUTTER_A_BLOCK = register("shutter_a",
            () -> new SimpleDirectionalBlock(prop(SoundType.METAL), 14.0D, 16.0D));
    public static final DeferredBlock<Block> SHUTTER_BLOCK = register("shutter",
            () -> new SimpleDirectionalBlock(prop(SoundType.METAL), 14.0D, 16.0D));
    public static final DeferredBlock<Block> SHUTTER_B_BLOCK = register("shutter_b",
            () -> new SimpleDirectionalBlock(prop(SoundType.METAL), 14.0D, 16.0D));
    /**
     * The glass tops of the automatic doors use door(GLASS). They also pass the same 7.0 and 9.0
     * pair that the sliding doors below pass as zMin and zMax.
     */
    public static final DeferredBlock<Block> ALUMINUM_AUTO_DOOR_CENTER_GLASS_TOP = register("aluminum_auto_door_center_glass_top",
            () -> new SimpleDirectionalBlock(door(SoundType.GLASS), 7.0D, 9.0D));
    public static final DeferredBlock<Block> ALUMINUM_AUTO_DOOR_EDGE_GLASS_TOP = register("aluminum_auto_door_edge_glass_top",
            () -> new SimpleDirectionalBlock(door(SoundType.GLASS), 7.0D, 9.0D));
    public static final DeferredBlock<Block> BROWN_ALUMINUM_AUTO_DOOR_CENTER_GLASS_TOP = register("brown_aluminum_auto_door_center_glass_top",
            () -> new SimpleDirectionalBlock(door(SoundType.GLASS), 7.0D, 9.0D));
    public static final DeferredBlock<Block> BROWN_ALUMINUM_AUTO_DOOR_EDGE_GLASS_TOP = register("brown_aluminum_auto_door_edge_glass_top",
            () -> new SimpleDirectionalBlock(door(SoundType.GLASS), 7.0D, 9.0D));

    // ToggleOfficeBlock
    public static final DeferredBlock<Block> LAPTOP_PC = register("laptop_pc",
            () -> new ToggleOfficeBlock(prop(SoundType.METAL)));
    /**
     * The office chest shares ToggleOfficeBlock and the metal preset with the laptop PC. Any
     * toggled behaviour comes from that class, not from arguments here.
     */
    public static final DeferredBlock<Block> OFFICE_CHEST = register("office_chest",
            () -> new ToggleOfficeBlock(prop(SoundType.METAL)));

    // DoorBlock: Two-high hinged doors (DoubleHighBlockItem).
    public static final DeferredBlock<Block> ACACIA_ENTRANCE_DOOR = register("acacia_entrance_door",
            () -> new DoorBlock(BlockSetType.OAK, door(SoundType.WOOD)));
    /**
     * Metal doors pair BlockSetType.COPPER with metal sound; wooden ones pair BlockSetType.OAK
     * with wood sound. The set type supplies the open and close sounds vanilla DoorBlock plays.
     * door() adds noOcclusion so a door does not cull the faces behind it.
     */
    public static final DeferredBlock<Block> ALUMINUM_BACK_DOOR = register("aluminum_back_door",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> ALUMINUM_ENTRANCE_DOOR = register("aluminum_entrance_door",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> ALUMINUM_SIDE_DOOR = register("aluminum_side_door",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> APARTMENT_HOUSE_BLUE_DOOR = register("apartment_house_blue_door",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> APARTMENT_HOUSE_GRAY_DOOR = register("apartment_house_gray_door",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> APARTMENT_HOUSE_GRAY_DOOR2 = register("apartment_house_gray_door2",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> APARTMENT_HOUSE_RED_DOOR = register("apartment_house_red_door",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> APARTMENT_HOUSE_WHITE_DOOR = register("apartment_house_white_door",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> APARTMENT_HOUSE_WHITE_DOOR2 = register("apartment_house_white_door2",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> APARTMENT_HOUSE_WHITE_DOOR3 = register("apartment_house_white_door3",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> BLACK_IRON_ENTRANCE_DOOR = register("black_iron_entrance_door",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> BLUE_FIRE_DOOR = register("blue_fire_door",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> BROWN_BACK_DOOR = register("brown_back_door",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    /**
     * A brown door built as a wooden OAK door. The colour word in the id says nothing about which
     * set type is used.
     */
    public static final DeferredBlock<Block> BROWN_ENTRANCE_DOOR = register("brown_entrance_door",
            () -> new DoorBlock(BlockSetType.OAK, door(SoundType.WOOD)));
    public static final DeferredBlock<Block> BROWN_WOOD_DOOR = register("brown_wood_door",
            () -> new DoorBlock(BlockSetType.OAK, door(SoundType.WOOD)));
    public static final DeferredBlock<Block> BROWN_WOOD_DOOR2 = register("brown_wood_door2",
            () -> new DoorBlock(BlockSetType.OAK, door(SoundType.WOOD)));
    public static final DeferredBlock<Block> DARK_BROWN_ENTRANCE_DOOR = register("dark_brown_entrance_door",
            () -> new DoorBlock(BlockSetType.OAK, door(SoundType.WOOD)));
    public static final DeferredBlock<Block> DARK_GREEN_ENTRANCE_DOOR = register("dark_green_entrance_door",
            () -> new DoorBlock(BlockSetType.OAK, door(SoundType.WOOD)));
    public static final DeferredBlock<Block> EUROPEAN_STYLE_GREEN_WOOD_DOOR = register("european_style_green_wood_door",
            () -> new DoorBlock(BlockSetType.OAK, door(SoundType.WOOD)));
    public static final DeferredBlock<Block> EUROPEAN_STYLE_WOOD_DOOR = register("european_style_wood_door",
            () -> new DoorBlock(BlockSetType.OAK, door(SoundType.WOOD)));
    public static final DeferredBlock<Block> GRAY_ENTRANCE_DOOR = register("gray_entrance_door",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> OAK_WOOD_DOOR = register("oak_wood_door",
            () -> new DoorBlock(BlockSetType.OAK, door(SoundType.WOOD)));
    public static final DeferredBlock<Block> OLD_ALUMINUM_ENTRANCE_DOOR = register("old_aluminum_entrance_door",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_ORENGE_DOOR = register("old_orenge_door",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_WHITE_BACK_DOOR = register("old_white_back_door",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_WHITE_ENTRANCE_DOOR = register("old_white_entrance_door",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_WOOD_DOOR = register("old_wood_door",
            () -> new DoorBlock(BlockSetType.OAK, door(SoundType.WOOD)));
    public static final DeferredBlock<Block> TAUPE_ENTRANCE_DOOR = register("taupe_entrance_door",
            () -> new DoorBlock(BlockSetType.OAK, door(SoundType.WOOD)));
    public static final DeferredBlock<Block> WHITE_METAL_DOOR = register("white_metal_door",
            () -> new DoorBlock(BlockSetType.COPPER, door(SoundType.METAL)));
    /**
     * The id mentions metal, but the block is a wooden OAK door with wood sound. The constructor
     * arguments, not the id, decide its behaviour.
     */
    public static final DeferredBlock<Block> WOOD_METAL_DOOR = register("wood_metal_door",
            () -> new DoorBlock(BlockSetType.OAK, door(SoundType.WOOD)));

    // DoubleConcreteBlockWallBlock
    public static final DeferredBlock<Block> DOUBLE_CONCRETE_BLOCK_WALL = register("double_concrete_block_wall",
            () -> new DoubleConcreteBlockWallBlock(stone().noOcclusion()));
    /**
     * A second holder with the same class and preset as DOUBLE_CONCRETE_BLOCK_WALL, under a
     * differently spelled id. Both ids stay registered, so blocks saved under either one still
     * resolve.
     */
    public static final DeferredBlock<Block> DUBLE_CONCRETE_BLOCK_WALL = register("duble_concrete_block_wall",
            () -> new DoubleConcreteBlockWallBlock(stone().noOcclusion()));

    // DuctBlock
    public static final DeferredBlock<Block> DUCT_BLOCK = register("duct_block",
            () -> new DuctBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> DUCT_BLOCK_2 = register("duct_block_2",
            () -> new DuctBlock(prop(SoundType.METAL)));
    /**
     * The nine ducts (plain, top and rusted, each in variants 1–3) are identical DuctBlock
     * instances. Only the id separates them.
     */
    public static final DeferredBlock<Block> DUCT_BLOCK_3 = register("duct_block_3",
            () -> new DuctBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> DUCT_TOP_BLOCK = register("duct_top_block",
            () -> new DuctBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> DUCT_TOP_BLOCK_2 = register("duct_top_block_2",
            () -> new DuctBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> DUCT_TOP_BLOCK_3 = register("duct_top_block_3",
            () -> new DuctBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RUSTED_DUCT_BLOCK = register("rusted_duct_block",
            () -> new DuctBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RUSTED_DUCT_BLOCK_2 = register("rusted_duct_block_2",
            () -> new DuctBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RUSTED_DUCT_BLOCK_3 = register("rusted_duct_block_3",
            () -> new DuctBlock(prop(SoundType.METAL)));

    // EngawaBlock
    public static final DeferredBlock<Block> BROWN_ENGAWA = register("brown_engawa",
            () -> new EngawaBlock(wood().noOcclusion(), Block.box(0.0D, 0.0D, 0.0D, 16.0D, 8.0D, 16.0D)));
    /**
     * Box coordinates are in sixteenths. A plain engawa reaches y 8 (half a block), and each
     * _hight twin reaches y 16 (a full block). Both span the whole cell on x and z.
     */
    public static final DeferredBlock<Block> BROWN_ENGAWA_HIGHT = register("brown_engawa_hight",
            () -> new EngawaBlock(wood().noOcclusion(), Block.box(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D)));
    public static final DeferredBlock<Block> DARKBROWN_ENGAWA = register("darkbrown_engawa",
            () -> new EngawaBlock(wood().noOcclusion(), Block.box(0.0D, 0.0D, 0.0D, 16.0D, 8.0D, 16.0D)));
    public static final DeferredBlock<Block> DARKBROWN_ENGAWA_HIGHT = register("darkbrown_engawa_hight",
            () -> new EngawaBlock(wood().noOcclusion(), Block.box(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D)));
    public static final DeferredBlock<Block> ENGAWA = register("engawa",
            () -> new EngawaBlock(wood().noOcclusion(), Block.box(0.0D, 0.0D, 0.0D, 16.0D, 8.0D, 16.0D)));
    public static final DeferredBlock<Block> ENGAWA_HIGHT = register("engawa_hight",
            () -> new EngawaBlock(wood().noOcclusion(), Block.box(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D)));
    public static final DeferredBlock<Block> GRAY_ENGAWA = register("gray_engawa",
            () -> new EngawaBlock(wood().noOcclusion(), Block.box(0.0D, 0.0D, 0.0D, 16.0D, 8.0D, 16.0D)));
    public static final DeferredBlock<Block> GRAY_ENGAWA_HIGHT = register("gray_engawa_hight",
            () -> new EngawaBlock(wood().noOcclusion(), Block.box(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D)));
    public static final DeferredBlock<Block> LIGHT_BLUE_ENGAWA = register("light_blue_engawa",
            () -> new EngawaBlock(wood().noOcclusion(), Block.box(0.0D, 0.0D, 0.0D, 16.0D, 8.0D, 16.0D)));
    public static final DeferredBlock<Block> LIGHT_BLUE_ENGAWA_HIGHT = register("light_blue_engawa_hight",
            () -> new EngawaBlock(wood().noOcclusion(), Block.box(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D)));
    public static final DeferredBlock<Block> VANILLA_ENGAWA = register("vanilla_engawa",
            () -> new EngawaBlock(wood().noOcclusion(), Block.box(0.0D, 0.0D, 0.0D, 16.0D, 8.0D, 16.0D)));
    /**
     * The vanilla engawa pair repeats the 8 and 16 heights used by every other colour pair.
     */
    public static final DeferredBlock<Block> VANILLA_ENGAWA_HIGHT = register("vanilla_engawa_hight",
            () -> new EngawaBlock(wood().noOcclusion(), Block.box(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D)));
    public static final DeferredBlock<Block> WHITE_ENGAWA = register("white_engawa",
            () -> new EngawaBlock(wood().noOcclusion(), Block.box(0.0D, 0.0D, 0.0D, 16.0D, 8.0D, 16.0D)));
    public static final DeferredBlock<Block> WHITE_ENGAWA_HIGHT = register("white_engawa_hight",
            () -> new EngawaBlock(wood().noOcclusion(), Block.box(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D)));

    // FertileDirtBlock
    public static final DeferredBlock<Block> FERTILE_DIRT = register("fertile_dirt",
            () -> new FertileDirtBlock(dirt()));

    // FireEscapeHandrailBlock
    public static final DeferredBlock<Block> FULLY_RUSTED_FIRE_ESCAPE_HANDRAIL = register("fully_rusted_fire_escape_handrail",
            () -> new FireEscapeHandrailBlock(prop(SoundType.METAL)));
    /**
     * There are twelve finish variants, repeated in the same order for handrail, platform and
     * stairs. When adding a finish, add all three parts so every finish stays complete.
     */
    public static final DeferredBlock<Block> HEAVILY_RUSTED_BLUE_FIRE_ESCAPE_HANDRAIL = register("heavily_rusted_blue_fire_escape_handrail",
            () -> new FireEscapeHandrailBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> HEAVILY_RUSTED_GRAY_FIRE_ESCAPE_HANDRAIL = register("heavily_rusted_gray_fire_escape_handrail",
            () -> new FireEscapeHandrailBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> HEAVILY_RUSTED_GREEN_FIRE_ESCAPE_HANDRAIL = register("heavily_rusted_green_fire_escape_handrail",
            () -> new FireEscapeHandrailBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> HEAVILY_RUSTED_RED_FIRE_ESCAPE_HANDRAIL = register("heavily_rusted_red_fire_escape_handrail",
            () -> new FireEscapeHandrailBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_HANDRAIL = register("heavily_rusted_white_fire_escape_handrail",
            () -> new FireEscapeHandrailBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_BLUE_FIRE_ESCAPE_HANDRAIL = register("old_blue_fire_escape_handrail",
            () -> new FireEscapeHandrailBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_GRAY_FIRE_ESCAPE_HANDRAIL = register("old_gray_fire_escape_handrail",
            () -> new FireEscapeHandrailBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_GREEN_FIRE_ESCAPE_HANDRAIL = register("old_green_fire_escape_handrail",
            () -> new FireEscapeHandrailBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_RED_FIRE_ESCAPE_HANDRAIL = register("old_red_fire_escape_handrail",
            () -> new FireEscapeHandrailBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_WHITE_FIRE_ESCAPE_HANDRAIL = register("old_white_fire_escape_handrail",
            () -> new FireEscapeHandrailBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> WHITE_FIRE_ESCAPE_HANDRAIL = register("white_fire_escape_handrail",
            () -> new FireEscapeHandrailBlock(prop(SoundType.METAL)));

    // FireEscapePlatformBlock
    public static final DeferredBlock<Block> FULLY_RUSTED_FIRE_ESCAPE_PLATFORM = register("fully_rusted_fire_escape_platform",
            () -> new FireEscapePlatformBlock(prop(SoundType.METAL)));
    /**
     * The platform list mirrors the handrail list entry for entry, on the same metal preset.
     */
    public static final DeferredBlock<Block> HEAVILY_RUSTED_BLUE_FIRE_ESCAPE_PLATFORM = register("heavily_rusted_blue_fire_escape_platform",
            () -> new FireEscapePlatformBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> HEAVILY_RUSTED_GRAY_FIRE_ESCAPE_PLATFORM = register("heavily_rusted_gray_fire_escape_platform",
            () -> new FireEscapePlatformBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> HEAVILY_RUSTED_GREEN_FIRE_ESCAPE_PLATFORM = register("heavily_rusted_green_fire_escape_platform",
            () -> new FireEscapePlatformBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> HEAVILY_RUSTED_RED_FIRE_ESCAPE_PLATFORM = register("heavily_rusted_red_fire_escape_platform",
            () -> new FireEscapePlatformBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_PLATFORM = register("heavily_rusted_white_fire_escape_platform",
            () -> new FireEscapePlatformBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_BLUE_FIRE_ESCAPE_PLATFORM = register("old_blue_fire_escape_platform",
            () -> new FireEscapePlatformBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_GRAY_FIRE_ESCAPE_PLATFORM = register("old_gray_fire_escape_platform",
            () -> new FireEscapePlatformBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_GREEN_FIRE_ESCAPE_PLATFORM = register("old_green_fire_escape_platform",
            () -> new FireEscapePlatformBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_RED_FIRE_ESCAPE_PLATFORM = register("old_red_fire_escape_platform",
            () -> new FireEscapePlatformBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_WHITE_FIRE_ESCAPE_PLATFORM = register("old_white_fire_escape_platform",
            () -> new FireEscapePlatformBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> WHITE_FIRE_ESCAPE_PLATFORM = register("white_fire_escape_platform",
            () -> new FireEscapePlatformBlock(prop(SoundType.METAL)));

    // FireEscapeStairsBlock
    public static final DeferredBlock<Block> FULLY_RUSTED_FIRE_ESCAPE_STAIRS = register("fully_rusted_fire_escape_stairs",
            () -> new FireEscapeStairsBlock(prop(SoundType.METAL)));
    /**
     * The stairs list follows the same twelve finishes as the handrails and platforms.
     */
    public static final DeferredBlock<Block> HEAVILY_RUSTED_BLUE_FIRE_ESCAPE_STAIRS = register("heavily_rusted_blue_fire_escape_stairs",
            () -> new FireEscapeStairsBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> HEAVILY_RUSTED_GRAY_FIRE_ESCAPE_STAIRS = register("heavily_rusted_gray_fire_escape_stairs",
            () -> new FireEscapeStairsBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> HEAVILY_RUSTED_GREEN_FIRE_ESCAPE_STAIRS = register("heavily_rusted_green_fire_escape_stairs",
            () -> new FireEscapeStairsBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> HEAVILY_RUSTED_RED_FIRE_ESCAPE_STAIRS = register("heavily_rusted_red_fire_escape_stairs",
            () -> new FireEscapeStairsBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_STAIRS = register("heavily_rusted_white_fire_escape_stairs",
            () -> new FireEscapeStairsBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_BLUE_FIRE_ESCAPE_STAIRS = register("old_blue_fire_escape_stairs",
            () -> new FireEscapeStairsBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_GRAY_FIRE_ESCAPE_STAIRS = register("old_gray_fire_escape_stairs",
            () -> new FireEscapeStairsBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_GREEN_FIRE_ESCAPE_STAIRS = register("old_green_fire_escape_stairs",
            () -> new FireEscapeStairsBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_RED_FIRE_ESCAPE_STAIRS = register("old_red_fire_escape_stairs",
            () -> new FireEscapeStairsBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_WHITE_FIRE_ESCAPE_STAIRS = register("old_white_fire_escape_stairs",
            () -> new FireEscapeStairsBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> WHITE_FIRE_ESCAPE_STAIRS = register("white_fire_escape_stairs",
            () -> new FireEscapeStairsBlock(prop(SoundType.METAL)));

    // FlatRoofBlock
    public static final DeferredBlock<Block> FOLDED_ROOF_FLAT_GRAY = register("folded_roof_flat_gray",
            () -> new FlatRoofBlock(metal().noOcclusion()));

    // GarbageStationBlock
    public static final DeferredBlock<Block> GARBAGE_STATION = register("garbage_station",
            () -> new GarbageStationBlock(prop(SoundType.METAL)));

    // GlassWallBlock
    public static final DeferredBlock<Block> GRAY_GLASS_WALL_BROWN_SASH_1 = register("gray_glass_wall_brown_sash_1",
            () -> new GlassWallBlock(glass()));
    /**
     * There are eighteen GlassWallBlocks: two glass tints times three sash colours times variants
     * 1–3, all on the glass() preset.
     */
    public static final DeferredBlock<Block> GRAY_GLASS_WALL_BROWN_SASH_2 = register("gray_glass_wall_brown_sash_2",
            () -> new GlassWallBlock(glass()));
    public static final DeferredBlock<Block> GRAY_GLASS_WALL_BROWN_SASH_3 = register("gray_glass_wall_brown_sash_3",
            () -> new GlassWallBlock(glass()));
    public static final DeferredBlock<Block> GRAY_GLASS_WALL_GRAY_SASH_1 = register("gray_glass_wall_gray_sash_1",
            () -> new GlassWallBlock(glass()));
    public static final DeferredBlock<Block> GRAY_GLASS_WALL_GRAY_SASH_2 = register("gray_glass_wall_gray_sash_2",
            () -> new GlassWallBlock(glass()));
    public static final DeferredBlock<Block> GRAY_GLASS_WALL_GRAY_SASH_3 = register("gray_glass_wall_gray_sash_3",
            () -> new GlassWallBlock(glass()));
    public static final DeferredBlock<Block> GRAY_GLASS_WALL_WHITE_SASH_1 = register("gray_glass_wall_white_sash_1",
            () -> new GlassWallBlock(glass()));
    public static final DeferredBlock<Block> GRAY_GLASS_WALL_WHITE_SASH_2 = register("gray_glass_wall_white_sash_2",
            () -> new GlassWallBlock(glass()));
    public static final DeferredBlock<Block> GRAY_GLASS_WALL_WHITE_SASH_3 = register("gray_glass_wall_white_sash_3",
            () -> new GlassWallBlock(glass()));
    public static final DeferredBlock<Block> LIGHT_BLUE_GLASS_WALL_BROWN_SASH_1 = register("light_blue_glass_wall_brown_sash_1",
            () -> new GlassWallBlock(glass()));
    public static final DeferredBlock<Block> LIGHT_BLUE_GLASS_WALL_BROWN_SASH_2 = register("light_blue_glass_wall_brown_sash_2",
            () -> new GlassWallBlock(glass()));
    public static final DeferredBlock<Block> LIGHT_BLUE_GLASS_WALL_BROWN_SASH_3 = register("light_blue_glass_wall_brown_sash_3",
            () -> new GlassWallBlock(glass()));
    public static final DeferredBlock<Block> LIGHT_BLUE_GLASS_WALL_GRAY_SASH_1 = register("light_blue_glass_wall_gray_sash_1",
            () -> new GlassWallBlock(glass()));
    public static final DeferredBlock<Block> LIGHT_BLUE_GLASS_WALL_GRAY_SASH_2 = register("light_blue_glass_wall_gray_sash_2",
            () -> new GlassWallBlock(glass()));
    public static final DeferredBlock<Block> LIGHT_BLUE_GLASS_WALL_GRAY_SASH_3 = register("light_blue_glass_wall_gray_sash_3",
            () -> new GlassWallBlock(glass()));
    public static final DeferredBlock<Block> LIGHT_BLUE_GLASS_WALL_WHITE_SASH_1 = register("light_blue_glass_wall_white_sash_1",
            () -> new GlassWallBlock(glass()));
    public static final DeferredBlock<Block> LIGHT_BLUE_GLASS_WALL_WHITE_SASH_2 = register("light_blue_glass_wall_white_sash_2",
            () -> new GlassWallBlock(glass()));
    public static final DeferredBlock<Block> LIGHT_BLUE_GLASS_WALL_WHITE_SASH_3 = register("light_blue_glass_wall_white_sash_3",
            () -> new GlassWallBlock(glass()));

    // GuardPipeBlock
    public static final DeferredBlock<Block> LAYERED_GUARD_PIPE_BLOCK = register("layered_guard_pipe_block",
            () -> new GuardPipeBlock(prop(SoundType.METAL)));

    // GuardRailBlock
    public static final DeferredBlock<Block> LAYERED_BROWN_GUARD_RAIL_BLOCK = register("layered_brown_guard_rail_block",
            () -> new GuardRailBlock(prop(SoundType.METAL)));
    /**
     * The brown and plain layered guard rails are identical GuardRailBlock instances. Only the id
     * differs.
     */
    public static final DeferredBlock<Block> LAYERED_GUARD_RAIL_BLOCK = register("layered_guard_rail_block",
            () -> new GuardRailBlock(prop(SoundType.METAL)));

    // InsulatorBlock
    public static final DeferredBlock<Block> CATENARY_INSULATOR = register("catenary_insulator",
            () -> new InsulatorBlock(prop(SoundType.STONE)));
    /**
     * Both insulators use stone sound, unlike the metal railway parts they sit among.
     */
    public static final DeferredBlock<Block> TOWER_INSULATOR = register("tower_insulator",
            () -> new InsulatorBlock(prop(SoundType.STONE)));

    // KuzuSurfaceBlock
    public static final DeferredBlock<Block> KUZU_HARUNEKO = register("kuzu_haruneko",
            () -> new KuzuSurfaceBlock(plant()));
    /**
     * Kuzu surfaces use plant(): no collision and broken in one hit. Unlike the RandomPlantBlocks
     * they take no height argument.
     */
    public static final DeferredBlock<Block> KUZU_HARUNEKO02 = register("kuzu_haruneko02",
            () -> new KuzuSurfaceBlock(plant()));

    // LargeGateBlock
    public static final DeferredBlock<Block> LARGE_GATE = register("large_gate",
            () -> new LargeGateBlock(prop(SoundType.METAL)));

    // LargeGateFixedBlock
    public static final DeferredBlock<Block> LARGE_GATE_FIXED = register("large_gate_fixed",
            () -> new LargeGateFixedBlock(prop(SoundType.METAL)));

    // LargeWaveBlockBlock
    public static final DeferredBlock<Block> FOUR_LEG_WAVE_BLOCK_5T = register("four_leg_wave_block_5t",
            () -> new LargeWaveBlockBlock(stone().noOcclusion()));

    // LayeredBorderBlock
    public static final DeferredBlock<Block> LAYERED_CURB_BLOCK = register("layered_curb_block",
            () -> new LayeredBorderBlock(stone().noOcclusion(), 4.0D, 0.0D, 4.0D, false));
    /**
     * The last argument is true only for the two drainage ditches. The curbs and guardrails pass
     * false.
     */
    public static final DeferredBlock<Block> LAYERED_DRAINAGE_DITCH = register("layered_drainage_ditch",
            () -> new LayeredBorderBlock(stone().noOcclusion(), 2.0D, 0.0D, 3.0D, true));
    /**
     * The constructor arguments are identical to LAYERED_DRAINAGE_DITCH; only the id differs.
     */
    public static final DeferredBlock<Block> LAYERED_DRAINAGE_DITCH_NO_HOLE = register("layered_drainage_ditch_no_hole",
            () -> new LayeredBorderBlock(stone().noOcclusion(), 2.0D, 0.0D, 3.0D, true));
    /**
     * The layered guardrail passes 12.0 as its first number, where the unlayered guardrail_block
     * passes 16.0.
     */
    public static final DeferredBlock<Block> LAYERED_GUARDRAIL_BLOCK = register("layered_guardrail_block",
            () -> new LayeredBorderBlock(metal().noOcclusion(), 12.0D, 0.0D, 2.0D, false));
    public static final DeferredBlock<Block> OLD_LAYERED_CURB_BLOCK = register("old_layered_curb_block",
            () -> new LayeredBorderBlock(stone().noOcclusion(), 4.0D, 0.0D, 4.0D, false));
    /**
     * The old layered curb and old layered guardrail repeat their plain twins' arguments exactly.
     */
    public static final DeferredBlock<Block> OLD_LAYERED_GUARDRAIL_BLOCK = register("old_layered_guardrail_block",
            () -> new LayeredBorderBlock(metal().noOcclusion(), 12.0D, 0.0D, 2.0D, false));

    // ToggleLightBlock
    public static final DeferredBlock<Block> BUTTONLIGHT = register("buttonlight",
            () -> new ToggleLightBlock(litWhenOn(prop(SoundType.METAL), 12)));
    /**
     * The button light uses metal sound; the chaser and flashing lights use glass. All emit 12
     * only while LIT is true. If ToggleLightBlock's states lacked LIT, the hasProperty check in
     * litWhenOn would make the level 0 in every state.
     */
    public static final DeferredBlock<Block> CHASER_LIGHT_1 = register("chaser_light_1",
            () -> new ToggleLightBlock(litWhenOn(prop(SoundType.GLASS), 12)));
    public static final DeferredBlock<Block> CHASER_LIGHT_2 = register("chaser_light_2",
            () -> new ToggleLightBlock(litWhenOn(prop(SoundType.GLASS), 12)));
    public static final DeferredBlock<Block> CHASER_LIGHT_3 = register("chaser_light_3",
            () -> new ToggleLightBlock(litWhenOn(prop(SoundType.GLASS), 12)));
    public static final DeferredBlock<Block> CHASER_LIGHT_4 = register("chaser_light_4",
            () -> new ToggleLightBlock(litWhenOn(prop(SoundType.GLASS), 12)));
    public static final DeferredBlock<Block> CHASER_LIGHT_5 = register("chaser_light_5",
            () -> new ToggleLightBlock(litWhenOn(prop(SoundType.GLASS), 12)));
    public static final DeferredBlock<Block> CHASER_LIGHT_6 = register("chaser_light_6",
            () -> new ToggleLightBlock(litWhenOn(prop(SoundType.GLASS), 12)));
    public static final DeferredBlock<Block> CHASER_LIGHT_7 = register("chaser_light_7",
            () -> new ToggleLightBlock(litWhenOn(prop(SoundType.GLASS), 12)));
    public static final DeferredBlock<Block> CHASER_LIGHT_8 = register("chaser_light_8",
            () -> new ToggleLightBlock(litWhenOn(prop(SoundType.GLASS), 12)));
    /**
     * The flashing lights share class, sound and light level with the chaser lights; only their
     * ids differ.
     */
    public static final DeferredBlock<Block> FLASHING_LIGHT_1 = register("flashing_light_1",
            () -> new ToggleLightBlock(litWhenOn(prop(SoundType.GLASS), 12)));
    public static final DeferredBlock<Block> FLASHING_LIGHT_2 = register("flashing_light_2",
            () -> new ToggleLightBlock(litWhenOn(prop(SoundType.GLASS), 12)));
    public static final DeferredBlock<Block> FLASHING_LIGHT_3 = register("flashing_light_3",
            () -> new ToggleLightBlock(litWhenOn(prop(SoundType.GLASS), 12)));
    public static final DeferredBlock<Block> FLASHING_LIGHT_4 = register("flashing_light_4",
            () -> new ToggleLightBlock(litWhenOn(prop(SoundType.GLASS), 12)));

    // LightFixtureBlock
    public static final DeferredBlock<Block> FLUORESCENT_LIGHT = register("fluorescent_light",
            () -> new LightFixtureBlock(prop(SoundType.GLASS).lightLevel(state -> 15), Block.box(0.0D, 14.0D, 5.0D, 16.0D, 16.0D, 11.0D)));
    /**
     * Unlike litWhenOn, lightLevel(state -> 15) gives 15 in every state, so these fixtures cannot
     * be made dark through their state. This box spans y 13–16 and z 3–13, wider and deeper than
     * fluorescent_light's y 14–16 and z 5–11.
     */
    public static final DeferredBlock<Block> FLUORESCENT_LIGHT2 = register("fluorescent_light2",
            () -> new LightFixtureBlock(prop(SoundType.GLASS).lightLevel(state -> 15), Block.box(0.0D, 13.0D, 3.0D, 16.0D, 16.0D, 13.0D)));
    /**
     * Each _vertical box swaps the x and z ranges of its plain twin. Here x is 3–13 and z is 0–16,
     * instead of x 0–16 and z 3–13.
     */
    public static final DeferredBlock<Block> FLUORESCENT_LIGHT2_VERTICAL = register("fluorescent_light2_vertical",
            () -> new LightFixtureBlock(prop(SoundType.GLASS).lightLevel(state -> 15), Block.box(3.0D, 13.0D, 0.0D, 13.0D, 16.0D, 16.0D)));
    /**
     * This box is fluorescent_light's box turned a quarter: x 5–11 with the full z range, instead
     * of the full x range with z 5–11.
     */
    public static final DeferredBlock<Block> FLUORESCENT_LIGHT_VERTICAL = register("fluorescent_light_vertical",
            () -> new LightFixtureBlock(prop(SoundType.GLASS).lightLevel(state -> 15), Block.box(5.0D, 14.0D, 0.0D, 11.0D, 16.0D, 16.0D)));
    /**
     * A 4×6×4 pixel box hanging from the top of the cell: x and z 6–10, y 10–16.
     */
    public static final DeferredBlock<Block> LIGHT_BULB = register("light_bulb",
            () -> new LightFixtureBlock(prop(SoundType.GLASS).lightLevel(state -> 15), Block.box(6.0D, 10.0D, 6.0D, 10.0D, 16.0D, 10.0D)));
    /**
     * The retro lamp is the only LightFixtureBlock here with metal sound. Its 8×10×8 box runs from
     * y 6 to the top of the cell.
     */
    public static final DeferredBlock<Block> RETRO_LAMP = register("retro_lamp",
            () -> new LightFixtureBlock(prop(SoundType.METAL).lightLevel(state -> 15), Block.box(4.0D, 6.0D, 4.0D, 12.0D, 16.0D, 12.0D)));

    // RandomPlantBlock: Weeds and grasses (MiveRenPlantBlock); the height is in pixels.
    public static final DeferredBlock<Block> MANY_CLOVER_GROUNDCOVER = register("many_clover_groundcover",
            () -> new RandomPlantBlock(plant(), 4.0D));
    /**
     * The heights used are 4, 12, 24 and 32 pixels. Because 24 is one and a half blocks and 32 is
     * two, the taller entries describe a height beyond their own cell.
     */
    public static final DeferredBlock<Block> MANY_CREEPING_ROUNDLEAF = register("many_creeping_roundleaf",
            () -> new RandomPlantBlock(plant(), 4.0D));
    public static final DeferredBlock<Block> MANY_FINE_SEDGE_TUFT = register("many_fine_sedge_tuft",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> MANY_LUSH_LONG_GRASS_TUFT = register("many_lush_long_grass_tuft",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> MANY_ROADSIDE_MIXED_WEEDS = register("many_roadside_mixed_weeds",
            () -> new RandomPlantBlock(plant(), 12.0D));
    /**
     * The many_ variants share their single twin's height. For example, tall_spikehead_weed and
     * many_tall_spikehead_weed both pass 24.0.
     */
    public static final DeferredBlock<Block> MANY_TALL_SPIKEHEAD_WEED = register("many_tall_spikehead_weed",
            () -> new RandomPlantBlock(plant(), 24.0D));
    public static final DeferredBlock<Block> BROADLEAF_ROSETTE = register("broadleaf_rosette",
            () -> new RandomPlantBlock(plant(), 4.0D));
    public static final DeferredBlock<Block> CHIDOMEGUSA = register("chidomegusa",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> CHIKARASHIBA = register("chikarashiba",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> CLOVER_GROUNDCOVER = register("clover_groundcover",
            () -> new RandomPlantBlock(plant(), 4.0D));
    public static final DeferredBlock<Block> CREEPING_ROUNDLEAF = register("creeping_roundleaf",
            () -> new RandomPlantBlock(plant(), 4.0D));
    public static final DeferredBlock<Block> DENSE_DARK_GRASS_TUFT = register("dense_dark_grass_tuft",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> DEPTH_KUSADOMO_HARUNEKO01 = register("depth_kusadomo_haruneko01",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> DEPTH_KUSADOMO_HARUNEKO02 = register("depth_kusadomo_haruneko02",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> DOKUDAMI = register("dokudami",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> DRY_STRAW_MOUND = register("dry_straw_mound",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> FINE_SEDGE_TUFT = register("fine_sedge_tuft",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> FLATTENED_ROADSIDE_GRASS = register("flattened_roadside_grass",
            () -> new RandomPlantBlock(plant(), 4.0D));
    /**
     * Short entries fit on one line, but the class, preset and height argument follow the same
     * pattern as the wrapped ones.
     */
    public static final DeferredBlock<Block> HIE = register("hie", () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> HIMEJOON = register("himejoon",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> HOTOKENOZA = register("hotokenoza",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> INE_AUTUMN = register("ine_autumn",
            () -> new RandomPlantBlock(plant(), 24.0D));
    public static final DeferredBlock<Block> INE_AUTUMN_2 = register("ine_autumn_2",
            () -> new RandomPlantBlock(plant(), 24.0D));
    public static final DeferredBlock<Block> INE_SUMMER = register("ine_summer",
            () -> new RandomPlantBlock(plant(), 24.0D));
    public static final DeferredBlock<Block> INE_SUMMER_2 = register("ine_summer_2",
            () -> new RandomPlantBlock(plant(), 24.0D));
    public static final DeferredBlock<Block> KATABAMI = register("katabami",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> KOHAKOBE = register("kohakobe",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> KUSADOMO_HARUNEKO01 = register("kusadomo_haruneko01",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> KUSADOMO_HARUNEKO02 = register("kusadomo_haruneko02",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> KUSADOMO_HARUNEKO03 = register("kusadomo_haruneko03",
            () -> new RandomPlantBlock(plant(), 12.0D));
    /**
     * The large entries are the only plants at 32.0, twice the height of one block.
     */
    public static final DeferredBlock<Block> LARGE_CANADA_GOLDENROD = register("large_canada_goldenrod",
            () -> new RandomPlantBlock(plant(), 32.0D));
    public static final DeferredBlock<Block> LARGE_KUSADOMO01 = register("large_kusadomo01",
            () -> new RandomPlantBlock(plant(), 32.0D));
    public static final DeferredBlock<Block> LARGE_KUSADOMO02 = register("large_kusadomo02",
            () -> new RandomPlantBlock(plant(), 32.0D));
    public static final DeferredBlock<Block> LARGE_KUSADOMO03 = register("large_kusadomo03",
            () -> new RandomPlantBlock(plant(), 32.0D));
    public static final DeferredBlock<Block> LARGE_TSUKUSHI = register("large_tsukushi",
            () -> new RandomPlantBlock(plant(), 32.0D));
    public static final DeferredBlock<Block> LUSH_LONG_GRASS_TUFT = register("lush_long_grass_tuft",
            () -> new RandomPlantBlock(plant(), 12.0D));
    /**
     * makomo and many_makomo both pass 24.0.
     */
    public static final DeferredBlock<Block> MAKOMO = register("makomo", () -> new RandomPlantBlock(plant(), 24.0D));
    public static final DeferredBlock<Block> MANY_BROADLEAF_ROSETTE = register("many_broadleaf_rosette",
            () -> new RandomPlantBlock(plant(), 4.0D));
    public static final DeferredBlock<Block> MANY_CHIKARASHIBA = register("many_chikarashiba",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> MANY_DENSE_DARK_GRASS_TUFT = register("many_dense_dark_grass_tuft",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> MANY_DRY_STRAW_MOUND = register("many_dry_straw_mound",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> MANY_FLATTENED_ROADSIDE_GRASS = register("many_flattened_roadside_grass",
            () -> new RandomPlantBlock(plant(), 4.0D));
    public static final DeferredBlock<Block> MANY_HIE = register("many_hie",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> MANY_HIMEJOON = register("many_himejoon",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> MANY_MAKOMO = register("many_makomo",
            () -> new RandomPlantBlock(plant(), 24.0D));
    public static final DeferredBlock<Block> MANY_MIXED_GREEN_DRY_TUFT = register("many_mixed_green_dry_tuft",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> MANY_TALL_BENT_DRY_REEDS = register("many_tall_bent_dry_reeds",
            () -> new RandomPlantBlock(plant(), 24.0D));
    public static final DeferredBlock<Block> MANY_TALL_BRANCHED_DRY_WEED = register("many_tall_branched_dry_weed",
            () -> new RandomPlantBlock(plant(), 24.0D));
    public static final DeferredBlock<Block> MANY_TALL_POINTED_DRY_GRASS = register("many_tall_pointed_dry_grass",
            () -> new RandomPlantBlock(plant(), 24.0D));
    public static final DeferredBlock<Block> MANY_TUKUSHI = register("many_tukushi",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> MANY_ZASSOU = register("many_zassou",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> MIXED_GREEN_DRY_TUFT = register("mixed_green_dry_tuft",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> OOBAKO = register("oobako", () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> OOINUNOFUGURI = register("ooinunofuguri",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> ROADSIDE_MIXED_WEEDS = register("roadside_mixed_weeds",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> SHIROTSUMEKUSA = register("shirotsumekusa",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> SUMIRE = register("sumire", () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> TALL_BENT_DRY_REEDS = register("tall_bent_dry_reeds",
            () -> new RandomPlantBlock(plant(), 24.0D));
    public static final DeferredBlock<Block> TALL_BRANCHED_DRY_WEED = register("tall_branched_dry_weed",
            () -> new RandomPlantBlock(plant(), 24.0D));
    public static final DeferredBlock<Block> TALL_POINTED_DRY_GRASS = register("tall_pointed_dry_grass",
            () -> new RandomPlantBlock(plant(), 24.0D));
    public static final DeferredBlock<Block> TALL_SPIKEHEAD_WEED = register("tall_spikehead_weed",
            () -> new RandomPlantBlock(plant(), 24.0D));
    public static final DeferredBlock<Block> TANPOPO_NOFLOWER = register("tanpopo_noflower",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> TSUYUKUSA = register("tsuyukusa",
            () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> TUKUSHI = register("tukushi", () -> new RandomPlantBlock(plant(), 12.0D));
    public static final DeferredBlock<Block> ZASSOU = register("zassou", () -> new RandomPlantBlock(plant(), 12.0D));

    // ModelPoleBlock: Poles shaped by their model; all make a WireNodeBlockEntity (WIRE_NODE_BE).
    public static final DeferredBlock<Block> ELECTRIC_HIGHT_VOLT_CATENARY_3 = register("electric_hight_volt_catenary_3",
            () -> new ModelPoleBlock(prop(SoundType.METAL), "electric_hight_volt_catenary_3"));
    /**
     * Each pole passes its id a second time as its model name. The catenary and store poles use
     * metal sound; the electric poles use stone.
     */
    public static final DeferredBlock<Block> ELECTRIC_LOW_VOLT_CATENARY_1SIDE = register("electric_low_volt_catenary_1side",
            () -> new ModelPoleBlock(prop(SoundType.METAL), "electric_low_volt_catenary_1side"));
    public static final DeferredBlock<Block> STORE_POLE = register("store_pole",
            () -> new ModelPoleBlock(prop(SoundType.METAL), "store_pole"));
    /**
     * Field names shorten the ids. OLD_POLE_AD01 is registered as old_electric_pole_ad01, so
     * lookups by id must use the long form.
     */
    public static final DeferredBlock<Block> OLD_POLE_AD01 = register("old_electric_pole_ad01",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "old_electric_pole_ad01"));
    public static final DeferredBlock<Block> OLD_POLE_AD02 = register("old_electric_pole_ad02",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "old_electric_pole_ad02"));
    public static final DeferredBlock<Block> OLD_POLE_AD03 = register("old_electric_pole_ad03",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "old_electric_pole_ad03"));
    public static final DeferredBlock<Block> OLD_POLE_AD04 = register("old_electric_pole_ad04",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "old_electric_pole_ad04"));
    public static final DeferredBlock<Block> OLD_POLE_AD05 = register("old_electric_pole_ad05",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "old_electric_pole_ad05"));
    /**
     * The field is OLD_POLE_DOUBLE, but the id and model name both end in double_wirehook.
     */
    public static final DeferredBlock<Block> OLD_POLE_DOUBLE = register("old_electric_pole_double_wirehook",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "old_electric_pole_double_wirehook"));
    public static final DeferredBlock<Block> OLD_POLE_SCAFFOLD = register("old_electric_pole_scaffold",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "old_electric_pole_scaffold"));
    public static final DeferredBlock<Block> OLD_POLE_TORA = register("old_electric_pole_tora",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "old_electric_pole_tora"));
    public static final DeferredBlock<Block> OLD_POLE_TRANS = register("old_electric_pole_transformers",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "old_electric_pole_transformers"));
    public static final DeferredBlock<Block> OLD_POLE_TRIPLE_V = register("old_electric_pole_triple_wirehook",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "old_electric_pole_triple_wirehook"));
    public static final DeferredBlock<Block> POLE_AD01 = register("electric_pole_ad01",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "electric_pole_ad01"));
    public static final DeferredBlock<Block> POLE_AD02 = register("electric_pole_ad02",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "electric_pole_ad02"));
    public static final DeferredBlock<Block> POLE_AD03 = register("electric_pole_ad03",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "electric_pole_ad03"));
    public static final DeferredBlock<Block> POLE_AD04 = register("electric_pole_ad04",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "electric_pole_ad04"));
    public static final DeferredBlock<Block> POLE_AD05 = register("electric_pole_ad05",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "electric_pole_ad05"));
    public static final DeferredBlock<Block> POLE_DOUBLE = register("electric_pole_double_wirehook",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "electric_pole_double_wirehook"));
    public static final DeferredBlock<Block> POLE_SCAFFOLD = register("electric_pole_scaffold",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "electric_pole_scaffold"));
    /**
     * The side pole has no old_ counterpart. Its id and model name are both electric_pole_side.
     */
    public static final DeferredBlock<Block> POLE_SIDE = register("electric_pole_side",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "electric_pole_side"));
    public static final DeferredBlock<Block> POLE_TORA = register("electric_pole_tora",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "electric_pole_tora"));
    public static final DeferredBlock<Block> POLE_TRANS = register("electric_pole_transformers",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "electric_pole_transformers"));
    public static final DeferredBlock<Block> POLE_TRIPLE_V = register("electric_pole_triple_wirehook",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "electric_pole_triple_wirehook"));
    /**
     * The last ModelPoleBlock. Every model pole above passes the same string as its id and its
     * model name.
     */
    public static final DeferredBlock<Block> POLE_TRIPLE_V_SIDE = register("electric_pole_triple_wirehook_side",
            () -> new ModelPoleBlock(prop(SoundType.STONE), "electric_pole_triple_wirehook_side"));

    // BowlingConsoleBlock
    public static final DeferredBlock<Block> BOWLING_CONSOLE = register("bowling_console",
            () -> new BowlingConsoleBlock(prop(SoundType.METAL)));

    // BowlingMonitorBlock
    public static final DeferredBlock<Block> BOWLING_MONITOR = register("bowling_monitor",
            () -> new BowlingMonitorBlock(prop(SoundType.METAL)));

    // DartsControllerBlock
    public static final DeferredBlock<Block> DARTS_CONTROLLER = register("darts_controller",
            () -> new DartsControllerBlock(prop(SoundType.METAL)));

    // ReturnRackBlock
    public static final DeferredBlock<Block> RETURN_RACK = register("return_rack",
            () -> new ReturnRackBlock(prop(SoundType.METAL)));

    // RoadConstructionSignalBlock
    public static final DeferredBlock<Block> ROAD_CONSTRUCTION_SIGNAL = register("road_construction_signal",
            () -> new RoadConstructionSignalBlock(prop(SoundType.METAL)));

    // RSReceiverBoxBlock
    public static final DeferredBlock<Block> RS_RECEIVER_BOX = register("rs_receiver_box",
            () -> new RSReceiverBoxBlock(prop(SoundType.METAL)));

    // RSReceiverConsoleBlock
    public static final DeferredBlock<Block> RS_RECEIVER_CONSOLE = register("rs_receiver_console",
            () -> new RSReceiverConsoleBlock(prop(SoundType.METAL)));

    // SignPoleBlock
    public static final DeferredBlock<Block> SIGN_POLE = register("sign_pole",
            () -> new SignPoleBlock(prop(SoundType.METAL)));

    // StruckOutControllerBlock
    public static final DeferredBlock<Block> STRUCKOUT_CONTROLLER = register("struckout_controller",
            () -> new StruckOutControllerBlock(prop(SoundType.METAL)));

    // TransBoxBlock
    public static final DeferredBlock<Block> BROWN_TRANS_BOX = register("brown_trans_box",
            () -> new TransBoxBlock(prop(SoundType.METAL)));
    /**
     * The two transformer boxes are identical TransBoxBlock instances; only the id differs.
     */
    public static final DeferredBlock<Block> TRANS_BOX = register("trans_box",
            () -> new TransBoxBlock(prop(SoundType.METAL)));

    // NightLitModelPoleBlock
    public static final DeferredBlock<Block> STORE_POLE_911 = register("store_pole_911",
            () -> new NightLitModelPoleBlock(litWhenOn(prop(SoundType.METAL), 12), "store_pole_911"));
    /**
     * NightLitModelPoleBlock adds litWhenOn at level 12 to the model-name argument. The
     * ModelPoleBlock entries above get no light function.
     */
    public static final DeferredBlock<Block> STORE_POLE_KAKUGARI = register("store_pole_kakugari",
            () -> new NightLitModelPoleBlock(litWhenOn(prop(SoundType.METAL), 12), "store_pole_kakugari"));
    public static final DeferredBlock<Block> STORE_POLE_KOKE = register("store_pole_koke",
            () -> new NightLitModelPoleBlock(litWhenOn(prop(SoundType.METAL), 12), "store_pole_koke"));
    public static final DeferredBlock<Block> STORE_POLE_LAWSON = register("store_pole_lawson",
            () -> new NightLitModelPoleBlock(litWhenOn(prop(SoundType.METAL), 12), "store_pole_lawson"));
    public static final DeferredBlock<Block> STORE_POLE_YANAGI = register("store_pole_yanagi",
            () -> new NightLitModelPoleBlock(litWhenOn(prop(SoundType.METAL), 12), "store_pole_yanagi"));

    // NonDecayingLeavesBlock
    public static final DeferredBlock<Block> BUNA_LEAVES = register("buna_leaves",
            () -> new NonDecayingLeavesBlock(leaves()));
    /**
     * leaves() has strength 0.2 and grass sound. Unlike plant(), it keeps collision.
     */
    public static final DeferredBlock<Block> HINOKI_LEAVES = register("hinoki_leaves",
            () -> new NonDecayingLeavesBlock(leaves()));
    public static final DeferredBlock<Block> KUSU_LEAVES = register("kusu_leaves",
            () -> new NonDecayingLeavesBlock(leaves()));
    public static final DeferredBlock<Block> MATSU_LEAVES = register("matsu_leaves",
            () -> new NonDecayingLeavesBlock(leaves()));
    public static final DeferredBlock<Block> SUGI_LEAVES = register("sugi_leaves",
            () -> new NonDecayingLeavesBlock(leaves()));

    // RandomOffsetLeavesBlock
    public static final DeferredBlock<Block> LEAF_HARUNEKO_01 = register("leaf_haruneko_01",
            () -> new RandomOffsetLeavesBlock(leaves()));
    /**
     * The random-offset leaves use the same leaves() preset as the non-decaying species leaves.
     */
    public static final DeferredBlock<Block> LEAF_HARUNEKO_02 = register("leaf_haruneko_02",
            () -> new RandomOffsetLeavesBlock(leaves()));

    // OfficeCouchBlock
    public static final DeferredBlock<Block> OFFICE_COUCH = register("office_couch",
            () -> new OfficeCouchBlock(prop(SoundType.WOOL)));

    // OfficeFilesBlock
    public static final DeferredBlock<Block> OFFICE_FILES = register("office_files",
            () -> new OfficeFilesBlock(prop(SoundType.WOOD)));

    // OfficeFilingCabinetBlock
    public static final DeferredBlock<Block> OFFICE_FILING_CABINET = register("office_filing_cabinet",
            () -> new OfficeFilingCabinetBlock(prop(SoundType.METAL)));

    // OfficeTableBlock
    public static final DeferredBlock<Block> OFFICE_TABLE = register("office_table",
            () -> new OfficeTableBlock(prop(SoundType.WOOD)));
    /**
     * The two office tables are identical OfficeTableBlock instances with wood sound.
     */
    public static final DeferredBlock<Block> OFFICE_TABLE_2 = register("office_table_2",
            () -> new OfficeTableBlock(prop(SoundType.WOOD)));

    // OldAluminumSashBlock
    public static final DeferredBlock<Block> ALUMINUM_SASH_OLD_GLASS = register("aluminum_sash_old_glass",
            () -> new OldAluminumSashBlock(glass()));
    /**
     * Every aluminium sash uses the glass() preset, even the _handrail ids.
     */
    public static final DeferredBlock<Block> BROWN_ALUMINUM_SASH_HANDRAIL = register("brown_aluminum_sash_handrail",
            () -> new OldAluminumSashBlock(glass()));
    public static final DeferredBlock<Block> BROWN_ALUMINUM_SASH_OLD_GLASS = register("brown_aluminum_sash_old_glass",
            () -> new OldAluminumSashBlock(glass()));
    public static final DeferredBlock<Block> OLD_ALUMINUM_SASH_HANDRAIL = register("old_aluminum_sash_handrail",
            () -> new OldAluminumSashBlock(glass()));
    public static final DeferredBlock<Block> OLD_ALUMINUM_SASH_OLD_GLASS = register("old_aluminum_sash_old_glass",
            () -> new OldAluminumSashBlock(glass()));

    // PinSetterBlock
    public static final DeferredBlock<Block> PIN_SETTER = register("pin_setter",
            () -> new PinSetterBlock(prop(SoundType.METAL)));

    // PipeBlock
    public static final DeferredBlock<Block> BLUE_DOUBLE_PIPE_BLOCK = register("blue_double_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    /**
     * The int argument is 2 for every _double_ id and 3 for every _triple_ id. Single pipes use
     * the one-argument constructor, so whatever PipeBlock uses by default applies to them.
     */
    public static final DeferredBlock<Block> BLUE_DOUBLE_PIPE_BLOCK_2 = register("blue_double_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> BLUE_DOUBLE_PIPE_BLOCK_3 = register("blue_double_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    /**
     * Single pipes omit the count argument rather than passing 1.
     */
    public static final DeferredBlock<Block> BLUE_PIPE_BLOCK = register("blue_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> BLUE_PIPE_BLOCK_2 = register("blue_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> BLUE_PIPE_BLOCK_3 = register("blue_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> BLUE_TRIPLE_PIPE_BLOCK = register("blue_triple_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> BLUE_TRIPLE_PIPE_BLOCK_2 = register("blue_triple_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> BLUE_TRIPLE_PIPE_BLOCK_3 = register("blue_triple_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    /**
     * In every colour, the _2 and _3 suffixes repeat the unsuffixed id's arguments exactly; only
     * the id differs.
     */
    public static final DeferredBlock<Block> DARK_GRAY_DOUBLE_PIPE_BLOCK = register("dark_gray_double_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> DARK_GRAY_DOUBLE_PIPE_BLOCK_2 = register("dark_gray_double_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> DARK_GRAY_DOUBLE_PIPE_BLOCK_3 = register("dark_gray_double_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> DARK_GRAY_PIPE_BLOCK = register("dark_gray_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> DARK_GRAY_PIPE_BLOCK_2 = register("dark_gray_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> DARK_GRAY_PIPE_BLOCK_3 = register("dark_gray_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> DARK_GRAY_TRIPLE_PIPE_BLOCK = register("dark_gray_triple_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> DARK_GRAY_TRIPLE_PIPE_BLOCK_2 = register("dark_gray_triple_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> DARK_GRAY_TRIPLE_PIPE_BLOCK_3 = register("dark_gray_triple_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    /**
     * The uncoloured pipes follow the same single, double and triple pattern as the coloured
     * families.
     */
    public static final DeferredBlock<Block> DOUBLE_PIPE_BLOCK = register("double_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> DOUBLE_PIPE_BLOCK_2 = register("double_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> DOUBLE_PIPE_BLOCK_3 = register("double_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> GREEN_DOUBLE_PIPE_BLOCK = register("green_double_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> GREEN_DOUBLE_PIPE_BLOCK_2 = register("green_double_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> GREEN_DOUBLE_PIPE_BLOCK_3 = register("green_double_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> GREEN_PIPE_BLOCK = register("green_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> GREEN_PIPE_BLOCK_2 = register("green_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> GREEN_PIPE_BLOCK_3 = register("green_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> GREEN_TRIPLE_PIPE_BLOCK = register("green_triple_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> GREEN_TRIPLE_PIPE_BLOCK_2 = register("green_triple_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> GREEN_TRIPLE_PIPE_BLOCK_3 = register("green_triple_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> PIPE_BLOCK = register("pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> PIPE_BLOCK_2 = register("pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> PIPE_BLOCK_3 = register("pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RED_DOUBLE_PIPE_BLOCK = register("red_double_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> RED_DOUBLE_PIPE_BLOCK_2 = register("red_double_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> RED_DOUBLE_PIPE_BLOCK_3 = register("red_double_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> RED_PIPE_BLOCK = register("red_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RED_PIPE_BLOCK_2 = register("red_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RED_PIPE_BLOCK_3 = register("red_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RED_TRIPLE_PIPE_BLOCK = register("red_triple_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> RED_TRIPLE_PIPE_BLOCK_2 = register("red_triple_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> RED_TRIPLE_PIPE_BLOCK_3 = register("red_triple_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> RUSTED_DOUBLE_PIPE_BLOCK = register("rusted_double_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> RUSTED_DOUBLE_PIPE_BLOCK_2 = register("rusted_double_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> RUSTED_DOUBLE_PIPE_BLOCK_3 = register("rusted_double_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> RUSTED_PIPE_BLOCK = register("rusted_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RUSTED_PIPE_BLOCK_2 = register("rusted_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RUSTED_PIPE_BLOCK_3 = register("rusted_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RUSTED_TRIPLE_PIPE_BLOCK = register("rusted_triple_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> RUSTED_TRIPLE_PIPE_BLOCK_2 = register("rusted_triple_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> RUSTED_TRIPLE_PIPE_BLOCK_3 = register("rusted_triple_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> TRIPLE_PIPE_BLOCK = register("triple_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> TRIPLE_PIPE_BLOCK_2 = register("triple_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> TRIPLE_PIPE_BLOCK_3 = register("triple_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> WHITE_DOUBLE_PIPE_BLOCK = register("white_double_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> WHITE_DOUBLE_PIPE_BLOCK_2 = register("white_double_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> WHITE_DOUBLE_PIPE_BLOCK_3 = register("white_double_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> WHITE_PIPE_BLOCK = register("white_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> WHITE_PIPE_BLOCK_2 = register("white_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> WHITE_PIPE_BLOCK_3 = register("white_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> WHITE_TRIPLE_PIPE_BLOCK = register("white_triple_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> WHITE_TRIPLE_PIPE_BLOCK_2 = register("white_triple_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> WHITE_TRIPLE_PIPE_BLOCK_3 = register("white_triple_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> YELLOW_DOUBLE_PIPE_BLOCK = register("yellow_double_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> YELLOW_DOUBLE_PIPE_BLOCK_2 = register("yellow_double_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> YELLOW_DOUBLE_PIPE_BLOCK_3 = register("yellow_double_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL), 2));
    public static final DeferredBlock<Block> YELLOW_PIPE_BLOCK = register("yellow_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> YELLOW_PIPE_BLOCK_2 = register("yellow_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> YELLOW_PIPE_BLOCK_3 = register("yellow_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> YELLOW_TRIPLE_PIPE_BLOCK = register("yellow_triple_pipe_block",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> YELLOW_TRIPLE_PIPE_BLOCK_2 = register("yellow_triple_pipe_block_2",
            () -> new PipeBlock(prop(SoundType.METAL), 3));
    public static final DeferredBlock<Block> YELLOW_TRIPLE_PIPE_BLOCK_3 = register("yellow_triple_pipe_block_3",
            () -> new PipeBlock(prop(SoundType.METAL), 3));

    // PipeTransitionBlock
    public static final DeferredBlock<Block> BLUE_DOUBLE_PIPE_TRANSITION_BLOCK = register("blue_double_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    /**
     * Transitions take no count, even for the double and triple ids. One class and one set of
     * arguments covers all three sizes in each colour.
     */
    public static final DeferredBlock<Block> BLUE_PIPE_TRANSITION_BLOCK = register("blue_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> BLUE_TRIPLE_PIPE_TRANSITION_BLOCK = register("blue_triple_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> DARK_GRAY_DOUBLE_PIPE_TRANSITION_BLOCK = register("dark_gray_double_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> DARK_GRAY_PIPE_TRANSITION_BLOCK = register("dark_gray_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> DARK_GRAY_TRIPLE_PIPE_TRANSITION_BLOCK = register("dark_gray_triple_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> DOUBLE_PIPE_TRANSITION_BLOCK = register("double_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> GREEN_DOUBLE_PIPE_TRANSITION_BLOCK = register("green_double_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> GREEN_PIPE_TRANSITION_BLOCK = register("green_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> GREEN_TRIPLE_PIPE_TRANSITION_BLOCK = register("green_triple_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> PIPE_TRANSITION_BLOCK = register("pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RED_DOUBLE_PIPE_TRANSITION_BLOCK = register("red_double_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RED_PIPE_TRANSITION_BLOCK = register("red_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RED_TRIPLE_PIPE_TRANSITION_BLOCK = register("red_triple_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RUSTED_DOUBLE_PIPE_TRANSITION_BLOCK = register("rusted_double_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RUSTED_PIPE_TRANSITION_BLOCK = register("rusted_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> RUSTED_TRIPLE_PIPE_TRANSITION_BLOCK = register("rusted_triple_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> TRIPLE_PIPE_TRANSITION_BLOCK = register("triple_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> WHITE_DOUBLE_PIPE_TRANSITION_BLOCK = register("white_double_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> WHITE_PIPE_TRANSITION_BLOCK = register("white_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> WHITE_TRIPLE_PIPE_TRANSITION_BLOCK = register("white_triple_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> YELLOW_DOUBLE_PIPE_TRANSITION_BLOCK = register("yellow_double_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> YELLOW_PIPE_TRANSITION_BLOCK = register("yellow_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> YELLOW_TRIPLE_PIPE_TRANSITION_BLOCK = register("yellow_triple_pipe_transition_block",
            () -> new PipeTransitionBlock(prop(SoundType.METAL)));

    // PoleBlock: Poles and pole parts; all make a WireNodeBlockEntity (WIRE_NODE_BE).
    public static final DeferredBlock<Block> CABLE_POST = register("cable_post",
            () -> new PoleBlock(prop(SoundType.METAL)));
    /**
     * Base and top are both plain PoleBlock with stone sound. Only the id separates
     * old_electric_pole from old_electric_pole_top. The cable post is the only metal PoleBlock.
     */
    public static final DeferredBlock<Block> OLD_POLE_BASE = register("old_electric_pole",
            () -> new PoleBlock(prop(SoundType.STONE)));
    public static final DeferredBlock<Block> OLD_POLE_TOP = register("old_electric_pole_top",
            () -> new PoleBlock(prop(SoundType.STONE)));
    public static final DeferredBlock<Block> POLE_BASE = register("electric_pole",
            () -> new PoleBlock(prop(SoundType.STONE)));
    /**
     * The registry ids for the electric pole base and top are electric_pole and electric_pole_top,
     * without the _base suffix of the field name.
     */
    public static final DeferredBlock<Block> POLE_TOP = register("electric_pole_top",
            () -> new PoleBlock(prop(SoundType.STONE)));

    // PoleSecurityLightBulbBlock: Render-only bulb of the pole security light: PoleBlock.ROTATION_8, no
    // block entity.
    public static final DeferredBlock<Block> POLE_SECURITY_LIGHT_BULB = register("pole_security_light_bulb",
            () -> new PoleSecurityLightBulbBlock(prop(SoundType.GLASS).noCollission()));

    // PoleSecurityLightBlock
    public static final DeferredBlock<Block> POLE_SECURITY_LIGHT = register("electric_pole_security_light",
            () -> new PoleSecurityLightBlock(litWhenOn(prop(SoundType.METAL), 15)));

    // ProjectedFluorescentLightBlock
    public static final DeferredBlock<Block> FLUORESCENT_PROJECTED_LIGHT = register("fluorescent_projected_light",
            () -> new ProjectedFluorescentLightBlock(glow(12)));

    // RailroadCrossingAlarmBlock
    public static final DeferredBlock<Block> RAILROAD_CROSSING_ALARM = register("railroad_crossing_alarm",
            () -> new RailroadCrossingAlarmBlock(prop(SoundType.METAL)));

    // RailroadCrossingBarrierBlock
    public static final DeferredBlock<Block> RAILROAD_CROSSING_BARRIER = register("railroad_crossing_barrier",
            () -> new RailroadCrossingBarrierBlock(prop(SoundType.METAL)));

    // RailroadCrossingPoleBlock
    public static final DeferredBlock<Block> RAILROAD_CROSSING_POLE = register("railroad_crossing_pole",
            () -> new RailroadCrossingPoleBlock(prop(SoundType.METAL)));

    // RailSupportBlock
    public static final DeferredBlock<Block> RAIL_SUPPORT = register("rail_support",
            () -> new RailSupportBlock(prop(SoundType.METAL)));

    // RailwayPartBlock
    public static final DeferredBlock<Block> AERIAL_WIRE_JOINT = register("aerial_wire_joint",
            () -> new RailwayPartBlock(prop(SoundType.METAL), Block.box(4.0D, 4.0D, 6.0D, 12.0D, 12.0D, 10.0D), Block.box(6.0D, 4.0D, 4.0D, 10.0D, 12.0D, 12.0D)));
    /**
     * Both boxes are the same 4×16×4 column: x and z 6–10 over the full height. For this part both
     * orientations give the same shape.
     */
    public static final DeferredBlock<Block> CATENARY_POLE = register("catenary_pole",
            () -> new RailwayPartBlock(prop(SoundType.METAL), Block.box(6.0D, 0.0D, 6.0D, 10.0D, 16.0D, 10.0D), Block.box(6.0D, 0.0D, 6.0D, 10.0D, 16.0D, 10.0D)));
    /**
     * The two boxes are quarter turns of each other. The first spans x 4–12 and z 6–10, the second
     * x 6–10 and z 4–12, both at y 4–12.
     */
    public static final DeferredBlock<Block> STEEL_WIRE_HOOK = register("steel_wire_hook",
            () -> new RailwayPartBlock(prop(SoundType.METAL), Block.box(4.0D, 4.0D, 6.0D, 12.0D, 12.0D, 10.0D), Block.box(6.0D, 4.0D, 4.0D, 10.0D, 12.0D, 12.0D)));
    /**
     * The tension balancer reuses the exact box pair of the aerial wire joint and the steel wire
     * hook.
     */
    public static final DeferredBlock<Block> TENSION_BALANCER = register("tension_balancer",
            () -> new RailwayPartBlock(prop(SoundType.METAL), Block.box(4.0D, 4.0D, 6.0D, 12.0D, 12.0D, 10.0D), Block.box(6.0D, 4.0D, 4.0D, 10.0D, 12.0D, 12.0D)));

    // RoadConstructionSignalPoleBlock
    public static final DeferredBlock<Block> ROAD_CONSTRUCTION_SIGNAL_POLE = register("road_construction_signal_pole",
            () -> new RoadConstructionSignalPoleBlock(prop(SoundType.METAL)));

    // RoadLayerBlock
    public static final DeferredBlock<Block> BLACK_SIDEWALK_BLOCK = register("black_sidewalk_block",
            () -> new RoadLayerBlock(road()));
    /**
     * These road layers take no twin holder. Only the three crackable layers above are linked to
     * cracked counterparts.
     */
    public static final DeferredBlock<Block> CON_LINE_ROAD_BLOCK = register("con_line_road_block",
            () -> new RoadLayerBlock(road()));
    /**
     * All twelve road blocks, linked or not, get their properties from road().
     */
    public static final DeferredBlock<Block> HI_ASPHALT = register("hi_asphalt", () -> new RoadLayerBlock(road()));
    public static final DeferredBlock<Block> ORANGE_ROAD_BLOCK = register("orange_road_block",
            () -> new RoadLayerBlock(road()));
    public static final DeferredBlock<Block> SIDEWALK_BLOCK = register("sidewalk_block",
            () -> new RoadLayerBlock(road()));
    public static final DeferredBlock<Block> WHITE_ROAD_BLOCK = register("white_road_block",
            () -> new RoadLayerBlock(road()));

    // RoofPeakBlock
    public static final DeferredBlock<Block> FOLDED_ROOF_GRAY_CENTER_PEAK = register("folded_roof_gray_center_peak",
            () -> new RoofPeakBlock(roof(SoundType.METAL)));
    /**
     * Folded-roof pieces use metal sound and tile-roof pieces use stone, both through roof().
     */
    public static final DeferredBlock<Block> FOLDED_ROOF_PEAK_GRAY = register("folded_roof_peak_gray",
            () -> new RoofPeakBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> TILE_ROOF_CENTER_PEAK = register("tile_roof_center_peak",
            () -> new RoofPeakBlock(roof(SoundType.STONE)));
    public static final DeferredBlock<Block> TILE_ROOF_PEAK = register("tile_roof_peak",
            () -> new RoofPeakBlock(roof(SoundType.STONE)));

    // RotatedPillarBlock
    public static final DeferredBlock<Block> BUNA_LOG = register("buna_log", () -> new RotatedPillarBlock(wood()));
    /**
     * Vanilla RotatedPillarBlock: the log's axis follows the face it is placed against. Each
     * species gets one log on the wood() preset.
     */
    public static final DeferredBlock<Block> HINOKI_LOG = register("hinoki_log", () -> new RotatedPillarBlock(wood()));
    public static final DeferredBlock<Block> KUSU_LOG = register("kusu_log", () -> new RotatedPillarBlock(wood()));
    public static final DeferredBlock<Block> MATSU_LOG = register("matsu_log", () -> new RotatedPillarBlock(wood()));
    public static final DeferredBlock<Block> SUGI_LOG = register("sugi_log", () -> new RotatedPillarBlock(wood()));

    // RubberPoleBlock
    public static final DeferredBlock<Block> RUBBER_POLE = register("rubber_pole",
            () -> new RubberPoleBlock(prop(SoundType.WOOL)));

    // SearchLightBlock
    public static final DeferredBlock<Block> SEARCH_LIGHT = register("search_light",
            () -> new SearchLightBlock(litWhenOn(prop(SoundType.METAL), 15)));

    // SideSignBlock: Side signs on poles, with their _NIGHT overlays; all are in WIRE_NODE_BE.
    public static final DeferredBlock<Block> SIDE_SIGN_BOBOJI = register("side_sign_boboji",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    /**
     * Each _night block gets the plain metal preset with no light function, while its day sign
     * emits 10 only while LIT. The night block never gives light through its properties.
     */
    public static final DeferredBlock<Block> SIDE_SIGN_BOBOJI_NIGHT = register("side_sign_boboji_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    /**
     * Every day sign is immediately followed by its _night twin, so the pairs stay adjacent in
     * registration order.
     */
    public static final DeferredBlock<Block> SIDE_SIGN_BOOK = register("side_sign_book",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_BOOK_NIGHT = register("side_sign_book_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_CAT = register("side_sign_cat",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_CAT_NIGHT = register("side_sign_cat_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    /**
     * The same pattern repeats for each name: a day sign with litWhenOn at 10, then the unlit
     * _night twin.
     */
    public static final DeferredBlock<Block> SIDE_SIGN_ENDERKARAOKE = register("side_sign_enderkaraoke",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_ENDERKARAOKE_NIGHT = register("side_sign_enderkaraoke_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_ENGLISH = register("side_sign_english",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_ENGLISH_NIGHT = register("side_sign_english_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_GREENSERVICE = register("side_sign_greenservice",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_GREENSERVICE_NIGHT = register("side_sign_greenservice_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_GYUUNO = register("side_sign_gyuuno",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_GYUUNO_NIGHT = register("side_sign_gyuuno_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_KAKUGEN = register("side_sign_kakugen",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_KAKUGEN_NIGHT = register("side_sign_kakugen_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_KAKUKAME = register("side_sign_kakukame",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_KAKUKAME_NIGHT = register("side_sign_kakukame_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_KASHII = register("side_sign_kashii",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_KASHII_NIGHT = register("side_sign_kashii_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_KINTAKO = register("side_sign_kintako",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_KINTAKO_NIGHT = register("side_sign_kintako_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_KIRIALEMON = register("side_sign_kirialemon",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_KIRIALEMON_NIGHT = register("side_sign_kirialemon_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_KOHARU = register("side_sign_koharu",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_KOHARU_NIGHT = register("side_sign_koharu_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_KOMEI = register("side_sign_komei",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_KOMEI_NIGHT = register("side_sign_komei_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_KONDO = register("side_sign_kondo",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_KONDO_NIGHT = register("side_sign_kondo_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_MINAMIYAMA = register("side_sign_minamiyama",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_MINAMIYAMA_NIGHT = register("side_sign_minamiyama_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_NANDA = register("side_sign_nanda",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_NANDA_NIGHT = register("side_sign_nanda_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_NIRAN = register("side_sign_niran",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_NIRAN_NIGHT = register("side_sign_niran_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_RAMEN = register("side_sign_ramen",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_RAMEN_NIGHT = register("side_sign_ramen_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_SABUROU = register("side_sign_saburou",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_SABUROU_NIGHT = register("side_sign_saburou_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_SEO = register("side_sign_seo",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_SEO_NIGHT = register("side_sign_seo_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_SNOOP = register("side_sign_snoop",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_SNOOP_NIGHT = register("side_sign_snoop_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_TANAKAI = register("side_sign_tanakai",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_TANAKAI_NIGHT = register("side_sign_tanakai_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    /**
     * Numbered names such as tax1 and tax2 are separate pairs, each with its own _night twin.
     */
    public static final DeferredBlock<Block> SIDE_SIGN_TAX1 = register("side_sign_tax1",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_TAX1_NIGHT = register("side_sign_tax1_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_TAX2 = register("side_sign_tax2",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_TAX2_NIGHT = register("side_sign_tax2_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_TORIMYO = register("side_sign_torimyo",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_TORIMYO_NIGHT = register("side_sign_torimyo_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_UMIOKAYA = register("side_sign_umiokaya",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_UMIOKAYA_NIGHT = register("side_sign_umiokaya_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_YAMAINO = register("side_sign_yamaino",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_YAMAINO_NIGHT = register("side_sign_yamaino_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> SIDE_SIGN_YOSINOYA = register("side_sign_yosinoya",
            () -> new SideSignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> SIDE_SIGN_YOSINOYA_NIGHT = register("side_sign_yosinoya_night",
            () -> new SideSignBlock(prop(SoundType.METAL)));

    // SignalPillarBlock
    public static final DeferredBlock<Block> BROWN_SIGNAL_PILLAR = register("brown_signal_pillar",
            () -> new SignalPillarBlock(prop(SoundType.METAL)));
    /**
     * The brown and plain signal pillars are identical SignalPillarBlock instances.
     */
    public static final DeferredBlock<Block> SIGNAL_PILLAR = register("signal_pillar",
            () -> new SignalPillarBlock(prop(SoundType.METAL)));

    // SignalPillarSideBlock
    public static final DeferredBlock<Block> BROWN_SIGNAL_PILLAR_SIDE = register("brown_signal_pillar_side",
            () -> new SignalPillarSideBlock(prop(SoundType.METAL)));
    /**
     * The side pieces mirror the pillar pair, brown and plain, on their own class.
     */
    public static final DeferredBlock<Block> SIGNAL_PILLAR_SIDE = register("signal_pillar_side",
            () -> new SignalPillarSideBlock(prop(SoundType.METAL)));

    // SignBlock: Pole signs. Each _NIGHT twin is the lit overlay PoleRenderer draws; all are in
    // WIRE_NODE_BE.
    public static final DeferredBlock<Block> GROUND_SIGN_KIGN = register("ground_signs_kign",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    /**
     * Ground signs use the same day and night split as the side signs. The day sign emits 10 while
     * LIT, and the night twin has no light function.
     */
    public static final DeferredBlock<Block> GROUND_SIGN_KIGN_NIGHT = register("ground_signs_kign_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> GROUND_SIGN_RAMEN = register("ground_signs_ramen",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> GROUND_SIGN_RAMEN_NIGHT = register("ground_signs_ramen_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> GROUND_SIGN_SEO = register("ground_signs_seo",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> GROUND_SIGN_SEO_NIGHT = register("ground_signs_seo_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> GROUND_SIGN_TOBACCO = register("ground_signs_tobacco",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> GROUND_SIGN_TOBACCO_NIGHT = register("ground_signs_tobacco_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> GROUND_SIGN_TYOKO = register("ground_signs_tyoko",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> GROUND_SIGN_TYOKO_NIGHT = register("ground_signs_tyoko_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    /**
     * V signs follow the same pairing, with each day entry followed directly by its _night twin.
     */
    public static final DeferredBlock<Block> V_SIGN_BOBOJI = register("v_sign_boboji",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> V_SIGN_BOBOJI_NIGHT = register("v_sign_boboji_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> V_SIGN_BOOK = register("v_sign_book",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> V_SIGN_BOOK_NIGHT = register("v_sign_book_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> V_SIGN_CAT = register("v_sign_cat",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> V_SIGN_CAT_NIGHT = register("v_sign_cat_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> V_SIGN_ENDERKARAOKE = register("v_sign_enderkaraoke",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> V_SIGN_ENDERKARAOKE_NIGHT = register("v_sign_enderkaraoke_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> V_SIGN_GREENSERVICE = register("v_sign_greenservice",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> V_SIGN_GREENSERVICE_NIGHT = register("v_sign_greenservice_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> V_SIGN_GYUUNO = register("v_sign_gyuuno",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> V_SIGN_GYUUNO_NIGHT = register("v_sign_gyuuno_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> V_SIGN_KAKUKAME = register("v_sign_kakukame",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> V_SIGN_KAKUKAME_NIGHT = register("v_sign_kakukame_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> V_SIGN_KINTAKO = register("v_sign_kintako",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> V_SIGN_KINTAKO_NIGHT = register("v_sign_kintako_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> V_SIGN_KIRIALEMON = register("v_sign_kirialemon",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> V_SIGN_KIRIALEMON_NIGHT = register("v_sign_kirialemon_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> V_SIGN_KOHARU = register("v_sign_koharu",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> V_SIGN_KOHARU_NIGHT = register("v_sign_koharu_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> V_SIGN_NANDA = register("v_sign_nanda",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> V_SIGN_NANDA_NIGHT = register("v_sign_nanda_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> V_SIGN_RAMEN = register("v_sign_ramen",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> V_SIGN_RAMEN_NIGHT = register("v_sign_ramen_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> V_SIGN_SNOOP = register("v_sign_snoop",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> V_SIGN_SNOOP_NIGHT = register("v_sign_snoop_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> V_SIGN_TORIMYO = register("v_sign_torimyo",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> V_SIGN_TORIMYO_NIGHT = register("v_sign_torimyo_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    /**
     * The field names use WALL_SIGN, but the ids are wall_signs_ with an s. The ground signs
     * follow the same pattern.
     */
    public static final DeferredBlock<Block> WALL_SIGN_KIGN = register("wall_signs_kign",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> WALL_SIGN_KIGN_NIGHT = register("wall_signs_kign_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> WALL_SIGN_RAMEN = register("wall_signs_ramen",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> WALL_SIGN_RAMEN_NIGHT = register("wall_signs_ramen_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> WALL_SIGN_SEO = register("wall_signs_seo",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> WALL_SIGN_SEO_NIGHT = register("wall_signs_seo_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> WALL_SIGN_TOBACCO = register("wall_signs_tobacco",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> WALL_SIGN_TOBACCO_NIGHT = register("wall_signs_tobacco_night",
            () -> new SignBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> WALL_SIGN_TYOKO = register("wall_signs_tyoko",
            () -> new SignBlock(litWhenOn(prop(SoundType.METAL), 10)));
    public static final DeferredBlock<Block> WALL_SIGN_TYOKO_NIGHT = register("wall_signs_tyoko_night",
            () -> new SignBlock(prop(SoundType.METAL)));

    // SignPoleWallBlock
    public static final DeferredBlock<Block> SIGN_POLE_WALL = register("sign_pole_wall",
            () -> new SignPoleWallBlock(prop(SoundType.METAL)));

    // SirenLightBlock
    public static final DeferredBlock<Block> SIREN_LIGHT = register("siren_light",
            () -> new SirenLightBlock(litWhenOn(prop(SoundType.METAL), 12)));

    // SittableDecoBlock
    public static final DeferredBlock<Block> BOWLING_CHAIR = register("bowling_chair",
            () -> new SittableDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("bowling_chair"), 0.5D));
    /**
     * The third argument is 0.5 for most seats, 0.75 for counter_chair and red_counter_chair, and
     * 0.4 for red_couch_chair.
     */
    public static final DeferredBlock<Block> BOWLING_CHAIR_BLUE = register("bowling_chair_blue",
            () -> new SittableDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("bowling_chair_blue"), 0.5D));
    /**
     * Counter chairs use metal sound and 0.75, the largest value among the seats.
     */
    public static final DeferredBlock<Block> COUNTER_CHAIR = register("counter_chair",
            () -> new SittableDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("counter_chair"), 0.75D));
    public static final DeferredBlock<Block> GREEN_STATION_CHAIR = register("green_station_chair",
            () -> new SittableDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("green_station_chair"), 0.5D));
    public static final DeferredBlock<Block> NOMAL_CHAIR = register("nomal_chair",
            () -> new SittableDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("nomal_chair"), 0.5D));
    public static final DeferredBlock<Block> OFFICE_BLUE_CHAIR = register("office_blue_chair",
            () -> new SittableDecoBlock(prop(SoundType.WOOL), ModelVoxelShapeLoader.load("office_blue_chair"), 0.5D));
    /**
     * The office chairs use wool sound. The station, counter and bowling chairs use metal, and the
     * old and plain chairs use wood.
     */
    public static final DeferredBlock<Block> OFFICE_CHAIR = register("office_chair",
            () -> new SittableDecoBlock(prop(SoundType.WOOL), ModelVoxelShapeLoader.load("office_chair"), 0.5D));
    public static final DeferredBlock<Block> OFFICE_RED_CHAIR = register("office_red_chair",
            () -> new SittableDecoBlock(prop(SoundType.WOOL), ModelVoxelShapeLoader.load("office_red_chair"), 0.5D));
    public static final DeferredBlock<Block> OFFICE_WHITE_CHAIR = register("office_white_chair",
            () -> new SittableDecoBlock(prop(SoundType.WOOL), ModelVoxelShapeLoader.load("office_white_chair"), 0.5D));
    public static final DeferredBlock<Block> OLD_CHAIR = register("old_chair",
            () -> new SittableDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("old_chair"), 0.5D));
    public static final DeferredBlock<Block> OLD_SHOP_CHAIR = register("old_shop_chair",
            () -> new SittableDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("old_shop_chair"), 0.5D));
    /**
     * red_couch_chair is the only seat that passes 0.4.
     */
    public static final DeferredBlock<Block> RED_COUCH_CHAIR = register("red_couch_chair",
            () -> new SittableDecoBlock(prop(SoundType.WOOL), ModelVoxelShapeLoader.load("red_couch_chair"), 0.4D));
    public static final DeferredBlock<Block> RED_COUNTER_CHAIR = register("red_counter_chair",
            () -> new SittableDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("red_counter_chair"), 0.75D));
    public static final DeferredBlock<Block> RED_OLD_CHAIR = register("red_old_chair",
            () -> new SittableDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("red_old_chair"), 0.5D));
    public static final DeferredBlock<Block> RED_OLD_SHOP_CHAIR = register("red_old_shop_chair",
            () -> new SittableDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("red_old_shop_chair"), 0.5D));
    public static final DeferredBlock<Block> STATION_CHAIR = register("station_chair",
            () -> new SittableDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("station_chair"), 0.5D));

    // SlabBlock
    public static final DeferredBlock<Block> FERTILE_DIRT_SLAB = register("fertile_dirt_slab",
            () -> new SlabBlock(dirt()));

    // SlidingDoorBlock: Automatic and sliding doors (SLIDING_DOOR_BE): (properties, modelPrefix, zMin,
    // zMax).
    public static final DeferredBlock<Block> ALUMINUM_AUTO_DOOR_CENTER = register("aluminum_auto_door_center",
            () -> new SlidingDoorBlock(door(SoundType.GLASS), "sliding_door/aluminum_auto_door_center", 7.0D, 9.0D));
    /**
     * Every sliding door passes 7.0 and 9.0, a 2-pixel-thick panel centred along z. The model
     * prefixes sit under sliding_door/, except old_nihon_slide_door, which uses generated/.
     */
    public static final DeferredBlock<Block> ALUMINUM_AUTO_DOOR_EDGE = register("aluminum_auto_door_edge",
            () -> new SlidingDoorBlock(door(SoundType.GLASS), "sliding_door/aluminum_auto_door_edge", 7.0D, 9.0D));
    public static final DeferredBlock<Block> BROWN_ALUMINUM_AUTO_DOOR_CENTER = register("brown_aluminum_auto_door_center",
            () -> new SlidingDoorBlock(door(SoundType.GLASS), "sliding_door/brown_aluminum_auto_door_center", 7.0D, 9.0D));
    public static final DeferredBlock<Block> BROWN_ALUMINUM_AUTO_DOOR_EDGE = register("brown_aluminum_auto_door_edge",
            () -> new SlidingDoorBlock(door(SoundType.GLASS), "sliding_door/brown_aluminum_auto_door_edge", 7.0D, 9.0D));
    /**
     * The only hand-listed sliding door with wood sound. The four aluminium doors use glass sound.
     */
    public static final DeferredBlock<Block> OLD_NIHON_SLIDE_DOOR = register("old_nihon_slide_door",
            () -> new SlidingDoorBlock(door(SoundType.WOOD), "generated/old_nihon_slide_door", 7.0D, 9.0D));

    // SlopeConcreteBlock
    public static final DeferredBlock<Block> SLOPE_CONCRETE = register("slope_concrete",
            () -> new SlopeConcreteBlock(stone().noOcclusion()));

    // SlopeRoofBlock
    public static final DeferredBlock<Block> FOLDED_ROOF_SLOPE_GRAY = register("folded_roof_slope_gray",
            () -> new SlopeRoofBlock(roof(SoundType.METAL)));
    /**
     * The slope pair mirrors the peak pair: metal sound for folded roof, stone for tile roof.
     */
    public static final DeferredBlock<Block> TILE_ROOF_SLOPE = register("tile_roof_slope",
            () -> new SlopeRoofBlock(roof(SoundType.STONE)));

    // StreetLightBlock
    public static final DeferredBlock<Block> STREET_LIGHT = register("street_light",
            () -> new StreetLightBlock(litWhenOn(prop(SoundType.METAL), 15)));

    // StruckOutFrameBlock
    public static final DeferredBlock<Block> STRUCKOUT_FRAME = register("struckout_frame",
            () -> new StruckOutFrameBlock(prop(SoundType.METAL)));

    // TallVendingMachineBlock: (properties, hasLit). The _NIGHT overlays make no block entity.
    public static final DeferredBlock<Block> BIN_VENDING_MACHINE = register("bin_vending_machine",
            () -> new TallVendingMachineBlock(litWhenOn(prop(SoundType.METAL), 12), true));
    /**
     * The lit machine passes true with litWhenOn at level 12. Its _night overlay passes false and
     * gets the plain metal preset with no light function.
     */
    public static final DeferredBlock<Block> BIN_VENDING_MACHINE_NIGHT = register("bin_vending_machine_night",
            () -> new TallVendingMachineBlock(prop(SoundType.METAL), false));
    public static final DeferredBlock<Block> HAMBURGER_VENDING_MACHINE = register("hamburger_vending_machine",
            () -> new TallVendingMachineBlock(litWhenOn(prop(SoundType.METAL), 12), true));
    public static final DeferredBlock<Block> HAMBURGER_VENDING_MACHINE_NIGHT = register("hamburger_vending_machine_night",
            () -> new TallVendingMachineBlock(prop(SoundType.METAL), false));
    public static final DeferredBlock<Block> MISOSIRU_VENDING_MACHINE = register("misosiru_vending_machine",
            () -> new TallVendingMachineBlock(litWhenOn(prop(SoundType.METAL), 12), true));
    public static final DeferredBlock<Block> MISOSIRU_VENDING_MACHINE_NIGHT = register("misosiru_vending_machine_night",
            () -> new TallVendingMachineBlock(prop(SoundType.METAL), false));
    public static final DeferredBlock<Block> TOAST_VENDING_MACHINE = register("toast_vending_machine",
            () -> new TallVendingMachineBlock(litWhenOn(prop(SoundType.METAL), 12), true));
    public static final DeferredBlock<Block> TOAST_VENDING_MACHINE_NIGHT = register("toast_vending_machine_night",
            () -> new TallVendingMachineBlock(prop(SoundType.METAL), false));

    // ThinLogBlock
    public static final DeferredBlock<Block> BUNA_BRANCH = register("buna_branch",
            () -> new ThinLogBlock(wood().noOcclusion(), 6.0D, "buna"));
    /**
     * The numeric argument is 8.0 for each _thin_log, 6.0 for each _branch and 3.0 for each
     * _thin_branch. The pattern repeats identically for all five species.
     */
    public static final DeferredBlock<Block> BUNA_THIN_BRANCH = register("buna_thin_branch",
            () -> new ThinLogBlock(wood().noOcclusion(), 3.0D, "buna"));
    public static final DeferredBlock<Block> BUNA_THIN_LOG = register("buna_thin_log",
            () -> new ThinLogBlock(wood().noOcclusion(), 8.0D, "buna"));
    public static final DeferredBlock<Block> HINOKI_BRANCH = register("hinoki_branch",
            () -> new ThinLogBlock(wood().noOcclusion(), 6.0D, "hinoki"));
    public static final DeferredBlock<Block> HINOKI_THIN_BRANCH = register("hinoki_thin_branch",
            () -> new ThinLogBlock(wood().noOcclusion(), 3.0D, "hinoki"));
    public static final DeferredBlock<Block> HINOKI_THIN_LOG = register("hinoki_thin_log",
            () -> new ThinLogBlock(wood().noOcclusion(), 8.0D, "hinoki"));
    public static final DeferredBlock<Block> KUSU_BRANCH = register("kusu_branch",
            () -> new ThinLogBlock(wood().noOcclusion(), 6.0D, "kusu"));
    public static final DeferredBlock<Block> KUSU_THIN_BRANCH = register("kusu_thin_branch",
            () -> new ThinLogBlock(wood().noOcclusion(), 3.0D, "kusu"));
    public static final DeferredBlock<Block> KUSU_THIN_LOG = register("kusu_thin_log",
            () -> new ThinLogBlock(wood().noOcclusion(), 8.0D, "kusu"));
    public static final DeferredBlock<Block> MATSU_BRANCH = register("matsu_branch",
            () -> new ThinLogBlock(wood().noOcclusion(), 6.0D, "matsu"));
    public static final DeferredBlock<Block> MATSU_THIN_BRANCH = register("matsu_thin_branch",
            () -> new ThinLogBlock(wood().noOcclusion(), 3.0D, "matsu"));
    public static final DeferredBlock<Block> MATSU_THIN_LOG = register("matsu_thin_log",
            () -> new ThinLogBlock(wood().noOcclusion(), 8.0D, "matsu"));
    public static final DeferredBlock<Block> SUGI_BRANCH = register("sugi_branch",
            () -> new ThinLogBlock(wood().noOcclusion(), 6.0D, "sugi"));
    public static final DeferredBlock<Block> SUGI_THIN_BRANCH = register("sugi_thin_branch",
            () -> new ThinLogBlock(wood().noOcclusion(), 3.0D, "sugi"));
    public static final DeferredBlock<Block> SUGI_THIN_LOG = register("sugi_thin_log",
            () -> new ThinLogBlock(wood().noOcclusion(), 8.0D, "sugi"));

    // ToiletBlock
    public static final DeferredBlock<Block> TOILET_JAPANESESTYLE = register("toilet_japanesestyle",
            () -> new ToiletBlock(prop(SoundType.STONE)));
    /**
     * Both toilet styles and the urinal share ToiletBlock and stone sound.
     */
    public static final DeferredBlock<Block> TOILET_NORMALSTYLE = register("toilet_normalstyle",
            () -> new ToiletBlock(prop(SoundType.STONE)));
    /**
     * The urinal uses the same class and preset as the toilets, so only the id sets it apart.
     */
    public static final DeferredBlock<Block> URINAL = register("urinal", () -> new ToiletBlock(prop(SoundType.STONE)));

    // TallDirectionalDecoBlock: Fixed two-high glass panels beside the automatic doors; no block entity.
    public static final DeferredBlock<Block> ALUMINUM_AUTO_DOOR_CENTER_GLASS = register("aluminum_auto_door_center_glass",
            () -> new TallDirectionalDecoBlock(door(SoundType.GLASS), Block.box(0.0D, 0.0D, 7.0D, 16.0D, 16.0D, 9.0D)));
    /**
     * Each box covers the full width and height at z 7–9, the same depth range the sliding doors
     * pass. The fixed panels therefore sit at the same depth as the moving ones.
     */
    public static final DeferredBlock<Block> ALUMINUM_AUTO_DOOR_EDGE_GLASS = register("aluminum_auto_door_edge_glass",
            () -> new TallDirectionalDecoBlock(door(SoundType.GLASS), Block.box(0.0D, 0.0D, 7.0D, 16.0D, 16.0D, 9.0D)));
    public static final DeferredBlock<Block> BROWN_ALUMINUM_AUTO_DOOR_CENTER_GLASS = register("brown_aluminum_auto_door_center_glass",
            () -> new TallDirectionalDecoBlock(door(SoundType.GLASS), Block.box(0.0D, 0.0D, 7.0D, 16.0D, 16.0D, 9.0D)));
    public static final DeferredBlock<Block> BROWN_ALUMINUM_AUTO_DOOR_EDGE_GLASS = register("brown_aluminum_auto_door_edge_glass",
            () -> new TallDirectionalDecoBlock(door(SoundType.GLASS), Block.box(0.0D, 0.0D, 7.0D, 16.0D, 16.0D, 9.0D)));

    // VendingMachineBlock: (properties, shiftable, hasLit). The _NIGHT blocks are render-only overlays
    // that make no block entity.
    public static final DeferredBlock<Block> BLACK_BIG_VENDING_MACHINE = register("black_big_vending_machine",
            () -> new VendingMachineBlock(litWhenOn(prop(SoundType.METAL), 12), true, true));
    /**
     * Big machines pass shiftable=true; standard-size ones pass false. Night overlays pass false
     * for both flags and get the plain metal preset.
     */
    public static final DeferredBlock<Block> BLACK_BIG_VENDING_MACHINE_NIGHT = register("black_big_vending_machine_night",
            () -> new VendingMachineBlock(prop(SoundType.METAL), false, false));
    public static final DeferredBlock<Block> BLUE_BIG_VENDING_MACHINE = register("blue_big_vending_machine",
            () -> new VendingMachineBlock(litWhenOn(prop(SoundType.METAL), 12), true, true));
    public static final DeferredBlock<Block> BLUE_BIG_VENDING_MACHINE_NIGHT = register("blue_big_vending_machine_night",
            () -> new VendingMachineBlock(prop(SoundType.METAL), false, false));
    public static final DeferredBlock<Block> BLUE_VENDING_MACHINE = register("blue_vending_machine",
            () -> new VendingMachineBlock(litWhenOn(prop(SoundType.METAL), 12), false, true));
    /**
     * The standard blue and red machines each have separate bottom and top night overlays. Every
     * other machine has a single _night id.
     */
    public static final DeferredBlock<Block> BLUE_VENDING_MACHINE_BOTTOM_NIGHT = register("blue_vending_machine_bottom_night",
            () -> new VendingMachineBlock(prop(SoundType.METAL), false, false));
    /**
     * The top overlay uses the same arguments as the bottom one; only the id differs.
     */
    public static final DeferredBlock<Block> BLUE_VENDING_MACHINE_TOP_NIGHT = register("blue_vending_machine_top_night",
            () -> new VendingMachineBlock(prop(SoundType.METAL), false, false));
    public static final DeferredBlock<Block> COFFEE_VENDING_MACHINE = register("coffee_vending_machine",
            () -> new VendingMachineBlock(litWhenOn(prop(SoundType.METAL), 12), false, true));
    public static final DeferredBlock<Block> COFFEE_VENDING_MACHINE_NIGHT = register("coffee_vending_machine_night",
            () -> new VendingMachineBlock(prop(SoundType.METAL), false, false));
    public static final DeferredBlock<Block> ICE_VENDING_MACHINE = register("ice_vending_machine",
            () -> new VendingMachineBlock(litWhenOn(prop(SoundType.METAL), 12), false, true));
    public static final DeferredBlock<Block> ICE_VENDING_MACHINE_NIGHT = register("ice_vending_machine_night",
            () -> new VendingMachineBlock(prop(SoundType.METAL), false, false));
    public static final DeferredBlock<Block> KITUNEUDON_VENDING_MACHINE = register("kituneudon_vending_machine",
            () -> new VendingMachineBlock(litWhenOn(prop(SoundType.METAL), 12), false, true));
    public static final DeferredBlock<Block> KITUNEUDON_VENDING_MACHINE_NIGHT = register("kituneudon_vending_machine_night",
            () -> new VendingMachineBlock(prop(SoundType.METAL), false, false));
    /**
     * A big machine: shiftable and lit, like the black, blue, red and white big machines.
     */
    public static final DeferredBlock<Block> REDUUC_BIG_VENDING_MACHINE = register("reduuc_big_vending_machine",
            () -> new VendingMachineBlock(litWhenOn(prop(SoundType.METAL), 12), true, true));
    public static final DeferredBlock<Block> REDUUC_BIG_VENDING_MACHINE_NIGHT = register("reduuc_big_vending_machine_night",
            () -> new VendingMachineBlock(prop(SoundType.METAL), false, false));
    public static final DeferredBlock<Block> RED_BIG_VENDING_MACHINE = register("red_big_vending_machine",
            () -> new VendingMachineBlock(litWhenOn(prop(SoundType.METAL), 12), true, true));
    public static final DeferredBlock<Block> RED_BIG_VENDING_MACHINE_NIGHT = register("red_big_vending_machine_night",
            () -> new VendingMachineBlock(prop(SoundType.METAL), false, false));
    public static final DeferredBlock<Block> RED_VENDING_MACHINE = register("red_vending_machine",
            () -> new VendingMachineBlock(litWhenOn(prop(SoundType.METAL), 12), false, true));
    public static final DeferredBlock<Block> RED_VENDING_MACHINE_BOTTOM_NIGHT = register("red_vending_machine_bottom_night",
            () -> new VendingMachineBlock(prop(SoundType.METAL), false, false));
    public static final DeferredBlock<Block> RED_VENDING_MACHINE_TOP_NIGHT = register("red_vending_machine_top_night",
            () -> new VendingMachineBlock(prop(SoundType.METAL), false, false));
    public static final DeferredBlock<Block> SOBAUDON_VENDING_MACHINE = register("sobaudon_vending_machine",
            () -> new VendingMachineBlock(litWhenOn(prop(SoundType.METAL), 12), false, true));
    public static final DeferredBlock<Block> SOBAUDON_VENDING_MACHINE_NIGHT = register("sobaudon_vending_machine_night",
            () -> new VendingMachineBlock(prop(SoundType.METAL), false, false));
    public static final DeferredBlock<Block> WHITE_BIG_VENDING_MACHINE = register("white_big_vending_machine",
            () -> new VendingMachineBlock(litWhenOn(prop(SoundType.METAL), 12), true, true));
    /**
     * The last hand-listed block. Every field after this is filled by a catalog helper or the
     * copy-material list.
     */
    public static final DeferredBlock<Block> WHITE_BIG_VENDING_MACHINE_NIGHT = register("white_big_vending_machine_night",
            () -> new VendingMachineBlock(prop(SoundType.METAL), false, false));

    // ---- Catalog-filled collections --------------------------------------------------------

    public static final Map<String, DeferredBlock<Block>> WINDOW_BLOCKS =
            registerWindows(WindowCatalog.ENTRIES.stream().map(WindowCatalog.Entry::id).toList());
    /**
     * Each window catalog is reduced to its ids and handed to registerWindows. All four catalogs
     * register into the one BLOCKS namespace, so an id appearing in two catalogs would be a
     * duplicate registration.
     */
    public static final Map<String, DeferredBlock<Block>> JAPANESE_WINDOW_BLOCKS =
            registerWindows(JapaneseWindowCatalog.ENTRIES.stream().map(JapaneseWindowCatalog.Entry::id).toList());
    /**
     * The aged windows go through the same helper, so they are glass-preset DirectionalDecoBlocks
     * shaped by their own models.
     */
    public static final Map<String, DeferredBlock<Block>> AGED_JAPANESE_WINDOW_BLOCKS =
            registerWindows(AgedJapaneseWindowCatalog.ENTRIES.stream().map(AgedJapaneseWindowCatalog.Entry::id).toList());
    /**
     * The broken windows are also shaped by their own models, with the same glass preset as intact
     * ones.
     */
    public static final Map<String, DeferredBlock<Block>> BROKEN_JAPANESE_WINDOW_BLOCKS =
            registerWindows(BrokenJapaneseWindowCatalog.ENTRIES.stream().map(BrokenJapaneseWindowCatalog.Entry::id).toList());
    /**
     * Sliding entries are SlidingDoorBlocks (SLIDING_DOOR_BE lists them); the photo doors that do
     * not slide are plain two-high doors without a block entity.
     */
    public static final Map<String, DeferredBlock<Block>> JAPANESE_DOOR_BLOCKS = registerJapaneseDoors();
    /**
     * Moving one of these fields changes where its ids fall in the registration order of BLOCKS.
     * Each map is filled completely by its own initialiser before the next field runs.
     */
    public static final Map<String, DeferredBlock<Block>> NEW_INTERIOR_DECORATIONS = registerNewInteriorDecorations();
    /**
     * Furniture fixtures become single-cell or multi-cell blocks depending on each catalog entry's
     * cells list.
     */
    public static final Map<String, DeferredBlock<Block>> FURNITURE_FIXTURES = registerFurnitureFixtures();
    /**
     * Lighting fixtures become either three-shape LightFixtureBlocks or DirectionalDecoBlocks,
     * depending on the mount.
     */
    public static final Map<String, DeferredBlock<Block>> LIGHTING_FIXTURES = registerLightingFixtures();
    /**
     * Potted plants take separate collision and outline shapes straight from their catalog
     * entries.
     */
    public static final Map<String, DeferredBlock<Block>> POTTED_PLANTS = registerPottedPlants();
    /**
     * Precision roofs keep the PrecisionRoofBlock type in their holders, unlike every other map
     * here.
     */
    public static final Map<String, DeferredBlock<PrecisionRoofBlock>> PRECISION_ROOF_BLOCKS = registerPrecisionRoofs();
    /** Every fixture makes a FluorescentFixtureBlockEntity; the hangers below make none. */
    public static final Map<String, DeferredBlock<Block>> FLUORESCENT_FIXTURES = registerFluorescentFixtures();
    /**
     * Hangers are plain metal decorations with model shapes. They have no light function, unlike
     * the fixtures registered just before them.
     */
    public static final Map<String, DeferredBlock<Block>> FLUORESCENT_HANGERS = registerFluorescentHangers();
    /** The sixteen copy-material shapes, in the order BuildingMaterialCreativeContents lists them. */
    public static final List<DeferredBlock<Block>> COPY_MATERIAL_BLOCKS = List.of(
            register("copy_material_slab", () -> new CopyMaterialSlabBlock(copyMaterial())),
            register("copy_material_vertical_slab",
                    () -> new CopyMaterialSurfaceBlock(copyMaterial(), CopyMaterialSurfaceBlock.Kind.VERTICAL_SLAB)),
            register("copy_material_stairs", () -> new CopyMaterialStairsBlock(copyMaterial())),
            register("copy_material_vertical_stairs", () -> new CopyMaterialVerticalStairsBlock(copyMaterial())),
            register("copy_material_surface_panel",
                    () -> new CopyMaterialSurfaceBlock(copyMaterial(), CopyMaterialSurfaceBlock.Kind.SURFACE_PANEL)),
            register("copy_material_layered_panel", () -> new CopyMaterialLayeredPanelBlock(copyMaterial())),
            register("copy_material_slope_45", () -> new CopyMaterialSlope45Block(copyMaterial())),
            register("copy_material_gentle_slope", () -> new CopyMaterialGentleSlopeBlock(copyMaterial())),
            register("copy_material_thick_beam",
                    () -> new CopyMaterialPillarBlock(copyMaterial(), CopyMaterialSurfaceBlock.Kind.THICK_BEAM, 8.0D)),
            register("copy_material_corner_thick_beam", () -> new CopyMaterialCornerPillarBlock(copyMaterial(), 8.0D)),
            register("copy_material_beam",
                    () -> new CopyMaterialPillarBlock(copyMaterial(), CopyMaterialSurfaceBlock.Kind.BEAM, 4.0D)),
            register("copy_material_corner_beam", () -> new CopyMaterialCornerPillarBlock(copyMaterial(), 4.0D)),
            register("copy_material_thin_rod",
                    () -> new CopyMaterialPillarBlock(copyMaterial(), CopyMaterialSurfaceBlock.Kind.THIN_ROD, 2.0D)),
            register("copy_material_corner_thin_rod", () -> new CopyMaterialCornerPillarBlock(copyMaterial(), 2.0D)),
            register("copy_material_button",
                    () -> new CopyMaterialSurfaceBlock(copyMaterial(), CopyMaterialSurfaceBlock.Kind.BUTTON)),
            register("copy_material_center_panel",
                    () -> new CopyMaterialSurfaceBlock(copyMaterial(), CopyMaterialSurfaceBlock.Kind.CENTER_PANEL)));
    /**
     * Declared after COPY_MATERIAL_BLOCKS and filled last, so building-material ids are the final
     * registrations made by this class.
     */
    public static final Map<String, DeferredBlock<Block>> BUILDING_MATERIAL_BLOCKS = registerBuildingMaterials();

    /**
     * Never instantiated: every member is static.
     */
    private ModBlocks() {
    }

    // ---- Registration helpers ----------------------------------------------------------------

    private static DeferredBlock<Block> register(String id, Supplier<? extends Block> block) {
        // Returns the holder immediately. The supplier runs later, when the registry fills, so
        // anything it reads, including other holders, is looked up at that point rather than now.
        return BLOCKS.register(id, block);
    }

    private static Map<String, DeferredBlock<Block>> registerWindows(List<String> ids) {
        // LinkedHashMap keeps catalog order for iteration. If an id repeats, register() is
        // evaluated before put and DeferredRegister rejects the duplicate, so put never overwrites
        // an entry.
        Map<String, DeferredBlock<Block>> blocks = new LinkedHashMap<>();
        for (String id : ids) {
            // The enhanced for gives id a fresh variable on each pass. Each supplier therefore
            // captures its own window id, which it uses for the model shape.
            blocks.put(id, register(id, () -> new DirectionalDecoBlock(glass(), ModelVoxelShapeLoader.load(id))));
        }
        // Callers get a read-only view. The backing map is a local reachable only through this
        // wrapper, so its contents cannot change after class initialisation.
        return Collections.unmodifiableMap(blocks);
    }

    private static Map<String, DeferredBlock<Block>> registerJapaneseDoors() {
        Map<String, DeferredBlock<Block>> blocks = new LinkedHashMap<>();
        for (NewJapaneseDoorCatalog.Entry entry : NewJapaneseDoorCatalog.ENTRIES) {
            // Sound is decided once per entry during class initialisation and captured by the
            // supplier. Translucent entries sound like glass and the rest like wood, for sliding
            // and hinged doors alike.
            SoundType sound = entry.translucent() ? SoundType.GLASS : SoundType.WOOD;
            // Sliding entries become SlidingDoorBlocks with the catalog's model prefix and the
            // same 7.0–9.0 z range as the hand-listed sliding doors.
            if (entry.sliding()) {
                blocks.put(entry.id(), register(entry.id(),
                        () -> new SlidingDoorBlock(door(sound), entry.modelPrefix(), 7.0D, 9.0D)));
            } else {
                // Hinged catalog doors use BlockSetType.OAK even when translucent, so only the
                // SoundType differs from a wooden door.
                blocks.put(entry.id(), register(entry.id(), () -> new DoorBlock(BlockSetType.OAK, door(sound))));
            }
        }
        // Like the other helpers, this returns an unmodifiable view of a local map.
        return Collections.unmodifiableMap(blocks);
    }

    private static Map<String, DeferredBlock<Block>> registerNewInteriorDecorations() {
        Map<String, DeferredBlock<Block>> blocks = new LinkedHashMap<>();
        // The per-id sets checked in newInteriorDecoration choose the block class. An id found
        // only in ALL becomes a DirectionalDecoBlock.
        for (NewDecorationCatalog.Entry entry : NewDecorationCatalog.ALL) {
            // newInteriorDecoration runs inside the supplier, so model loading and set lookups
            // happen at registry time, once per entry.
            blocks.put(entry.id(), register(entry.id(), () -> newInteriorDecoration(entry)));
        }
        return Collections.unmodifiableMap(blocks);
    }

    /**
     * The outline is the coarse shape NewDecorationOutlineShapes gives (or the model shape); the
     * ids in SIMPLIFIED_COLLISION collide with that outline too, the others with the model shape.
     */
    private static Block newInteriorDecoration(NewDecorationCatalog.Entry entry) {
        // The id drives every set lookup below. The model path is read separately and may differ
        // from the id.
        String id = entry.id();
        // The detailed shape comes from the entry's modelPath(). It is the collision shape for ids
        // outside SIMPLIFIED_COLLISION and the input from which the outline is derived.
        VoxelShape detailed = ModelVoxelShapeLoader.load(entry.modelPath());
        // NewDecorationOutlineShapes may return a coarser shape for this id or the detailed one.
        VoxelShape outline = NewDecorationOutlineShapes.forBlock(id, detailed);
        // For ids in SIMPLIFIED_COLLISION, collision is the same object as outline. The identity
        // check at the end relies on this.
        VoxelShape collision = NewDecorationCatalog.SIMPLIFIED_COLLISION.contains(id) ? outline : detailed;
        // The checks run in a fixed order: bed, tall appliance, night-lit sign, surface-aware,
        // then the general case. An id in several sets takes the first match. The sound and
        // lighting rules further down apply only to the general case.
        if (NewDecorationCatalog.BED_IDS.contains(id)) {
            // A single bed covers its own cell and the one behind it.
            return new FootprintFurnitureBlock(prop(SoundType.WOOL), collision, outline, List.of(),
                    List.of(BlockPos.ZERO, new BlockPos(0, 0, 1)));
        }
        // Tall appliances receive only the outline shape; the chosen collision is not passed. They
        // get metal sound and no light function.
        if (NewDecorationCatalog.TALL_APPLIANCE_IDS.contains(id)) {
            return new TallDirectionalDecoBlock(prop(SoundType.METAL), outline);
        }
        // Night-lit store signs emit 12 only while LIT is true and, like the other special cases,
        // receive just the outline.
        if (NewDecorationCatalog.NIGHT_LIT_STORE_SIGNS.contains(id)) {
            return new NightLitDirectionalDecoBlock(litWhenOn(prop(SoundType.METAL), 12), outline);
        }
        // Surface-aware decorations also take only the outline, with metal sound and no light
        // function.
        if (NewDecorationCatalog.SURFACE_AWARE.contains(id)) {
            return new SurfaceAwareDirectionalDecoBlock(prop(SoundType.METAL), outline);
        }
        // The wooden set, or an id containing "wood" or "sudare", gives WOOD and is checked first.
        // So a hypothetical id "wood_vanity" listed in BATHROOM_BLOCK_IDS would still sound like
        // wood. Otherwise bathroom ids give STONE and everything else METAL.
        SoundType sound = NewDecorationCatalog.WOODEN_FURNITURE_IDS.contains(id) || id.contains("wood")
                || id.contains("sudare") ? SoundType.WOOD
                : NewDecorationCatalog.BATHROOM_BLOCK_IDS.contains(id) ? SoundType.STONE : SoundType.METAL;
        // Each call to prop builds the properties for this one block. The lighting step below
        // modifies them before the constructor sees them.
        BlockBehaviour.Properties properties = prop(sound);
        // Lighting ids get a constant level 15 in every state, not the LIT-gated level that
        // litWhenOn gives.
        if (NewDecorationCatalog.LIGHTING_IDS.contains(id)) {
            properties = properties.lightLevel(state -> 15);
        }
        // This is a reference comparison, not equals. The two-argument constructor is used exactly
        // when collision is the outline object: for SIMPLIFIED_COLLISION ids, or when the outline
        // helper returned the detailed shape itself. Otherwise collision and outline are passed
        // separately.
        return collision == outline
                ? new DirectionalDecoBlock(properties, outline)
                : new DirectionalDecoBlock(properties, collision, outline);
    }

    private static Map<String, DeferredBlock<Block>> registerFurnitureFixtures() {
        Map<String, DeferredBlock<Block>> blocks = new LinkedHashMap<>();
        // The catalog is read through entries() rather than a field. Each entry's model, kind,
        // seats and cells are read inside the supplier at registry time.
        for (FurnitureFixtureCatalog.Entry entry : FurnitureFixtureCatalog.entries()) {
            blocks.put(entry.id(), register(entry.id(), () -> {
                // One model shape serves as both collision and outline for every furniture
                // fixture.
                VoxelShape shape = ModelVoxelShapeLoader.load(entry.model());
                // Only kind "sofa" gives wool sound; every other kind gives wood. equals is called
                // on entry.kind(), so a null kind would throw NullPointerException when the
                // supplier runs.
                BlockBehaviour.Properties properties = prop(entry.kind().equals("sofa") ? SoundType.WOOL : SoundType.WOOD);
                // An empty cells list gives a single-cell FurnitureFixtureBlock. A non-empty list
                // gives a FootprintFurnitureBlock over those cells. The seats are passed in both
                // cases.
                return entry.cells().isEmpty()
                        ? new FurnitureFixtureBlock(properties, shape, entry.seats())
                        : new FootprintFurnitureBlock(properties, shape, shape, entry.seats(), entry.cells());
            }));
        }
        // The map is keyed by entry id, in catalog order.
        return Collections.unmodifiableMap(blocks);
    }

    /**
     * Surface fixtures get one shape per attach face; the others are directional decorations, so
     * the track rail and the assembled track spot both carry DirectionalDecoBlock.FACING.
     */
    private static Map<String, DeferredBlock<Block>> registerLightingFixtures() {
        Map<String, DeferredBlock<Block>> blocks = new LinkedHashMap<>();
        // ENTRIES is iterated in order, so lighting ids register in catalog order.
        for (LightingFixtureCatalog.Entry entry : LightingFixtureCatalog.ENTRIES) {
            blocks.put(entry.id(), register(entry.id(), () -> {
                // Emissive entries emit 15 in every state. The rest get the metal preset without a
                // light function.
                BlockBehaviour.Properties properties = entry.emissive()
                        ? prop(SoundType.METAL).lightLevel(state -> 15)
                        : prop(SoundType.METAL);
                // Surface-mounted fixtures load three models, passed in floor, ceiling, wall
                // order. The constructor is positional, so that order is what LightFixtureBlock
                // receives.
                if (entry.mount() == LightingFixtureCatalog.Mount.SURFACE) {
                    return new LightFixtureBlock(properties,
                            ModelVoxelShapeLoader.load(entry.modelPath(AttachFace.FLOOR)),
                            ModelVoxelShapeLoader.load(entry.modelPath(AttachFace.CEILING)),
                            ModelVoxelShapeLoader.load(entry.modelPath(AttachFace.WALL)));
                }
                // Other mounts use the single-argument modelPath() and a DirectionalDecoBlock with
                // the same properties.
                return new DirectionalDecoBlock(properties, ModelVoxelShapeLoader.load(entry.modelPath()));
            }));
        }
        // The surface and non-surface branches share this one map, so callers cannot tell the two
        // kinds apart from the map alone.
        return Collections.unmodifiableMap(blocks);
    }

    private static Map<String, DeferredBlock<Block>> registerPottedPlants() {
        Map<String, DeferredBlock<Block>> blocks = new LinkedHashMap<>();
        // Shapes come ready-made from the entry's collision() and outline() objects rather than
        // from a model file, and every pot gets stone sound.
        for (PottedPlantCatalog.Entry entry : PottedPlantCatalog.entries()) {
            blocks.put(entry.id(), register(entry.id(), () -> new DirectionalDecoBlock(prop(SoundType.STONE),
                    entry.collision().shape(), entry.outline().shape())));
        }
        // A read-only view in catalog order, like the other catalog maps.
        return Collections.unmodifiableMap(blocks);
    }

    private static Map<String, DeferredBlock<PrecisionRoofBlock>> registerPrecisionRoofs() {
        Map<String, DeferredBlock<PrecisionRoofBlock>> blocks = new LinkedHashMap<>();
        // The roofs are iterated through entries(). Both the material lookup and the sound choice
        // run for each entry during class initialisation.
        for (RoofCatalog.Entry entry : RoofCatalog.entries()) {
            // This lookup runs during class initialisation, not inside the supplier.
            // RoofCatalog.material must already return a result for every entry's material id when
            // ModBlocks loads.
            RoofCatalog.Material material = RoofCatalog.material(entry.material());
            // Translucent is tested first, so a translucent material gets GLASS even if its id
            // starts with slate or kawara. Otherwise those two prefixes give STONE and all other
            // materials METAL.
            SoundType sound = material.translucent() ? SoundType.GLASS
                    : material.id().startsWith("slate") || material.id().startsWith("kawara") ? SoundType.STONE
                    : SoundType.METAL;
            // Registers through BLOCKS directly because register() returns DeferredBlock<Block>,
            // and this map keeps the PrecisionRoofBlock type. The whole entry is handed to the
            // block.
            blocks.put(entry.id(), BLOCKS.register(entry.id(), () -> new PrecisionRoofBlock(roof(sound), entry)));
        }
        // The typed holders go into a map of the same element type, so callers get
        // PrecisionRoofBlock without casting.
        return Collections.unmodifiableMap(blocks);
    }

    private static Map<String, DeferredBlock<Block>> registerFluorescentFixtures() {
        Map<String, DeferredBlock<Block>> blocks = new LinkedHashMap<>();
        // Every fixture gets glass sound and level 15 gated by LIT. The catalog flags hanging,
        // faulty and longFixture are passed through unchanged, in that order.
        for (FluorescentFixtureCatalog.Entry entry : FluorescentFixtureCatalog.ENTRIES) {
            blocks.put(entry.id(), register(entry.id(), () -> new FluorescentFixtureBlock(
                    litWhenOn(prop(SoundType.GLASS), 15), entry.hanging(), entry.faulty(), entry.longFixture())));
        }
        // Fixture ids and hanger ids are kept in separate maps, even though both come from
        // FluorescentFixtureCatalog.
        return Collections.unmodifiableMap(blocks);
    }

    private static Map<String, DeferredBlock<Block>> registerFluorescentHangers() {
        Map<String, DeferredBlock<Block>> blocks = new LinkedHashMap<>();
        // Hanger ids come straight from a list of strings, and each id doubles as its model name.
        for (String id : FluorescentFixtureCatalog.HANGERS) {
            blocks.put(id, register(id, () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load(id))));
        }
        // The hanger map is read-only and ordered like HANGERS.
        return Collections.unmodifiableMap(blocks);
    }

    private static Map<String, DeferredBlock<Block>> registerBuildingMaterials() {
        Map<String, DeferredBlock<Block>> blocks = new LinkedHashMap<>();
        // Each entry is turned into a block by buildingMaterial inside the supplier, so both
        // switches run at registry time.
        for (BuildingMaterialCatalog.Entry entry : BuildingMaterialCatalog.ENTRIES) {
            blocks.put(entry.id(), register(entry.id(), () -> buildingMaterial(entry)));
        }
        // The last catalog map filled during class initialisation.
        return Collections.unmodifiableMap(blocks);
    }

    private static Block buildingMaterial(BuildingMaterialCatalog.Entry entry) {
        // A switch expression over the material enum with no default. A new constant fails
        // compilation until it gets a case, rather than falling through to some preset.
        BlockBehaviour.Properties properties = switch (entry.material()) {
            case GLASS -> glass();
            case METAL -> metal();
            // SOFT is the only material mapped to a preset defined in this class. The other four
            // use the BlockProperties imports.
            case SOFT -> soft();
            case STONE -> stone();
            case WOOD -> wood();
        };
        // The texture pattern picks the class. SINGLE gives a plain Block, the TWO_BY_TWO and
        // THREE_BY_THREE kinds use position-pattern classes, and the floor kinds split into
        // directional and omnidirectional variants. Material and pattern are chosen independently,
        // so any material can take any pattern.
        return switch (entry.texturePattern()) {
            case SINGLE -> new Block(properties);
            case TWO_BY_TWO -> new PositionPatternBlock(properties);
            case THREE_BY_THREE -> new PositionPattern3x3Block(properties);
            case FLOOR_TWO_BY_TWO -> new FloorPatternBlock(properties);
            case FLOOR_THREE_BY_THREE -> new FloorPattern3x3Block(properties);
            case FLOOR_OMNIDIRECTIONAL_TWO_BY_TWO -> new OmnidirectionalFloorPatternBlock(properties);
            case FLOOR_OMNIDIRECTIONAL_THREE_BY_THREE -> new OmnidirectionalFloorPattern3x3Block(properties);
        };
    }

    // ---- Block properties --------------------------------------------------------------------

    private static BlockBehaviour.Properties soft() {
        // strength(0.8F) sets hardness and blast resistance together to 0.8. The sound is wool.
        return BlockBehaviour.Properties.of().strength(0.8F).sound(SoundType.WOOL);
    }

    private static BlockBehaviour.Properties dirt() {
        // Strength 0.5 for both values with gravel sound. Fertile dirt and its slab both use it,
        // so they break alike.
        return BlockBehaviour.Properties.of().strength(0.5F).sound(SoundType.GRAVEL);
    }

    /** Asphalt and concrete road layers. */
    private static BlockBehaviour.Properties road() {
        // Currently the stone preset unchanged. All twelve road blocks call this (three crackable,
        // three cracked, six plain layers), so editing it changes them together without touching
        // other stone blocks.
        return stone();
    }

    private static BlockBehaviour.Properties door(SoundType sound) {
        // Strength 3.0 with the given sound and noOcclusion. Hinged, sliding, glass-top and fixed
        // glass door pieces all use it, so they break at the same rate.
        return BlockBehaviour.Properties.of().strength(3.0F).sound(sound).noOcclusion();
    }

    private static BlockBehaviour.Properties copyMaterial() {
        // The stone preset without occlusion, so no copy-material shape culls the faces of
        // neighbouring blocks.
        return stone().noOcclusion();
    }

    private static BlockBehaviour.Properties plant() {
        // No collision, broken in one hit, grass sound. noOcclusion keeps faces behind the plant
        // drawn.
        return BlockBehaviour.Properties.of().noCollission().instabreak().sound(SoundType.GRASS).noOcclusion();
    }

    private static BlockBehaviour.Properties leaves() {
        // Strength 0.2 with grass sound. Unlike plant(), collision is kept, so entities stand on
        // and bump into leaves.
        return BlockBehaviour.Properties.of().strength(0.2F).sound(SoundType.GRASS).noOcclusion();
    }

    /** Invisible light sources that fixtures place into air and remove again. */
    private static BlockBehaviour.Properties glow(int level) {
        // replaceable() lets a placement overwrite the block as if it were air, and noCollission
        // and instabreak keep it out of the way. The lambda captures level, so glow(12) gives 12
        // in every state.
        return BlockBehaviour.Properties.of().noCollission().noOcclusion().instabreak().replaceable()
                .lightLevel(state -> level);
    }

    /** Light is given only while the state's LIT property is true. */
    private static BlockBehaviour.Properties litWhenOn(BlockBehaviour.Properties properties, int level) {
        // hasProperty is checked before getValue because getValue throws for a property the state
        // lacks, so a block without LIT gives 0. With level 15, a state with LIT=true gives 15 and
        // LIT=false gives 0. The properties passed in are modified and returned, so the caller's
        // object gains the light function.
        return properties.lightLevel(state -> state.hasProperty(BlockStateProperties.LIT)
                && state.getValue(BlockStateProperties.LIT) ? level : 0);
    }
}
