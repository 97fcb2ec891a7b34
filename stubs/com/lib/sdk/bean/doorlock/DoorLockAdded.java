// Stands in for a data class of the device SDK (DoorLockAdded), written from its callers.
package com.lib.sdk.bean.doorlock;

import java.util.List;

public class DoorLockAdded {
    public boolean ADD;
    public List<String> DoorLockID;
}
