package com.miveren.miveren.coaster;

import net.minecraft.world.phys.Vec3;

/**
 * A single point on the rail curve with full 3D orientation.
 *
 * @param position   Block-space position on the rail
 * @param tangent    Unit vector pointing in the direction of travel
 * @param normal     Unit vector pointing "up" from the rail surface (perpendicular to tangent)
 * @param binormal   Unit vector perpendicular to both tangent and normal
 * @param cantAngle  Banking angle in degrees
 * @param distance   Cumulative distance from the start of the segment (blocks)
 */
public record RailPoint(
        Vec3 position,
        Vec3 tangent,
        Vec3 normal,
        Vec3 binormal,
        float cantAngle,
        float distance
) {

    /**
     * Linearly interpolate between two RailPoints at parameter t ∈ [0,1].
     */
    public RailPoint lerp(RailPoint other, float t) {
        // Tangents that are exactly opposite meet at zero when t is 0.5 and cannot be normalized.
        Vec3 newTangent = tangent.lerp(other.tangent, t).normalize();
        // Ensure normals don't flip when lerping: if dot is negative, invert other.normal
        Vec3 otherNormal = normal.dot(other.normal) < 0
                ? other.normal.scale(-1)
                : other.normal;
        Vec3 newNormal = normal.lerp(otherNormal, t);
        
        // Orthogonalize newNormal against newTangent to ensure T ⊥ N ⊥ B
        newNormal = newNormal.subtract(newTangent.scale(newNormal.dot(newTangent)));
        // Falls back to this point's normal. The cross products below then re-square it to the new
        // tangent.
        if (newNormal.lengthSqr() < 1e-8) newNormal = normal; // Fallback if lerp landed exactly parallel
        newNormal = newNormal.normalize();
        
        Vec3 newBinormal = newTangent.cross(newNormal).normalize();
        // Re-orthogonalize the normal to ensure it's perfectly perpendicular
        newNormal = newBinormal.cross(newTangent).normalize();
        return new RailPoint(
                position.lerp(other.position, t),
                newTangent,
                newNormal,
                newBinormal,
                cantAngle + (other.cantAngle - cantAngle) * t,
                distance + (other.distance - distance) * t
        );
    }
}
