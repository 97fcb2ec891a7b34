// Stands in for a data class of the device SDK (StorageInfoBean), written from its callers.
package com.lib.sdk.bean;

import java.util.List;

public class StorageInfoBean {
    public int PartNumber;
    public List<Partition> Partition;

    public static class Partition {
        public int Status;
        public int DirverType;
        public String TotalSpace;
        public String RemainSpace;
    }
}
