/*
 * Declares the entity types of the miveren namespace as registry entries that are built lazily.
 * Each public static holder pairs an id with a supplier. The supplier runs EntityType.Builder to
 * set the entity constructor, the MISC category, the hitbox width and height, the client tracking
 * range in chunks and, for most types, the update interval in ticks. The suppliers run only after
 * the ENTITIES register has been attached to the mod event bus and the entity registry is being
 * filled, so nothing is built at class load. Two private helpers hold the shared builder settings
 * for the many types that reuse CameraDecorationEntity or SimpleDecorationEntity and differ only
 * in id and size.
 */
package com.miveren.miveren.init;

import com.miveren.miveren.entity.AddressSignEntity;
import com.miveren.miveren.entity.AshtrayStandEntity;
import com.miveren.miveren.entity.BathroomDecorationEntity;
import com.miveren.miveren.entity.BeerCaseEntity;
import com.miveren.miveren.entity.BlackPlasticPalletEntity;
import com.miveren.miveren.entity.BluePlasticPalletEntity;
import com.miveren.miveren.entity.BlueTrashCanEntity;
import com.miveren.miveren.entity.BowlingBallEntity;
import com.miveren.miveren.entity.BusStopEntity;
import com.miveren.miveren.entity.CameraDecorationEntity;
import com.miveren.miveren.entity.CardboardEntity;
import com.miveren.miveren.entity.CigaretteEntity;
import com.miveren.miveren.entity.CoasterCartEntity;
import com.miveren.miveren.entity.ConstructionDecorationEntity;
import com.miveren.miveren.entity.ConvertedBlockEntity;
import com.miveren.miveren.entity.DartProjectileEntity;
import com.miveren.miveren.entity.DartsBoardEntity;
import com.miveren.miveren.entity.ElectricalCabinetEntity;
import com.miveren.miveren.entity.FoldableContainerEntity;
import com.miveren.miveren.entity.GrayPlasticPalletEntity;
import com.miveren.miveren.entity.GreenPlasticPalletEntity;
import com.miveren.miveren.entity.HarborDecorationEntity;
import com.miveren.miveren.entity.HoloSignEntity;
import com.miveren.miveren.entity.LongCardboardEntity;
import com.miveren.miveren.entity.MetalTrashCanEntity;
import com.miveren.miveren.entity.MooringRopeLinkEntity;
import com.miveren.miveren.entity.OldBlueTrashCanEntity;
import com.miveren.miveren.entity.OldWoodPalletEntity;
import com.miveren.miveren.entity.PlasticPalletEntity;
import com.miveren.miveren.entity.SeatEntity;
import com.miveren.miveren.entity.SimpleDecorationEntity;
import com.miveren.miveren.entity.SmallCardboardEntity;
import com.miveren.miveren.entity.SmartPhoneEntity;
import com.miveren.miveren.entity.StruckOutPanelEntity;
import com.miveren.miveren.entity.SwitchBoxEntity;
import com.miveren.miveren.entity.TinCanEntity;
import com.miveren.miveren.entity.TobaccoPackEntity;
import com.miveren.miveren.entity.TrafficConeBarEntity;
import com.miveren.miveren.entity.TrafficConeEntity;
import com.miveren.miveren.entity.VehicleDecorationEntity;
import com.miveren.miveren.entity.WoodPalletEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static state, the register and its holders, and all of it is created in textual order
 * when the class first loads. A holder is bound to its EntityType only after the registry has been
 * filled. Code that spawns or checks these entities should therefore read the holders from
 * registration-time events onward, not from static initialisers elsewhere.
 */
public class ModEntityTypes {
	/**
	 * ENTITIES must stay the first static field. Static fields initialise in textual order and
	 * every later initialiser calls ENTITIES.register, so moving this line below any of them would
	 * hit a null register when the class loads. Each id passed to register becomes "miveren:<id>"
	 * and must be unique within this register.
	 */
	public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "miveren");

	// Converted Block
	public static final DeferredHolder<EntityType<?>, EntityType<ConvertedBlockEntity>> CONVERTED_BLOCK = ENTITIES.register("converted_block", () -> EntityType.Builder
			.of(ConvertedBlockEntity::new, MobCategory.MISC)
			.sized(1f, 1f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("converted_block"));

	// Beer Case
	public static final DeferredHolder<EntityType<?>, EntityType<BeerCaseEntity>> BEER_CASE = ENTITIES.register("beer_case", () -> EntityType.Builder
			.of(BeerCaseEntity::new, MobCategory.MISC)
			.sized(1f, 0.5f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("beer_case"));

	// Tin Can
	public static final DeferredHolder<EntityType<?>, EntityType<TinCanEntity>> TIN_CAN = ENTITIES.register("tin_can", () -> EntityType.Builder
					.of(TinCanEntity::new, MobCategory.MISC)
					.sized(0.25f, 0.4375f)
					.clientTrackingRange(10)
					.updateInterval(1)
					.build("tin_can"));

	// Foldable Container
	public static final DeferredHolder<EntityType<?>, EntityType<FoldableContainerEntity>> FOLDABLE_CONTAINER = ENTITIES.register("foldable_container", () -> EntityType.Builder
			.of(FoldableContainerEntity::new, MobCategory.MISC)
			.sized(0.85f, 0.375f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("foldable_container"));

	/**
	 * The seat is given a box of zero width and zero height, so it has no extent to collide with
	 * or be picked by. It sets no updateInterval and so keeps the builder's default interval,
	 * unlike the entries around it that request every-tick updates.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SeatEntity>> SEAT = ENTITIES.register("seat", () -> EntityType.Builder
			.of(SeatEntity::new, MobCategory.MISC)
			.sized(0.0f, 0.0f)
			.clientTrackingRange(10)
			.build("seat"));

	// Blue Trash Can
	public static final DeferredHolder<EntityType<?>, EntityType<BlueTrashCanEntity>> BLUE_TRASH_CAN = ENTITIES.register("blue_trash_can", () -> EntityType.Builder
			.of(BlueTrashCanEntity::new, MobCategory.MISC)
			.sized(0.75f, 0.8125f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("blue_trash_can"));

	// Old Blue Trash Can
	public static final DeferredHolder<EntityType<?>, EntityType<OldBlueTrashCanEntity>> OLD_BLUE_TRASH_CAN = ENTITIES.register("old_blue_trash_can", () -> EntityType.Builder
			.of(OldBlueTrashCanEntity::new, MobCategory.MISC)
			.sized(0.75f, 0.8125f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("old_blue_trash_can"));

	// Metal Trash Can
	public static final DeferredHolder<EntityType<?>, EntityType<MetalTrashCanEntity>> METAL_TRASH_CAN = ENTITIES.register("metal_trash_can", () -> EntityType.Builder
			.of(MetalTrashCanEntity::new, MobCategory.MISC)
			.sized(0.63f, 0.9375f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("metal_trash_can"));

	// Ashtray Stand
	public static final DeferredHolder<EntityType<?>, EntityType<AshtrayStandEntity>> ASHTRAY_STAND = ENTITIES.register("ashtray_stand", () -> EntityType.Builder
			.of(AshtrayStandEntity::new, MobCategory.MISC)
			.sized(0.44f, 0.875f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("ashtray_stand"));

	// Traffic Cone
	public static final DeferredHolder<EntityType<?>, EntityType<TrafficConeEntity>> TRAFFIC_CONE = ENTITIES.register("traffic_cone", () -> EntityType.Builder
			.of(TrafficConeEntity::new, MobCategory.MISC)
			.sized(0.59f, 0.9f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("traffic_cone"));

	// Traffic Cone Bar
	public static final DeferredHolder<EntityType<?>, EntityType<TrafficConeBarEntity>> TRAFFIC_CONE_BAR = ENTITIES.register("traffic_cone_bar", () -> EntityType.Builder
			.of(TrafficConeBarEntity::new, MobCategory.MISC)
			.sized(0.25f, 0.25f)
			.clientTrackingRange(10)
			.updateInterval(20)
			.build("traffic_cone_bar"));

	/**
	 * Tracking range 12 chunks is 192 blocks, a little wider than the 10 used by most entries. The
	 * box is 1 block wide on both horizontal axes and 2 blocks tall.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ConstructionDecorationEntity>> CONSTRUCTION_DECORATION = ENTITIES.register("construction_decoration", () -> EntityType.Builder
			.of(ConstructionDecorationEntity::new, MobCategory.MISC)
			.sized(1f, 2f)
			.clientTrackingRange(12)
			.updateInterval(1)
			.build("construction_decoration"));

	/**
	 * Width in sized applies to both horizontal axes, so this box covers a 1.9 by 1.9 footprint,
	 * nearly two blocks each way, with a height of 1.15.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<VehicleDecorationEntity>> VEHICLE_DECORATION = ENTITIES.register("vehicle_decoration", () -> EntityType.Builder
			.of(VehicleDecorationEntity::new, MobCategory.MISC)
			.sized(1.9f, 1.15f)
			.clientTrackingRange(12)
			.updateInterval(1)
			.build("vehicle_decoration"));

	/**
	 * Range 16 chunks gives 256 blocks, so clients keep this entity at a larger distance than the
	 * 10-chunk decorations.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<HarborDecorationEntity>> HARBOR_DECORATION = ENTITIES.register("harbor_decoration", () -> EntityType.Builder
			.of(HarborDecorationEntity::new, MobCategory.MISC)
			.sized(1f, 1.5f)
			.clientTrackingRange(16)
			.updateInterval(1)
			.build("harbor_decoration"));

	/**
	 * The box is narrow and tall, 0.5 wide and 1.4 high, with the same 12-chunk range as the
	 * construction and vehicle decorations.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<BathroomDecorationEntity>> BATHROOM_DECORATION = ENTITIES.register("bathroom_decoration", () -> EntityType.Builder
			.of(BathroomDecorationEntity::new, MobCategory.MISC)
			.sized(0.5f, 1.4f)
			.clientTrackingRange(12)
			.updateInterval(1)
			.build("bathroom_decoration"));

	/**
	 * Range 40 chunks is 640 blocks, the largest tracking range in this register, while the box
	 * itself is only a quarter block on each side.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<MooringRopeLinkEntity>> MOORING_ROPE_LINK = ENTITIES.register("mooring_rope_link", () -> EntityType.Builder
			.of(MooringRopeLinkEntity::new, MobCategory.MISC)
			.sized(0.25f, 0.25f)
			.clientTrackingRange(40)
			.updateInterval(1)
			.build("mooring_rope_link"));

	/**
	 * All camera variants share CameraDecorationEntity, so only the registered EntityType, with
	 * its own id and hitbox, tells them apart. Range 8 chunks is 128 blocks, narrower than the 10
	 * chunks most other types here use.
	 */
	private static DeferredHolder<EntityType<?>, EntityType<CameraDecorationEntity>> registerCameraDecoration(String id, float width, float height) {
		// The lambda captures id, width and height and runs later, during registration. Unlike
		// registerSimpleDecoration, it passes the bare id to build, for example "camera" rather
		// than "miveren:camera". The registry key comes from the register call's id in both cases.
		return ENTITIES.register(id, () -> EntityType.Builder
		.of(CameraDecorationEntity::new, MobCategory.MISC)
			.sized(width, height)
			.clientTrackingRange(8)
			.updateInterval(1)
			.build(id));
	}

	/**
	 * The camera box is 0.438 wide and 0.299 tall, lower than it is wide.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<CameraDecorationEntity>> CAMERA = registerCameraDecoration("camera", 0.438f, 0.299f);
	/**
	 * The cinema camera is about a block tall, 1.009, on a 0.657 square footprint.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<CameraDecorationEntity>> CINEMA_CAMERA = registerCameraDecoration("cinema_camera", 0.657f, 1.009f);
	/**
	 * The tripod is 1.42 wide on both horizontal axes, so its box spans more than one block each
	 * way. It is 1.5 tall.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<CameraDecorationEntity>> CINEMA_TRIPOD = registerCameraDecoration("cinema_tripod", 1.42f, 1.5f);

	// Cardboard
	public static final DeferredHolder<EntityType<?>, EntityType<CardboardEntity>> CARDBOARD = ENTITIES.register("cardboard", () -> EntityType.Builder
			.of(CardboardEntity::new, MobCategory.MISC)
			.sized(0.625f, 0.3125f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("cardboard"));

	// Long Cardboard
	public static final DeferredHolder<EntityType<?>, EntityType<LongCardboardEntity>> LONG_CARDBOARD = ENTITIES.register("long_cardboard", () -> EntityType.Builder
			.of(LongCardboardEntity::new, MobCategory.MISC)
			.sized(1f, 0.3125f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("long_cardboard"));

	// Small Cardboard
	public static final DeferredHolder<EntityType<?>, EntityType<SmallCardboardEntity>> SMALL_CARDBOARD = ENTITIES.register("small_cardboard", () -> EntityType.Builder
			.of(SmallCardboardEntity::new, MobCategory.MISC)
			.sized(0.375f, 0.1875f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build(ResourceLocation.fromNamespaceAndPath("miveren", "small_cardboard").toString()));

	// Switch Box
	public static final DeferredHolder<EntityType<?>, EntityType<SwitchBoxEntity>> SWITCH_BOX = ENTITIES.register("switch_box", () -> EntityType.Builder
.of(SwitchBoxEntity::new, MobCategory.MISC)
.sized(0.25f, 0.375f)
.clientTrackingRange(10)
.build(ResourceLocation.fromNamespaceAndPath("miveren", "switch_box").toString()));

	// Electrical Cabinet
	public static final DeferredHolder<EntityType<?>, EntityType<ElectricalCabinetEntity>> ELECTRICAL_CABINET = ENTITIES.register("electrical_cabinet", () -> EntityType.Builder
.of(ElectricalCabinetEntity::new, MobCategory.MISC)
.sized(0.5f, 0.625f)
.clientTrackingRange(10)
.build(ResourceLocation.fromNamespaceAndPath("miveren", "electrical_cabinet").toString()));

	// Plastic Pallet
	public static final DeferredHolder<EntityType<?>, EntityType<PlasticPalletEntity>> PLASTIC_PALLET = ENTITIES.register("plastic_pallet", () -> EntityType.Builder
			.of(PlasticPalletEntity::new, MobCategory.MISC)
			.sized(1.875f, 0.34375f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("plastic_pallet"));

	// Black Plastic Pallet
	public static final DeferredHolder<EntityType<?>, EntityType<BlackPlasticPalletEntity>> BLACK_PLASTIC_PALLET = ENTITIES.register("black_plastic_pallet", () -> EntityType.Builder
			.of(BlackPlasticPalletEntity::new, MobCategory.MISC)
			.sized(1.875f, 0.34375f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("black_plastic_pallet"));

	// Blue Plastic Pallet
	public static final DeferredHolder<EntityType<?>, EntityType<BluePlasticPalletEntity>> BLUE_PLASTIC_PALLET = ENTITIES.register("blue_plastic_pallet", () -> EntityType.Builder
			.of(BluePlasticPalletEntity::new, MobCategory.MISC)
			.sized(1.875f, 0.34375f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("blue_plastic_pallet"));

	// Green Plastic Pallet
	public static final DeferredHolder<EntityType<?>, EntityType<GreenPlasticPalletEntity>> GREEN_PLASTIC_PALLET = ENTITIES.register("green_plastic_pallet", () -> EntityType.Builder
			.of(GreenPlasticPalletEntity::new, MobCategory.MISC)
			.sized(1.875f, 0.34375f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("green_plastic_pallet"));

	// Gray Plastic Pallet
	public static final DeferredHolder<EntityType<?>, EntityType<GrayPlasticPalletEntity>> GRAY_PLASTIC_PALLET = ENTITIES.register("gray_plastic_pallet", () -> EntityType.Builder
			.of(GrayPlasticPalletEntity::new, MobCategory.MISC)
			.sized(1.875f, 0.34375f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("gray_plastic_pallet"));

	// Wood Pallet
	public static final DeferredHolder<EntityType<?>, EntityType<WoodPalletEntity>> WOOD_PALLET = ENTITIES.register("wood_pallet", () -> EntityType.Builder
			.of(WoodPalletEntity::new, MobCategory.MISC)
			.sized(1.875f, 0.34375f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("wood_pallet"));

	// Old Wood Pallet
	public static final DeferredHolder<EntityType<?>, EntityType<OldWoodPalletEntity>> OLD_WOOD_PALLET = ENTITIES.register("old_wood_pallet", () -> EntityType.Builder
			.of(OldWoodPalletEntity::new, MobCategory.MISC)
			.sized(1.875f, 0.34375f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("old_wood_pallet"));

	// Bowling Ball
	public static final DeferredHolder<EntityType<?>, EntityType<BowlingBallEntity>> BOWLING_BALL = ENTITIES.register("bowling_ball", () -> EntityType.Builder
			.of(BowlingBallEntity::new, MobCategory.MISC)
			.sized(0.4f, 0.4f)
			.clientTrackingRange(10)
			.build("bowling_ball"));

	// Coaster Cart
	public static final DeferredHolder<EntityType<?>, EntityType<CoasterCartEntity>> COASTER_CART = ENTITIES.register("coaster_cart", () -> EntityType.Builder
			.of(CoasterCartEntity::new, MobCategory.MISC)
			.sized(0.8f, 0.8f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("coaster_cart"));

	// Struckout Panel
	public static final DeferredHolder<EntityType<?>, EntityType<StruckOutPanelEntity>> STRUCKOUT_PANEL = ENTITIES.register("struckout_panel", () -> EntityType.Builder
			.of(StruckOutPanelEntity::new, MobCategory.MISC)
			.sized(0.5f, 0.5f)
			.clientTrackingRange(16)
			.updateInterval(1)
			.build("struckout_panel"));
	// Darts Board
	public static final DeferredHolder<EntityType<?>, EntityType<DartsBoardEntity>> DARTS_BOARD = ENTITIES.register("darts_board", () -> EntityType.Builder
			.of(DartsBoardEntity::new, MobCategory.MISC)
			.sized(2f, 2f)
			.clientTrackingRange(16)
			.updateInterval(5)
			.build("darts_board"));
	// Dart Projectile
	public static final DeferredHolder<EntityType<?>, EntityType<DartProjectileEntity>> DART_PROJECTILE = ENTITIES.register("dart_projectile", () -> EntityType.Builder
			.of(DartProjectileEntity::new, MobCategory.MISC)
			.sized(0.25f, 0.25f)
			.clientTrackingRange(8)
			.updateInterval(2)
			.build("dart_projectile"));

	// Holo Sign
	public static final DeferredHolder<EntityType<?>, EntityType<HoloSignEntity>> HOLO_SIGN = ENTITIES.register("holo_sign", () -> EntityType.Builder
.of(HoloSignEntity::new, MobCategory.MISC)
.sized(1.0f, 1.0f)
.clientTrackingRange(10)
.updateInterval(1)
.build(ResourceLocation.fromNamespaceAndPath("miveren", "holo_sign").toString()));

	// Address Sign
	public static final DeferredHolder<EntityType<?>, EntityType<AddressSignEntity>> ADDRESS_SIGN = ENTITIES.register("address_sign", () -> EntityType.Builder
			.of(AddressSignEntity::new, MobCategory.MISC)
			.sized(0.25f, 1f)
			.clientTrackingRange(10)
			.build(ResourceLocation.fromNamespaceAndPath("miveren", "address_sign").toString()));

	/**
	 * Height 0.046875 is 3/64 of a block, a flat slab on a 0.625 square footprint, with every-tick
	 * updates at 10 chunks.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SmartPhoneEntity>> SMART_PHONE = ENTITIES.register("smart_phone", () -> EntityType.Builder
			.of(SmartPhoneEntity::new, MobCategory.MISC)
			.sized(0.625f, 0.046875f)
			.clientTrackingRange(10)
			.updateInterval(1)
			.build("smart_phone"));

	// Cigarette
public static final DeferredHolder<EntityType<?>, EntityType<CigaretteEntity>> CIGARETTE = ENTITIES.register("cigarette", () -> EntityType.Builder
.of(CigaretteEntity::new, MobCategory.MISC)
.sized(0.5f, 0.125f)
.clientTrackingRange(10)
.updateInterval(1)
.build(ResourceLocation.fromNamespaceAndPath("miveren", "cigarette").toString()));

	// Registers a SimpleDecorationEntity type with the given hitbox size
	private static DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> registerSimpleDecoration(String id, float width, float height) {
		// Shared helper for the many decorations backed by SimpleDecorationEntity. All of them use
		// one class, so only the registered EntityType tells the variants apart. The build string
		// here is the namespaced form, so "beer" passes "miveren:beer". Range 10 chunks is 160
		// blocks, and an interval of 1 sends a position update every tick.
		return ENTITIES.register(id, () -> EntityType.Builder
				.of(SimpleDecorationEntity::new, MobCategory.MISC)
				.sized(width, height)
				.clientTrackingRange(10)
				.updateInterval(1)
				.build(ResourceLocation.fromNamespaceAndPath("miveren", id).toString()));
	}

	// Cigarette decorations
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> GORLDENBAT_CIGARET_BUTT = registerSimpleDecoration("gorldenbat_cigaret_butt", 0.100000f, 0.031250f);
	/**
	 * Each cigarette butt id gets its own EntityType because the widths differ. For example, this
	 * dirty variant is 0.09776112 wide against 0.1 for the entry above it, while both share the
	 * 0.03125 height.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> GORLDENBAT_CIGARET_BUTT_DIRTY = registerSimpleDecoration("gorldenbat_cigaret_butt_dirty", 0.09776112f, 0.031250f);
	/**
	 * The height stays at 0.03125, one thirty-second of a block, and only the width changes to
	 * 0.1625.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> NEWYORK_CIGARET_BUTT = registerSimpleDecoration("newyork_cigaret_butt", 0.162500f, 0.031250f);
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> NEWYORK_CIGARET_BUTT_DIRTY = registerSimpleDecoration("newyork_cigaret_butt_dirty", 0.14258568f, 0.031250f);
	/**
	 * This clean variant is 0.1875 wide. The dirty variant on the next line is both narrower and
	 * taller, at 0.0375.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> EIGHTSTER_CIGARET_BUTT = registerSimpleDecoration("eightster_cigaret_butt", 0.187500f, 0.031250f);
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> EIGHTSTER_CIGARET_BUTT_DIRTY = registerSimpleDecoration("eightster_cigaret_butt_dirty", 0.14940436f, 0.0375f);
	/**
	 * The clean variant keeps the shared 0.03125 height.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> MAISEN_CIGARET_BUTT = registerSimpleDecoration("maisen_cigaret_butt", 0.175000f, 0.031250f);
	/**
	 * The dirty variant is the only butt whose height, 0.041688252, is neither of the two round
	 * values used above.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> MAISEN_CIGARET_BUTT_DIRTY = registerSimpleDecoration("maisen_cigaret_butt_dirty", 0.1584561f, 0.041688252f);

	/**
	 * Uses its own TobaccoPackEntity class rather than the simple-decoration helper. It still
	 * passes the namespaced string "miveren:tobacco_pack" to build, like the helper does.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<TobaccoPackEntity>> TOBACCO_PACK = ENTITIES.register("tobacco_pack", () -> EntityType.Builder
.of(TobaccoPackEntity::new, MobCategory.MISC)
.sized(0.625f, 0.125f)
.clientTrackingRange(10)
.updateInterval(1)
.build(ResourceLocation.fromNamespaceAndPath("miveren", "tobacco_pack").toString()));

/**
 * Written inline, yet it uses exactly the settings that registerSimpleDecoration applies:
 * SimpleDecorationEntity, MISC, range 10, interval 1 and a namespaced build string. It therefore
 * behaves like the helper-made holders, with a 0.125 by 0.4375 box.
 */
public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> RAMUNE = ENTITIES.register("ramune", () -> EntityType.Builder
.of(SimpleDecorationEntity::new, MobCategory.MISC)
.sized(0.125f, 0.4375f)
.clientTrackingRange(10)
.updateInterval(1)
.build(ResourceLocation.fromNamespaceAndPath("miveren", "ramune").toString()));

	/**
	 * A flat sheet 1 block wide and 0.05 tall. The next entry has the same size, yet each id stays
	 * a separate EntityType.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> CARDBOARD_NOBOX_SQUARE = ENTITIES.register("cardboard_nobox_square", () -> EntityType.Builder
.of(SimpleDecorationEntity::new, MobCategory.MISC)
.sized(1.0f, 0.05f)
.clientTrackingRange(10)
.updateInterval(1)
.build(ResourceLocation.fromNamespaceAndPath("miveren", "cardboard_nobox_square").toString()));

	/**
	 * It has the same 1.0 by 0.05 box as the square variant. Only the registered id separates the
	 * two.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> CARDBOARD_NOBOX_LONG = ENTITIES.register("cardboard_nobox_long", () -> EntityType.Builder
.of(SimpleDecorationEntity::new, MobCategory.MISC)
.sized(1.0f, 0.05f)
.clientTrackingRange(10)
.updateInterval(1)
.build(ResourceLocation.fromNamespaceAndPath("miveren", "cardboard_nobox_long").toString()));

	/**
	 * The width 0.9375 is 15/16 of a block, one sixteenth narrower than the other two flattened
	 * boxes.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> CARDBOARD_NOBOX_DIAGONAL = ENTITIES.register("cardboard_nobox_diagonal", () -> EntityType.Builder
.of(SimpleDecorationEntity::new, MobCategory.MISC)
.sized(0.9375f, 0.05f)
.clientTrackingRange(10)
.updateInterval(1)
.build(ResourceLocation.fromNamespaceAndPath("miveren", "cardboard_nobox_diagonal").toString()));

	/**
	 * The box is 0.6875 wide, which is 11/16, and half a block tall.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> A4_COPY_PAPER_BOX = ENTITIES.register("a4_copy_paper_box", () -> EntityType.Builder
.of(SimpleDecorationEntity::new, MobCategory.MISC)
.sized(0.6875f, 0.5f)
.clientTrackingRange(10)
.updateInterval(1)
.build(ResourceLocation.fromNamespaceAndPath("miveren", "a4_copy_paper_box").toString()));

	/**
	 * It shares the box variant's 0.6875 width but is a quarter of its height, at 0.125.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> A4_COPY_PAPER_INBOX = ENTITIES.register("a4_copy_paper_inbox", () -> EntityType.Builder
.of(SimpleDecorationEntity::new, MobCategory.MISC)
.sized(0.6875f, 0.125f)
.clientTrackingRange(10)
.updateInterval(1)
.build(ResourceLocation.fromNamespaceAndPath("miveren", "a4_copy_paper_inbox").toString()));

	/**
	 * The width 0.82 is not a sixteenth multiple, unlike the neighbouring paper entries, and the
	 * height is half a block.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> MOUNTAIN_OF_PAPERWORK = ENTITIES.register("mountain_of_paperwork", () -> EntityType.Builder
.of(SimpleDecorationEntity::new, MobCategory.MISC)
.sized(0.82f, 0.5f)
.clientTrackingRange(10)
.updateInterval(1)
.build(ResourceLocation.fromNamespaceAndPath("miveren", "mountain_of_paperwork").toString()));

	/**
	 * A sheet with the paper box width of 0.6875 and the same 0.05 height as the flattened
	 * cardboard.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> QUOTATION = ENTITIES.register("quotation", () -> EntityType.Builder
.of(SimpleDecorationEntity::new, MobCategory.MISC)
.sized(0.6875f, 0.05f)
.clientTrackingRange(10)
.updateInterval(1)
.build(ResourceLocation.fromNamespaceAndPath("miveren", "quotation").toString()));

	/**
	 * From here on the helper registers each drink and small item. Each id still becomes its own
	 * EntityType sharing SimpleDecorationEntity, with tracking range 10 and interval 1.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> ENERGY_DRINK01 = registerSimpleDecoration("energy_drink01", 0.125f, 0.3125f);
	/**
	 * It matches energy_drink01 in width. The height of 0.4375 is 7/16 against 5/16 for the first
	 * can.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> ENERGY_DRINK02 = registerSimpleDecoration("energy_drink02", 0.125f, 0.4375f);
	/**
	 * The three coffee entries have identical 0.125 by 0.3125 boxes and differ only by id.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> COFFEE_DRINK01 = registerSimpleDecoration("coffee_drink01", 0.125f, 0.3125f);
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> COFFEE_DRINK02 = registerSimpleDecoration("coffee_drink02", 0.125f, 0.3125f);
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> COFFEE_DRINK03 = registerSimpleDecoration("coffee_drink03", 0.125f, 0.3125f);
	/**
	 * cola01 and cola02 share the unrounded size 0.13844875 by 0.5653337.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> COLA01 = registerSimpleDecoration("cola01", 0.13844875f, 0.5653337f);
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> COLA02 = registerSimpleDecoration("cola02", 0.13844875f, 0.5653337f);
	/**
	 * The box is 0.1875 wide, 3/16, and 7/16 tall, the same height as the ramune and
	 * energy_drink02 boxes.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> BEER = registerSimpleDecoration("beer", 0.1875f, 0.4375f);
	/**
	 * At 1.15 it is the tallest entry made through the helper, on a 0.65 footprint.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> RECYCLE_BOX = registerSimpleDecoration("recycle_box", 0.65f, 1.15f);
	/**
	 * The box is 0.4375 wide and 0.875 tall, which is 7/16 by 14/16.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> BEER_CONTAINER = registerSimpleDecoration("beer_container", 0.4375f, 0.875f);
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> CERAMIC_ASHTRAY = registerSimpleDecoration("ceramic_ashtray", 0.5f, 0.125f);
	/**
	 * The box is long and low, 0.72 wide and 0.125 tall. Width applies to both horizontal axes, so
	 * the box is square in plan.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> CHOPSTICKS = registerSimpleDecoration("chopsticks", 0.72f, 0.125f);
	/**
	 * The bundle is far taller than it is wide, at 0.734375 against 0.3125.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> BUNDLE_OF_DISPOSABLE_CHOPSTICKS = registerSimpleDecoration("bundle_of_disposable_chopsticks", 0.3125f, 0.734375f);
	/**
	 * power_outlet and old_power_outlet share the 0.1875 by 0.3125 box and differ only by id.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> POWER_OUTLET = registerSimpleDecoration("power_outlet", 0.1875f, 0.3125f);
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> OLD_POWER_OUTLET = registerSimpleDecoration("old_power_outlet", 0.1875f, 0.3125f);

	/**
	 * At 2.75 blocks this is the tallest box in this register, on a 0.75 footprint, built with the
	 * namespaced form "miveren:bus_stop".
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<BusStopEntity>> BUS_STOP = ENTITIES.register("bus_stop", () -> EntityType.Builder
.of(BusStopEntity::new, MobCategory.MISC)
.sized(0.75f, 2.75f)
.clientTrackingRange(10)
.updateInterval(1)
.build(ResourceLocation.fromNamespaceAndPath("miveren", "bus_stop").toString()));
}
