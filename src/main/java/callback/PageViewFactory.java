package callback;

import android.view.View;

/**
 * Makes the view of a page of an endless pager; the position counts from the pager's middle.
 */
public interface PageViewFactory {
    View createView(int position);
}
