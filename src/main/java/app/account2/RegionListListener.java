package app.account2;

import androidx.annotation.NonNull;

import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import contract.RegionListView;

import device.region.RegionPickListener;

import java.util.List;

import region.AdStatistics;

/**
 * Only tells the view whether a region list arrived; the selection and defaults are ignored.
 */
public class RegionListListener implements RegionPickListener {

    public RegionListView view;
    public AdStatistics regionManager;

    public RegionListListener(@NonNull RegionListView view) {
        this.view = view;
        this.regionManager = AdStatistics.getInstance(view.getContext());
        // Registers itself with the shared instance, so it receives region results as long as that
        // instance holds it: until the result or release.
        regionManager.addListener(this);
    }

    /** The screen is gone: a region list still loading is not delivered to it. */
    public void release() {
        regionManager.removeListener(this);
    }


    @Override
    public void onRegionPicked(List<PhoneLocalResp> list, PhoneLocalResp selectRegion, List<RegionBean> list1, RegionBean defaultRegion) {
        // An empty non-null list still counts as available.
        view.onRegisterTypeChecked(list != null);
    }
}
