/*
 * Declares two Retrofit POST calls to the same capability path: one sends only the package name,
 * and the other also sends os and lang as query parameters.
 */
package app.appstore;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * appstore应用能力集API
 */

public interface AppCapsApi {
    @POST("api/appCaps/")
    Call<ResponseBody> getAppCaps(@Query("pkg") String pkg);

    @POST("api/appCaps/")
    Call<ResponseBody> getAppCapsByPlatform(@Query("pkg") String pkg,
                            @Query("os") String os, @Query("lang") String lang);
}
