// Stands in for a data class of the device SDK (SystemFunctionBean), written from its callers.
package com.lib.sdk.bean;

public class SystemFunctionBean {
    public AlarmFunction AlarmFunction = new AlarmFunction();
    public EncodeFunction EncodeFunction = new EncodeFunction();
    public OtherFunction OtherFunction = new OtherFunction();

    /** The name under which the config is read for one channel past the device (bypass). */
    public static String getByPassJsonName(int channel) {
        return "bypass@" + HandleConfigData.getFullName("SystemFunction", channel);
    }

    public static class AlarmFunction {
        public boolean ConsumerRemote;
        public boolean ManuIntellAlertAlarm;
        public boolean PEAInHumanPed;
        public boolean SensorAlarmCenter;
    }

    public static class EncodeFunction {
        public boolean MultiChannel;
    }

    public static class OtherFunction {
        public boolean LP4GSupportDoubleLightSwitch;
        public boolean MultiLensThreeSensor;
        public boolean MultiLensTwoSensor;
        public boolean SupportAPPCtrlWifiNVRPairIPC;
        public boolean SupportAPPDeleteDigitalChannel;
        public boolean SupportAppBindFlag;
        public boolean SupportBT;
        public boolean SupportBallTelescopic;
        public boolean SupportBleButtonManager;
        public boolean SupportCameraWhiteLight;
        public boolean SupportCapturePriority;
        public boolean SupportChargeNoShutdown;
        public boolean SupportConsSensorAlarmLink;
        public boolean SupportDNChangeByImage;
        public boolean SupportDetectTrack;
        public boolean SupportDetectTrackInvertDirection;
        public boolean SupportDoorLock;
        public boolean SupportForceShutDownControl;
        public boolean SupportGunBallTwoSensorPtzLocate;
        public boolean SupportIntervalWakeUp;
        public boolean SupportKeySwitchManager;
        public boolean SupportLPWorkModeSwitch;
        public boolean SupportLPWorkModeSwitchV2;
        public boolean SupportLowLuxMode;
        public boolean SupportNoDisturbing;
        public boolean SupportNotifyLight;
        public boolean SupportOneKeyMaskVideo;
        public boolean SupportPirAlarm;
        public boolean SupportPushLowBatteryMsg;
        public boolean SupportQuareZa;
        public boolean SupportQuickReply;
        public boolean SupportReserveWakeUp;
        public boolean SupportScaleThreeLens;
        public boolean SupportScaleTwoLens;
        public boolean SupportSetSnapFormat;
        public boolean SupportStatusLed;
        public boolean SupportWifiSmartWakeup;
        public boolean SupprotBaseStationModeChange;
    }
}
