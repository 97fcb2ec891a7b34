/*
 * Passes the context to AdStatistics.getInstance and returns that instance unchanged.
 */
package region;

import android.content.Context;

/**
 * The shared region loader.
 */
public class RegionHelper {

    public static AdStatistics getInstance(Context context) {
        return AdStatistics.getInstance(context);
    }
}
