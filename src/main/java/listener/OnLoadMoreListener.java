package listener;

/**
 * Asked for the next page of a list.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
