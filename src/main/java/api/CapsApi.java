package api;

import java.util.List;
import java.util.Map;

import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.GroupDeviceListResp;
import com.sydevia.data.ListData;
import com.sydevia.data.RequestBodyCaps;
import com.sydevia.data.ResponseCaps;
import com.sydevia.data.UploadedCloudRecord;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.manager.request.BaseResponse;

import network.ApiCall;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The app's cloud back end (ApiConfig's AMS address): app capabilities, cloud storage and its
 * uploads, banners and coin tasks. Requests post their parameters (a map of any values) as JSON.
 * A method without a body type reads the body as its callback's type.
 */
public interface CapsApi {

    /** The app's capabilities, from the full address given. */
    @POST
    ApiCall getAppCaps(@Url String url, @Body Map params);

    /** The capabilities of one account or device, from the full address given. */
    @POST
    ApiCall<ResponseCaps> requestCaps(@Url String url, @Body RequestBodyCaps body);

    @POST("api/device/groupList")
    ApiCall<BaseResponse<GroupDeviceListResp>> getGroupDeviceList(@Query("lang") String lang, @Body Map params);

    @POST("api/cloud/info")
    ApiCall<BaseResponse<CloudInfo>> getCloudInfo(@Body Map params);

    @POST("api/cloud/info")
    ApiCall<BaseResponse<CloudInfo>> queryCloudInfo(@Body Map params);

    @POST("api/cloud/sync")
    ApiCall<BaseResponse<Object>> modifySync(@Body Map params);

    @POST("api/cloud/storageToDrive")
    ApiCall<BaseResponse> storageToDrive(@Body Map params);

    @POST("api/cloud/cloudToDisk")
    ApiCall<BaseResponse> cloudToDisk(@Body Map params);

    /** The names of the files already uploaded. */
    @POST("api/upload/files")
    ApiCall<BaseResponse<List<String>>> getUploadedFiles(@Body Map params);

    @POST("api/upload/files")
    ApiCall<BaseResponse<List<String>>> queryUploadedFiles(@Body Map params);

    @POST("api/upload/records")
    ApiCall<BaseResponse<ListData<UploadedCloudRecord>>> getUploadedRecords(@Body Map params);

    @POST("api/upload/deleteRecords")
    ApiCall deleteUploadedRecords(@Body Map params);

    @POST("api/upload/deleteFiles")
    ApiCall<BaseResponse> deleteFiles(@Body Map params);

    @POST("api/banner/list")
    ApiCall<BaseResponse<List<XMBannerInfoBean>>> getBannerList(@Body Map params);

    @POST("api/banner/home")
    ApiCall<BaseResponse<List<XMBannerInfoBean>>> getBanners(@Body Map params);

    @POST("api/coin/finishTask")
    ApiCall<BaseResponse<CoinTaskFinishBean>> finishTask(@Body Map params);

    @POST("api/coin/finishTask")
    ApiCall<BaseResponse<CoinTaskFinishBean>> finishCoinTask(@Body Map params);

    @POST("api/coin/points")
    ApiCall<BaseResponse> queryPoints();

    /** The account's expiry time, signed with the app's key. */
    @POST("{version}/expireTime")
    ApiCall<ResponseBody> requestExpireTime(@Header("uuid") String uuid, @Header("appKey") String appKey,
                                            @Path("version") String version, @Query("timestamp") String timestamp,
                                            @Query("sign") String sign);
}
