/*
 * Declares the mod's block entity types and ties each one to the blocks allowed to hold it, all
 * through one NeoForge DeferredRegister. Each public field is a DeferredHolder whose supplier
 * builds a BlockEntityType from two parts: a constructor reference, and a block array taken from
 * ModBlocks, miverenBlocks, their maps and lists, or the sliding-door catalog. No type is built
 * when the class loads. The suppliers run only after register(eventBus) has attached the register
 * to the mod bus and the block-entity registry event fires. Other code reads a type through a
 * holder's get(), which succeeds only once that event has run.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.bowling.BowlingConsoleBlockEntity;
import com.miveren.miveren.block.bowling.BowlingLaneBlockEntity;
import com.miveren.miveren.block.bowling.BowlingMonitorBlockEntity;
import com.miveren.miveren.block.bowling.PinSetterBlockEntity;
import com.miveren.miveren.block.bowling.ReturnRackBlockEntity;
import com.miveren.miveren.block.darts.DartsBlockEntity;
import com.miveren.miveren.block.struckout.StruckOutBlockEntity;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.roof.PrecisionRoofBlockEntity;
import com.miveren.miveren.miverenBlocks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Static fields initialize top to bottom, so BLOCK_ENTITIES must stay above every holder. Each
 * holder's initializer calls BLOCK_ENTITIES.register, which would hit a null field if the register
 * were declared further down. The first touch of any field loads the class and queues every
 * registration in one pass. The holders' generic form, BlockEntityType<?> plus the concrete
 * BlockEntityType<X>, lets callers get a typed BlockEntityType<X> from get() without a cast.
 */
public class ModBlockEntities {

    /**
     * Every type registers under the "miveren" namespace. Each registration name becomes the id
     * written into saved block entity data. Renaming one means existing worlds can no longer load
     * block entities saved under the old name.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "miveren");

    /**
     * Each supplier here runs when the block-entity registry is filled, which happens after blocks
     * are registered. That is why every block holder's get() stays inside a lambda. The valid
     * blocks are whatever PRECISION_ROOF_BLOCKS holds at that moment, and an empty map yields a
     * type that no block can carry. build(null) passes no data-fixer type, so saved data for
     * these entities is not run through vanilla data fixing; the same applies to every type below.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PrecisionRoofBlockEntity>> PRECISION_ROOF_BE =
        BLOCK_ENTITIES.register("precision_roof_be", () ->
            BlockEntityType.Builder.of(
                PrecisionRoofBlockEntity::new,
                ModBlocks.PRECISION_ROOF_BLOCKS.values().stream().map(h -> h.get()).toArray(Block[]::new)
            ).build(null));

    /**
     * Uses the same map-driven shape as the roof holder above. Whatever holders
     * FLUORESCENT_FIXTURES contains when this supplier runs become the valid blocks, so a fixture
     * added to that map is covered without editing this file. The map's keys play no part; only
     * the values are resolved.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FluorescentFixtureBlockEntity>> FLUORESCENT_FIXTURE_BE =
        BLOCK_ENTITIES.register("fluorescent_fixture_be", () ->
            BlockEntityType.Builder.of(
                FluorescentFixtureBlockEntity::new,
                ModBlocks.FLUORESCENT_FIXTURES.values().stream().map(h -> h.get()).toArray(Block[]::new)
            ).build(null));

    /**
     * The array literal fills the Builder's Block... varargs parameter, so it is equivalent to
     * passing the blocks as separate arguments, as later holders do. All six single and double
     * colour variants share one type, so each of them saves its entity under the same id,
     * miveren:curved_street_light_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CurvedStreetLightBlockEntity>> CURVED_STREET_LIGHT_BE =
        BLOCK_ENTITIES.register("curved_street_light_be", () ->
            BlockEntityType.Builder.of(
                CurvedStreetLightBlockEntity::new,
                new Block[]{
                    ModBlocks.CURVED_STREET_LIGHT_SINGLE_WHITE.get(),
                    ModBlocks.CURVED_STREET_LIGHT_DOUBLE_WHITE.get(),
                    ModBlocks.CURVED_STREET_LIGHT_SINGLE_BROWN.get(),
                    ModBlocks.CURVED_STREET_LIGHT_DOUBLE_BROWN.get(),
                    ModBlocks.CURVED_STREET_LIGHT_SINGLE_GRAY.get(),
                    ModBlocks.CURVED_STREET_LIGHT_DOUBLE_GRAY.get()
                }
            ).build(null));

    /**
     * The three pole colours share one type. A new pole colour added in ModBlocks fails
     * BlockEntityType.isValid for this type until it is appended to this array.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CurvedStreetLightPoleBlockEntity>> CURVED_STREET_LIGHT_POLE_BE =
        BLOCK_ENTITIES.register("curved_street_light_pole_be", () ->
            BlockEntityType.Builder.of(
                CurvedStreetLightPoleBlockEntity::new,
                new Block[]{
                    ModBlocks.CURVED_STREET_LIGHT_POLE_WHITE.get(),
                    ModBlocks.CURVED_STREET_LIGHT_POLE_BROWN.get(),
                    ModBlocks.CURVED_STREET_LIGHT_POLE_GRAY.get()
                }
            ).build(null));

    /**
     * The glow block gets its own type and its own saved id, apart from the lamp and pole types
     * above. The three are distinct registry entries even though their names share a prefix.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CurvedStreetLightGlowBlockEntity>> CURVED_STREET_LIGHT_GLOW_BE =
        BLOCK_ENTITIES.register("curved_street_light_glow_be", () ->
            BlockEntityType.Builder.of(
                CurvedStreetLightGlowBlockEntity::new,
                new Block[]{ ModBlocks.CURVED_STREET_LIGHT_GLOW.get() }
            ).build(null));

    /**
     * STREET_LIGHT is the single valid block here. Any other block that tried to hold an entity of
     * this type would fail the type's isValid check.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StreetLightBlockEntity>> STREET_LIGHT_BE =
        BLOCK_ENTITIES.register("street_light_be", () ->
            BlockEntityType.Builder.of(
                StreetLightBlockEntity::new,
                new Block[]{ ModBlocks.STREET_LIGHT.get() }
            ).build(null));

    // ===== 桁アンカー =====
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrussAnchorBlockEntity>> TRUSS_ANCHOR_BLOCK_ENTITY =
        BLOCK_ENTITIES.register("truss_anchor_block_entity", () ->
            BlockEntityType.Builder.of(
                TrussAnchorBlockEntity::new,
                miverenBlocks.TRUSS_ANCHOR_BLOCK.get()
            ).build(null));

    /**
     * The registration name ends in _block_entity rather than the _be suffix most holders use.
     * That string becomes part of the saved id, miveren:concrete_anchor_block_entity, so it has to
     * stay exactly as written for existing worlds.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ConcreteAnchorBlockEntity>> CONCRETE_ANCHOR_BLOCK_ENTITY =
        BLOCK_ENTITIES.register("concrete_anchor_block_entity", () ->
            BlockEntityType.Builder.of(
                ConcreteAnchorBlockEntity::new,
                miverenBlocks.CONCRETE_ANCHOR_BLOCK.get()
            ).build(null));

    /**
     * One type is shared by every block in this list: the cable post, the pole and old-pole
     * variants, catenary and insulator parts, store poles, and every ground, wall, V and side
     * sign. Each _NIGHT sign is a separate Block from its day form, so both must appear here, or
     * the missing one fails this type's validity check. A new wire-carrying block has to be
     * appended here to hold a WireNodeBlockEntity. Its position in the list does not matter, since
     * validity is a membership test on the block set.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WireNodeBlockEntity>> WIRE_NODE_BE =
        BLOCK_ENTITIES.register("wire_node_be", () ->
            BlockEntityType.Builder.of(
                WireNodeBlockEntity::new,
                ModBlocks.CABLE_POST.get(),
                ModBlocks.POLE_BASE.get(),
                ModBlocks.POLE_TOP.get(),
                ModBlocks.POLE_TORA.get(),
                ModBlocks.POLE_AD01.get(),
                ModBlocks.POLE_AD02.get(),
                ModBlocks.POLE_AD03.get(),
                ModBlocks.POLE_AD04.get(),
                ModBlocks.POLE_AD05.get(),
                ModBlocks.POLE_TRANS.get(),
                ModBlocks.POLE_SCAFFOLD.get(),
                ModBlocks.POLE_DOUBLE.get(),
                ModBlocks.POLE_TRIPLE_V.get(),
                ModBlocks.POLE_SIDE.get(),
                ModBlocks.POLE_TRIPLE_V_SIDE.get(),
                ModBlocks.POLE_SECURITY_LIGHT.get(),
                ModBlocks.AERIAL_WIRE_JOINT.get(),
                ModBlocks.CATENARY_POLE.get(),
                ModBlocks.STEEL_WIRE_HOOK.get(),
                ModBlocks.TENSION_BALANCER.get(),
                ModBlocks.CATENARY_INSULATOR.get(),
                ModBlocks.TOWER_INSULATOR.get(),
                ModBlocks.STORE_POLE.get(),
                ModBlocks.STORE_POLE_YANAGI.get(),
                ModBlocks.STORE_POLE_LAWSON.get(),
                ModBlocks.STORE_POLE_911.get(),
                ModBlocks.STORE_POLE_KAKUGARI.get(),
                ModBlocks.STORE_POLE_KOKE.get(),
                ModBlocks.ELECTRIC_HIGHT_VOLT_CATENARY_3.get(),
                ModBlocks.ELECTRIC_LOW_VOLT_CATENARY_1SIDE.get(),
                ModBlocks.OLD_POLE_BASE.get(),
                ModBlocks.OLD_POLE_TOP.get(),
                ModBlocks.OLD_POLE_TORA.get(),
                ModBlocks.OLD_POLE_AD01.get(),
                ModBlocks.OLD_POLE_AD02.get(),
                ModBlocks.OLD_POLE_AD03.get(),
                ModBlocks.OLD_POLE_AD04.get(),
                ModBlocks.OLD_POLE_AD05.get(),
                ModBlocks.OLD_POLE_TRANS.get(),
                ModBlocks.OLD_POLE_SCAFFOLD.get(),
                ModBlocks.OLD_POLE_DOUBLE.get(),
                ModBlocks.OLD_POLE_TRIPLE_V.get(),
                ModBlocks.GROUND_SIGN_KIGN.get(),
                ModBlocks.GROUND_SIGN_KIGN_NIGHT.get(),
                ModBlocks.WALL_SIGN_KIGN.get(),
                ModBlocks.WALL_SIGN_KIGN_NIGHT.get(),
                ModBlocks.GROUND_SIGN_TYOKO.get(),
                ModBlocks.GROUND_SIGN_TYOKO_NIGHT.get(),
                ModBlocks.WALL_SIGN_TYOKO.get(),
                ModBlocks.WALL_SIGN_TYOKO_NIGHT.get(),
                ModBlocks.GROUND_SIGN_TOBACCO.get(),
                ModBlocks.GROUND_SIGN_TOBACCO_NIGHT.get(),
                ModBlocks.WALL_SIGN_TOBACCO.get(),
                ModBlocks.WALL_SIGN_TOBACCO_NIGHT.get(),
                ModBlocks.GROUND_SIGN_SEO.get(),
                ModBlocks.GROUND_SIGN_SEO_NIGHT.get(),
                ModBlocks.WALL_SIGN_SEO.get(),
                ModBlocks.WALL_SIGN_SEO_NIGHT.get(),
                ModBlocks.GROUND_SIGN_RAMEN.get(),
                ModBlocks.GROUND_SIGN_RAMEN_NIGHT.get(),
                ModBlocks.WALL_SIGN_RAMEN.get(),
                ModBlocks.WALL_SIGN_RAMEN_NIGHT.get(),
                ModBlocks.V_SIGN_RAMEN.get(),
                ModBlocks.V_SIGN_RAMEN_NIGHT.get(),
                ModBlocks.V_SIGN_KAKUKAME.get(),
                ModBlocks.V_SIGN_KAKUKAME_NIGHT.get(),
                ModBlocks.V_SIGN_GYUUNO.get(),
                ModBlocks.V_SIGN_GYUUNO_NIGHT.get(),
                ModBlocks.V_SIGN_GREENSERVICE.get(),
                ModBlocks.V_SIGN_GREENSERVICE_NIGHT.get(),
                ModBlocks.V_SIGN_ENDERKARAOKE.get(),
                ModBlocks.V_SIGN_ENDERKARAOKE_NIGHT.get(),
                ModBlocks.V_SIGN_BOOK.get(),
                ModBlocks.V_SIGN_BOOK_NIGHT.get(),
                ModBlocks.V_SIGN_KINTAKO.get(),
                ModBlocks.V_SIGN_KINTAKO_NIGHT.get(),
                ModBlocks.V_SIGN_BOBOJI.get(),
                ModBlocks.V_SIGN_BOBOJI_NIGHT.get(),
                ModBlocks.V_SIGN_KIRIALEMON.get(),
                ModBlocks.V_SIGN_KIRIALEMON_NIGHT.get(),
                ModBlocks.V_SIGN_KOHARU.get(),
                ModBlocks.V_SIGN_KOHARU_NIGHT.get(),
                ModBlocks.V_SIGN_TORIMYO.get(),
                ModBlocks.V_SIGN_TORIMYO_NIGHT.get(),
                ModBlocks.V_SIGN_NANDA.get(),
                ModBlocks.V_SIGN_NANDA_NIGHT.get(),
                ModBlocks.V_SIGN_SNOOP.get(),
                ModBlocks.V_SIGN_SNOOP_NIGHT.get(),
                ModBlocks.SIDE_SIGN_RAMEN.get(),
                ModBlocks.SIDE_SIGN_RAMEN_NIGHT.get(),
                ModBlocks.SIDE_SIGN_KAKUKAME.get(),
                ModBlocks.SIDE_SIGN_KAKUKAME_NIGHT.get(),
                ModBlocks.SIDE_SIGN_GYUUNO.get(),
                ModBlocks.SIDE_SIGN_GYUUNO_NIGHT.get(),
                ModBlocks.SIDE_SIGN_GREENSERVICE.get(),
                ModBlocks.SIDE_SIGN_GREENSERVICE_NIGHT.get(),
                ModBlocks.SIDE_SIGN_ENDERKARAOKE.get(),
                ModBlocks.SIDE_SIGN_ENDERKARAOKE_NIGHT.get(),
                ModBlocks.SIDE_SIGN_BOOK.get(),
                ModBlocks.SIDE_SIGN_BOOK_NIGHT.get(),
                ModBlocks.SIDE_SIGN_KINTAKO.get(),
                ModBlocks.SIDE_SIGN_KINTAKO_NIGHT.get(),
                ModBlocks.SIDE_SIGN_BOBOJI.get(),
                ModBlocks.SIDE_SIGN_BOBOJI_NIGHT.get(),
                ModBlocks.SIDE_SIGN_KIRIALEMON.get(),
                ModBlocks.SIDE_SIGN_KIRIALEMON_NIGHT.get(),
                ModBlocks.SIDE_SIGN_KOHARU.get(),
                ModBlocks.SIDE_SIGN_KOHARU_NIGHT.get(),
                ModBlocks.SIDE_SIGN_TORIMYO.get(),
                ModBlocks.SIDE_SIGN_TORIMYO_NIGHT.get(),
                ModBlocks.SIDE_SIGN_NANDA.get(),
                ModBlocks.SIDE_SIGN_NANDA_NIGHT.get(),
                ModBlocks.SIDE_SIGN_SNOOP.get(),
                ModBlocks.SIDE_SIGN_SNOOP_NIGHT.get(),
                ModBlocks.V_SIGN_CAT.get(),
                ModBlocks.V_SIGN_CAT_NIGHT.get(),
                ModBlocks.SIDE_SIGN_KASHII.get(),
                ModBlocks.SIDE_SIGN_KASHII_NIGHT.get(),
                ModBlocks.SIDE_SIGN_KONDO.get(),
                ModBlocks.SIDE_SIGN_KONDO_NIGHT.get(),
                ModBlocks.SIDE_SIGN_SEO.get(),
                ModBlocks.SIDE_SIGN_SEO_NIGHT.get(),
                ModBlocks.SIDE_SIGN_TANAKAI.get(),
                ModBlocks.SIDE_SIGN_TANAKAI_NIGHT.get(),
                ModBlocks.SIDE_SIGN_ENGLISH.get(),
                ModBlocks.SIDE_SIGN_ENGLISH_NIGHT.get(),
                ModBlocks.SIDE_SIGN_KOMEI.get(),
                ModBlocks.SIDE_SIGN_KOMEI_NIGHT.get(),
                ModBlocks.SIDE_SIGN_MINAMIYAMA.get(),
                ModBlocks.SIDE_SIGN_MINAMIYAMA_NIGHT.get(),
                ModBlocks.SIDE_SIGN_CAT.get(),
                ModBlocks.SIDE_SIGN_CAT_NIGHT.get(),
                ModBlocks.SIDE_SIGN_UMIOKAYA.get(),
                ModBlocks.SIDE_SIGN_UMIOKAYA_NIGHT.get(),
                ModBlocks.SIDE_SIGN_KAKUGEN.get(),
                ModBlocks.SIDE_SIGN_KAKUGEN_NIGHT.get(),
                ModBlocks.SIDE_SIGN_NIRAN.get(),
                ModBlocks.SIDE_SIGN_NIRAN_NIGHT.get(),
                ModBlocks.SIDE_SIGN_SABUROU.get(),
                ModBlocks.SIDE_SIGN_SABUROU_NIGHT.get(),
                ModBlocks.SIDE_SIGN_YAMAINO.get(),
                ModBlocks.SIDE_SIGN_YAMAINO_NIGHT.get(),
                ModBlocks.SIDE_SIGN_YOSINOYA.get(),
                ModBlocks.SIDE_SIGN_YOSINOYA_NIGHT.get(),
                ModBlocks.SIDE_SIGN_TAX1.get(),
                ModBlocks.SIDE_SIGN_TAX1_NIGHT.get(),
                ModBlocks.SIDE_SIGN_TAX2.get(),
                ModBlocks.SIDE_SIGN_TAX2_NIGHT.get()
            ).build(null));

    /**
     * The search light gets a one-block type of its own. Its entity class and saved id,
     * miveren:search_light_be, are not shared with the street-light types above.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SearchLightBlockEntity>> SEARCH_LIGHT_BE =
        BLOCK_ENTITIES.register("search_light_be", () ->
            BlockEntityType.Builder.of(
                SearchLightBlockEntity::new,
                new Block[]{ ModBlocks.SEARCH_LIGHT.get() }
            ).build(null));

    /**
     * Separate from the search light's type, so the two entity classes are told apart by type and
     * by saved id even though both are single-block lights.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SirenLightBlockEntity>> SIREN_LIGHT_BE =
        BLOCK_ENTITIES.register("siren_light_be", () ->
            BlockEntityType.Builder.of(
                SirenLightBlockEntity::new,
                new Block[]{ ModBlocks.SIREN_LIGHT.get() }
            ).build(null));

    /**
     * This is the first of five one-block bowling types, each with its own class from the imported
     * bowling package. Because every bowling block has its own type, a lane entity and a console
     * entity never share an id.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BowlingLaneBlockEntity>> BOWLING_LANE_BE =
        BLOCK_ENTITIES.register("bowling_lane_be", () ->
            BlockEntityType.Builder.of(
                BowlingLaneBlockEntity::new,
                new Block[]{ ModBlocks.BOWLING_LANE.get() }
            ).build(null));

    /**
     * The console's entity saves under miveren:bowling_console_be, while the lane's saves under
     * miveren:bowling_lane_be. Renaming either string breaks loading of consoles or lanes already
     * placed in worlds.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BowlingConsoleBlockEntity>> BOWLING_CONSOLE_BE =
        BLOCK_ENTITIES.register("bowling_console_be", () ->
            BlockEntityType.Builder.of(
                BowlingConsoleBlockEntity::new,
                new Block[]{ ModBlocks.BOWLING_CONSOLE.get() }
            ).build(null));

    /**
     * The monitor follows the same one-block pattern. Only BOWLING_MONITOR passes this type's
     * validity check.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BowlingMonitorBlockEntity>> BOWLING_MONITOR_BE =
        BLOCK_ENTITIES.register("bowling_monitor_be", () ->
            BlockEntityType.Builder.of(
                BowlingMonitorBlockEntity::new,
                new Block[]{ ModBlocks.BOWLING_MONITOR.get() }
            ).build(null));

    /**
     * The pin setter has its own type, so its entity is distinct from the lane and console
     * entities in both class and id.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PinSetterBlockEntity>> PIN_SETTER_BE =
        BLOCK_ENTITIES.register("pin_setter_be", () ->
            BlockEntityType.Builder.of(
                PinSetterBlockEntity::new,
                new Block[]{ ModBlocks.PIN_SETTER.get() }
            ).build(null));

    /**
     * Last of the bowling group. RETURN_RACK is the one block that may hold a
     * ReturnRackBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReturnRackBlockEntity>> RETURN_RACK_BE =
        BLOCK_ENTITIES.register("return_rack_be", () ->
            BlockEntityType.Builder.of(
                ReturnRackBlockEntity::new,
                new Block[]{ ModBlocks.RETURN_RACK.get() }
            ).build(null));
    /**
     * The truss blocks are held in miverenBlocks rather than ModBlocks. Both sources have to be
     * registered before this register is filled, or these get() calls fail.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OmniTrussBlockEntity>> OMNI_TRUSS_BE =
        BLOCK_ENTITIES.register("omni_truss_be", () ->
            BlockEntityType.Builder.of(
                OmniTrussBlockEntity::new,
                miverenBlocks.OMNI_TRUSS_BLOCK.get()
            ).build(null));

    /**
     * The truss basis gets its own type, separate from OMNI_TRUSS_BE, so its entities save under
     * miveren:truss_basis_be rather than the omni truss id.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrussBasisBlockEntity>> TRUSS_BASIS_BE =
        BLOCK_ENTITIES.register("truss_basis_be", () ->
            BlockEntityType.Builder.of(
                TrussBasisBlockEntity::new,
                miverenBlocks.TRUSS_BASIS_BLOCK.get()
            ).build(null));

    /**
     * The curve point is a third truss type, also drawn from miverenBlocks. Each truss block
     * therefore carries a different entity class and saved id.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrussCurvePointBlockEntity>> TRUSS_CURVE_POINT_BE =
        BLOCK_ENTITIES.register("truss_curve_point_be", () ->
            BlockEntityType.Builder.of(
                TrussCurvePointBlockEntity::new,
                miverenBlocks.TRUSS_CURVE_POINT_BLOCK.get()
            ).build(null));

    /**
     * The block array comes from slidingDoorBlocks(), which is called inside the lambda. This
     * means the catalog lookups and holder get() calls happen when the register is filled, not
     * when this class is first loaded.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SlidingDoorBlockEntity>> SLIDING_DOOR_BE =
        BLOCK_ENTITIES.register("sliding_door_be", () ->
            BlockEntityType.Builder.of(
                SlidingDoorBlockEntity::new,
                slidingDoorBlocks()
            ).build(null));

    /**
     * Builds the valid-block array for the sliding door type: six fixed door blocks followed by
     * one block for each entry in NewJapaneseDoorCatalog.SLIDING_ENTRIES. With four sliding
     * entries, for example, the returned array holds 6 + 4 = 10 blocks. Within this file it is
     * called only from the SLIDING_DOOR_BE supplier.
     */
    private static net.minecraft.world.level.block.Block[] slidingDoorBlocks() {
        // List.of returns an unmodifiable list, which is why it is copied into an ArrayList.
        // Calling add on the List.of result directly would throw UnsupportedOperationException
        // when the catalog loop runs.
        java.util.List<net.minecraft.world.level.block.Block> blocks = new java.util.ArrayList<>(java.util.List.of(
            ModBlocks.ALUMINUM_AUTO_DOOR_CENTER.get(),
            ModBlocks.ALUMINUM_AUTO_DOOR_EDGE.get(),
            ModBlocks.BROWN_ALUMINUM_AUTO_DOOR_CENTER.get(),
            ModBlocks.BROWN_ALUMINUM_AUTO_DOOR_EDGE.get(),
            ModBlocks.CHANGEABLE_AUTO_DOOR.get(),
            ModBlocks.OLD_NIHON_SLIDE_DOOR.get()
        ));

        // Only the catalog's sliding entries are appended. A Japanese door block outside
        // SLIDING_ENTRIES does not become a valid holder of this type.
        for (com.miveren.miveren.init.NewJapaneseDoorCatalog.Entry entry : com.miveren.miveren.init.NewJapaneseDoorCatalog.SLIDING_ENTRIES) {
            // entry.id() is the key into JAPANESE_DOOR_BLOCKS. Every sliding entry needs a holder
            // under that key, and that holder must already be registered, because its get() runs
            // right here during registry filling.
            blocks.add(ModBlocks.JAPANESE_DOOR_BLOCKS.get(entry.id()).get());
        }

        // The array lists the fixed doors first and then the catalog blocks in the order
        // SLIDING_ENTRIES yields them. Order has no effect on which blocks are valid.
        return blocks.toArray(net.minecraft.world.level.block.Block[]::new);
    }
    /**
     * RAIL_SUPPORT is passed straight into the varargs parameter without an array literal. The
     * builder treats this the same as a one-element array.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RailSupportBlockEntity>> RAIL_SUPPORT_BE =
        BLOCK_ENTITIES.register("rail_support_be", () ->
            BlockEntityType.Builder.of(
                RailSupportBlockEntity::new,
                ModBlocks.RAIL_SUPPORT.get()
            ).build(null));
    /**
     * Plain and brown pillars share one type, so both colours hold the same entity class and save
     * under miveren:signal_pillar_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SignalPillarBlockEntity>> SIGNAL_PILLAR_BE =
        BLOCK_ENTITIES.register("signal_pillar_be", () ->
            BlockEntityType.Builder.of(
                SignalPillarBlockEntity::new,
                ModBlocks.SIGNAL_PILLAR.get(),
                ModBlocks.BROWN_SIGNAL_PILLAR.get()
            ).build(null));
    /**
     * The side pillars have their own type, separate from the upright one. A side pillar block is
     * not valid for SIGNAL_PILLAR_BE, and the reverse is also true.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SignalPillarSideBlockEntity>> SIGNAL_PILLAR_SIDE_BE =
        BLOCK_ENTITIES.register("signal_pillar_side_be", () ->
            BlockEntityType.Builder.of(
                SignalPillarSideBlockEntity::new,
                ModBlocks.SIGNAL_PILLAR_SIDE.get(),
                ModBlocks.BROWN_SIGNAL_PILLAR_SIDE.get()
            ).build(null));
    /**
     * STRUCKOUT_CONTROLLER is the only block this type accepts. Other blocks of that game cannot
     * hold a StruckOutBlockEntity unless they are added to this list.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StruckOutBlockEntity>> STRUCKOUT_BE =
        BLOCK_ENTITIES.register("struckout_be", () ->
            BlockEntityType.Builder.of(
                StruckOutBlockEntity::new,
                ModBlocks.STRUCKOUT_CONTROLLER.get()
            ).build(null));

    /**
     * Same controller-only arrangement as the struck-out type. DARTS_CONTROLLER is the single
     * valid block for DartsBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DartsBlockEntity>> DARTS_BE =
        BLOCK_ENTITIES.register("darts_be", () ->
            BlockEntityType.Builder.of(
                DartsBlockEntity::new,
                ModBlocks.DARTS_CONTROLLER.get()
            ).build(null));

    /**
     * The receiver console and the receiver box below are separate types with separate ids and
     * classes, each bound to one ModBlocks block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RSReceiverConsoleBlockEntity>> RS_RECEIVER_CONSOLE_BE =
            BLOCK_ENTITIES.register("rs_receiver_console_be", () ->
                    BlockEntityType.Builder.of(
                            RSReceiverConsoleBlockEntity::new,
                            ModBlocks.RS_RECEIVER_CONSOLE.get()
                    ).build(null));
    /**
     * RS_RECEIVER_BOX is the sole valid block. Its saved id is miveren:rs_receiver_box_be,
     * distinct from the console's id.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RSReceiverBoxBlockEntity>> RS_RECEIVER_BOX_BE =
            BLOCK_ENTITIES.register("rs_receiver_box_be", () ->
                    BlockEntityType.Builder.of(
                            RSReceiverBoxBlockEntity::new,
                            ModBlocks.RS_RECEIVER_BOX.get()
                    ).build(null));
    /**
     * The three parking machines that follow take their blocks from miverenBlocks, not ModBlocks.
     * Each gets its own type and entity class.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CoinParkingTicketingMachineBlockEntity>> COIN_PARKING_TICKETING_MACHINE_BE =
        BLOCK_ENTITIES.register("coin_parking_ticketing_machine_be", () ->
            BlockEntityType.Builder.of(
                CoinParkingTicketingMachineBlockEntity::new,
                miverenBlocks.COIN_PARKING_TICKETING_MACHINE.get()
            ).build(null));

    /**
     * The coin parking machine's type is independent of the ticketing machine's. The two blocks
     * cannot hold each other's entities.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CoinParkingMachineBlockEntity>> COIN_PARKING_MACHINE_BE =
        BLOCK_ENTITIES.register("coin_parking_machine_be", () ->
            BlockEntityType.Builder.of(
                CoinParkingMachineBlockEntity::new,
                miverenBlocks.COIN_PARKING_MACHINE.get()
            ).build(null));

    /**
     * The bar machine is the third parking type, again one block read from miverenBlocks.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ParkingBarMachineBlockEntity>> PARKING_BAR_MACHINE_BE =
        BLOCK_ENTITIES.register("parking_bar_machine_be", () ->
            BlockEntityType.Builder.of(
                ParkingBarMachineBlockEntity::new,
                miverenBlocks.PARKING_BAR_MACHINE.get()
            ).build(null));
    /**
     * The road line, texture line and road marking types each bind one miverenBlocks block to its
     * own entity class and id.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RoadLineBlockEntity>> ROAD_LINE_BE =
        BLOCK_ENTITIES.register("road_line_be", () ->
            BlockEntityType.Builder.of(
                RoadLineBlockEntity::new,
                miverenBlocks.ROAD_LINE_BLOCK.get()
            ).build(null));

    /**
     * TEXTURE_LINE_BLOCK gets a type separate from ROAD_LINE_BE. Because each type accepts exactly
     * one block, each block's entity carries its own saved id.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TextureLineBlockEntity>> TEXTURE_LINE_BE =
        BLOCK_ENTITIES.register("texture_line_be", () ->
            BlockEntityType.Builder.of(
                TextureLineBlockEntity::new,
                miverenBlocks.TEXTURE_LINE_BLOCK.get()
            ).build(null));

    /**
     * ROAD_MARKING_BLOCK is the single valid block for RoadMarkingBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RoadMarkingBlockEntity>> ROAD_MARKING_BE =
        BLOCK_ENTITIES.register("road_marking_be", () ->
            BlockEntityType.Builder.of(
                RoadMarkingBlockEntity::new,
                miverenBlocks.ROAD_MARKING_BLOCK.get()
            ).build(null));
    /**
     * GuardPipeBlockEntity::new backs this type and the next three. Each of the four registers
     * under its own id with exactly one valid block, so they are four separate BlockEntityType
     * instances built around one class.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GuardPipeBlockEntity>> GUARD_PIPE_BE =
        BLOCK_ENTITIES.register("guard_pipe_be", () ->
            BlockEntityType.Builder.of(
                GuardPipeBlockEntity::new,
                ModBlocks.LAYERED_GUARD_PIPE_BLOCK.get()
            ).build(null));

    /**
     * A guard rail block's entity is a GuardPipeBlockEntity, but it is created under this type and
     * saved as miveren:guard_rail_be. A getType() comparison against GUARD_PIPE_BE does not match
     * it.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GuardPipeBlockEntity>> GUARD_RAIL_BE =
        BLOCK_ENTITIES.register("guard_rail_be", () ->
            BlockEntityType.Builder.of(
                GuardPipeBlockEntity::new,
                ModBlocks.LAYERED_GUARD_RAIL_BLOCK.get()
            ).build(null));

    /**
     * The brown guard rail has yet another type for the same class. It is valid only for
     * LAYERED_BROWN_GUARD_RAIL_BLOCK and saves under miveren:brown_guard_rail_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GuardPipeBlockEntity>> BROWN_GUARD_RAIL_BE =
        BLOCK_ENTITIES.register("brown_guard_rail_be", () ->
            BlockEntityType.Builder.of(
                GuardPipeBlockEntity::new,
                ModBlocks.LAYERED_BROWN_GUARD_RAIL_BLOCK.get()
            ).build(null));

    /**
     * This fourth GuardPipeBlockEntity type draws its block from miverenBlocks instead of
     * ModBlocks. It follows the same one-type-per-block split as the three above.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GuardPipeBlockEntity>> CONCRETE_WALL_LINE_BE =
        BLOCK_ENTITIES.register("concrete_wall_line_be", () ->
            BlockEntityType.Builder.of(
                GuardPipeBlockEntity::new,
                miverenBlocks.CONCRETE_WALL_LINE_BLOCK.get()
            ).build(null));

    /**
     * The texture wall line uses its own entity class rather than GuardPipeBlockEntity, even
     * though its block sits alongside the wall line blocks.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TextureWallLineBlockEntity>> TEXTURE_WALL_LINE_BE =
        BLOCK_ENTITIES.register("texture_wall_line_be", () ->
            BlockEntityType.Builder.of(
                TextureWallLineBlockEntity::new,
                miverenBlocks.TEXTURE_WALL_LINE_BLOCK.get()
            ).build(null));
    /**
     * The construction signal and its pole are separate types. The signal block cannot hold the
     * pole's entity, and the reverse is also true.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RoadConstructionSignalBlockEntity>> ROAD_CONSTRUCTION_SIGNAL_BE =
        BLOCK_ENTITIES.register("road_construction_signal_be", () ->
            BlockEntityType.Builder.of(
                RoadConstructionSignalBlockEntity::new,
                ModBlocks.ROAD_CONSTRUCTION_SIGNAL.get()
            ).build(null));

    /**
     * ROAD_CONSTRUCTION_SIGNAL_POLE alone carries RoadConstructionSignalPoleBlockEntity, saved
     * under miveren:road_construction_signal_pole_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RoadConstructionSignalPoleBlockEntity>> ROAD_CONSTRUCTION_SIGNAL_POLE_BE =
        BLOCK_ENTITIES.register("road_construction_signal_pole_be", () ->
            BlockEntityType.Builder.of(
                RoadConstructionSignalPoleBlockEntity::new,
                ModBlocks.ROAD_CONSTRUCTION_SIGNAL_POLE.get()
            ).build(null));
    /**
     * The railroad crossing alarm, pole and barrier below are registered as three distinct
     * one-block types, each with its own class.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RailroadCrossingAlarmBlockEntity>> RAILROAD_CROSSING_ALARM_BE =
            BLOCK_ENTITIES.register("railroad_crossing_alarm_be", () ->
                    BlockEntityType.Builder.of(
                            RailroadCrossingAlarmBlockEntity::new,
                            ModBlocks.RAILROAD_CROSSING_ALARM.get()
                    ).build(null));
    /**
     * The crossing pole's type is independent of the alarm's. Each crossing block saves its entity
     * under its own id.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RailroadCrossingPoleBlockEntity>> RAILROAD_CROSSING_POLE_BE =
            BLOCK_ENTITIES.register("railroad_crossing_pole_be", () ->
                    BlockEntityType.Builder.of(
                            RailroadCrossingPoleBlockEntity::new,
                            ModBlocks.RAILROAD_CROSSING_POLE.get()
                    ).build(null));
    /**
     * RAILROAD_CROSSING_BARRIER is the single valid block for the barrier's entity class.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RailroadCrossingBarrierBlockEntity>> RAILROAD_CROSSING_BARRIER_BE =
            BLOCK_ENTITIES.register("railroad_crossing_barrier_be", () ->
                    BlockEntityType.Builder.of(
                            RailroadCrossingBarrierBlockEntity::new,
                            ModBlocks.RAILROAD_CROSSING_BARRIER.get()
                    ).build(null));
    /**
     * One-block type for RUBBER_POLE, with its own class and the id miveren:rubber_pole_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RubberPoleBlockEntity>> RUBBER_POLE_BE =
            BLOCK_ENTITIES.register("rubber_pole_be", () ->
                    BlockEntityType.Builder.of(
                            RubberPoleBlockEntity::new,
                            ModBlocks.RUBBER_POLE.get()
                    ).build(null));
    /**
     * The standing and wall variants share one type. Both therefore hold a SignPoleBlockEntity and
     * save under the same id, miveren:sign_pole_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SignPoleBlockEntity>> SIGN_POLE_BE =
            BLOCK_ENTITIES.register("sign_pole_be", () ->
                    BlockEntityType.Builder.of(
                            SignPoleBlockEntity::new,
                            ModBlocks.SIGN_POLE.get(),
                            ModBlocks.SIGN_POLE_WALL.get()
                    ).build(null));

    /**
     * Eleven machine blocks, of standard and big sizes and of several colours and food kinds,
     * share one VendingMachineBlockEntity type. A new machine block must be added here to hold
     * that entity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VendingMachineBlockEntity>> VENDING_MACHINE_BE =
        BLOCK_ENTITIES.register("vending_machine_be", () ->
            BlockEntityType.Builder.of(
                VendingMachineBlockEntity::new,
                ModBlocks.RED_VENDING_MACHINE.get(),
                ModBlocks.BLUE_VENDING_MACHINE.get(),
                ModBlocks.RED_BIG_VENDING_MACHINE.get(),
                ModBlocks.REDUUC_BIG_VENDING_MACHINE.get(),
                ModBlocks.BLUE_BIG_VENDING_MACHINE.get(),
                ModBlocks.BLACK_BIG_VENDING_MACHINE.get(),
                ModBlocks.WHITE_BIG_VENDING_MACHINE.get(),
                ModBlocks.SOBAUDON_VENDING_MACHINE.get(),
                ModBlocks.KITUNEUDON_VENDING_MACHINE.get(),
                ModBlocks.ICE_VENDING_MACHINE.get(),
                ModBlocks.COFFEE_VENDING_MACHINE.get()
            ).build(null));

    /**
     * The four tall machines use a different class and type from the list above. Moving a block
     * between these two lists changes which class its entity uses and which id it saves under.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TallVendingMachineBlockEntity>> TALL_VENDING_MACHINE_BE =
        BLOCK_ENTITIES.register("tall_vending_machine_be", () ->
            BlockEntityType.Builder.of(
                TallVendingMachineBlockEntity::new,
                ModBlocks.BIN_VENDING_MACHINE.get(),
                ModBlocks.TOAST_VENDING_MACHINE.get(),
                ModBlocks.HAMBURGER_VENDING_MACHINE.get(),
                ModBlocks.MISOSIRU_VENDING_MACHINE.get()
            ).build(null));
    /**
     * Both trans box colours share one type, so they hold the same entity class and saved id.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TransBoxBlockEntity>> TRANS_BOX_BE =
        BLOCK_ENTITIES.register("trans_box_be", () ->
            BlockEntityType.Builder.of(
                TransBoxBlockEntity::new,
                ModBlocks.TRANS_BOX.get(),
                ModBlocks.BROWN_TRANS_BOX.get()
            ).build(null));
    /**
     * TEXT_DISPLAY_BLOCK from miverenBlocks is the sole valid block for TextDisplayBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TextDisplayBlockEntity>> TEXT_DISPLAY_BE =
        BLOCK_ENTITIES.register("text_display_be", () ->
            BlockEntityType.Builder.of(
                TextDisplayBlockEntity::new,
                miverenBlocks.TEXT_DISPLAY_BLOCK.get()
            ).build(null));

    /**
     * Signage gets its own type, separate from the text display's, and is bound to SIGNAGE_BLOCK
     * only.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SignageBlockEntity>> SIGNAGE_BE =
        BLOCK_ENTITIES.register("signage_be", () ->
            BlockEntityType.Builder.of(
                SignageBlockEntity::new,
                miverenBlocks.SIGNAGE_BLOCK.get()
            ).build(null));

    /**
     * MANHOLE is the one block that may hold a ManholeBlockEntity. It saves under
     * miveren:manhole_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ManholeBlockEntity>> MANHOLE_BE =
        BLOCK_ENTITIES.register("manhole_be", () ->
            BlockEntityType.Builder.of(
                ManholeBlockEntity::new,
                miverenBlocks.MANHOLE.get()
            ).build(null));

    /**
     * All six mimicry blocks, both half and full, in centre, up and bottom forms, share one
     * MimicryEavesBlockEntity type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MimicryEavesBlockEntity>> MIMICRY_EAVES_BE =
        BLOCK_ENTITIES.register("mimicry_eaves_be", () ->
            BlockEntityType.Builder.of(
                MimicryEavesBlockEntity::new,
                miverenBlocks.MIMICRY_HALFBLOCK_CENTER.get(),
                miverenBlocks.MIMICRY_HALFBLOCK_UP.get(),
                miverenBlocks.MIMICRY_HALFBLOCK_BOTTOM.get(),
                miverenBlocks.MIMICRY_BLOCK_CENTER.get(),
                miverenBlocks.MIMICRY_BLOCK_UP.get(),
                miverenBlocks.MIMICRY_BLOCK_BOTTOM.get()
            ).build(null));

    /**
     * COPY_MATERIAL_BLOCKS is streamed directly rather than through values(), so it is a
     * collection of holders, not a map. Every element is resolved with get() when this supplier
     * runs.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CopyMaterialBlockEntity>> COPY_MATERIAL_BE =
        BLOCK_ENTITIES.register("copy_material_be", () ->
            BlockEntityType.Builder.of(
                CopyMaterialBlockEntity::new,
                ModBlocks.COPY_MATERIAL_BLOCKS.stream().map(holder -> holder.get()).toArray(Block[]::new)
            ).build(null));

    /**
     * The three custom sash variants in light blue and in gray share one type, for six blocks in
     * total.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CustomSashGlassWallBlockEntity>> CUSTOM_SASH_GLASS_WALL_BE =
        BLOCK_ENTITIES.register("custom_sash_glass_wall_be", () ->
            BlockEntityType.Builder.of(
                CustomSashGlassWallBlockEntity::new,
                ModBlocks.LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_1.get(),
                ModBlocks.LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_2.get(),
                ModBlocks.LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_3.get(),
                ModBlocks.GRAY_GLASS_WALL_CUSTOM_SASH_1.get(),
                ModBlocks.GRAY_GLASS_WALL_CUSTOM_SASH_2.get(),
                ModBlocks.GRAY_GLASS_WALL_CUSTOM_SASH_3.get()
            ).build(null));
    /**
     * LARGE_GATE is the single valid block for LargeGateBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LargeGateBlockEntity>> LARGE_GATE_BE =
        BLOCK_ENTITIES.register("large_gate_be", () ->
            BlockEntityType.Builder.of(
                LargeGateBlockEntity::new,
                ModBlocks.LARGE_GATE.get()
            ).build(null));
    /**
     * FOUR_LEG_WAVE_BLOCK_5T is the only block accepted here. Any other wave block holds no
     * LargeWaveBlockBlockEntity unless it is added to this list.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LargeWaveBlockBlockEntity>> LARGE_WAVE_BLOCK_BE =
        BLOCK_ENTITIES.register("large_wave_block_be", () ->
            BlockEntityType.Builder.of(
                LargeWaveBlockBlockEntity::new,
                ModBlocks.FOUR_LEG_WAVE_BLOCK_5T.get()
            ).build(null));
    /**
     * The valid blocks are every holder value in CONTAINER_MASTER_BLOCKS at the moment the
     * supplier runs. The map's keys are ignored, and a holder added to the map later is not picked
     * up by a type that has already been built.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ContainerBlockEntity>> CONTAINER_BLOCK_BE =
        BLOCK_ENTITIES.register("container_block_be", () ->
            BlockEntityType.Builder.of(
                ContainerBlockEntity::new,
                com.miveren.miveren.miverenBlocks.CONTAINER_MASTER_BLOCKS.values()
                    .stream()
                    .map(h -> h.get())
                    .toArray(net.minecraft.world.level.block.Block[]::new)
            ).build(null));
    /**
     * Attaches the deferred register to the given mod event bus; until this runs, none of the
     * suppliers above are invoked. Call it during mod construction, before the registry event
     * fires, or every holder here stays unbound and its get() fails.
     */
    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
