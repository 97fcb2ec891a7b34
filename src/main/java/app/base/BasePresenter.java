package app.base;

/**
 * The presenter side of a screen (see BaseView): it lets go of what it holds when the screen goes.
 */
public interface BasePresenter {
    void onDestroy();
}
