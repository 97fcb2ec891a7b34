package com.sydevia.activity.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.fragment.device.DeviceFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An account shares its device, from the share manager, with another account it searches for; that one accepts or rejects it. */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest {

    @Before
    public void startAccountServer() throws Exception {
        AppSetUp.resetTapGuard();
        AppSetUp.startAccountServer();
    }

    /** Logs the account in (registering it first) and opens the main screen, with the device first if one is given. */
    private MainActivity logIn(String name, String device) {
        AppSetUp.logInRecorded(name);
        if (device != null) {
            AppSetUp.addToAccount(device, "Porch", 0);
        }
        return AppSetUp.openMainScreen();
    }

    /** From the share manager: picks the device, shares by account, and returns the user query screen. */
    private UserQueryActivity openUserQuery() {
        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class).setup().get();
        AppSetUp.tap(manager.titleBar.getRightBtn());
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        chooser.clickOnItem(0);
        Intent next = shadowOf(manager).getNextStartedActivity();
        ShareDevSetPermissionActivity permissions = Robolectric.buildActivity(ShareDevSetPermissionActivity.class, next).setup().get();
        permissions.findViewById(R.id.share_account).performClick();
        AppSetUp.idle();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(UserQueryActivity.class, next).setup().get();
    }

    private void search(UserQueryActivity query, String account) throws InterruptedException {
        ((EditText) query.findViewById(R.id.et_user_query)).setText(account);
        query.findViewById(R.id.btn_user_query).performClick();
        AppSetUp.waitFor(() -> query.presenter.searchResults != null);
    }

    /** owner logs in with the device and shares it with account through the share manager; the query screen. */
    private UserQueryActivity share(String owner, String device, String account) throws InterruptedException {
        logIn(owner, device);
        UserQueryActivity query = openUserQuery();
        search(query, account);
        RecyclerView results = query.findViewById(R.id.rv_user_query_result);
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lis_user_info).performClick();
        AppSetUp.waitFor(() -> query.userAdapter.getItemCount() > 0);
        return query;
    }

    /** The share of the device on the logged-in account's list, or null where it is not listed. */
    private static OtherShareDevUserBean listedShare(String sn) {
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(sn);
        return device == null ? null : device.getOtherShareDevUserBean();
    }

    /** How many texts under view start with start. */
    private static int texts(View view, String start) {
        int found = view instanceof TextView && ((TextView) view).getText().toString().startsWith(start) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found += texts(((ViewGroup) view).getChildAt(i), start);
        }
        return found;
    }

    @Test
    public void deviceSharedWithTheAccountFoundIsOfferedOnItsList() throws Exception {
        AppSetUp.logInRecorded("erik");
        UserQueryActivity query = share("dora", "1122334455667788", "erik");

        assertEquals("erik", query.userAdapter.users.get(0).getAccount());
        assertEquals("DP_PTZ,DP_Intercom,DP_LocalStorage", query.userAdapter.users.get(0).getDevPermissions());
        // The device's own list of users shared with, as the share manager opens it.
        SharedUsersActivity shared = Robolectric.buildActivity(SharedUsersActivity.class,
                new Intent().putExtra("devId", "1122334455667788")).setup().get();
        AppSetUp.waitFor(() -> shared.userAdapter.getItemCount() > 0);
        assertEquals("erik", shared.userAdapter.users.get(0).getAccount());
        shared.userList.measure(0, 0);
        shared.userList.layout(0, 0, 480, 800);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        assertEquals(1, texts(shared.userList.getChildAt(0), today + " ")); // shared today, not yet accepted

        // erik's device list offers it, waiting for his answer.
        logIn("erik", null);
        assertEquals("dora", listedShare("1122334455667788").getAccount());
        assertEquals(0, (int) listedShare("1122334455667788").getShareState());
    }

    @Test
    public void theOtherAccountAcceptsFromTheShareManagerAndHasTheDevice() throws Exception {
        AppSetUp.logInRecorded("fred");
        share("gina", "2233445566778899", "fred");
        logIn("fred", null);

        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class).setup().get();
        manager.otherShareButton.performClick();
        AppSetUp.idle();
        OtherShareDevListFragment offered = manager.otherShareFragment;
        AppSetUp.waitFor(() -> offered.adapter.getItemCount() > 0);
        offered.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lis_share_dev_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        AppSetUp.waitFor(() -> offered.presenter.sharedUsers != null && offered.presenter.sharedUsers.get(0).getShareState() == 1);

        assertEquals("gina", offered.presenter.sharedUsers.get(0).getAccount());
        // Logged in again, fred's list holds gina's device, accepted, with what she granted.
        logIn("fred", null);
        assertEquals(1, (int) listedShare("2233445566778899").getShareState());
        assertEquals("DP_PTZ,DP_Intercom,DP_LocalStorage", listedShare("2233445566778899").getDevPermissions());
    }

    /** Taps the device's row of the main screen's list, as the user does. */
    private static void tapDevice(MainActivity main, String sn) {
        DeviceFragment list = (DeviceFragment) main.deviceFragment;
        int row = list.listView.getHeaderViewsCount() + DataCenter.getInstance().getDevices().indexOf(DataCenter.getInstance().getDeviceByMac(sn));
        list.listView.performItemClick(list.listView.getAdapter().getView(row, null, list.listView), row, row);
        AppSetUp.idle();
    }

    @Test
    public void onItsDeviceListTheOtherAccountAcceptsOneShareAndRejectsAnother() throws Exception {
        AppSetUp.logInRecorded("hugo");
        share("ines", "3344556677889900", "hugo");
        share("jana", "4455667788990011", "hugo");
        MainActivity main = logIn("hugo", null);

        tapDevice(main, "3344556677889900");
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        AppSetUp.waitFor(() -> listedShare("3344556677889900").getShareState() == 1);
        assertEquals(FunSDK.TS("TR_Accpet_Share_S"), ShadowToast.getTextOfLatestToast());

        tapDevice(main, "4455667788990011");
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_negative).performClick();
        AppSetUp.waitFor(() -> listedShare("4455667788990011") == null);
        assertEquals(FunSDK.TS("TR_Reject_Share_S"), ShadowToast.getTextOfLatestToast());

        // As the share server keeps it: logged in again, the accepted one is listed, the rejected one not.
        logIn("hugo", null);
        assertEquals(1, (int) listedShare("3344556677889900").getShareState());
        assertNull(DataCenter.getInstance().getDeviceByMac("4455667788990011"));
    }

    @Test
    public void anAccountThatDoesNotExistIsNotOffered() throws Exception {
        logIn("kurt", "5566778899001122");
        UserQueryActivity query = openUserQuery();
        search(query, "nobody");

        assertEquals(0, query.searchAdapter.getItemCount());
        assertEquals(View.VISIBLE, query.findViewById(R.id.tv_user_query_empty).getVisibility());
        query.presenter.clearShareUsers();
        AppSetUp.waitFor(() -> query.presenter.myShareUsers != null);
        assertFalse(query.presenter.myShareUsers.iterator().hasNext());
    }
}
