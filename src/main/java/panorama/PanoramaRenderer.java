package panorama;

/** The panorama (fisheye unwarp) drawing of the monitor screen. */
public class PanoramaRenderer {
}
