package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.sydevia.devset.idr.basicset.BasicSetActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A peephole doorbell's basic settings: its picture mirrored and saved reaches the device. */
@RunWith(RobolectricTestRunner.class)
public class PeepholeBasicSetTest {

    @Test
    public void aMirroredPictureIsSavedToThePeephole() {
        String sn = "peephole00000026";
        AppSetUp.addDoorbell(sn, 26); // a peephole
        PeepholeMainSetActivity settings = AppSetUp.openWoken(PeepholeMainSetActivity.class);
        BasicSetActivity basic = AppSetUp.open(settings, R.id.basic_set, BasicSetActivity.class);

        basic.flipLeftRight.performClick();
        AppSetUp.tap(((XTitleBar) basic.findViewById(R.id.dev_set_title)).getRightBtn());
        AppSetUp.idle();

        JSONObject camera = AppSetUp.config(sn, "Camera.Param.[0]", -1).getJSONObject("Camera.Param.[0]");
        assertEquals("0x00000001", camera.getString("PictureMirror"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }
}
