// Stand-in for the host type net.minecraft.world.level.block.Blocks: holds only the members the mod calls.
// The vanilla blocks the mod reads, registered under their minecraft ids; plain blocks except LIGHT
// (it has the LEVEL property), WATER (it holds a water source) and SHORT_GRASS (a bush).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public class Blocks {
    /**
     * AIR and VOID_AIR are plain Block instances here, whereas Minecraft builds them as AirBlock.
     */
    public static final Block AIR = register("air", new Block(Properties.of().air().noCollission().replaceable()));
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F)));
    /**
     * WATER here is a plain Block that only reports a water source as its fluid state; Minecraft
     * makes it a LiquidBlock bound to the water fluid.
     */
    public static final Block WATER = register("water", new Block(Properties.of().noCollission().replaceable().strength(100.0F)) {
        @Override
        protected FluidState getFluidState(BlockState state) {
            return Fluids.WATER.getSource(false);
        }
    });
    public static final Block BAMBOO = register("bamboo", new Block(Properties.of().strength(1.0F)));
    public static final Block BAMBOO_SAPLING = register("bamboo_sapling", new Block(Properties.of().noCollission().instabreak()));
    public static final Block BIG_DRIPLEAF = register("big_dripleaf", new Block(Properties.of().strength(0.1F)));
    public static final Block BIG_DRIPLEAF_STEM = register("big_dripleaf_stem", new Block(Properties.of().noCollission().instabreak()));
    public static final Block CACTUS = register("cactus", new Block(Properties.of().strength(0.4F)));
    /**
     * KELP, KELP_PLANT and the cave, weeping and twisting vines with their _PLANT blocks are plain
     * Block here, so they fail instanceof tests for GrowingPlantHeadBlock or GrowingPlantBodyBlock
     * that Minecraft's own classes for them pass.
     */
    public static final Block CAVE_VINES = register("cave_vines", new Block(Properties.of().noCollission().instabreak()));
    public static final Block CAVE_VINES_PLANT = register("cave_vines_plant", new Block(Properties.of().noCollission().instabreak()));
    public static final Block CHORUS_FLOWER = register("chorus_flower", new Block(Properties.of().strength(0.4F)));
    public static final Block CHORUS_PLANT = register("chorus_plant", new Block(Properties.of().strength(0.4F)));
    public static final Block COCOA = register("cocoa", new Block(Properties.of().noCollission().instabreak()));
    public static final Block GLOW_LICHEN = register("glow_lichen", new Block(Properties.of().noCollission().instabreak().replaceable()));
    public static final Block HANGING_ROOTS = register("hanging_roots", new Block(Properties.of().noCollission().instabreak().replaceable()));
    public static final Block KELP = register("kelp", new Block(Properties.of().noCollission().instabreak()));
    public static final Block KELP_PLANT = register("kelp_plant", new Block(Properties.of().noCollission().instabreak()));
    public static final Block MOSS_CARPET = register("moss_carpet", new Block(Properties.of().noCollission().instabreak()));
    public static final Block PINK_PETALS = register("pink_petals", new Block(Properties.of().noCollission().instabreak()));
    public static final Block SEAGRASS = register("seagrass", new Block(Properties.of().noCollission().instabreak().replaceable()));
    public static final Block SEA_PICKLE = register("sea_pickle", new Block(Properties.of().noCollission().instabreak()));
    public static final Block SHORT_GRASS = register("short_grass", new BushBlock(Properties.of().noCollission().instabreak().replaceable()) {});
    public static final Block SMALL_DRIPLEAF = register("small_dripleaf", new Block(Properties.of().noCollission().instabreak()));
    public static final Block SPORE_BLOSSOM = register("spore_blossom", new Block(Properties.of().noCollission().instabreak()));
    public static final Block STICKY_PISTON = register("sticky_piston", new Block(Properties.of().strength(1.5F)));
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(Properties.of().noCollission().instabreak()));
    public static final Block TALL_SEAGRASS = register("tall_seagrass", new Block(Properties.of().noCollission().instabreak().replaceable()));
    public static final Block TWISTING_VINES = register("twisting_vines", new Block(Properties.of().noCollission().instabreak()));
    public static final Block TWISTING_VINES_PLANT = register("twisting_vines_plant", new Block(Properties.of().noCollission().instabreak()));
    public static final Block VINE = register("vine", new Block(Properties.of().noCollission().instabreak().replaceable()));
    public static final Block WEEPING_VINES = register("weeping_vines", new Block(Properties.of().noCollission().instabreak()));
    public static final Block WEEPING_VINES_PLANT = register("weeping_vines_plant", new Block(Properties.of().noCollission().instabreak()));
    public static final Block LIGHT = register("light", new LightBlock(Properties.of().replaceable().noCollission().strength(-1.0F, 3600000.8F)));
    public static final Block VOID_AIR = register("void_air", new Block(Properties.of().air().noCollission().replaceable()));

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
