package render;

import android.view.View;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;

import fisheye.FishEyeType;
import fisheye.LensTypeMapper;

/**
 * What a video window needs to draw a stream: the drawing type, and the fisheye frame it came
 * from, if any. A window's surface is tagged with the type it was made for.
 */
public class FishEyeParams {
    public final FishEyeType type;
    public final SDK_FishEyeFrame frame;

    public FishEyeParams(FishEyeType type) {
        this.type = type;
        this.frame = null;
    }

    public FishEyeParams(SDK_FishEyeFrame frame) {
        this.frame = frame;
        this.type = frame instanceof SDK_FishEyeFrameSW
                ? LensTypeMapper.toFishEyeType(((SDK_FishEyeFrameSW) frame).st_1_lensType)
                : frame != null ? FishEyeType.GENERAL_360VR : FishEyeType.GENERAL_VIDEO;
    }

    /** True when the surface was made for this drawing type (a plain surface draws plain video). */
    public boolean matches(View surface) {
        if (surface == null) {
            return false;
        }
        Object tag = surface.getTag();
        return tag == null ? type == FishEyeType.GENERAL_VIDEO : tag == type;
    }
}
