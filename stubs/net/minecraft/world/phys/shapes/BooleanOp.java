// Stand-in for the host type net.minecraft.world.phys.shapes.BooleanOp: holds only the members the mod calls.
package net.minecraft.world.phys.shapes;

public interface BooleanOp {
    BooleanOp FALSE = (a, b) -> false;
    BooleanOp ONLY_FIRST = (a, b) -> a && !b;
    BooleanOp ONLY_SECOND = (a, b) -> b && !a;
    BooleanOp NOT_SAME = (a, b) -> a != b;
    BooleanOp AND = (a, b) -> a && b;
    BooleanOp SAME = (a, b) -> a == b;
    BooleanOp FIRST = (a, b) -> a;
    BooleanOp OR = (a, b) -> a || b;
    BooleanOp TRUE = (a, b) -> true;

    boolean apply(boolean first, boolean second);
}
