/*
 * Tests of the pages that the main screen's personal tab opens. Before each test, logIn clears
 * state that outlives a test, logs in and shows the personal tab on a new main screen, which is
 * kept in main. openFromTab taps an item of the tab and starts the activity it launched.
 * pickFolder runs the folder chooser's full round trip and hands the chooser's result back to the
 * about page. The tests check the save folders, the log shortcut, the mall address, a service
 * binding, the LINE dialog after the screen is rebuilt, cloud renewal and a waiting Alexa code.
 */
package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.activity.log.LoggingActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.dialog.LineWebViewDlg;
import com.sydevia.dialog.WebViewDlg;
import com.sydevia.fragment.LocalSettingFragment;

import common.PreferenceStore;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Pages of the main screen's personal tab: the about page's save folders and log, the store, third-party services, the cloud section. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPagesTest {

    /**
     * The main screen that logIn builds; every test except the LINE one starts its taps from this
     * screen's personal tab.
     */
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        AppSetUp.resetTapGuard();
        AppSetUp.startAccountServer();
        // An empty code keeps the waiting-code path of a newly opened main screen idle. Only the
        // last test sets a code, and it opens its own main screen to see it.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("alexa_temp_author_code", ""); // the app's store outlives a test
        AppSetUp.logIn("amy", "secret1"); // the app's paths set, the SDK's log started, as the login page does
        main = AppSetUp.openMainScreen();
        main.personalButton.performClick();
        AppSetUp.idle();
    }

    /** Taps the personal tab's item and starts the page it opens. */
    private <T extends Activity> T openFromTab(int item, Class<T> page) {
        ((LocalSettingFragment) main.localSettingFragment).getView().findViewById(item).performClick();
        // Runs the work the click queued, so the launch has happened before the started page is
        // looked up.
        AppSetUp.idle();
        return AppSetUp.startNext(main, page);
    }

    /** Taps the about page's path row, lets pick act on the folder chooser it opens, OKs it and hands its answer back. */
    private void pickFolder(AboutAppActivity about, int row, java.util.function.Consumer<FileManagerActivity> pick) {
        // The intent the about page started for a result. The same object is passed to
        // receiveResult below, so it must be this one for Robolectric to match the pending
        // request.
        Intent request = AppSetUp.open(about, row, FileManagerActivity.class).getIntent();
        // The chooser is built from that request and fully set up, so its list and title bar exist
        // before pick acts on them.
        FileManagerActivity chooser = Robolectric.buildActivity(FileManagerActivity.class, request).setup().get();
        pick.accept(chooser);
        // OK sets the chooser's result code and data, which the next line reads through its
        // shadow.
        chooser.findViewById(R.id.xm_ui_lib_ok).performClick();
        // Delivers them to the about page as the system would, through onActivityResult.
        shadowOf(about).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppSetUp.idle();
    }

    @Test
    public void aFolderPickedForPicturesIsWhereSnapshotsAreSaved() {
        AboutAppActivity about = openFromTab(R.id.personal_about, AboutAppActivity.class);
        // A new folder inside the current picture folder. mkdirs returns true only when it creates
        // the folder, so a Trips left over from an earlier run fails here.
        File trips = new File(about.imgPathItem.getRightText(), "Trips");
        assertTrue(trips.mkdirs());

        // The pick taps list position 0, and the assertions below need that entry to be Trips.
        pickFolder(about, R.id.img_path, chooser -> chooser.getListView().performItemClick(null, 0, 0));

        assertEquals(trips.getPath(), about.imgPathItem.getRightText());
        // A device's media folder now lies under the picked folder, so the choice reaches the
        // whole app and not only the row's text.
        assertTrue(MyApplication.createMediaDir("0123456789abcdef").startsWith(trips.getPath()));
    }

    @Test
    public void goingUpPicksTheParentFolderForRecordings() {
        AboutAppActivity about = openFromTab(R.id.personal_about, AboutAppActivity.class);
        // The title bar's left button in the chooser goes up one level, and OK then picks that
        // parent.
        String parent = new File(about.videoPathItem.getRightText()).getParent();

        pickFolder(about, R.id.video_path, chooser -> ((com.ui.controls.XTitleBar) chooser.findViewById(R.id.xb_file_manager)).getLeftBtn().performClick());

        assertEquals(parent, about.videoPathItem.getRightText());
        assertEquals(parent, MyApplication.getRecordPath());
    }

    @Test
    public void theLogosFourthTapShowsTheAppsLog() {
        AboutAppActivity about = openFromTab(R.id.personal_about, AboutAppActivity.class);
        // The first three taps on the logo must start nothing.
        for (int tap = 0; tap < 3; tap++) {
            about.findViewById(R.id.xm_logo).performClick();
        }
        assertNull(shadowOf(about).getNextStartedActivity());

        LoggingActivity log = AppSetUp.open(about, R.id.xm_logo, LoggingActivity.class);

        assertTrue(log.logView.getText().toString().contains("CloudDisk openCloud = ")); // the personal tab's own line
    }

    @Test
    public void theMallPageLoadsTheStore() {
        WebMallActivity mall = openFromTab(R.id.local_xm_mall, WebMallActivity.class);

        assertEquals(WebMallActivity.MALL_URL, shadowOf(mall.webView).getLastLoadedUrl());
    }

    /** The web dialog the third-party services page opened for the service. */
    private static WebViewDlg serviceDialog(ThirdServiceActivity page, String thirdApp) {
        // Idles so the dialog fragment's transaction is committed before it is looked up by the
        // service's tag.
        AppSetUp.idle();
        return (WebViewDlg) page.getSupportFragmentManager().findFragmentByTag(thirdApp);
    }

    @Test
    public void aServiceTappedOpensItsPageWhichReportsTheBinding() {
        ThirdServiceActivity services = openFromTab(R.id.il_third_voice_service, ThirdServiceActivity.class);
        // The row starts unbound. The dialog's status report below, with thirdApp naming the row
        // and status 1, must turn it to bound.
        assertEquals("TR_UserCenter_unBind", services.alexaItem.getRightText());

        services.alexaItem.performClick();
        WebViewDlg page = serviceDialog(services, "alexa");
        assertEquals(BaseH5Activity.defaultUrl + "?routing=alexa", shadowOf(page.webView).getLastLoadedUrl());
        page.notifyBindThirdIotStatus("{\"thirdApp\":\"alexa\",\"status\":1}");
        AppSetUp.idle();

        assertEquals("TR_UserCenter_isBind", services.alexaItem.getRightText());
    }

    /** The LINE notify page, open when the main screen is made again (as after a restore), loads its page again. */
    @Test
    public void theLineNotifyPageComesBackWithItsPageWhenTheScreenIsMadeAgain() {
        // A separate controller, not main, so that this screen can be rebuilt with recreate.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        AppSetUp.idle();
        screen.get().personalButton.performClick();
        AppSetUp.idle();
        ((LocalSettingFragment) screen.get().localSettingFragment).getView().findViewById(R.id.linked_line_notify_set).performClick();
        AppSetUp.idle();
        String url = shadowOf(((LineWebViewDlg) screen.get().getSupportFragmentManager().findFragmentByTag("Lined_Line_Notify")).webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://line-pms.vendor.example/line-notify/login.do?appKey="));

        // The activity is destroyed and rebuilt. The dialog comes back under the same tag and must
        // load the same address, appKey included.
        screen.recreate();
        AppSetUp.idle();
        LineWebViewDlg again = (LineWebViewDlg) screen.get().getSupportFragmentManager().findFragmentByTag("Lined_Line_Notify");
        assertEquals(url, shadowOf(again.webView).getLastLoadedUrl());
    }

    /** A camera whose cloud storage expired: the tab's cloud section, shown again, offers renewal, which opens the cloud tab. */
    @Test
    public void anExpiredCloudServiceIsRenewedOnTheCloudTab() {
        AppSetUp.addCurrentDevice("0123456789abc0aa", "Hall", 0);
        FunSDK.SetDevCloudAbility("0123456789abc0aa", "xmc.css.vid.enable", true);
        // The expiry is in seconds since the epoch: now minus 60 means it expired a minute ago.
        FunSDK.SetDevCloudAbility("0123456789abc0aa", "xmc.css.vid.expirationtime", String.valueOf(System.currentTimeMillis() / 1000 - 60));
        // Leaving the tab and coming back makes its cloud section read the abilities set just
        // above.
        main.deviceButton.performClick();
        main.personalButton.performClick();
        AppSetUp.idle();

        TextView renew = ((LocalSettingFragment) main.localSettingFragment).cloudStateButton;
        assertEquals("TR_Renew_Now", renew.getText().toString());
        AppSetUp.tap(renew);
        // The renewal switches the bottom bar to the cloud tab, whose button value becomes 1.
        assertEquals(1, main.cloudButton.getBtnValue());
    }

    @Test
    public void anAlexaCodeWaitingOpensAlexasPageWithItFromTheMainScreen() {
        // A code with a current timestamp, written before a new main screen opens and finds it.
        PreferenceStore.getInstance(main).putString("alexa_temp_author_code", "c0de42");
        PreferenceStore.getInstance(main).putLong("alexa_temp_timestamp", System.currentTimeMillis());

        // The new main screen starts the services page itself, with no tap, and its alexa dialog's
        // address carries the code.
        ThirdServiceActivity services = AppSetUp.startNext(AppSetUp.openMainScreen(), ThirdServiceActivity.class);

        assertEquals(BaseH5Activity.defaultUrl + "?routing=alexa&authorCode=c0de42",
                shadowOf(serviceDialog(services, "alexa").webView).getLastLoadedUrl());
    }
}
