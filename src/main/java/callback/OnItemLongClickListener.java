package callback;

import android.view.View;

/**
 * Told which row of a list was long-pressed; returns whether the press was consumed.
 */
public interface OnItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
