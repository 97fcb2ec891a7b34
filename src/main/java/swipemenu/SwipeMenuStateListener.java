package swipemenu;

/**
 * Asked whether a list row may be swiped open now, and told when its swipe menu opens or closes.
 */
public interface SwipeMenuStateListener {
    void onSwipeStateChanged(boolean open);

    boolean canSwipe();
}
