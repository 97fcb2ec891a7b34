// Stands in for a data class of the device SDK (SearchAlarmInfo), written from its callers.
// The callers use it only as a type.
package com.lib.sdk.bean.alarm;

public class SearchAlarmInfo {
}
