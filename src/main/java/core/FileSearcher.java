package core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities (com.mobile.base.BaseActivity): an AppCompat activity, so that
 * screens have the support fragment manager and the app's Material theme.
 */
public abstract class FileSearcher extends AppCompatActivity {
}
