package util;

import app.util.SpecialDewarpList;

/**
 * The devices whose picture is not dewarped (special models and firmware): SpecialDewarpList.
 */
public class DeviceFilter {

    public static SpecialDewarpList getInstance() {
        return SpecialDewarpList.getInstance();
    }
}
