package app.loading;

/**
 * A view that shows a loading animation: attach the view, start and stop the animation. A
 * screen that only passes the calls on takes the ones it needs; the others do nothing.
 */
public interface LoadingView<T> {

    default void attachView(T view) {
    }

    default T getView() {
        return null;
    }

    default void startLoading() {
    }

    default void stopLoading() {
    }
}
