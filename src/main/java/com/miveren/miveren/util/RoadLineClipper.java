/*
 * Clips polygons in the X-Z plane to one unit grid cell and emits the result as quads. clipToCell
 * runs four half-plane passes, one per cell edge, adding a cut point wherever an edge crosses and
 * interpolating u and v with position. appendQuadVertices passes a four-vertex polygon through and
 * turns any other into a fan of quads whose last vertex is repeated.
 */
package com.miveren.miveren.util;

import java.util.ArrayList;
import java.util.List;

public final class RoadLineClipper {
    private RoadLineClipper() {}

    /**
     * u and v are interpolated along with x and z whenever an edge is cut.
     */
    public record Vertex(float x, float z, float u, float v) {}

    public static void appendQuadVertices(List<Vertex> polygon, List<Vertex> output) {
        if (polygon.size() == 4) {
            output.addAll(polygon);
            return;
        }
        // A pentagon 0..4 gives triangles (0,1,2), (0,2,3) and (0,3,4), each written as four
        // vertices with the last repeated; fewer than three vertices give nothing.
        for (int index = 1; index + 1 < polygon.size(); index++) {
            output.add(polygon.get(0));
            output.add(polygon.get(index));
            output.add(polygon.get(index + 1));
            output.add(polygon.get(index + 1));
        }
    }

    public static List<Vertex> clipToCell(List<Vertex> polygon, int cellX, int cellZ) {
        // The passes keep x >= cellX, x <= cellX + 1, z >= cellZ and z <= cellZ + 1; points on a
        // boundary count as inside.
        List<Vertex> result = clip(polygon, true, cellX, true);
        result = clip(result, true, cellX + 1, false);
        result = clip(result, false, cellZ, true);
        return clip(result, false, cellZ + 1, false);
    }

    private static List<Vertex> clip(List<Vertex> polygon, boolean xAxis, float edge, boolean greaterEqual) {
        // An empty polygon, such as one removed entirely by an earlier pass, is returned
        // unchanged.
        if (polygon.isEmpty()) return polygon;
        List<Vertex> output = new ArrayList<>();
        // Starting from the last vertex makes the closing edge, last to first, the first one
        // tested.
        Vertex previous = polygon.get(polygon.size() - 1);
        boolean previousInside = inside(previous, xAxis, edge, greaterEqual);
        for (Vertex current : polygon) {
            boolean currentInside = inside(current, xAxis, edge, greaterEqual);
            // One end is inside and the other outside, so the two coordinates differ and the ratio
            // never divides by zero; x from 0.5 to 1.5 cut at 1 gives ratio 0.5.
            if (previousInside != currentInside) {
                float previousCoordinate = xAxis ? previous.x() : previous.z();
                float currentCoordinate = xAxis ? current.x() : current.z();
                float ratio = (edge - previousCoordinate) / (currentCoordinate - previousCoordinate);
                output.add(new Vertex(
                        xAxis ? edge : previous.x() + (current.x() - previous.x()) * ratio,
                        xAxis ? previous.z() + (current.z() - previous.z()) * ratio : edge,
                        previous.u() + (current.u() - previous.u()) * ratio,
                        previous.v() + (current.v() - previous.v()) * ratio
                ));
            }
            // An inside vertex follows any cut point, which keeps the polygon's winding order.
            if (currentInside) output.add(current);
            previous = current;
            previousInside = currentInside;
        }
        return output;
    }

    private static boolean inside(Vertex vertex, boolean xAxis, float edge, boolean greaterEqual) {
        float coordinate = xAxis ? vertex.x() : vertex.z();
        return greaterEqual ? coordinate >= edge : coordinate <= edge;
    }
}
