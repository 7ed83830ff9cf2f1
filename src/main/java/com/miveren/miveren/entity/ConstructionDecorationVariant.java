/*
 * Enumerates decoration variants, each pairing a model name, a model resource path and an
 * axis-aligned box given as min and max corners in block units. The seven-argument constructor
 * derives the path by prefixing "construction/" to the model name, while the eight-argument form
 * takes the path explicitly. Lookups by ordinal or by model name fall back to SIGN when nothing
 * matches, so an unrecognised stored index or name still yields a usable variant. getItem maps
 * each constant to its registered item.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModItems;

import net.minecraft.world.item.Item;

public enum ConstructionDecorationVariant {
    SIGN("construction_sign", 0.15469D, 0.00971D, 0.25486D, 0.84375D, 0.50156D, 0.78108D),
    SIGN_ARROW("construction_sign_arrow", 0.15469D, 0.00971D, 0.25486D, 0.84375D, 0.50156D, 0.78108D),
    SIGN_ARROW_RED("construction_sign_arrow_red", -0.00156D, 0.00971D, 0.25486D, 1.0D, 0.50156D, 0.78108D),
    SIGN_ARROW_YELLOW("construction_sign_arrow_yellow", -0.00156D, 0.00971D, 0.25486D, 1.0D, 0.50156D, 0.78108D),
    SIGN_ARROW_BLUE("construction_sign_arrow_blue", -0.00156D, 0.00971D, 0.25486D, 1.0D, 0.50156D, 0.78108D),
    SANDBAG("sandbag", 0.12422D, 0.0D, 0.18702D, 0.875D, 0.30469D, 0.81342D),
    SIGN_ALTERNATING("construction_sign_alternating", 0.125D, -0.06084D, 0.02595D, 0.875D, 1.87021D, 1.0053D),
    SIGN_STOPLINE("construction_sign_stopline", 0.125D, -0.06084D, 0.02595D, 0.875D, 1.87021D, 1.0053D),
    SIGN_LEFT("construction_sign_left", 0.125D, -0.06084D, 0.02595D, 0.875D, 1.87021D, 1.0053D),
    SIGN_GOKYOURYOKU("construction_sign_gokyouryoku", 0.125D, -0.06084D, 0.02595D, 0.875D, 1.87021D, 1.0053D),
    A_TYPE_BARRICADE("construction_a_type_barricade", 0.0D, -0.01196D, 0.19531D, 1.0D, 0.57812D, 0.71915D),
    A_TYPE_BARRICADE_WOOD("construction_a_type_barricade_wood", -0.00313D, -0.01794D, 0.19531D, 1.00469D, 0.57818D, 0.71915D),
    TAROU("tarou", 0.08765625D, 0.0D, 0.19D, 0.91234375D, 1.8825D, 0.81D),
    TAROU_AUTO("tarou_auto", 0.08765625D, 0.0D, -1.0D, 0.91234375D, 1.8825D, 0.81D),
    TOBIDASHI_KOZOU("tobidashi_kozou", "construction/tobidashi_kozou", -0.09375D, 0.0D, 0.46875D, 1.09375D, 2.0D, 0.53125D),
    GARBAGE_BAG_SINGLE("garbage_bag_single", "garbage_station/garbage_bag_single", 0.1875D, 0.0D, 0.21875D, 0.8125D, 0.752280413183D, 0.78125D),
    GARBAGE_BAG_CLUSTER("garbage_bag_cluster", "garbage_station/garbage_bag_cluster", -0.84375D, 0.0D, 0.1875D, 1.84375D, 1.296875D, 1.46875D);

    private final String modelName;
    private final String modelPath;
    private final double minX;
    private final double minY;
    private final double minZ;
    private final double maxX;
    private final double maxY;
    private final double maxZ;

    /**
     * Delegates with a derived path, so SANDBAG ends up with model path "construction/sandbag".
     */
    ConstructionDecorationVariant(String modelName, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this(modelName, "construction/" + modelName, minX, minY, minZ, maxX, maxY, maxZ);
    }

    ConstructionDecorationVariant(String modelName, String modelPath, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.modelName = modelName;
        this.modelPath = modelPath;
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
        return this.modelPath;
    }

    /**
     * Only the two garbage bag constants count as soft; a new soft variant has to be added to this
     * comparison by hand.
     */
    public boolean isSoftDecoration() {
        return this == GARBAGE_BAG_SINGLE || this == GARBAGE_BAG_CLUSTER;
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
     * Negating minY lifts a box that dips below its origin so it rests on the ground:
     * SIGN_ALTERNATING with minY -0.06084 gives an offset of 0.06084, while SANDBAG with minY 0.0
     * gives zero.
     */
    public double getGroundOffsetY() {
        return -this.minY;
    }

    /**
     * The switch expression has no default branch, so every constant needs its own case here or
     * the enum stops compiling; the item is looked up through its registry holder on every call.
     */
    public Item getItem() {
        return switch (this) {
            case SIGN -> ModItems.CONSTRUCTION_SIGN.get();
            case SIGN_ARROW -> ModItems.CONSTRUCTION_SIGN_ARROW.get();
            case SIGN_ARROW_RED -> ModItems.CONSTRUCTION_SIGN_ARROW_RED.get();
            case SIGN_ARROW_YELLOW -> ModItems.CONSTRUCTION_SIGN_ARROW_YELLOW.get();
            case SIGN_ARROW_BLUE -> ModItems.CONSTRUCTION_SIGN_ARROW_BLUE.get();
            case SANDBAG -> ModItems.SANDBAG.get();
            case SIGN_ALTERNATING -> ModItems.CONSTRUCTION_SIGN_ALTERNATING.get();
            case SIGN_STOPLINE -> ModItems.CONSTRUCTION_SIGN_STOPLINE.get();
            case SIGN_LEFT -> ModItems.CONSTRUCTION_SIGN_LEFT.get();
            case SIGN_GOKYOURYOKU -> ModItems.CONSTRUCTION_SIGN_GOKYOURYOKU.get();
            case A_TYPE_BARRICADE -> ModItems.CONSTRUCTION_A_TYPE_BARRICADE.get();
            case A_TYPE_BARRICADE_WOOD -> ModItems.CONSTRUCTION_A_TYPE_BARRICADE_WOOD.get();
            case TAROU -> ModItems.TAROU.get();
            case TAROU_AUTO -> ModItems.TAROU_AUTO.get();
            case TOBIDASHI_KOZOU -> ModItems.TOBIDASHI_KOZOU.get();
            case GARBAGE_BAG_SINGLE -> ModItems.GARBAGE_BAG_SINGLE.get();
            case GARBAGE_BAG_CLUSTER -> ModItems.GARBAGE_BAG_CLUSTER.get();
        };
    }

    /**
     * Indices outside 0 to values().length - 1, including negatives, return SIGN instead of
     * throwing: with the seventeen constants here, byOrdinal(17) and byOrdinal(-1) both give SIGN.
     * Ordinals follow declaration order, so reordering constants changes what a stored ordinal
     * resolves to.
     */
    public static ConstructionDecorationVariant byOrdinal(int ordinal) {
        ConstructionDecorationVariant[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : SIGN;
    }

    /**
     * Linear scan that matches the model name, not the model path; a null or unknown name matches
     * nothing and falls through to SIGN.
     */
    public static ConstructionDecorationVariant byModelName(String modelName) {
        for (ConstructionDecorationVariant variant : values()) {
            if (variant.modelName.equals(modelName)) {
                return variant;
            }
        }
        return SIGN;
    }
}
