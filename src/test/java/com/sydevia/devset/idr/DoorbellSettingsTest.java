package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.devset.idr.contacts.ContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A doorbell's settings: its contact (the master account), its reserved calls, its advanced settings, its sleep, saved on the doorbell. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellSettingsTest {

    @Test
    public void aSharedUserMakesItselfTheDoorbellsContact() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication()
                .getPackageName()).applicationInfo.metaData.putBoolean("SUPPORT_CONTACTS", true); // a build with device contacts
        String sn = "doorbell0000co21";
        AppSetUp.logInRecorded("dave");
        AppSetUp.addToAccount(sn, "Door", 21);
        FunSDK.SysSetDevMasterAccount(FunSDK.RegUser(null), sn, "dave", 0);
        AppSetUp.logInRecorded("carol"); // dave's doorbell, shared with carol
        IDRMainSetActivity settings = AppSetUp.openDoorbellSettings(sn);
        PassAndPermActivity perm = AppSetUp.open(settings, R.id.pwd_set, PassAndPermActivity.class);
        assertEquals(View.VISIBLE, perm.contactsItem.getVisibility());
        ContactsActivity contacts = AppSetUp.open(perm, R.id.change_person, ContactsActivity.class);
        assertEquals("dave", contacts.currentName); // the doorbell's contact now
        assertEquals(0, FunSDK.SysDevIsMasterAccount(sn));

        contacts.contactsList.measure(0, 0);
        contacts.contactsList.layout(0, 0, 600, 800);
        contacts.contactsList.getChildAt(0).findViewById(R.id.contacts_item).performClick(); // carol herself
        contacts.modifyOkButton.performClick();
        AppSetUp.idle();

        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, FunSDK.SysDevIsMasterAccount(sn));
    }
}
