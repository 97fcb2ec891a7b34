/*
 * Maps each order-section path string to its navigation icon drawable. TabFinder, shared through
 * companion, finds a path's icon by scanning values() in declaration order and comparing each path
 * exactly.
 */
package app.common;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.jftech.jficsee.R;

import java.util.Objects;

public enum OrderTab {

    MY_ORDERS("myOrders", R.drawable.nav_btn_order),
    MY_COUPONS("myCoupons", R.drawable.nav_btn_ticket),
    MY_DEVICES("myDevices", R.drawable.nav_btn_device);

    public String path;
    public int iconRes;

    OrderTab(String path, @DrawableRes int iconRes) {
        this.path = path;
        this.iconRes = iconRes;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final String getPath() {
        return path;
    }


    public static final class TabFinder {
        public TabFinder() {
        }

        /**
         * Returns the matching tab's icon resource, or -1 for an empty or unknown path.
         */
        public final int iconResOfPath(String path) {
            if (TextUtils.isEmpty(path)) {
                return -1;
            }
            for (OrderTab orderTab : OrderTab.values()) {
                // Case-sensitive exact match: "myCoupons" gives MY_COUPONS's icon, while
                // "mycoupons" falls through to -1.
                if (Objects.equals(orderTab.getPath(), path)) {
                    return orderTab.getIconRes();
                }
            }
            return -1;
        }
    }

    /**
     * Single shared finder, so callers can look up icons without creating a TabFinder.
     */
    public static final TabFinder companion = new TabFinder();
}
