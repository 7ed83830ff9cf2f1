/*
 * Defines a road layer block that keeps a crack pattern alongside the inherited layer count, and
 * that the connection tool can turn back into its uncracked block. The uncracked block is looked
 * up through a supplier, and RoadCrackSupport.restore does the conversion.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.IConnectionToolAction;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** Cracked variant that the connection tool can restore to its normal counterpart. */
public class CrackedRoadLayerBlock extends RoadLayerBlock implements IConnectionToolAction {
	public static final EnumProperty<RoadCrackPattern> PATTERN = EnumProperty.create("pattern", RoadCrackPattern.class);

	/**
	 * Read only when the tool is used, not in the constructor, so the block it yields need not
	 * exist yet when this one is built.
	 */
	private final Supplier<? extends Block> normalCounterpart;

	public CrackedRoadLayerBlock(Properties properties, Supplier<? extends Block> normalCounterpart) {
		super(properties);
		this.normalCounterpart = Objects.requireNonNull(normalCounterpart);
		registerDefaultState(defaultBlockState().setValue(PATTERN, RoadCrackPattern.SMALL_1));
	}

	/**
	 * Package-private, so only code in this package builds cracked states from a layer count and
	 * pattern this way.
	 */
	BlockState stateFor(int layers, RoadCrackPattern pattern) {
		return defaultBlockState().setValue(LAYERS, layers).setValue(PATTERN, pattern);
	}

	@Override
	public InteractionResult useConnectionTool(BlockState state, UseOnContext context) {
		Block counterpart = normalCounterpart.get();
		if (counterpart instanceof CrackableRoadLayerBlock normalBlock)
			return RoadCrackSupport.restore(this, normalBlock, state, context);
		// Reached when the supplied block is not a CrackableRoadLayerBlock, so nothing is
		// converted.
		return InteractionResult.FAIL;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		super.createBlockStateDefinition(builder);
		// Adds PATTERN to the properties the parent registers, which include the LAYERS that
		// stateFor sets.
		builder.add(PATTERN);
	}
}
