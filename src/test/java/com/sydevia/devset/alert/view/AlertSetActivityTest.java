/*
 * Opens AlertSetActivity directly with a geometry type and a flat point array in its intent. It
 * checks that the preview fragment draws those points as vertices and that saving returns the same
 * array with RESULT_OK. idleSecond gives the screen time to settle before the assertions.
 */
package com.sydevia.devset.alert.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Alert settings over the device's live preview: the shape handed in is drawn on the preview and handed back on saving. */
@RunWith(RobolectricTestRunner.class)
public class AlertSetActivityTest {

    private static AlertSetActivity open(int[] points) {
        AppSetUp.addCurrentDevice("alertset00000001", "", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertSetActivity.class)
                .putExtra("geometryType", 1).putExtra("points", points);
        AlertSetActivity screen = Robolectric.buildActivity(AlertSetActivity.class, intent).setup().get();
        AppSetUp.idleSecond();
        return screen;
    }

    @Test
    public void shapeIsDrawnOnThePreviewAndSaved() {
        // Six ints read as three x,y pairs, (0,0), (4096,0) and (4096,4096), so the geometry view
        // holds 3 vertices.
        AlertSetActivity screen = open(new int[] {0, 0, 4096, 0, 4096, 4096});
        assertEquals(screen.preview, screen.getSupportFragmentManager().findFragmentById(R.id.fl_alert_set_preview));
        assertEquals(3, screen.preview.geometryView.getVertex().size());

        // The save is the title bar's right text. It finishes the screen with the points put back
        // into the result intent.
        AppSetUp.tapRightText((XTitleBar) screen.findViewById(R.id.alert_set_title));

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertArrayEquals(new int[] {0, 0, 4096, 0, 4096, 4096}, shadowOf(screen).getResultIntent().getIntArrayExtra("points"));
    }
}
