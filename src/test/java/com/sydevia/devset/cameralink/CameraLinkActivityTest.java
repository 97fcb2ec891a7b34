package com.sydevia.devset.cameralink;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A linked camera pair, once its link is set up: a tap on the wide lens's picture makes the PTZ lens locate that point. */
@RunWith(RobolectricTestRunner.class)
public class CameraLinkActivityTest {

    @Test
    public void aTapOnTheWideLensLocatesThePtzLensThere() {
        String sn = "link000000000001";
        AppSetUp.addCurrentDevice(sn, "Yard", 0);
        AppSetUp.grant(sn, "OtherFunction", "SupportGunBallTwoSensorPtzLocate"); // a linked pair
        CameraLinkSetActivity set = AppSetUp.openFromSettings(R.id.basic_camera_link, CameraLinkSetActivity.class);
        CameraLinkInitActivity init = AppSetUp.open(set, R.id.lsi_link_aiming, CameraLinkInitActivity.class);
        AppSetUp.idleSecond(); // the set-up answered, and its 100% shown for half a second
        CameraLinkActivity link = AppSetUp.startNext(init, CameraLinkActivity.class);

        long now = SystemClock.uptimeMillis();
        link.lensView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                link.lensView.getWidth() * 0.75f, link.lensView.getHeight() * 0.25f, 0));
        AppSetUp.idle();

        JSONObject point = AppSetUp.config(sn, "OPPtzLocate", -1).getJSONArray("OPPtzLocate").getJSONObject(0);
        assertEquals(2048, point.getIntValue("xoffset")); // right of centre
        assertEquals(2048, point.getIntValue("yoffset")); // above centre
        assertEquals(0, point.getIntValue("zoomScale"));
    }
}
