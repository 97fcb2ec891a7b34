package callback;

import android.view.View;

/**
 * Told which row of a list was clicked.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
