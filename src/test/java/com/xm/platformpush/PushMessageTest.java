package com.xm.platformpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.hms.push.RemoteMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xm.platformpush.receivers.MiPushMsgReceiver;
import com.xm.platformpush.services.HWReceiveMessageService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A vendor push message reaches the app as one package-scoped broadcast tagged with its push type. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void miPushMessageIsForwardedAsPushType7() {
        Application app = RuntimeEnvironment.getApplication();
        new MiPushMsgReceiver().onReceivePassThroughMessage(app, new MiPushMessage("{\"alarm\":1}"));

        Intent sent = broadcasts().get(0);
        assertEquals("_action_push_message", sent.getAction());
        assertEquals(app.getPackageName(), sent.getPackage());
        assertEquals("{\"alarm\":1}", sent.getStringExtra("_extra_push_data"));
        assertEquals(7, sent.getIntExtra("_extra_push_type", -1));
    }

    @Test
    public void hmsMessageIsForwardedAsPushType3AndBlankOnesAreDropped() {
        HWReceiveMessageService service = Robolectric.buildService(HWReceiveMessageService.class).create().get();
        service.onMessageReceived(new RemoteMessage("  "));
        assertTrue(broadcasts().isEmpty());

        service.onMessageReceived(new RemoteMessage("{\"alarm\":2}"));
        Intent sent = broadcasts().get(0);
        assertEquals("{\"alarm\":2}", sent.getStringExtra("_extra_push_data"));
        assertEquals(3, sent.getIntExtra("_extra_push_type", -1));
    }
}
