package network;

import okhttp3.ResponseBody;

import retrofit2.Call;

import ul.o_2;
import ul.t_2;

public interface AlarmQueryApi {
	/**
	 * endTime is sent as a plain long; nothing here fixes its unit.
	 */
	@o_2("query")
	Call<ResponseBody> queryRecords(
			@t_2("B") String sn,
			@t_2("T") long endTime);
}
