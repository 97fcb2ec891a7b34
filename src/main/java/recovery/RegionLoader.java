/*
 * Requests the region list as soon as it is built, registering itself as the callback. On each
 * reply it shows the view's overlay when a list arrived and hides it when the list is null. The
 * selected region and the server lists are ignored.
 */
package recovery;

import androidx.annotation.NonNull;

import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import app.settings.PlayerView;

import device.region.RegionPickListener;

import region.AdStatistics;

import java.util.List;

public class RegionLoader implements RegionPickListener {
    public AdStatistics regionManager;
    public PlayerView view;

    public RegionLoader(@NonNull PlayerView regionStateView) {
        this.view = regionStateView;
        this.regionManager = AdStatistics.getInstance(regionStateView.getContext());
        this.regionManager.requestRegions(this);
    }

    @Override // device.region.RegionPickListener
    public void onRegionPicked(List<PhoneLocalResp> regions, PhoneLocalResp selectedRegion, List<RegionBean> servers, RegionBean defaultServer) {
        this.view.setOverlayVisible(regions != null);
    }
}
