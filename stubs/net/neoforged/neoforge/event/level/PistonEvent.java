// Stand-in for the host type net.neoforged.neoforge.event.level.PistonEvent: holds only the members the mod calls.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.neoforged.bus.api.ICancellableEvent;

/** Base of the piston move events. */
public class PistonEvent extends BlockEvent {
    private final Direction direction;
    private final PistonMoveType moveType;

    public PistonEvent(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
        super(level, pos, level.getBlockState(pos));
        this.direction = direction;
        this.moveType = moveType;
    }

    public Direction getDirection() { return direction; }

    /** The position in front of the piston's face. */
    public BlockPos getFaceOffsetPos() { return getPos().relative(direction); }

    public PistonMoveType getPistonMoveType() { return moveType; }

    /** Works out which blocks the move pushes or destroys (call resolve() first). */
    public PistonStructureResolver getStructureHelper() {
        if (!(getLevel() instanceof Level level)) return null;
        return new PistonStructureResolver(level, getPos(), direction, moveType.isExtend);
    }

    /** Extending or retracting. */
    public enum PistonMoveType {
        EXTEND(true),
        RETRACT(false);

        public final boolean isExtend;

        PistonMoveType(boolean isExtend) {
            this.isExtend = isExtend;
        }
    }

    /** Posted before the piston moves; cancelling stops the move. */
    public static class Pre extends PistonEvent implements ICancellableEvent {
        public Pre(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
            super(level, pos, direction, moveType);
        }
    }

    /** Posted after the piston moved. */
    public static class Post extends PistonEvent {
        public Post(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
            super(level, pos, direction, moveType);
        }
    }
}
