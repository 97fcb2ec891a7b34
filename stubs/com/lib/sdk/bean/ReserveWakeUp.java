// Stands in for a data class of the device SDK (ReserveWakeUp), written from its callers.
package com.lib.sdk.bean;

import java.io.Serializable;

public class ReserveWakeUp {
    public String Action;
    public Parameter Parameter;

    public static class Parameter implements Serializable {
        public String ID;
        public String Name;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String DateTime;
        public boolean Loop;
        public boolean PushMsg;
        public boolean RecordEnable;
        public boolean SnapEnable;
        public boolean DoorBellEnable;
    }
}
