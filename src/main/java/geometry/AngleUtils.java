/*
 * Static 2D geometry helpers on raw coordinates and FloatPoint: a polar angle in degrees from a
 * vector, a point offset by angle and radius, and two distance checks.
 */
package geometry;

import geometry.FloatPoint;

public class AngleUtils {

    /**
     * Takes asin of x over the vector length. Quadrant 1 uses it directly, quadrant 2 adds it to
     * 360, and quadrants 3 and 4 subtract it from 180. For example, (1,-1) gives 45, (1,1) gives
     * 135, (-1,1) gives 225 and (-1,-1) gives 315. (0,0) falls in quadrant 4 and gives NaN.
     */
    public static double polarAngle(double x, double y) {
        int quadrant = AngleUtils.quadrant(x, y);
        if (quadrant != 1) {
            if (quadrant != 2) {
                if (quadrant != 3) {
                    if (quadrant != 4) {
                        return 0.0;
                    }
                    return 180.0 - Math.asin(x/Math.hypot(x, y)) * 180.0 / Math.PI;
                }
                return 180.0 - Math.asin(x/Math.hypot(x, y)) * 180.0 / Math.PI;
            }
            return 360.0 + Math.asin(x/Math.hypot(x, y)) * 180.0 / Math.PI;
        }
        return Math.asin(x/Math.hypot(x, y)) * 180.0 / Math.PI;
    }

    /**
     * Moves p by radius along an angle measured clockwise from straight up in screen coordinates,
     * where y grows downward. For example, 90 degrees with radius 10 gives (p.x+10, p.y). An angle
     * outside 0 up to 360, or NaN, returns (0,0).
     */
    public static FloatPoint offsetPoint(float degree, float radius, FloatPoint p) {
        FloatPoint newPosition = new FloatPoint(0F, 0F);
        if (degree >= 0 && degree < 90) {
            newPosition.x = (float) Math.sin(Math.toRadians(degree)) * radius + p.x;
            newPosition.y = (float) Math.cos(Math.toRadians(degree)) * -1 * radius + p.y;
        } else if (degree >= 90 && degree < 180) {
            newPosition.x = (float) Math.sin(Math.toRadians(degree)) * radius + p.x;
            newPosition.y = (float) Math.cos(Math.toRadians(degree)) * -1 * radius + p.y;
        } else if (degree >= 180 && degree < 270) {
            newPosition.x = (float) Math.sin(Math.toRadians(degree)) * radius + p.x;
            newPosition.y = (float) Math.cos(Math.toRadians(degree)) * -1 * radius + p.y;
        } else if (degree >= 270 && degree < 360) {
            newPosition.x = (float) Math.sin(Math.toRadians(degree)) * radius + p.x;
            newPosition.y = (float) Math.cos(Math.toRadians(degree)) * -1 * radius + p.y;
        }
        return newPosition;
    }

    /**
     * 返回两点之间的距离是否不超过50
     */
    public static boolean isNearby(FloatPoint point, FloatPoint middlePoint) {
        if (point != null && middlePoint != null) {
            int value = 50;
            double distance = Math.hypot(point.x - middlePoint.x, point.y - middlePoint.y);
            // A distance of exactly 50 counts as nearby; either point being null gives false.
            return distance <= value;
        } else {
            return false;
        }
    }

    /**
     * 判断第二个点是否在以第一个点为圆心、以其半径为半径的圆内
     */
    public static boolean isWithinRadius(FloatPoint point, FloatPoint circlePoint) {
        double distance = Math.hypot(circlePoint.x - point.x, circlePoint.y - point.y);
        // Uses the first point's radius field, and a point on the boundary counts as inside.
        return distance <= point.radius;
    }

    /**
     * x>=0 with y<0 is 1, both negative is 2, x<0 with y>=0 is 3, both non-negative is 4. Zero
     * falls on the non-negative side.
     */
    public static int quadrant(double x, double y) {
        if (x >= 0) {
            return (y >= 0) ? 4 : 1;
        }
        return (y >= 0) ? 3 : 2;
    }
}
