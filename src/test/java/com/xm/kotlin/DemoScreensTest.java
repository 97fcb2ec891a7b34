/*
 * Robolectric test of the demo flow: logging in on XMLoginActivity, the device list XMMainActivity
 * shows, and the abilities screen opened from a device row. The account and its device are set up
 * through AppSetUp before the login screen starts. Each next screen is built from the intent the
 * previous one started.
 */
package com.xm.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.AppSetUp;
import com.ui.controls.ListSelectItem;
import com.xm.kotlin.account.login.view.XMLoginActivity;
import com.xm.kotlin.device.devset.ability.view.XMDevAbilityActivity;
import com.xm.kotlin.main.XMMainActivity;
import com.xm.kotlin.main.devlist.view.XMDeviceListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The demo screens: log in, the account's device list, a tapped device's abilities. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

    /**
     * RecyclerView creates its child views only once laid out; measuring and laying it out at
     * 480x800 makes getChildAt(0) return the first row.
     */
    private static void layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void loggingInTwiceListsTheDeviceOnceAndItsAbilitiesOpen() {
        AppSetUp.logIn("demo", "secret1");
        AppSetUp.addToAccount("demo0000000001", "Cam", 0);

        XMLoginActivity login = AppSetUp.startScreen(XMLoginActivity.class);
        login.etUserName.setEditText("demo");
        login.etPassword.getEditView().setText("secret1");
        login.btnLogin.performClick();
        AppSetUp.idle();
        // Logging in a second time must still leave one row, so the list must not add the device
        // again.
        login.btnLogin.performClick(); // a second login (back from the main screen)
        AppSetUp.idle();
        XMMainActivity main = AppSetUp.startNext(login, XMMainActivity.class);

        XMDeviceListFragment devices = (XMDeviceListFragment) main.currentFragment;
        assertEquals(1, devices.adapter.getItemCount());
        layOut(devices.recyclerView);
        devices.recyclerView.getChildAt(0).findViewById(demo.xm.com.libxmfunsdk.R.id.lsi_dev_info).performClick();
        XMDevAbilityActivity abilities = AppSetUp.startNext(main, XMDevAbilityActivity.class);

        assertTrue(abilities.adapter.getItemCount() > 0);
        layOut(abilities.recyclerView);
        ListSelectItem first = (ListSelectItem) abilities.recyclerView.getChildAt(0).findViewById(demo.xm.com.libxmfunsdk.R.id.list_dev_ability);
        // The row's right text is expected to be the ability's enable flag written as "true" or
        // "false".
        assertEquals(String.valueOf(abilities.getPresenter().getAbility(0).isEnable()), first.getRightText());
    }
}
