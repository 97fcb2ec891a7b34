// Stands in for a struct of the device SDK (H264_DVR_FINDINFO), written from its callers:
// what a record-file search asks for.
package com.lib.sdk.struct;

public class H264_DVR_FINDINFO {
    public int st_0_nChannelN0;
    public int st_1_nFileType;
    public H264_DVR_TIME st_2_startTime = new H264_DVR_TIME();
    public H264_DVR_TIME st_3_endTime = new H264_DVR_TIME();
    public int st_6_StreamType;
    /** Set by SetFileTypes: 1 searches the types of st_8_nFileTypeMask instead of st_1_nFileType. */
    public int st_7_nUseFileTypeMask;
    public int st_8_nFileTypeMask;

    /** Searches several file types at once: mask has bit n set for file type n. */
    public void SetFileTypes(int useMask, int mask) {
        st_7_nUseFileTypeMask = useMask;
        st_8_nFileTypeMask = mask;
    }

    public static class H264_DVR_TIME {
        public int st_0_dwYear;
        public int st_1_dwMonth;
        public int st_2_dwDay;
        public int st_3_dwHour;
        public int st_4_dwMinute;
        public int st_5_dwSecond;
    }
}
