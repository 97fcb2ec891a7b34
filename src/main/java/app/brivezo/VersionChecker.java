/*
 * Fetches a response through ThirdPartyAdManager, reads the latest version from it, and tells the
 * callback whether that version is newer than the installed app. The callback gets a success flag
 * and an availability flag. A null response produces no callback at all.
 */
package app.brivezo;

import android.content.Context;

import org.json.JSONObject;

import app.ads.ThirdPartyAdManager;
import common.AppUtils;

/**
 * 版本检查器。
 */
public class VersionChecker {

    /**
     * 检查是否有新版本。
     *
     * @param callback 回调。
     */
    public void checkVersion(Context context, final ResultCallback callback) {
        ThirdPartyAdManager manager = new ThirdPartyAdManager(context);
        manager.fetchAdUrl(response -> parseVersionResponse(context, callback, response));
    }

    /**
     * 解析版本结果。
     *
     * @param callback 回调。
     * @param response 版本结果。
     */
    private static void parseVersionResponse(Context context, ResultCallback callback, String response) {
        try {
            if (null != response) {
                // Expects an object under "stat"; without one, getJSONObject throws and the catch
                // reports failure.
                JSONObject result = (new JSONObject(response)).getJSONObject("stat");
                if (result.has("latest")) {
                    JSONObject latest = result.getJSONObject("latest");
                    int versionCode = latest.getInt("versionCode");
                    String versionName = latest.getString("versionName");
                    String currentVersionName = AppUtils.getVersionName(context);
                    // versionName is compared part by part as numbers, so "1.10" sorts above "1.9";
                    // versionCode only decides ties between equal names.
                    if ((compareVersionNames(versionName, currentVersionName) > 0) || (versionName.equals(currentVersionName) && versionCode > AppUtils.getVersionCode(context))) {
                        callback.onResult(true, true);
                    } else {
                        callback.onResult(true, false);
                    }
                } else {
                    // A reply with no "latest" entry counts as a failed check.
                    callback.onResult(false, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onResult(false, false);
            }
        }
    }

    private static int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // A missing part counts as 0, so "1.2" and "1.2.0" tie numerically.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? leadingNumber(pa[i]) : 0;
            int nb = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (na != nb) {
                return na > nb ? 1 : -1;
            }
        }
        // Ties fall back to plain string order, so "1.2.0" sorts above "1.2" and "1.2b" above
        // "1.2a"; zero means the two strings are equal.
        return a.compareTo(b);
    }

    private static int leadingNumber(String part) {
        int n = 0;
        // Reads digits up to the first non-digit: "12rc" gives 12, while "rc1" or an empty part
        // gives 0.
        for (int i = 0; i < part.length() && part.charAt(i) >= '0' && part.charAt(i) <= '9'; i++) {
            n = n * 10 + (part.charAt(i) - '0');
        }
        return n;
    }

    /**
     * 版本检查回调。
     */
    public interface ResultCallback {
        /**
         * 版本检查结果。
         *
         * @param success   是否成功！
         * @param available 是否有新版本。
         */
        void onResult(boolean success, boolean available);
    }


}
