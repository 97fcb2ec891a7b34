/*
 * Declares a string-keyed bitmap store that can add, fetch and remove entries and list its keys.
 */
package app.cache;

import android.graphics.Bitmap;

import java.util.Collection;

public interface BitmapCache {

    boolean putBitmap(String key, Bitmap bitmap);

    Bitmap get(String key);

    Bitmap remove(String key);

    Collection<String> keys();

}
