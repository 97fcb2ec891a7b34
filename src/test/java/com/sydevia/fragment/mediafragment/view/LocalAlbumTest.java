package com.sydevia.fragment.mediafragment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.jftech.jficsee.R;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The album tab lists a snapshot the app saved; it opens in the picture screen and can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void savedSnapshotShowsOpensAndIsDeleted() throws Exception {
        // The album scans its folders on the io scheduler: run that scan in place.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        MyApplication.getInstance().initPaths();
        File snapshot = new File(MyApplication.createMediaDir("album0000000001"), "snap.jpg");
        try (FileOutputStream out = new FileOutputStream(snapshot)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mediaButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaFragment album = (MediaFragment) main.mediaFragment;
        assertEquals(1, album.photoAdapter.getItemCount());
        assertEquals(snapshot.getPath(), album.photoAdapter.getItems().get(0).getPath());

        album.photoRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        LocalImageShowActivity picture = Robolectric.buildActivity(LocalImageShowActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/1", picture.titleBar.getTitleText());
        assertNotNull(((ImageView) picture.looperImageView.getChildAt(0)).getDrawable());

        album.photoRecyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        album.deleteButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rl_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(snapshot.exists());
        assertEquals(0, album.photoAdapter.getItemCount());
    }
}
