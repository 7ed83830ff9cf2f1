/*
 * Lists each harbor decoration model with its name and its box in model coordinates, plus an
 * optional surface-mount flag and waterline offset. Constructor overloads fill the unused options
 * with defaults: a constant given a boolean is surface-mounted, one given seven numbers has a
 * waterline offset, and one given six numbers has neither. Conversion methods turn model
 * coordinates into local ones, centered on X and Z with minY at 0. Lookups by ordinal or model
 * name fall back to FOUR_LEG_WAVE_BLOCK on unknown input.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModItems;

import net.minecraft.world.item.Item;

public enum HarborDecorationVariant {

    /**
     * Six numbers give minX, minY, minZ, maxX, maxY, maxZ; a box may reach past one block, as
     * FLOATING_PIER_GANGWAY's X range of -0.0219 to 1.5219 does.
     */
    FOUR_LEG_WAVE_BLOCK("four_leg_wave_block", 0.0193D, 0.0714D, 0.0193D, 0.9807D, 1.08D, 1.043D),
    ROOT_ARMOR_BLOCK("root_armor_block", 0.0217D, 0.0791D, 0.0634D, 0.9825D, 0.692D, 0.9366D),
    GABION_BOX("gabion_box", 0.033D, 0.033D, 0.133D, 0.967D, 0.537D, 0.867D),
    /**
     * The extra leading number is the waterline offset; NAVIGATION_BUOY_CONICAL,
     * NAVIGATION_BUOY_CAN and FLOATING_PIER_MODULE are the only constants with one, so only they
     * are water-surface placeable.
     */
    NAVIGATION_BUOY_CONICAL("navigation_buoy_conical", 0.3D, 0.2765D, 0.1D, 0.265D, 0.7235D, 1.3604D, 0.735D),
    NAVIGATION_BUOY_CAN("navigation_buoy_can", 0.3D, 0.2765D, 0.1D, 0.265D, 0.7235D, 1.3604D, 0.735D),
    BREAKWATER_BEACON("breakwater_beacon", 0.2337D, 0.03D, 0.22D, 0.7663D, 1.55D, 0.78D),
    FLOATING_PIER_MODULE("floating_pier_module", 0.16D, 0.03D, 0.05D, 0.06D, 0.97D, 0.41D, 0.977D),
    FLOATING_PIER_GANGWAY("floating_pier_gangway", -0.0219D, 0.067D, 0.137D, 1.5219D, 0.84D, 0.865D),
    MOORING_CLEAT("mooring_cleat", 0.15D, 0.02D, 0.35D, 0.85D, 0.3159D, 0.65D),
    MOORING_ROPE_COIL("mooring_rope_coil", 0.159D, 0.019D, 0.187D, 0.9029D, 0.186D, 0.813D),
    /**
     * The boolean marks it surface-mounted; SHIP_MOORING_FAIRLEAD and HANGING_FISHING_NET are the
     * only two such constants.
     */
    SHIP_MOORING_FAIRLEAD("ship_mooring_fairlead", true, 0.18D, 0.02D, 0.0D, 0.82D, 0.55D, 0.19D),
    HANGING_FISHING_NET("hanging_fishing_net", true, 0.04D, 0.0929D, 0.4814D, 0.97D, 1.1219D, 0.523D),
    FISH_CRATE("fish_crate", 0.11D, 0.04D, 0.22D, 0.89D, 0.46D, 0.78D),
    FISHING_TRAP("fishing_trap", 0.199D, 0.0461D, 0.2137D, 0.801D, 0.6367D, 0.7863D),
    OCTOPUS_POT("octopus_pot", 0.2D, 0.055D, 0.295D, 0.854D, 0.445D, 0.705D),
    NET_ROLLER("net_roller", 0.05D, 0.02D, 0.22D, 1.4014D, 0.82D, 0.78D),
    STYROFOAM_BOX_CLOSED("styrofoam_box_closed", 0.11D, 0.02D, 0.235D, 0.89D, 0.365D, 0.765D),
    STYROFOAM_BOX_OPEN_EMPTY("styrofoam_box_open_empty", 0.125D, 0.02D, 0.25D, 0.875D, 0.7D, 0.825D),
    STYROFOAM_BOX_OPEN_ICE("styrofoam_box_open_ice", 0.125D, 0.02D, 0.25D, 0.875D, 0.7D, 0.825D),
    STYROFOAM_BOX_OPEN_FISH_ICE("styrofoam_box_open_fish_ice", 0.125D, 0.02D, 0.25D, 0.875D, 0.7D, 0.825D),
    STYROFOAM_LID_LOOSE("styrofoam_lid_loose", 0.11D, 0.02D, 0.235D, 0.89D, 0.08D, 0.765D);

    private final String modelName;
    private final boolean surfaceMounted;
    private final double waterlineOffset;
    private final double minX;
    private final double minY;
    private final double minZ;
    private final double maxX;
    private final double maxY;
    private final double maxZ;

    HarborDecorationVariant(String modelName, double minX, double minY, double minZ, double maxX, double maxY,
            double maxZ) {
        this(modelName, false, 0.0D, minX, minY, minZ, maxX, maxY, maxZ);
    }

    HarborDecorationVariant(String modelName, double waterlineOffset, double minX, double minY, double minZ,
            double maxX, double maxY, double maxZ) {
        this(modelName, false, waterlineOffset, minX, minY, minZ, maxX, maxY, maxZ);
    }

    HarborDecorationVariant(String modelName, boolean surfaceMounted, double minX, double minY, double minZ,
            double maxX, double maxY, double maxZ) {
        this(modelName, surfaceMounted, 0.0D, minX, minY, minZ, maxX, maxY, maxZ);
    }

    HarborDecorationVariant(String modelName, boolean surfaceMounted, double waterlineOffset, double minX, double minY,
            double minZ, double maxX, double maxY, double maxZ) {
        this.modelName = modelName;
        this.surfaceMounted = surfaceMounted;
        this.waterlineOffset = waterlineOffset;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public String getModelName() {
        return this.modelName;
    }

    public String getModelPath() {
        return "harbor/" + this.modelName;
    }

    public boolean isSurfaceMounted() {
        return this.surfaceMounted;
    }

    /**
     * Only the fairlead is flipped: its X is mirrored about the center and its Z is negated
     * without centering, so its model Z = 0 plane stays at local Z 0 and the model extends toward
     * negative Z.
     */
    public boolean usesReversedZeroPlaneMount() {
        return this == SHIP_MOORING_FAIRLEAD;
    }

    /**
     * For the fairlead, model X 0.18 centers to -0.32 and is mirrored to 0.32; other variants stop
     * at -0.32.
     */
    public double modelXToLocal(double modelX) {
        double centeredX = modelX - 0.5D;
        return this.usesReversedZeroPlaneMount() ? -centeredX : centeredX;
    }

    /**
     * Shifts the box bottom to 0, so the fairlead's anchor at model Y 0.36 becomes 0.34.
     */
    public double modelYToLocal(double modelY) {
        return modelY - this.minY;
    }

    /**
     * Fairlead Z 0.19 becomes -0.19; every other variant's Z is centered like X.
     */
    public double modelZToLocal(double modelZ) {
        return this.usesReversedZeroPlaneMount() ? -modelZ : modelZ - 0.5D;
    }

    /**
     * Min and max are taken after conversion because mirroring swaps them: the fairlead's minX
     * 0.18 and maxX 0.82 map to 0.32 and -0.32, giving local X from -0.32 to 0.32.
     */
    public double getLocalMinX() {
        return Math.min(this.modelXToLocal(this.minX), this.modelXToLocal(this.maxX));
    }

    public double getLocalMaxX() {
        return Math.max(this.modelXToLocal(this.minX), this.modelXToLocal(this.maxX));
    }

    /**
     * For the fairlead, Z 0 and 0.19 map to 0 and -0.19, so local Z spans -0.19 to 0.
     */
    public double getLocalMinZ() {
        return Math.min(this.modelZToLocal(this.minZ), this.modelZToLocal(this.maxZ));
    }

    public double getLocalMaxZ() {
        return Math.max(this.modelZToLocal(this.minZ), this.modelZToLocal(this.maxZ));
    }

    public boolean isWaterSurfacePlaceable() {
        return this.waterlineOffset > 0.0D;
    }

    public double getWaterlineOffset() {
        return this.waterlineOffset;
    }

    public boolean supportsMooringRopeAnchor() {
        return this == MOORING_CLEAT || this == SHIP_MOORING_FAIRLEAD;
    }

    /**
     * Picks the break sound in HarborDecorationEntity: the net and every STYROFOAM_ constant count
     * as soft.
     */
    public boolean isSoftDecoration() {
        return this == HANGING_FISHING_NET || this.name().startsWith("STYROFOAM_");
    }

    public double getMinX() {
        return this.minX;
    }

    public double getMinY() {
        return this.minY;
    }

    public double getMinZ() {
        return this.minZ;
    }

    public double getMaxX() {
        return this.maxX;
    }

    public double getMaxY() {
        return this.maxY;
    }

    public double getMaxZ() {
        return this.maxZ;
    }

    /**
     * Minus minY, for example -0.02 for MOORING_CLEAT.
     */
    public double getGroundOffsetY() {
        return -this.minY;
    }

    /**
     * Looks the item up by model name in ModItems.HARBOR_DECORATION_ITEMS, so each variant needs
     * an entry there.
     */
    public Item getItem() {
        return ModItems.HARBOR_DECORATION_ITEMS.get(this.modelName).get();
    }

    /**
     * Out-of-range ordinals return FOUR_LEG_WAVE_BLOCK rather than throwing.
     */
    public static HarborDecorationVariant byOrdinal(int ordinal) {
        HarborDecorationVariant[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : FOUR_LEG_WAVE_BLOCK;
    }

    /**
     * Linear scan by exact, case-sensitive name; no match returns FOUR_LEG_WAVE_BLOCK.
     */
    public static HarborDecorationVariant byModelName(String modelName) {
        for (HarborDecorationVariant variant : values()) {
            if (variant.modelName.equals(modelName)) {
                return variant;
            }
        }
        return FOUR_LEG_WAVE_BLOCK;
    }

    /**
     * None of these names match a constant; HarborDecorationEntity discards any loaded entity that
     * carries one.
     */
    public static boolean isRetiredModelName(String modelName) {
        return switch (modelName) {
            case "wave_return_wall_straight", "wave_return_wall_end", "float_rope_segment", "hanging_tire_fender",
                    "bollard_rope_wrap", "fishing_net_pile" ->
                true;
            default -> false;
        };
    }
}
