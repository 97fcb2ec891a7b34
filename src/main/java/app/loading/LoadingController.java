/*
 * Contract for attaching a loading animation to a view and stopping it.
 */
package app.loading;

import com.ui.controls.rectloadingview.RectLoadingView;

public interface LoadingController {

    void bindView(RectLoadingView view);

    void stop();
}
