// Stands in for a data class of the device SDK (TourBean), written from its callers.
package com.lib.sdk.bean.tour;

public class TourBean {
    public int Id;
}
