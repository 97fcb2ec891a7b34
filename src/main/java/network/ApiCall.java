package network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import http.ApiCallback;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * One HTTP request of an API interface, sent once: enqueue answers on the main thread, execute
 * waits for the response.
 */
public interface ApiCall<T> {

    void enqueue(ApiCallback<T> callback);

    ApiResponse<T> execute() throws IOException;

    void cancel();

    boolean isCanceled();

    Request request();

    /** Lets the API interfaces declare ApiCall return types. */
    CallAdapter.Factory ADAPTER_FACTORY = new CallAdapter.Factory() {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != ApiCall.class) {
                return null;
            }
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalArgumentException("ApiCall needs a type parameter, as ApiCall<Foo>");
            }
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, ApiCall<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public ApiCall<Object> adapt(Call<Object> call) {
                    return new RetrofitApiCall<>(call);
                }
            };
        }
    };

    /** An ApiCall over a Retrofit call. */
    class RetrofitApiCall<T> implements ApiCall<T> {

        public final Call<T> call;

        public RetrofitApiCall(Call<T> call) {
            this.call = call;
        }

        @Override
        public void enqueue(final ApiCallback<T> callback) {
            final ApiCall<T> self = this;
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> c, Response<T> response) {
                    callback.onResponse(self, new ApiResponse<>(response));
                }

                @Override
                public void onFailure(Call<T> c, Throwable t) {
                    callback.onFailure(self, t);
                }
            });
        }

        @Override
        public ApiResponse<T> execute() throws IOException {
            return new ApiResponse<>(call.execute());
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }

        @Override
        public Request request() {
            return call.request();
        }
    }
}
