package com.sydevia.activity.share.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;

import app.util.ApiConfig;
import app.util.CountryCache;
import common.PreferenceStore;

import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** An account shares its device, from the share manager, with another account it searches for; that one accepts. */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest {

    private final MockWebServer server = new MockWebServer();
    /** The account server's stand-in: its accounts, and the shares made through it. */
    private final List<String> accounts = Arrays.asList("dora", "erik");
    private final JSONArray shares = new JSONArray();

    @Before
    public void startAccountServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl form = HttpUrl.get("http://form/?" + request.getBody().readUtf8());
                return answer(request.getPath().replace("/api/share/", ""), form);
            }
        });
        AppSetUp.startAccountServer(server);
    }

    private synchronized MockResponse answer(String path, HttpUrl form) {
        JSONArray data = new JSONArray();
        String me = form.queryParameter("userId");
        if (path.equals("searchUser") && accounts.contains(form.queryParameter("search"))) {
            data.add(new JSONObject().fluentPut("id", form.queryParameter("search"))
                    .fluentPut("account", form.queryParameter("search")));
        } else if (path.equals("shareDevice")) {
            shares.add(new JSONObject().fluentPut("shareId", "s" + shares.size()).fluentPut("shareState", 0)
                    .fluentPut("devId", form.queryParameter("devId")).fluentPut("from", me)
                    .fluentPut("account", form.queryParameter("shareUserId"))
                    .fluentPut("devPermissions", form.queryParameter("message")));
        } else if (path.equals("myShareUsers")) {
            data = shares;
        }
        for (int i = 0; i < shares.size(); i++) {
            JSONObject share = shares.getJSONObject(i);
            if (path.equals("otherShareUsers") && share.getString("account").equals(me)) {
                data.add(new JSONObject().fluentPut("devId", share.getString("devId"))
                        .fluentPut("account", share.getString("from")).fluentPut("shareState", share.get("shareState")));
            } else if (path.equals("acceptShare") && share.getString("account").equals(me)) {
                share.put("shareState", 1);
            }
        }
        return new MockResponse().setBody(new JSONObject().fluentPut("code", 2000).fluentPut("data", data).toJSONString());
    }

    @After
    public void stopAccountServer() throws Exception {
        server.shutdown();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(PreferenceStore.FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        CountryCache.instance.load();
        ApiConfig.sAms_ip = "";
    }

    /** Logs the account in (registering it first) and opens the main screen, with the device first if one is given. */
    private void logIn(String name, String device) {
        AppSetUp.logInRecorded(name);
        if (device != null) {
            AppSetUp.addToAccount(device, "Porch", 0);
        }
        AppSetUp.openMainScreen();
    }

    /** From the share manager: picks the device, shares by account, and returns the user query screen. */
    private UserQueryActivity openUserQuery() {
        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class).setup().get();
        manager.titleBar.getRightBtn().performClick();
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

    @Test
    public void deviceIsSharedWithTheAccountFound() throws Exception {
        logIn("dora", "1122334455667788");
        UserQueryActivity query = openUserQuery();
        search(query, "erik");
        RecyclerView results = query.findViewById(R.id.rv_user_query_result);
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lis_user_info).performClick();
        AppSetUp.waitFor(() -> query.userAdapter.getItemCount() > 0);

        assertEquals("erik", query.userAdapter.users.get(0).getAccount());
        JSONObject share = shares.getJSONObject(0);
        assertEquals("1122334455667788", share.getString("devId"));
        assertEquals("DP_PTZ,DP_Intercom,DP_LocalStorage", share.getString("devPermissions"));

        // The device's own list of users shared with, as the share manager opens it.
        SharedUsersActivity shared = Robolectric.buildActivity(SharedUsersActivity.class,
                new Intent().putExtra("devId", "1122334455667788")).setup().get();
        AppSetUp.waitFor(() -> shared.userAdapter.getItemCount() > 0);
        assertEquals("erik", shared.userAdapter.users.get(0).getAccount());
    }

    @Test
    public void theOtherAccountSeesTheShareAndAcceptsIt() throws Exception {
        logIn("erik", null);
        // What dora's share of her device left on the account server.
        shares.add(new JSONObject().fluentPut("devId", "1122334455667788").fluentPut("from", "dora")
                .fluentPut("account", "erik").fluentPut("shareState", 0));

        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class).setup().get();
        manager.otherShareButton.performClick();
        AppSetUp.idle();
        OtherShareDevListFragment offered = manager.otherShareFragment;
        AppSetUp.waitFor(() -> offered.adapter.getItemCount() > 0);
        offered.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lis_share_dev_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        AppSetUp.waitFor(() -> offered.presenter.sharedUsers != null && offered.presenter.sharedUsers.get(0).getShareState() == 1);

        assertEquals("dora", offered.presenter.sharedUsers.get(0).getAccount());
        assertEquals(1, (int) offered.presenter.sharedUsers.get(0).getShareState());
        assertEquals(1, shares.getJSONObject(0).getIntValue("shareState"));
    }

    @Test
    public void anAccountThatDoesNotExistIsNotOffered() throws Exception {
        logIn("dora", "1122334455667788");
        UserQueryActivity query = openUserQuery();
        search(query, "nobody");

        assertEquals(0, query.searchAdapter.getItemCount());
        assertEquals(View.VISIBLE, query.findViewById(R.id.tv_user_query_empty).getVisibility());
        assertEquals(0, shares.size());
    }
}
