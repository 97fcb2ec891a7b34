/*
 * Retrofit POST to query, sending the serial number as B and the end time as T.
 */
package network;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AlarmQueryApi {
	@POST("query")
	Call<ResponseBody> queryRecords(
			@Query("B") String sn,
			@Query("T") long endTime);
}
