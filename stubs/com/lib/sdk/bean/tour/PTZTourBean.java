// Stands in for a data class of the device SDK (PTZTourBean), written from its callers.
package com.lib.sdk.bean.tour;

import java.util.List;

public class PTZTourBean {
    public int Id;
    public List<TourBean> Tour;
}
