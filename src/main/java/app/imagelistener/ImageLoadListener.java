package app.imagelistener;

import android.graphics.Bitmap;
import android.view.View;

import app.media3.LoadResult;

/** Told how loading a picture for a view ended. */
public interface ImageLoadListener {
    void onLoadingFailed(String imageUri, View view, LoadResult reason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
