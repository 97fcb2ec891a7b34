package geometry;

/**
 * A point of a drawn shape, with the radius within which a touch counts as on it.
 */
public class FloatPoint {
    public float x;
    public float y;
    public float radius;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
