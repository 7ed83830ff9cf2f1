/*
 * Base for copy-material blocks fixed to one of the six faces of their cell. ATTACHMENT records
 * that face: placement sets it from the clicked face, the connection tool cycles it, and rotate
 * and mirror change it only when it is horizontal. Subclasses supply an unrotated canonicalShape
 * and an optional quarter-turn count. getShape orients that shape through
 * CopyMaterialGeometry.orient on every call, and collision uses the same shape.
 */
package com.miveren.miveren.block.copy;

import com.miveren.miveren.IConnectionToolAction;
import com.miveren.miveren.client.particle.CopyMaterialSlopeParticleExtensions;
import com.miveren.miveren.compat.ClientBlockExtensionProvider;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

public abstract class AbstractAttachedCopyMaterialBlock extends AbstractCopyMaterialBlock implements IConnectionToolAction, ClientBlockExtensionProvider {
	public static final DirectionProperty ATTACHMENT = CopyMaterialProperties.ATTACHMENT;

	protected AbstractAttachedCopyMaterialBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// Runs after the parent constructor, so DOWN is layered onto whatever default state the
		// parent registered.
		registerDefaultState(defaultBlockState().setValue(ATTACHMENT, Direction.DOWN));
	}

	@Override
	public void registerClientExtension(Consumer<IClientBlockExtensions> consumer) {
		consumer.accept(CopyMaterialSlopeParticleExtensions.INSTANCE);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The parent's placement state is kept, and only the attachment is derived from the face
		// that was clicked.
		return super.getStateForPlacement(context)
				.setValue(ATTACHMENT, CopyMaterialGeometry.attachmentFromClickedFace(context.getClickedFace()));
	}

	protected abstract VoxelShape canonicalShape(BlockState state);

	/**
	 * Quarter turns applied after orienting to the attachment. The default is none, and subclasses
	 * with a rotation property override it.
	 */
	protected int shapeRotation(BlockState state) {
		return 0;
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return CopyMaterialGeometry.orient(canonicalShape(state), state.getValue(ATTACHMENT), shapeRotation(state));
	}

	@Override
	public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return getShape(state, level, pos, context);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		super.createBlockStateDefinition(builder);
		builder.add(ATTACHMENT);
	}

	@Override
	public InteractionResult useConnectionTool(BlockState state, UseOnContext context) {
		// Only the server changes the block. sidedSuccess returns SUCCESS on the client, which
		// swings the hand, and CONSUME on the server.
		if (!context.getLevel().isClientSide) {
			Direction next = nextAttachment(state.getValue(ATTACHMENT));
			context.getLevel().setBlock(context.getClickedPos(), state.setValue(ATTACHMENT, next), Block.UPDATE_ALL);
		}
		return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
	}

	protected static Direction nextAttachment(Direction current) {
		// Cycles DOWN, NORTH, EAST, SOUTH, WEST, UP and back to DOWN, so six uses return to the
		// starting face.
		return switch (current) {
			case DOWN -> Direction.NORTH;
			case NORTH -> Direction.EAST;
			case EAST -> Direction.SOUTH;
			case SOUTH -> Direction.WEST;
			case WEST -> Direction.UP;
			case UP -> Direction.DOWN;
		};
	}

	@Override
	public BlockState rotate(BlockState state, Rotation rotation) {
		Direction attachment = state.getValue(ATTACHMENT);
		// Rotation is about the vertical axis, so UP and DOWN attachments stay as they are.
		return attachment.getAxis().isHorizontal()
				? state.setValue(ATTACHMENT, rotation.rotate(attachment))
				: state;
	}

	@Override
	public BlockState mirror(BlockState state, Mirror mirror) {
		Direction attachment = state.getValue(ATTACHMENT);
		// Mirroring turns a horizontal attachment by the rotation that maps it onto its mirror
		// image; vertical attachments stay as they are.
		return attachment.getAxis().isHorizontal()
				? rotate(state, mirror.getRotation(attachment))
				: state;
	}
}
