// Stands in for a struct of the device SDK (ATTR_WITH_HEITH), written from its callers.
package com.lib.sdk.struct;

public class ATTR_WITH_HEITH {
    public int st_0_width;
    public int st_1_height;
}
