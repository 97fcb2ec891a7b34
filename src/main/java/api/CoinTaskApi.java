package api;

import java.util.Map;

import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.manager.request.BaseResponse;

import network.ApiCall;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The coin tasks of the cloud back end: reports a finished task (its taskCode).
 */
public interface CoinTaskApi {

    @POST("api/coin/finishTask")
    ApiCall<BaseResponse<CoinTaskFinishBean>> finishTask(@Body Map params);
}
