package network;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * An HTTP response of an ApiCall: the status and the body converted to T.
 */
public class ApiResponse<T> {

    public final Response<T> response;

    public ApiResponse(Response<T> response) {
        this.response = response;
    }

    /** The converted body; null when the status is not 2xx. */
    public T body() {
        return response.body();
    }

    public T getBody() {
        return body();
    }

    public int code() {
        return response.code();
    }

    public String message() {
        return response.message();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public ResponseBody errorBody() {
        return response.errorBody();
    }
}
