package com.miveren.miveren.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

/**
 * One node of an omni-truss spline. Consecutive nodes a and b form the cubic Bézier segment
 * (a.position, a.handleOut, b.handleIn, b.position).
 */
public record OmniTrussSplineNode(Vec3 position, Vec3 handleIn, Vec3 handleOut) {

    public OmniTrussSplineNode withHandleIn(Vec3 newHandleIn) {
        return new OmniTrussSplineNode(position, newHandleIn, handleOut);
    }

    public OmniTrussSplineNode withHandleOut(Vec3 newHandleOut) {
        return new OmniTrussSplineNode(position, handleIn, newHandleOut);
    }

    /**
     * Moves the node and both handles by the same offset, so the curve keeps its shape at this
     * node.
     */
    public OmniTrussSplineNode moveTo(Vec3 newPosition) {
        Vec3 delta = newPosition.subtract(position);
        return new OmniTrussSplineNode(newPosition, handleIn.add(delta), handleOut.add(delta));
    }

    /**
     * These keys must stay in step with load.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        putVec(tag, "Position", position);
        putVec(tag, "HandleIn", handleIn);
        putVec(tag, "HandleOut", handleOut);
        return tag;
    }

    /**
     * Never null: a missing position reads as (0, 0, 0), and a missing handle sits on the
     * position.
     */
    public static OmniTrussSplineNode load(CompoundTag tag) {
        Vec3 position = getVec(tag, "Position");
        Vec3 handleIn = tag.contains("HandleIn") ? getVec(tag, "HandleIn") : position;
        Vec3 handleOut = tag.contains("HandleOut") ? getVec(tag, "HandleOut") : position;
        return new OmniTrussSplineNode(position, handleIn, handleOut);
    }

    private static void putVec(CompoundTag tag, String key, Vec3 value) {
        CompoundTag vector = new CompoundTag();
        vector.putDouble("X", value.x);
        vector.putDouble("Y", value.y);
        vector.putDouble("Z", value.z);
        tag.put(key, vector);
    }

    private static Vec3 getVec(CompoundTag tag, String key) {
        CompoundTag vector = tag.getCompound(key);
        return new Vec3(vector.getDouble("X"), vector.getDouble("Y"), vector.getDouble("Z"));
    }
}
