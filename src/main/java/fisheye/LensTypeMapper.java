package fisheye;

/** The drawing type for a fisheye frame's lens type: 1 and 2 are 360° lenses, 3 and 6 180°. */
public class LensTypeMapper {

    public static FishEyeType toFishEyeType(int lensType) {
        switch (lensType) {
            case 1:
            case 2:
                return FishEyeType.GENERAL_360VR;
            case 3:
            case 6:
                return FishEyeType.GENERAL_180VR;
            default:
                return FishEyeType.GENERAL_VIDEO;
        }
    }
}
