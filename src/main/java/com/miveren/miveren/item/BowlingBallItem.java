package com.miveren.miveren.item;

import com.miveren.miveren.block.bowling.BowlingGameLogic;
import com.miveren.miveren.block.bowling.BowlingLaneBlock;
import com.miveren.miveren.block.bowling.BowlingLaneBlockEntity;
import com.miveren.miveren.entity.BowlingBallEntity;
import com.miveren.miveren.init.ModBlocks;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

/**
 * Either throws onto a bowling lane's game or rolls a free ball entity in front of the player.
 */
public class BowlingBallItem extends Item {

    public BowlingBallItem(Properties properties) {
        // The stack size is forced to 1, because a lane throw empties the whole stack.
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();

        // Both the lane and the free-roll paths need a player, so without one the click passes.
        if (player == null) return InteractionResult.PASS;

        BlockState clickedState = level.getBlockState(pos);

        // Check if clicking on a bowling lane block
        if (clickedState.getBlock() == ModBlocks.BOWLING_LANE.get()) {
            // Lane throws are decided only on the server. The client just reports success.
            if (!level.isClientSide) {
                return handleBowlingThrow(level, pos, clickedState, player, context.getItemInHand());
            }
            return InteractionResult.SUCCESS;
        }

        // Otherwise: spawn a free-rolling ball entity in front of the player
        if (!level.isClientSide) {
            float yaw = player.getYRot();
            // Yaw 0 gives direction (0, 1), along +Z. Yaw 90 gives (-1, 0). The ball starts 1
            // block ahead and 0.1 above the feet.
            double dirX = -Math.sin(Math.toRadians(yaw));
            double dirZ = Math.cos(Math.toRadians(yaw));

            double startX = player.getX() + dirX * 1.0;
            double startY = player.getY() + 0.1;
            double startZ = player.getZ() + dirZ * 1.0;

            BowlingBallEntity ball = new BowlingBallEntity(level, startX, startY, startZ,
                    context.getItemInHand(), yaw);
            float speed = 0.6f;

            Vec3 playerVel = player.getDeltaMovement();
            // The perpendicular is (dirZ, -dirX); for example, yaw 0 gives (1, 0). The player's
            // sideways speed along it, scaled by 0.8, is passed to the ball.
            float rightX = (float) (dirZ);
            float rightZ = (float) (-dirX);
            float playerLateral = (float) (playerVel.x * rightX + playerVel.z * rightZ);
            ball.setThrown(dirX * speed, dirZ * speed, playerLateral * 0.8f);

            level.addFreshEntity(ball);
            level.playSound(null, startX, startY, startZ,
                    SoundEvents.STONE_PLACE, SoundSource.BLOCKS, 0.8f, 0.3f);
            // Creative players keep the ball in the free-roll case only.
            if (!player.isCreative()) {
                context.getItemInHand().shrink(1);
            }
        }

        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Handle throwing on the bowling lane.
     * Start position follows the player's offset from the lane center.
     * Player look angle and movement determine curve.
     */
    private InteractionResult handleBowlingThrow(Level level, BlockPos clickedPos,
                                                  BlockState clickedState, Player player, ItemStack ballStack) {
        BowlingLaneBlockEntity laneEntity = findCenterLane(level, clickedPos, clickedState);

        // A missing lane entity and an IDLE game both show "not started". The click is still
        // consumed.
        if (laneEntity == null) {
            player.displayClientMessage(
                    Component.translatable("msg.miveren.bowling_ball.the_game_has_not_started").withStyle(ChatFormatting.YELLOW), true);
            return InteractionResult.CONSUME;
        }

        if (laneEntity.getGameState() == BowlingGameLogic.GameState.IDLE) {
            player.displayClientMessage(
                    Component.translatable("msg.miveren.bowling_ball.the_game_has_not_started").withStyle(ChatFormatting.YELLOW), true);
            return InteractionResult.CONSUME;
        }

        // Throws are accepted only in WAITING_FOR_THROW.
        if (laneEntity.getGameState() != BowlingGameLogic.GameState.WAITING_FOR_THROW) {
            player.displayClientMessage(
                    Component.translatable("msg.miveren.bowling_ball.you_cannot_throw_yet").withStyle(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }

        BlockPos laneMasterPos = laneEntity.getBlockPos();
        BlockState laneMasterState = level.getBlockState(laneMasterPos);
        // If the master block lacks a facing property, the lane is treated as facing NORTH.
        Direction facing = Direction.NORTH;
        if (laneMasterState.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            facing = laneMasterState.getValue(BlockStateProperties.HORIZONTAL_FACING);
        }

        // Calculate start X from PLAYER position relative to lane
        // Ball is centered at x=0. Pin direction is D = opposite of facing.
        // Side direction = (D.z, -D.x)
        // Offset from lane center = dot(playerPos - laneCenter, side)
        float startX = calculateStartX(player, laneMasterPos, facing);

        // Direction: curve based on look angle and player movement
        float direction = calculateCurveDirection(player, facing);

        // Speed
        float speed;
        // There are three speed tiers: sprinting 0.3, moving faster than 0.01 blocks/tick 0.15,
        // standing 0.1.
        if (player.isSprinting()) {
            speed = 0.3f;
        } else if (player.getDeltaMovement().horizontalDistance() > 0.01) {
            speed = 0.15f;
        } else {
            speed = 0.1f;
        }

        // Curve strength scales with the direction magnitude
        float curve = Math.abs(direction) * 3.0f;

        // The curve runs from 0 to 3. Its side comes only from the sign of direction.
        laneEntity.throwBall(startX, direction, curve, speed);
        // The ball is removed even in creative, unlike the free-roll branch.
        ballStack.setCount(0);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.STONE_PLACE, SoundSource.PLAYERS, 1.0f, 0.3f);

        player.displayClientMessage(
                Component.translatable("msg.miveren.bowling_ball.ball_thrown").withStyle(ChatFormatting.AQUA), true);

        return InteractionResult.CONSUME;
    }

    /**
     * Find the center lane block entity from any clicked block.
     */
    private BowlingLaneBlockEntity findCenterLane(Level level, BlockPos clickedPos,
                                                   BlockState clickedState) {
        if (!(clickedState.getBlock() instanceof BowlingLaneBlock)) return null;

        // Part 0 is the center. Part 1 steps counter-clockwise from the facing, and any other part
        // steps clockwise.
        int part = clickedState.getValue(BowlingLaneBlock.PART);
        BlockPos centerPos;

        if (part == 0) {
            centerPos = clickedPos;
        } else {
            Direction facing = clickedState.getValue(BowlingLaneBlock.FACING);
            Direction left = facing.getClockWise();
            Direction right = facing.getCounterClockWise();
            if (part == 1) {
                centerPos = clickedPos.relative(right);
            } else {
                centerPos = clickedPos.relative(left);
            }
        }

        // Returns null if no lane block entity sits at the resolved center.
        BlockEntity be = level.getBlockEntity(centerPos);
        if (be instanceof BowlingLaneBlockEntity laneEntity) {
            return laneEntity;
        }
        return null;
    }

    /**
     * Calculate start X position from player's world position relative to lane center.
     * Lane param x=0 is center. Pin direction D = opposite of facing.
     * Side direction: R = (D.z, -D.x)
     * Offset = (player - lanePos) · R
     */
    private float calculateStartX(Player player, BlockPos lanePos, Direction facing) {
        double laneX = lanePos.getX() + 0.5;
        double laneZ = lanePos.getZ() + 0.5;

        // D = pin direction = opposite of facing
        Direction pinDir = facing.getOpposite();
        int dx = pinDir.getStepX();
        int dz = pinDir.getStepZ();

        // Side direction = (dz, -dx)
        // Offset = (player - lane center) · sideDir
        double offsetX = player.getX() - laneX;
        double offsetZ = player.getZ() - laneZ;

        // Example: facing NORTH makes the pin direction SOUTH (dx 0, dz 1), so the offset is
        // simply player X minus lane center X.
        float offset = (float) (offsetX * dz + offsetZ * (-dx));

        // Scale: ~0.25 blocks per unit of lane param (1/4 width)
        return Math.max(-6.5f, Math.min(6.5f, offset * 4.0f));
    }

    /**
     * Calculate curve direction from the player's look angle relative to the lane
     * plus the player's sideways movement, clamped to -1..1.
     */
    private float calculateCurveDirection(Player player, Direction facing) {
        // Pin direction
        Direction pinDir = facing.getOpposite();
        int dx = pinDir.getStepX();
        int dz = pinDir.getStepZ();

        // Player facing direction angle relative to pin direction
        float laneAngle = pinDir.toYRot();
        // Java's % keeps the sign, so negative yaws are shifted into [0, 360).
        float playerYaw = player.getYRot() % 360;
        if (playerYaw < 0) playerYaw += 360;

        // Normalize differences to -180..180
        float diff = playerYaw - laneAngle;
        while (diff > 180) diff -= 360;
        while (diff < -180) diff += 360;

        // Base curve from look angle
        float angleCurve = (-diff) / 15.0f;

        // Add player's natural movement curve
        Vec3 playerVel = player.getDeltaMovement();
        float playerLateral = (float) (playerVel.x * dz + playerVel.z * (-dx));
        // A sideways speed of 0.025 blocks/tick already adds 1.0 on its own.
        float movementCurve = playerLateral * 40.0f;

        float direction = angleCurve + movementCurve;

        return Math.max(-1.0f, Math.min(1.0f, direction));
    }
}
