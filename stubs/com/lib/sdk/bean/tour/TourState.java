// Stands in for a data class of the device SDK (TourState), written from its callers: the state of
// a PTZ tour.
package com.lib.sdk.bean.tour;

public enum TourState {
    IDLE
}
