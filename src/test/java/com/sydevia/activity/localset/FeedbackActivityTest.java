package com.sydevia.activity.localset;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feedback page. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void aTapOnTheTickRowTogglesTheTick() {
        FeedbackActivity page = AppSetUp.startScreen(FeedbackActivity.class);
        CheckBox tick = page.findViewById(R.id.feedback_Checkbox);

        AppSetUp.tap(page.findViewById(R.id.feedback_Checkbox_rl));
        assertTrue(tick.isChecked());
        AppSetUp.tap(page.findViewById(R.id.feedback_Checkbox_rl));
        assertFalse(tick.isChecked());
    }
}
