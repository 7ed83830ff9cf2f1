package com.miveren.miveren.init;

import com.miveren.miveren.item.RailroadCrossingBlockItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the block items for the railroad crossing pieces, the plain pipe blocks, and the
 * colored pipe variants.
 */
public class ModItems {
	/**
	 * Every initializer below registers through ITEMS while the class is being statically
	 * initialized, so this field must stay first; one declared after them would still be null when
	 * they run. The namespace makes each id "miveren:<name>", for example
	 * "miveren:red_pipe_block". Entries take effect only once ITEMS is registered on the mod event
	 * bus.
	 */
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "miveren");
	/**
	 * The supplier runs during the item registry event, not at class load, so ModBlocks...get() is
	 * only resolved then, once blocks are already registered. Moving the get() call outside the
	 * lambda would read the block before it exists and fail at class load.
	 */
	public static final DeferredHolder<Item, Item> RAILROAD_CROSSING_POLE = ITEMS.register("railroad_crossing_pole", () -> new BlockItem(ModBlocks.RAILROAD_CROSSING_POLE.get(), new Item.Properties()));
	/**
	 * The barrier is the only entry here built with RailroadCrossingBlockItem; the pole and all
	 * pipe pieces use a plain BlockItem. Swapping either one changes which item class is placed in
	 * the registry under that id.
	 */
	public static final DeferredHolder<Item, Item> RAILROAD_CROSSING_BARRIER = ITEMS.register("railroad_crossing_barrier", () -> new RailroadCrossingBlockItem(ModBlocks.RAILROAD_CROSSING_BARRIER.get(), new Item.Properties()));
	/**
	 * Each pipe width registers four pieces in a fixed pattern: the base name, "_2", "_3" and
	 * "_transition". Single, double and triple widths give 3 × 4 = 12 entries, plus the 2 crossing
	 * pieces, for 14 direct registrations. Names must be unique within ITEMS, and the library
	 * rejects a repeated name. Renaming one changes its saved id, so stacks of it already in a
	 * world no longer resolve.
	 */
	public static final DeferredHolder<Item, Item> PIPE_BLOCK = ITEMS.register("pipe_block", () -> new BlockItem(ModBlocks.PIPE_BLOCK.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> PIPE_BLOCK_2 = ITEMS.register("pipe_block_2", () -> new BlockItem(ModBlocks.PIPE_BLOCK_2.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> PIPE_BLOCK_3 = ITEMS.register("pipe_block_3", () -> new BlockItem(ModBlocks.PIPE_BLOCK_3.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> PIPE_TRANSITION_BLOCK = ITEMS.register("pipe_transition_block", () -> new BlockItem(ModBlocks.PIPE_TRANSITION_BLOCK.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> DOUBLE_PIPE_BLOCK = ITEMS.register("double_pipe_block", () -> new BlockItem(ModBlocks.DOUBLE_PIPE_BLOCK.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> DOUBLE_PIPE_BLOCK_2 = ITEMS.register("double_pipe_block_2", () -> new BlockItem(ModBlocks.DOUBLE_PIPE_BLOCK_2.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> DOUBLE_PIPE_BLOCK_3 = ITEMS.register("double_pipe_block_3", () -> new BlockItem(ModBlocks.DOUBLE_PIPE_BLOCK_3.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> DOUBLE_PIPE_TRANSITION_BLOCK = ITEMS.register("double_pipe_transition_block", () -> new BlockItem(ModBlocks.DOUBLE_PIPE_TRANSITION_BLOCK.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> TRIPLE_PIPE_BLOCK = ITEMS.register("triple_pipe_block", () -> new BlockItem(ModBlocks.TRIPLE_PIPE_BLOCK.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> TRIPLE_PIPE_BLOCK_2 = ITEMS.register("triple_pipe_block_2", () -> new BlockItem(ModBlocks.TRIPLE_PIPE_BLOCK_2.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> TRIPLE_PIPE_BLOCK_3 = ITEMS.register("triple_pipe_block_3", () -> new BlockItem(ModBlocks.TRIPLE_PIPE_BLOCK_3.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> TRIPLE_PIPE_TRANSITION_BLOCK = ITEMS.register("triple_pipe_transition_block", () -> new BlockItem(ModBlocks.TRIPLE_PIPE_TRANSITION_BLOCK.get(), new Item.Properties()));

	/**
	 * The colored entries hand coloredPipeItem the block holder itself rather than calling get(),
	 * so nothing here reads the block during class initialization. Each color repeats the same
	 * twelve names with its prefix added, for example "red_" + "double_pipe_block_2" gives
	 * "red_double_pipe_block_2".
	 */
	public static final DeferredHolder<Item, Item> RED_PIPE_BLOCK = coloredPipeItem("red_pipe_block", ModBlocks.RED_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> RED_PIPE_BLOCK_2 = coloredPipeItem("red_pipe_block_2", ModBlocks.RED_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> RED_PIPE_BLOCK_3 = coloredPipeItem("red_pipe_block_3", ModBlocks.RED_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> RED_PIPE_TRANSITION_BLOCK = coloredPipeItem("red_pipe_transition_block", ModBlocks.RED_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> RED_DOUBLE_PIPE_BLOCK = coloredPipeItem("red_double_pipe_block", ModBlocks.RED_DOUBLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> RED_DOUBLE_PIPE_BLOCK_2 = coloredPipeItem("red_double_pipe_block_2", ModBlocks.RED_DOUBLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> RED_DOUBLE_PIPE_BLOCK_3 = coloredPipeItem("red_double_pipe_block_3", ModBlocks.RED_DOUBLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> RED_DOUBLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("red_double_pipe_transition_block", ModBlocks.RED_DOUBLE_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> RED_TRIPLE_PIPE_BLOCK = coloredPipeItem("red_triple_pipe_block", ModBlocks.RED_TRIPLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> RED_TRIPLE_PIPE_BLOCK_2 = coloredPipeItem("red_triple_pipe_block_2", ModBlocks.RED_TRIPLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> RED_TRIPLE_PIPE_BLOCK_3 = coloredPipeItem("red_triple_pipe_block_3", ModBlocks.RED_TRIPLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> RED_TRIPLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("red_triple_pipe_transition_block", ModBlocks.RED_TRIPLE_PIPE_TRANSITION_BLOCK);

	/**
	 * The yellow group follows the same twelve-name pattern. Each name string must match its field
	 * and its ModBlocks holder, because nothing checks that they line up.
	 */
	public static final DeferredHolder<Item, Item> YELLOW_PIPE_BLOCK = coloredPipeItem("yellow_pipe_block", ModBlocks.YELLOW_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> YELLOW_PIPE_BLOCK_2 = coloredPipeItem("yellow_pipe_block_2", ModBlocks.YELLOW_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> YELLOW_PIPE_BLOCK_3 = coloredPipeItem("yellow_pipe_block_3", ModBlocks.YELLOW_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> YELLOW_PIPE_TRANSITION_BLOCK = coloredPipeItem("yellow_pipe_transition_block", ModBlocks.YELLOW_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> YELLOW_DOUBLE_PIPE_BLOCK = coloredPipeItem("yellow_double_pipe_block", ModBlocks.YELLOW_DOUBLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> YELLOW_DOUBLE_PIPE_BLOCK_2 = coloredPipeItem("yellow_double_pipe_block_2", ModBlocks.YELLOW_DOUBLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> YELLOW_DOUBLE_PIPE_BLOCK_3 = coloredPipeItem("yellow_double_pipe_block_3", ModBlocks.YELLOW_DOUBLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> YELLOW_DOUBLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("yellow_double_pipe_transition_block", ModBlocks.YELLOW_DOUBLE_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> YELLOW_TRIPLE_PIPE_BLOCK = coloredPipeItem("yellow_triple_pipe_block", ModBlocks.YELLOW_TRIPLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> YELLOW_TRIPLE_PIPE_BLOCK_2 = coloredPipeItem("yellow_triple_pipe_block_2", ModBlocks.YELLOW_TRIPLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> YELLOW_TRIPLE_PIPE_BLOCK_3 = coloredPipeItem("yellow_triple_pipe_block_3", ModBlocks.YELLOW_TRIPLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> YELLOW_TRIPLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("yellow_triple_pipe_transition_block", ModBlocks.YELLOW_TRIPLE_PIPE_TRANSITION_BLOCK);

	public static final DeferredHolder<Item, Item> BLUE_PIPE_BLOCK = coloredPipeItem("blue_pipe_block", ModBlocks.BLUE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> BLUE_PIPE_BLOCK_2 = coloredPipeItem("blue_pipe_block_2", ModBlocks.BLUE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> BLUE_PIPE_BLOCK_3 = coloredPipeItem("blue_pipe_block_3", ModBlocks.BLUE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> BLUE_PIPE_TRANSITION_BLOCK = coloredPipeItem("blue_pipe_transition_block", ModBlocks.BLUE_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> BLUE_DOUBLE_PIPE_BLOCK = coloredPipeItem("blue_double_pipe_block", ModBlocks.BLUE_DOUBLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> BLUE_DOUBLE_PIPE_BLOCK_2 = coloredPipeItem("blue_double_pipe_block_2", ModBlocks.BLUE_DOUBLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> BLUE_DOUBLE_PIPE_BLOCK_3 = coloredPipeItem("blue_double_pipe_block_3", ModBlocks.BLUE_DOUBLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> BLUE_DOUBLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("blue_double_pipe_transition_block", ModBlocks.BLUE_DOUBLE_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> BLUE_TRIPLE_PIPE_BLOCK = coloredPipeItem("blue_triple_pipe_block", ModBlocks.BLUE_TRIPLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> BLUE_TRIPLE_PIPE_BLOCK_2 = coloredPipeItem("blue_triple_pipe_block_2", ModBlocks.BLUE_TRIPLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> BLUE_TRIPLE_PIPE_BLOCK_3 = coloredPipeItem("blue_triple_pipe_block_3", ModBlocks.BLUE_TRIPLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> BLUE_TRIPLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("blue_triple_pipe_transition_block", ModBlocks.BLUE_TRIPLE_PIPE_TRANSITION_BLOCK);

	public static final DeferredHolder<Item, Item> GREEN_PIPE_BLOCK = coloredPipeItem("green_pipe_block", ModBlocks.GREEN_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> GREEN_PIPE_BLOCK_2 = coloredPipeItem("green_pipe_block_2", ModBlocks.GREEN_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> GREEN_PIPE_BLOCK_3 = coloredPipeItem("green_pipe_block_3", ModBlocks.GREEN_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> GREEN_PIPE_TRANSITION_BLOCK = coloredPipeItem("green_pipe_transition_block", ModBlocks.GREEN_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> GREEN_DOUBLE_PIPE_BLOCK = coloredPipeItem("green_double_pipe_block", ModBlocks.GREEN_DOUBLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> GREEN_DOUBLE_PIPE_BLOCK_2 = coloredPipeItem("green_double_pipe_block_2", ModBlocks.GREEN_DOUBLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> GREEN_DOUBLE_PIPE_BLOCK_3 = coloredPipeItem("green_double_pipe_block_3", ModBlocks.GREEN_DOUBLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> GREEN_DOUBLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("green_double_pipe_transition_block", ModBlocks.GREEN_DOUBLE_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> GREEN_TRIPLE_PIPE_BLOCK = coloredPipeItem("green_triple_pipe_block", ModBlocks.GREEN_TRIPLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> GREEN_TRIPLE_PIPE_BLOCK_2 = coloredPipeItem("green_triple_pipe_block_2", ModBlocks.GREEN_TRIPLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> GREEN_TRIPLE_PIPE_BLOCK_3 = coloredPipeItem("green_triple_pipe_block_3", ModBlocks.GREEN_TRIPLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> GREEN_TRIPLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("green_triple_pipe_transition_block", ModBlocks.GREEN_TRIPLE_PIPE_TRANSITION_BLOCK);

	public static final DeferredHolder<Item, Item> WHITE_PIPE_BLOCK = coloredPipeItem("white_pipe_block", ModBlocks.WHITE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> WHITE_PIPE_BLOCK_2 = coloredPipeItem("white_pipe_block_2", ModBlocks.WHITE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> WHITE_PIPE_BLOCK_3 = coloredPipeItem("white_pipe_block_3", ModBlocks.WHITE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> WHITE_PIPE_TRANSITION_BLOCK = coloredPipeItem("white_pipe_transition_block", ModBlocks.WHITE_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> WHITE_DOUBLE_PIPE_BLOCK = coloredPipeItem("white_double_pipe_block", ModBlocks.WHITE_DOUBLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> WHITE_DOUBLE_PIPE_BLOCK_2 = coloredPipeItem("white_double_pipe_block_2", ModBlocks.WHITE_DOUBLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> WHITE_DOUBLE_PIPE_BLOCK_3 = coloredPipeItem("white_double_pipe_block_3", ModBlocks.WHITE_DOUBLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> WHITE_DOUBLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("white_double_pipe_transition_block", ModBlocks.WHITE_DOUBLE_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> WHITE_TRIPLE_PIPE_BLOCK = coloredPipeItem("white_triple_pipe_block", ModBlocks.WHITE_TRIPLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> WHITE_TRIPLE_PIPE_BLOCK_2 = coloredPipeItem("white_triple_pipe_block_2", ModBlocks.WHITE_TRIPLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> WHITE_TRIPLE_PIPE_BLOCK_3 = coloredPipeItem("white_triple_pipe_block_3", ModBlocks.WHITE_TRIPLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> WHITE_TRIPLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("white_triple_pipe_transition_block", ModBlocks.WHITE_TRIPLE_PIPE_TRANSITION_BLOCK);

	/**
	 * The prefix "dark_gray_" contains an underscore of its own, so any code that splits these ids
	 * on the first underscore would read "dark" as the color.
	 */
	public static final DeferredHolder<Item, Item> DARK_GRAY_PIPE_BLOCK = coloredPipeItem("dark_gray_pipe_block", ModBlocks.DARK_GRAY_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> DARK_GRAY_PIPE_BLOCK_2 = coloredPipeItem("dark_gray_pipe_block_2", ModBlocks.DARK_GRAY_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> DARK_GRAY_PIPE_BLOCK_3 = coloredPipeItem("dark_gray_pipe_block_3", ModBlocks.DARK_GRAY_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> DARK_GRAY_PIPE_TRANSITION_BLOCK = coloredPipeItem("dark_gray_pipe_transition_block", ModBlocks.DARK_GRAY_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> DARK_GRAY_DOUBLE_PIPE_BLOCK = coloredPipeItem("dark_gray_double_pipe_block", ModBlocks.DARK_GRAY_DOUBLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> DARK_GRAY_DOUBLE_PIPE_BLOCK_2 = coloredPipeItem("dark_gray_double_pipe_block_2", ModBlocks.DARK_GRAY_DOUBLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> DARK_GRAY_DOUBLE_PIPE_BLOCK_3 = coloredPipeItem("dark_gray_double_pipe_block_3", ModBlocks.DARK_GRAY_DOUBLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> DARK_GRAY_DOUBLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("dark_gray_double_pipe_transition_block", ModBlocks.DARK_GRAY_DOUBLE_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> DARK_GRAY_TRIPLE_PIPE_BLOCK = coloredPipeItem("dark_gray_triple_pipe_block", ModBlocks.DARK_GRAY_TRIPLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> DARK_GRAY_TRIPLE_PIPE_BLOCK_2 = coloredPipeItem("dark_gray_triple_pipe_block_2", ModBlocks.DARK_GRAY_TRIPLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> DARK_GRAY_TRIPLE_PIPE_BLOCK_3 = coloredPipeItem("dark_gray_triple_pipe_block_3", ModBlocks.DARK_GRAY_TRIPLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> DARK_GRAY_TRIPLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("dark_gray_triple_pipe_transition_block", ModBlocks.DARK_GRAY_TRIPLE_PIPE_TRANSITION_BLOCK);

	/**
	 * Only the base and "_2" pieces exist for the rusted prefix; no rusted holder is registered
	 * for "_3", the transition piece, or the double and triple widths. Across the class that makes
	 * 14 + 6 × 12 + 2 = 88 registered items.
	 */
	public static final DeferredHolder<Item, Item> RUSTED_PIPE_BLOCK = coloredPipeItem("rusted_pipe_block", ModBlocks.RUSTED_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> RUSTED_PIPE_BLOCK_2 = coloredPipeItem("rusted_pipe_block_2", ModBlocks.RUSTED_PIPE_BLOCK_2);
}
