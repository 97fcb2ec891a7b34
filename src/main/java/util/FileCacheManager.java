package util;

import app.util.SpecialDewarpList;

/**
 * The list of devices not to dewarp, kept in the app's files (SpecialDewarpList); init(context)
 * loads it when the app starts.
 */
public class FileCacheManager {

    public static SpecialDewarpList getInstance() {
        return SpecialDewarpList.getInstance();
    }
}
