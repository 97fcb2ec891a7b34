/*
 * Geometry read as a vertex list and replaced from points.
 */
package shape;

import geometry.FloatPoint;

import java.util.List;

public interface Shape {
    List<FloatPoint> getVertex();

    void setGeometryPoints(FloatPoint[] points);

}
