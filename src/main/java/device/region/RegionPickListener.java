package device.region;

import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.List;

/**
 * Told the regions the app may serve (phone codes and servers) and which of them fits the
 * phone's country, once they are loaded.
 */
public interface RegionPickListener {
    void onRegionPicked(List<PhoneLocalResp> regions, PhoneLocalResp selectedRegion, List<RegionBean> servers, RegionBean defaultServer);
}
