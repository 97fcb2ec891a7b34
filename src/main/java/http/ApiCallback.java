package http;

import network.ApiCall;
import network.ApiResponse;

/**
 * The answer to an ApiCall sent with enqueue, on the main thread: the response, whatever its HTTP
 * status, or the failure that kept one from arriving.
 */
public interface ApiCallback<T> {

    void onResponse(ApiCall<T> call, ApiResponse<T> response);

    void onFailure(ApiCall<T> call, Throwable t);
}
