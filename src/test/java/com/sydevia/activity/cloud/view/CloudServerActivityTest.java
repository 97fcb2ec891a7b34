package com.sydevia.activity.cloud.view;

import static com.sydevia.AppSetUp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.fragment.device.DeviceFragment;

import ability.DeviceAbilityManager;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Moving a camera's cloud service to another camera of the account, from the main screen's device list. */
@RunWith(RobolectricTestRunner.class)
public class CloudServerActivityTest {

    /** Each test its own cameras: the cloud's stand-in keeps what was bought for the whole run. */
    private static int cameras;
    private final String hall = String.format("0a1b2c3d4e5f7a%02d", cameras);
    private final String yard = String.format("0a1b2c3d4e5f7b%02d", cameras++);

    @Before
    public void startAccountServer() throws Exception {
        AppSetUp.startAccountServer();
    }

    /** Logs in with cameras Hall and Yard, opens Hall's service transfer from its menu on the device list and moves it to Yard, the one other camera listed. */
    private CloudServerActivity moveHallsServiceToYard(String account) {
        AppSetUp.logInRecorded(account);
        AppSetUp.addToAccount(hall, "Hall", 0);
        AppSetUp.addToAccount(yard, "Yard", 0);
        MainActivity main = AppSetUp.openMainScreen();
        DeviceFragment list = (DeviceFragment) main.deviceFragment;
        int row = list.listView.getHeaderViewsCount();
        list.listView.getAdapter().getView(row, null, list.listView).findViewById(R.id.btn_fun_more).performClick();
        AppSetUp.idleSecond(); // the device's flow check, then its menu
        ListView menu = ((AlertDialog) list.functionDialog.getDialog()).getListView();
        int entry = 0;
        while (!"Business_Transfer".equals(menu.getAdapter().getItem(entry))) {
            entry++;
        }
        menu.performItemClick(null, entry, entry);
        CloudServerActivity screen = AppSetUp.startNext(main, CloudServerActivity.class);
        RecyclerView others = screen.findViewById(R.id.rv_cloud_business_transfer_dev_list);
        assertEquals(1, others.getAdapter().getItemCount());
        others.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        idle();
        return screen;
    }

    /** The camera's cloud video state as the app reads it from the cloud (1 opened and in force, 0 none). */
    private static int cloudState(String sn) {
        int[] state = {-1};
        DeviceAbilityManager abilities = DeviceAbilityManager.getInstance();
        abilities.queryCloudAbility(RuntimeEnvironment.getApplication(), sn, false, (Map<String, Object> map) -> state[0] = abilities.getCloudState(map));
        idle();
        return state[0];
    }

    @Test
    public void aBoughtServiceMovesToTheChosenCamera() {
        FunSDK.SetDevCloudAbility(hall, "xmc.css.vid.enable", true); // the test's own purchase
        FunSDK.SetDevCloudAbility(hall, "xmc.css.vid.expirationtime", String.valueOf(System.currentTimeMillis() / 1000 + 86400));

        moveHallsServiceToYard("tina");

        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Business_Transfer_s", ((TextView) done.findViewById(R.id.tv_dialog_tip)).getText().toString());
        assertEquals(1, cloudState(yard));
        assertEquals(0, cloudState(hall));
    }

    @Test
    public void aServiceNotBoughtIsRefused() {
        CloudServerActivity screen = moveHallsServiceToYard("uma");

        assertEquals("Business_Transfer_f", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, cloudState(yard));
    }
}
