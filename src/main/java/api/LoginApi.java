package api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The QR-code login server: lets another screen (a web page, a TV) log in with this account.
 */
public interface LoginApi {

    /** Answers with JSON {"expired": ..., "limit": ...}. */
    @POST("{version}/qrLogin")
    Call<ResponseBody> qrLogin(@Header("uuid") String uuid, @Header("appKey") String appKey,
                               @Path("version") String version, @Query("nonce") String nonce,
                               @Query("sign") String sign, @Query("tickets") String tickets,
                               @Query("token") String token);
}
