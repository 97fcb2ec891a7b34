package zoom;

/** The zoom of a multi-lens device's picture: the scale above 1 now shown. */
public class ZoomController {
    private float zoomScale;

    public float getZoomScale() {
        return zoomScale;
    }
}
