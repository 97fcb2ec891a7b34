/*
 * Robolectric tests that start APPUpdateService with an "install_url" extra pointing at a local
 * MockWebServer, then wait for the download to end. One test serves a small body and expects it
 * saved in the app's files directory and handed to an installer intent. The other answers 404 and
 * expects a failure notification and no started activity. The service's apkPath, downloading and
 * notificationId fields are read to find its results.
 */
package com.sydevia.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sydevia.AppSetUp;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app update's download and install. */
@RunWith(RobolectricTestRunner.class)
public class APPUpdateServiceTest {

    @Test
    public void theDownloadedUpdateIsKeptInTheAppsOwnFilesAndHandedToTheInstaller() throws Exception {
        // The content is arbitrary; what matters is that the saved file matches it byte for byte.
        byte[] apk = {'P', 'K', 3, 4, 1, 2, 3, 4, 5, 6, 7, 8};
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
            server.start();
            Application app = RuntimeEnvironment.getApplication();
            Intent start = new Intent(app, APPUpdateService.class).putExtra("install_url", server.url("/app.apk").toString());
            // startCommand(0, 1) passes flags 0 and start id 1, as for a first start.
            APPUpdateService service = Robolectric.buildService(APPUpdateService.class, start).create().startCommand(0, 1).get();

            Intent[] install = new Intent[1];
            // The download finishes off the test thread, so the test polls until an activity start
            // is recorded. The one-element array lets the lambda hand that intent out, since a
            // lambda cannot assign a local variable.
            AppSetUp.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);

            File saved = new File(service.apkPath);
            assertEquals(app.getFilesDir(), saved.getParentFile());
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The installer gets a content URI under the app's file provider, ending in the saved
            // file's name, rather than a file path.
            assertEquals("content://com.jftech.jficsee.fileProvider/files/" + saved.getName(), install[0].getData().toString());
        }
    }

    @Test
    public void anUpdateTheServerDoesNotHaveIsReportedAsAFailedDownload() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setResponseCode(404).setBody("Not Found"));
            server.start();
            Application app = RuntimeEnvironment.getApplication();
            Intent start = new Intent(app, APPUpdateService.class).putExtra("install_url", server.url("/app.apk").toString());
            APPUpdateService service = Robolectric.buildService(APPUpdateService.class, start).create().startCommand(0, 1).get();

            // Waits until the service clears downloading, which must also happen when the server
            // answers 404.
            AppSetUp.waitFor(() -> !service.downloading);

            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification shown = shadowOf(notifications).getNotification(service.notificationId);
            assertEquals("Download_Failure", shown.extras.getString(Notification.EXTRA_TITLE));
            // Null here means no installer was started for the failed download.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
