/*
 * Robolectric tests that write media files into the app's media and record folders, open the album
 * tab, and check what MediaFragment's photo and video adapters list and what tapping an item
 * starts. Each test calls initPaths before creating its folders. openAlbum swaps RxJava's io and
 * new-thread schedulers for trampoline so the work runs in place before the checks, and resetRx
 * undoes this after each test. The started intents are then built into LocalImageShowActivity or
 * LocalVideoActivity to check the screens they open.
 */
package com.sydevia.fragment.mediafragment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.jftech.jficsee.R;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.localset.LocalVideoActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The album tab lists the snapshots and recordings the app saved: a picture opens in the picture screen and can be deleted, a recording opens in the player. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {

    @After
    public void resetRx() {
        // Without this, the trampoline handlers set in openAlbum would stay in RxJavaPlugins'
        // global state and carry into later tests in the same JVM.
        RxJavaPlugins.reset();
    }

    /** Opens the main screen's album tab; the album's scans (io) and the player's open (new thread) run in place. */
    private static MainActivity openAlbum() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click switches to the album tab, and the idle that follows runs the main-looper work
        // it queued, so the fragment's lists are filled before the caller reads them.
        main.mediaButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void savedSnapshotShowsOpensAndIsDeleted() throws Exception {
        MyApplication.getInstance().initPaths();
        File snapshot = new File(MyApplication.createMediaDir("album0000000001"), "snap.jpg");
        try (FileOutputStream out = new FileOutputStream(snapshot)) {
            // A 4x3 bitmap compressed as JPEG at quality 90 makes a real image file, so the
            // picture screen has a drawable to show.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        MainActivity main = openAlbum();
        MediaFragment album = (MediaFragment) main.mediaFragment;
        assertEquals(1, album.photoAdapter.getItemCount());
        assertEquals(snapshot.getPath(), album.photoAdapter.getItems().get(0).getPath());

        // findViewHolderForAdapterPosition returns null when the position is not laid out, so this
        // relies on the first item having been laid out.
        album.photoRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        LocalImageShowActivity picture = Robolectric.buildActivity(LocalImageShowActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // "1/1" is the title for the first of one picture.
        assertEquals("1/1", picture.titleBar.getTitleText());
        assertNotNull(((ImageView) picture.looperImageView.getChildAt(0)).getDrawable());

        // A long click selects the item, then the delete button and the dialog's positive button
        // confirm. After idle, the file must be gone both from disk and from the adapter.
        album.photoRecyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        album.deleteButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rl_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(snapshot.exists());
        assertEquals(0, album.photoAdapter.getItemCount());
    }

    @Test
    public void savedRecordingShowsAndOpensInThePlayer() throws Exception {
        MyApplication.getInstance().initPaths();
        File recording = new File(MyApplication.createRecordDir("album0000000002"), "rec.mp4");
        // All the test needs is an .mp4 file in the record folder; photoAdapter staying empty
        // shows recordings are kept out of the picture list.
        Files.write(recording.toPath(), new byte[]{0, 0, 0, 24});

        MainActivity main = openAlbum();
        MediaFragment album = (MediaFragment) main.mediaFragment;
        assertEquals(0, album.photoAdapter.getItemCount());
        assertEquals(recording.getPath(), album.videoAdapter.getItems().get(0).getPath());

        // Page 1 holds the video list, and it must be shown and laid out before its first view
        // holder can be clicked.
        album.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        album.videoRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), opened.getComponent().getClassName());
        LocalVideoActivity video = Robolectric.buildActivity(LocalVideoActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(recording.getPath(), video.filePath);
        // Because openAlbum trampolined new-thread work, the player's open has already finished
        // here, so isPlayerReady can be read at once.
        assertTrue(video.isPlayerReady);
    }

    /** A recording opened from the album, turned sideways (the player declares configChanges), shows its video on the whole 1280x720 screen, the bars over it; upright again on the whole 720x1280 one. */
    @Test
    public void aRecordingTurnedSidewaysFillsTheScreen() throws Exception {
        MyApplication.getInstance().initPaths();
        Files.write(new File(MyApplication.createRecordDir("album0000000003"), "rec.mp4").toPath(), new byte[]{0, 0, 0, 24});
        MainActivity main = openAlbum();
        MediaFragment album = (MediaFragment) main.mediaFragment;
        album.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        album.videoRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<LocalVideoActivity> player = Robolectric.buildActivity(LocalVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        View video = player.get().findViewById(R.id.mywndviews);
        // Because the player declares configChanges, configurationChange delivers each turn to the
        // same activity instead of recreating it. That is why the video view looked up once stays
        // valid across both passes.
        for (String turned : new String[]{"+land", "+port"}) {
            RuntimeEnvironment.setQualifiers(turned);
            player.configurationChange();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // laid out
            assertTrue(video.isShown() && player.get().titleBar.isShown());
            assertEquals(turned.equals("+land") ? 1280 : 720, video.getWidth());
            assertEquals(turned.equals("+land") ? 720 : 1280, video.getHeight());
        }
    }

    /** A fisheye snapshot (.fyuv) beside a picture in the album: the picture screen pages through the pictures only. */
    @Test
    public void thePictureScreenPagesThroughPicturesOnly() throws Exception {
        MyApplication.getInstance().initPaths();
        String folder = MyApplication.createMediaDir("album0000000004");
        File fisheye = new File(folder, "fish.fyuv");
        Files.write(fisheye.toPath(), new byte[]{0, 0, 0, 24});
        File snapshot = new File(folder, "snap.jpg");
        try (FileOutputStream out = new FileOutputStream(snapshot)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        try {
            MainActivity main = openAlbum();
            MediaFragment album = (MediaFragment) main.mediaFragment;
            // The adapter's order is not fixed by the test, so the snapshot's position is searched
            // for. If it were missing, get would throw IndexOutOfBoundsException.
            int at = 0;
            while (!snapshot.getPath().equals(album.photoAdapter.getItems().get(at).getPath())) at++;
            album.photoRecyclerView.findViewHolderForAdapterPosition(at).itemView.performClick();
            LocalImageShowActivity picture = Robolectric.buildActivity(LocalImageShowActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // A title of "1/1" shows the picture screen counted one page, so the .fyuv file in the
            // same folder was not paged.
            assertEquals("1/1", picture.titleBar.getTitleText());
        } finally { // the album's other cases count the pictures
            fisheye.delete();
            snapshot.delete();
        }
    }
}
