/*
 * Drives a looping GIF used as a loading indicator: attachView sets the GIF resource on the given
 * view, and startLoading and stopLoading act on that view's current drawable.
 */
package app.gifloading;

import app.loading.LoadingView;

import demo.xm.com.libxmfunsdk.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Gif 动画控制器
 */
public class GifLoadingView implements LoadingView<GifImageView> {

    public GifImageView gifView;

    /**
     * attachView must be called first. The drawable is cast to GifDrawable, and a null drawable is
     * skipped.
     */
    @Override
    public void stopLoading() {
        GifDrawable drawable = (GifDrawable) gifView.getDrawable();
        if (drawable != null)
            drawable.stop();
    }

    @Override
    public void startLoading() {
        GifDrawable drawable = (GifDrawable) gifView.getDrawable();
        if (drawable != null) {
            drawable.setLoopCount(0); // 0表示无限循环
            drawable.start();
        }
    }

    @Override
    public void attachView(GifImageView gifImageView) {
        gifView = gifImageView;
        gifImageView.setImageResource(R.drawable.gif_loading);
    }

    @Override
    public GifImageView getView() {
        return gifView;
    }
}
