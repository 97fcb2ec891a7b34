/*
 * Logs in, grants only CAMERA through the shadow application, switches the main screen to the
 * personal tab, and opens the app permission row. The state helper builds each row of the
 * permission list and reads its two text views. The test expects CAMERA to be authorized and
 * RECORD_AUDIO, never granted, to be unauthorized.
 */
package com.sydevia.activity.permissionalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The personal tab's app permission row lists the app's permissions, each with whether it is granted. */
@RunWith(RobolectricTestRunner.class)
public class PermissionListActivityTest {

    @Test
    public void permissionsAreListedGrantedOrNot() {
        AppSetUp.logInRecorded("pete");
        // The grant must come before the list is built, since the list shows the state when it is
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = AppSetUp.openMainScreen();
        main.personalButton.performClick();
        AppSetUp.idle();

        main.localSettingFragment.getView().findViewById(R.id.app_permission).performClick();
        PermissionListActivity list = AppSetUp.startNext(main, PermissionListActivity.class);

        assertEquals("TR_Authorized", state(list, "CAMERA"));
        assertEquals("TR_Unauthorized", state(list, "RECORD_AUDIO"));
    }

    /** The state the list shows in the permission's row. */
    private static String state(PermissionListActivity list, String name) {
        // Rows are built through the adapter's getView rather than taken from laid-out children,
        // so rows off screen are checked too and no layout pass is needed.
        for (int i = 0; i < list.listView.getAdapter().getCount(); i++) {
            View row = list.listView.getAdapter().getView(i, null, list.listView);
            // text1 holds the permission name and text2 its state.
            if (name.equals(((TextView) row.findViewById(android.R.id.text1)).getText().toString())) {
                return ((TextView) row.findViewById(android.R.id.text2)).getText().toString();
            }
        }
        // A missing row fails with the permission's name rather than with a null pointer.
        throw new AssertionError(name + " not listed");
    }
}
