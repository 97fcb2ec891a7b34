/*
 * Callbacks for a selected page, a clicked item and a changed range.
 */
package app.listener;

public interface IndexChangeListener {
    void onPageSelected(int position);

    void onItemClick(int position);

    void onRangeChanged(int start, int end);
}
