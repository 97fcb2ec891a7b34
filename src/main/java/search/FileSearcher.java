package search;

/**
 * A screen that lists the alarm messages found by a search, told how the search goes. Each
 * screen takes the calls it needs.
 */
public interface FileSearcher {
    /** The search's results are in. */
    default void onDataLoaded() {
    }

    /** The list was scrolled to its end: load the next page. */
    default void onLoadMore() {
    }

    default void refreshAdapterMode() {
    }

    default void setControlsDisplay() {
    }
}
