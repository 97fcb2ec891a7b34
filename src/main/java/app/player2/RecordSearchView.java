/*
 * Display contract for a record search screen: search progress, clearing and listing found files
 * with size and page, date, page, channel date range and record type.
 */
package app.player2;

import com.lib.sdk.struct.H264_DVR_FINDINFO;

import java.util.Calendar;

public interface RecordSearchView {
    void setSearching(boolean searching);

    void clearRecords();

    void showRecordList(H264_DVR_FINDINFO h264_DVR_FINDINFO, int size, int page);

    void setDate(Calendar cal);

    void onRecordSelected(H264_DVR_FINDINFO fileInfo, int position);

    void setPage(int page);

    void showDateRange(int nDataFlag, int chn, boolean show);

    void setRecordType(int recordType);
}
