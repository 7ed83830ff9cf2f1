/*
 * Seats players on furniture. Seat points given for the north-facing block are rotated for each
 * horizontal facing at construction, and a right click with an empty main hand spawns a SeatEntity
 * at the nearest free seat and mounts the player. Seat entities are found in a box around the
 * block that covers every rotated seat, filtered to those anchored at this position, and are
 * discarded when the block is replaced by another block or turned.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.ConnectionToolItem;
import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.entity.SeatEntity;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FurnitureFixtureBlock extends DirectionalDecoBlock {
	private final Map<Direction, List<Vec3>> seatsByFacing = new EnumMap<>(Direction.class);
	private final AABB seatSearchBounds;

	public FurnitureFixtureBlock(BlockBehaviour.Properties properties, VoxelShape northShape, List<Vec3> northSeats) {
		this(properties, northShape, northShape, northSeats);
	}

	public FurnitureFixtureBlock(BlockBehaviour.Properties properties, VoxelShape northCollision,
			VoxelShape northOutline, List<Vec3> northSeats) {
		super(properties, northCollision, northOutline);
		// Each seat must be finite because it widens seatSearchBounds below and feeds the distance
		// comparisons in useLegacy.
		List<Vec3> seats = List.copyOf(northSeats);
		for (Vec3 seat : seats) {
			if (!Double.isFinite(seat.x) || !Double.isFinite(seat.y) || !Double.isFinite(seat.z)) {
				throw new IllegalArgumentException("Furniture seat positions must be finite");
			}
		}
		seatsByFacing.put(Direction.NORTH, seats);
		// Rotations about the block centre, matching FootprintFurnitureBlock.rotatePoint; a north
		// seat (0.5,0.4,0.2) becomes (0.8,0.4,0.5) facing east, (0.5,0.4,0.8) south and
		// (0.2,0.4,0.5) west.
		seatsByFacing.put(Direction.EAST,
				seats.stream().map(p -> new Vec3(1.0 - p.z, p.y, p.x)).toList());
		seatsByFacing.put(Direction.SOUTH,
				seats.stream().map(p -> new Vec3(1.0 - p.x, p.y, 1.0 - p.z)).toList());
		seatsByFacing.put(Direction.WEST,
				seats.stream().map(p -> new Vec3(p.z, p.y, 1.0 - p.x)).toList());
		// Starts from the unit block, grows to include every rotated seat, then gains a quarter
		// block on each side, so seat entities near points outside the block are still found.
		AABB bounds = new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0);
		for (List<Vec3> rotated : seatsByFacing.values()) {
			for (Vec3 seat : rotated) bounds = bounds.minmax(new AABB(seat, seat));
		}
		seatSearchBounds = bounds.inflate(0.25);
	}

	public List<Vec3> getSeatPositions(BlockState state) {
		return seatsByFacing.get(state.getValue(FACING));
	}

	public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
			InteractionHand hand, BlockHitResult hit) {
		List<Vec3> seats = getSeatPositions(state);
		// Seating needs the main hand, an empty main hand, a standing non-spectator player not
		// already riding, and no ConnectionToolItem in either hand; anything else passes.
		if (seats.isEmpty() || hand != InteractionHand.MAIN_HAND || !player.getMainHandItem().isEmpty()
				|| player.isSpectator() || player.isShiftKeyDown() || player.isPassenger()
				|| player.getMainHandItem().getItem() instanceof ConnectionToolItem
				|| player.getOffhandItem().getItem() instanceof ConnectionToolItem) {
			return InteractionResult.PASS;
		}
		// The client reports success without spawning anything; only the server creates seats.
		if (level.isClientSide()) return InteractionResult.SUCCESS;
		boolean[] occupied = new boolean[seats.size()];
		// Seats with a rider and a valid anchor mark their index taken; empty or unanchored ones
		// are discarded so their index is free again.
		for (SeatEntity seat : anchoredSeats(level, pos)) {
			if (seat.hasValidFurnitureAnchor() && !seat.getPassengers().isEmpty()) {
				occupied[seat.getFurnitureSeatIndex()] = true;
			} else {
				seat.discard();
			}
		}
		int nearest = -1;
		double nearestDistance = Double.POSITIVE_INFINITY;
		for (int index = 0; index < seats.size(); index++) {
			if (occupied[index]) continue;
			// Seat points are block-local, so the block position is added before comparing squared
			// distances to the hit point; among equal distances the lowest index wins.
			double distance = seats.get(index).add(pos.getX(), pos.getY(), pos.getZ())
					.distanceToSqr(hit.getLocation());
			if (distance < nearestDistance) {
				nearest = index;
				nearestDistance = distance;
			}
		}
		if (nearest < 0) return InteractionResult.PASS;
		SeatEntity seat = new SeatEntity(level, pos, state, nearest);
		// A seat that could not be added or ridden is discarded again so no empty seat entity is
		// left behind.
		if (!level.addFreshEntity(seat) || !player.startRiding(seat)) {
			seat.discard();
			return InteractionResult.PASS;
		}
		seat.positionRider(player);
		return InteractionResult.CONSUME;
	}

	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
			BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Both interaction paths funnel into useLegacy; useWithoutItem supplies the main hand.
		return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
	}

	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
			BlockHitResult hit) {
		return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
	}

	@Override
	public void onRemove(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean movedByPiston) {
		// Seats survive a replacement by this same block with the same facing.
		if (!level.isClientSide() && (!replacement.is(this)
				|| replacement.getValue(FACING) != state.getValue(FACING))) {
			discardAnchoredSeats(level, pos);
		}
		super.onRemove(state, level, pos, replacement, movedByPiston);
	}

	protected final void discardAnchoredSeats(Level level, BlockPos pos) {
		for (SeatEntity seat : anchoredSeats(level, pos)) seat.discard();
	}

	private List<SeatEntity> anchoredSeats(Level level, BlockPos pos) {
		// The search box is shifted to this block and filtered to live seats anchored at exactly
		// this position.
		return level.getEntitiesOfClass(SeatEntity.class, seatSearchBounds.move(pos.getX(), pos.getY(), pos.getZ()),
				seat -> !seat.isRemoved() && seat.isAnchoredTo(pos));
	}
}
