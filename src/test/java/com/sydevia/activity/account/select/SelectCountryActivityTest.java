package com.sydevia.activity.account.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.mobile.main.MyApplication;
import com.sydevia.AppSetUp;
import com.sydevia.activity.account.LoginPageActivity;

import app.util.ApiConfig;
import app.util.CountryCache;
import backend.AccountServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Choosing the country on the login page: the account server's regions are listed, the one tapped is kept and shown. */
@RunWith(RobolectricTestRunner.class)
public class SelectCountryActivityTest {

    /** The account server's stand-in lists three phone regions; the country kept (China) points there. */
    @Before
    public void startAccountServer() throws Exception {
        server = AppSetUp.startAccountServer();
    }

    private AccountServer server;

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private LoginPageActivity login;
    private Intent open;

    /** Opens the country list from the login page once the server's regions show; the list's rows. */
    private RecyclerView openList() throws InterruptedException {
        login = Robolectric.buildActivity(LoginPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginPageActivity.class)).setup().get();
        idle(1);
        AppSetUp.tap(login.findViewById(R.id.clSelectCountry)); // the country and area code shown inside it
        open = shadowOf(login).getNextStartedActivityForResult().intent;
        SelectCountryActivity select = Robolectric.buildActivity(SelectCountryActivity.class, open).setup().get();
        AppSetUp.waitFor(() -> !select.countries.isEmpty()); // the server's regions come on a worker thread
        RecyclerView list = select.findViewById(R.id.rvCountry);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void theRegionTappedIsKeptAndShownOnTheLoginPage() throws Exception {
        RecyclerView list = openList();
        SelectCountryActivity select = (SelectCountryActivity) list.getContext();
        assertEquals(3, select.countries.size());
        assertEquals("49", ((TextView) list.getChildAt(1).findViewById(R.id.tvAreaCode)).getText().toString());
        list.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick(); // another than the one kept
        idle(1);
        shadowOf(login).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle(1);

        assertEquals("Germany", ((TextView) login.findViewById(R.id.tvCountryName)).getText().toString());
        assertEquals("49", ((TextView) login.findViewById(R.id.tvAreaCode)).getText().toString());
        CountryCache.instance.load(); // read back from the app's preferences
        assertEquals("DE", CountryCache.instance.getSelected(MyApplication.getInstance()).getIndex());
        assertEquals(server.url(), ApiConfig.INSTANCE.getAmsUrl()); // the region's server, not the code's own
    }

    /** Another region than the one kept is asked about first; cancelled, the kept one stays. */
    @Test
    public void switchingFromAKeptRegionAsksFirst() throws Exception {
        RecyclerView list = openList();
        list.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_negative).performClick();
        idle(1);

        assertFalse(((SelectCountryActivity) list.getContext()).isFinishing());
        CountryCache.instance.load();
        assertEquals("CN", CountryCache.instance.getSelected(MyApplication.getInstance()).getIndex());
    }
}
