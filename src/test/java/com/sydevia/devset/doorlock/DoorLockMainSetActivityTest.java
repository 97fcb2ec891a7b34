/*
 * Walks from the door lock settings screen to the users screen's fingerprint tab and renames the
 * first fingerprint through its input dialog. It then saves and reads the DoorLockAuthManage
 * config back. Each screen is built by Robolectric from the intent the previous one started.
 * idle() follows every step so that device answers arrive before the next click.
 */
package com.sydevia.devset.doorlock;

import static com.sydevia.AppSetUp.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerFragment;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A door lock's settings: a fingerprint user renamed under the lock's users is saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockMainSetActivityTest {

    @Test
    public void aRenamedFingerprintIsSavedToTheLock() {
        String sn = "doorlock00000001";
        AppSetUp.addCurrentDevice(sn, "", 0);
        // One lock, "01", with one fingerprint user "Thumb" and empty password and card lists. Row
        // 0 of the fingerprint list is therefore that user.
        AppSetUp.setConfig(sn, "DoorLockAuthManage", "[{\"DoorLockID\":\"01\",\"UserList\":"
                + "{\"FingerPrint\":[{\"Serial\":\"7\",\"NickName\":\"Thumb\"}],\"PassWord\":[],\"Card\":[]}}]");
        // As the live view opens a door lock's settings (DoorLockMainSetActivity.start, not sleeping it on exit).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorLockMainSetActivity.class)
                .putExtra("storage", 0).putExtra("is_activity_destroy_sleep_dev", false);
        DoorLockMainSetActivity settings = Robolectric.buildActivity(DoorLockMainSetActivity.class, intent).setup().get();
        idle();
        settings.findViewById(R.id.door_lock_power).performClick();
        idle();
        // Takes the intent the users row started, so the users screen is built with the same
        // extras the settings screen gave it.
        Intent next = shadowOf(settings).getNextStartedActivity();
        ContactsPowerActivity users = Robolectric.buildActivity(ContactsPowerActivity.class, next).setup().get();
        idle();

        users.findViewById(R.id.finger).performClick();
        idle();
        ContactsPowerFragment fingers = users.fingerFragment;
        // Tapping the row opens the fragment's input dialog. The new name is typed there and
        // confirmed with modify_ok.
        fingers.recyclerView.getChildAt(0).findViewById(R.id.item).performClick();
        ((EditText) fingers.inputDialog.dialog.findViewById(R.id.dev_name)).setText("Left thumb");
        fingers.inputDialog.dialog.findViewById(R.id.modify_ok).performClick();
        // The save button sits in the fragment's own title bar inside rootView4, not in the
        // activity's title bar.
        AppSetUp.tap(((XTitleBar) fingers.rootView4.findViewById(R.id.dev_set_title)).getRightBtn());
        idle();

        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // The lookup path mirrors the seeded JSON, so "Left thumb" replacing "Thumb" proves the
        // rename reached the device config.
        assertEquals("Left thumb", AppSetUp.config(sn, "DoorLockAuthManage", -1).getJSONArray("DoorLockAuthManage").getJSONObject(0)
                .getJSONObject("UserList").getJSONArray("FingerPrint").getJSONObject(0).getString("NickName"));
    }
}
