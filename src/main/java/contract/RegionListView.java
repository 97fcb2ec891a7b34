package contract;

import android.content.Context;

/**
 * Told, once the region list has come, whether it is there to register by phone.
 */
public interface RegionListView {
    Context getContext();

    void onRegisterTypeChecked(boolean available);
}
