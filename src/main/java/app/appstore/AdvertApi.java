/*
 * Declares the Retrofit calls for advert data: a streamed download from an absolute URL, and a
 * POST that sends the app key, ad use and image size as query parameters.
 */
package app.appstore;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 应用的广告数据API
 */

public interface AdvertApi {
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);

    @POST("appstoreApi/advert/info/")
    Call<ResponseBody> getAdvertInfo(@Query("appkey") String appkey, @Query("adUse") String adUse,
                            @Query("imgWidth") String imgWidth, @Query("imgHeight") String imgHeight);
}
