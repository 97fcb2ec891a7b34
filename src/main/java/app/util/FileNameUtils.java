/*
 * Builds local file names for alarm clips, device record files and search results from their time
 * fields and from numbers parsed out of the device's file-name bytes. Record names join the begin
 * and end times with an index or code, plus an extension chosen by type. Search names format the
 * start date-time and the end clock time. A null info gives an empty string in each builder.
 */
package app.util;

import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import convert.ByteConverter;

public class FileNameUtils {
	
	/**
	 * The name is the start time, an underscore, the channel and the id appended with no
	 * separator, an optional _thumb, then .mp4; e.g. start T, channel 0, id 5 and thumb give
	 * "T_05_thumb.mp4".
	 */
	public static String buildAlarmFileName(String filename,AlarmInfo info , boolean isThumb) {
		StringBuffer filenameBuf = new StringBuffer();
		if( info != null ) {
			filenameBuf.append(info.getStartTime());
			filenameBuf.append("_");
			filenameBuf.append(info.getChannel());
			filenameBuf.append(info.getId());
			if( isThumb ) {
				filenameBuf.append("_thumb");
			}
			filenameBuf.append(".mp4");
		}
		return filenameBuf.toString();
	};

	/**
	 * Always builds the type 0 name, which ends in .mp4.
	 */
	public static String buildRecordFileNameDefault(String filename,H264_DVR_FILE_DATA info , int type, boolean isThumb) {
		return buildRecordFileName(info,0, isThumb);
	}

	/**
	 * Type 1 adds the index from getFileValue and .jpg. Type 0 adds the number from getFileCode
	 * and .mp4, and type 2 adds the same number and .fvideo. Any other type leaves just begin_end,
	 * with no extension.
	 */
	public static String buildRecordFileName(H264_DVR_FILE_DATA info , int type, boolean isThumb) {
		StringBuffer filenameBuf = new StringBuffer();
		if( info != null ) {
			filenameBuf.append(info.st_3_beginTime.getTime());
			filenameBuf.append("_");
			filenameBuf.append(info.st_4_endTime.getTime());
			if( type == 1 ) {
				filenameBuf.append("_");
				filenameBuf.append(getFileValue(info, 1));
				if( isThumb ) {
					filenameBuf.append("_thumb");
				}
				filenameBuf.append(".jpg");
			}else if( type == 0 ){
				filenameBuf.append("_");
				filenameBuf.append(getFileCode(info));
				if( isThumb ) {
					filenameBuf.append("_thumb");
				}
				filenameBuf.append(".mp4");
			}else if( type == 2 ){
				filenameBuf.append("_");
				filenameBuf.append(getFileCode(info));
				if( isThumb ) {
					filenameBuf.append("_thumb");
				}
				filenameBuf.append(".fvideo");
			}
		}		
		return filenameBuf.toString();
	}
	
	/**
	 * The year is appended as is, and every other field goes through formatTwoDigits. The end
	 * contributes only hour, minute and second, so its date never appears.
	 */
	public static String buildFindInfoName(H264_DVR_FINDINFO info)
	{
		StringBuffer filenameBuf = new StringBuffer();
		if( info != null ) {
			// 格式: yyyyMMddHHmmss-HHmmss.mp4
			filenameBuf.append(info.st_2_startTime.st_0_dwYear);
			filenameBuf.append(common.AppUtils.formatTwoDigits(info.st_2_startTime.st_1_dwMonth));
			filenameBuf.append(common.AppUtils.formatTwoDigits(info.st_2_startTime.st_2_dwDay));
			filenameBuf.append(common.AppUtils.formatTwoDigits(info.st_2_startTime.st_3_dwHour));
			filenameBuf.append(common.AppUtils.formatTwoDigits(info.st_2_startTime.st_4_dwMinute));
			filenameBuf.append(common.AppUtils.formatTwoDigits(info.st_2_startTime.st_5_dwSecond));
			filenameBuf.append("-");
			filenameBuf.append(common.AppUtils.formatTwoDigits(info.st_3_endTime.st_3_dwHour));
			filenameBuf.append(common.AppUtils.formatTwoDigits(info.st_3_endTime.st_4_dwMinute));
			filenameBuf.append(common.AppUtils.formatTwoDigits(info.st_3_endTime.st_5_dwSecond));
			
			filenameBuf.append(".mp4");
		}
		
		return filenameBuf.toString();
	}
	
	/**
	 * A non-empty prefix P gives "P_" followed by the search name; otherwise the result is just
	 * the search name.
	 */
	public static String buildPrefixedFindName(H264_DVR_FINDINFO info, String pre)
	{
		String fileName = "";
		
		if (common.AppUtils.isNotEmpty(pre))
			fileName = pre + "_" + buildFindInfoName(info);
		else
			fileName = buildFindInfoName(info);
		
		return fileName;
	}

	/**
	 * Converts the raw file-name bytes to a string and lets IndexParser.parseIndex pull a number
	 * for the given type; a null file gives 0.
	 */
	public static int getFileValue(H264_DVR_FILE_DATA file, int type)
	{
		int isStapshot = 0;
		if(file != null){
			isStapshot = IndexParser.parseIndex(ByteConverter.convert(file.st_2_fileName), type);
		}
		
		return isStapshot;
	}
	
	/**
	 * Same byte conversion, but the number comes from IndexParser.parseParenNumber; a null file
	 * gives 0.
	 */
	public static int getFileCode(H264_DVR_FILE_DATA file)
	{
		int code = 0;
		if(file != null)
		{
			code = IndexParser.parseParenNumber(ByteConverter.convert(file.st_2_fileName));
		}
		return code;
	}
	
	
}
