package fisheye;

/** How a stream is drawn: a plain video, or a 360° or 180° fisheye picture to unwarp. */
public enum FishEyeType {
    GENERAL_VIDEO,
    GENERAL_360VR,
    GENERAL_180VR
}
