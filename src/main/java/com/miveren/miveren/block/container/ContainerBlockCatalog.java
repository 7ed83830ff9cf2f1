package com.miveren.miveren.block.container;

/**
 * The placeable multi-block containers: one variant per livery and size. miverenBlocks registers
 * a ContainerMasterBlock and its item for every variant as "container_block_" plus the lower-case
 * name, and the creative tab lists them in declaration order. The liveries are the ones of the
 * container decorations (VehicleDecorationVariant): plain, Nihon Express, JRF, Takuhaibin,
 * Sugawa and Seorio, each old and new.
 */
public final class ContainerBlockCatalog {
    private ContainerBlockCatalog() {
    }

    public enum Variant {
        SHIPPING_40FT(ContainerSizeSpec.SHIPPING_40FT),
        SHIPPING_40FT_NIHON_EXPRESS_OLD(ContainerSizeSpec.SHIPPING_40FT),
        SHIPPING_40FT_NIHON_EXPRESS_NEW(ContainerSizeSpec.SHIPPING_40FT),
        SHIPPING_40FT_JRF_OLD(ContainerSizeSpec.SHIPPING_40FT),
        SHIPPING_40FT_JRF_NEW(ContainerSizeSpec.SHIPPING_40FT),
        SHIPPING_40FT_TAKUHAIBIN_OLD(ContainerSizeSpec.SHIPPING_40FT),
        SHIPPING_40FT_TAKUHAIBIN_NEW(ContainerSizeSpec.SHIPPING_40FT),
        SHIPPING_40FT_SUGAWA_OLD(ContainerSizeSpec.SHIPPING_40FT),
        SHIPPING_40FT_SUGAWA_NEW(ContainerSizeSpec.SHIPPING_40FT),
        SHIPPING_40FT_SEORIO_OLD(ContainerSizeSpec.SHIPPING_40FT),
        SHIPPING_40FT_SEORIO_NEW(ContainerSizeSpec.SHIPPING_40FT),
        SHIPPING_20FT(ContainerSizeSpec.SHIPPING_20FT),
        SHIPPING_20FT_NIHON_EXPRESS_OLD(ContainerSizeSpec.SHIPPING_20FT),
        SHIPPING_20FT_NIHON_EXPRESS_NEW(ContainerSizeSpec.SHIPPING_20FT),
        SHIPPING_20FT_JRF_OLD(ContainerSizeSpec.SHIPPING_20FT),
        SHIPPING_20FT_JRF_NEW(ContainerSizeSpec.SHIPPING_20FT),
        SHIPPING_20FT_TAKUHAIBIN_OLD(ContainerSizeSpec.SHIPPING_20FT),
        SHIPPING_20FT_TAKUHAIBIN_NEW(ContainerSizeSpec.SHIPPING_20FT),
        SHIPPING_20FT_SUGAWA_OLD(ContainerSizeSpec.SHIPPING_20FT),
        SHIPPING_20FT_SUGAWA_NEW(ContainerSizeSpec.SHIPPING_20FT),
        SHIPPING_20FT_SEORIO_OLD(ContainerSizeSpec.SHIPPING_20FT),
        SHIPPING_20FT_SEORIO_NEW(ContainerSizeSpec.SHIPPING_20FT),
        RAILWAY_12FT(ContainerSizeSpec.RAILWAY_12FT),
        RAILWAY_12FT_NIHON_EXPRESS_OLD(ContainerSizeSpec.RAILWAY_12FT),
        RAILWAY_12FT_NIHON_EXPRESS_NEW(ContainerSizeSpec.RAILWAY_12FT),
        RAILWAY_12FT_JRF_OLD(ContainerSizeSpec.RAILWAY_12FT),
        RAILWAY_12FT_JRF_NEW(ContainerSizeSpec.RAILWAY_12FT),
        RAILWAY_12FT_TAKUHAIBIN_OLD(ContainerSizeSpec.RAILWAY_12FT),
        RAILWAY_12FT_TAKUHAIBIN_NEW(ContainerSizeSpec.RAILWAY_12FT),
        RAILWAY_12FT_SUGAWA_OLD(ContainerSizeSpec.RAILWAY_12FT),
        RAILWAY_12FT_SUGAWA_NEW(ContainerSizeSpec.RAILWAY_12FT),
        RAILWAY_12FT_SEORIO_OLD(ContainerSizeSpec.RAILWAY_12FT),
        RAILWAY_12FT_SEORIO_NEW(ContainerSizeSpec.RAILWAY_12FT);

        private final ContainerSizeSpec size;

        Variant(ContainerSizeSpec size) {
            this.size = size;
        }

        /**
         * Footprint, bounds and render scale of the structure.
         */
        public ContainerSizeSpec size() {
            return size;
        }
    }
}
