package util;

import app.util.SpecialDewarpList;

/**
 * Records the firmware each device reports against SpecialDewarpList: a device of a listed model
 * and build is registered as one whose picture is not dewarped.
 */
public class FirmwareVersionRegistry {

    private static FirmwareVersionRegistry instance;

    public static synchronized FirmwareVersionRegistry getInstance() {
        if (instance == null) {
            instance = new FirmwareVersionRegistry();
        }
        return instance;
    }

    public void record(String hardware, String buildTime, String serialNo) {
        SpecialDewarpList.getInstance().addIfMatched(hardware, buildTime, serialNo);
    }

    public boolean isRegistered(String serialNo) {
        return SpecialDewarpList.getInstance().contains(serialNo);
    }
}
