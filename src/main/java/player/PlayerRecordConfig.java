package player;

/** Lengths of the recordings a player plays: normal records, or short clips (alarm clips). */
public class PlayerRecordConfig {

    public enum RecordLen {
        RECORD_LEN_NORMAL,
        RECORD_LEN_SHORT
    }

    /** The same values, under the other name callers use. */
    public static final class RecordLength {
        public static final RecordLen RECORD_LEN_NORMAL = RecordLen.RECORD_LEN_NORMAL;
        public static final RecordLen RECORD_LEN_SHORT = RecordLen.RECORD_LEN_SHORT;
    }
}
