/*
 * Wraps Retrofit calls so API interfaces can return ApiCall. ADAPTER_FACTORY, once added to the
 * Retrofit builder, turns each declared ApiCall<Foo> into a RetrofitApiCall. It turns a raw
 * ApiCall into a CallbackTypedApiCall, which reads the body as JSON of the type its callback
 * declares. Both forward cancel, isCanceled and request to the Retrofit call, hand enqueue's
 * results to MAIN_THREAD and wrap each response in ApiResponse; execute runs on the caller's
 * thread.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.concurrent.Executor;

import http.ApiCallback;
import com.google.gson.Gson;

import okhttp3.Request;
import okhttp3.ResponseBody;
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

    /** Where enqueue's answers go. */
    Executor MAIN_THREAD = new Handler(Looper.getMainLooper())::post;

    /** Lets the API interfaces declare ApiCall return types. */
    CallAdapter.Factory ADAPTER_FACTORY = new CallAdapter.Factory() {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Null tells Retrofit to try its next adapter factory for any other return type.
            if (getRawType(returnType) != ApiCall.class) {
                return null;
            }
            if (!(returnType instanceof ParameterizedType)) {
                // A raw ApiCall: the body is read as the type its callback names.
                return new CallAdapter<ResponseBody, ApiCall<Object>>() {
                    @Override
                    public Type responseType() {
                        // Asking for ResponseBody makes Retrofit skip its body converters and hand
                        // over the raw body.
                        return ResponseBody.class;
                    }

                    @Override
                    public ApiCall<Object> adapt(Call<ResponseBody> call) {
                        return new CallbackTypedApiCall(call);
                    }
                };
            }
            // Retrofit's converter produces the first type argument's upper bound; for example,
            // ApiCall<? extends User> gives User.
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
            // The callback receives this wrapper, not Retrofit's call, so cancel and request go
            // through it.
            final ApiCall<T> self = this;
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> c, Response<T> response) {
                    MAIN_THREAD.execute(() -> callback.onResponse(self, new ApiResponse<>(response)));
                }

                @Override
                public void onFailure(Call<T> c, Throwable t) {
                    MAIN_THREAD.execute(() -> callback.onFailure(self, t));
                }
            });
        }

        @Override
        public ApiResponse<T> execute() throws IOException {
            // Blocks the calling thread; the result is not moved to the main thread.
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

    /**
     * An ApiCall declared without a type: the JSON body is converted to the type argument of the
     * callback's class (ApiCallback<Foo>, RequestCallBack<Foo> ...), to Object when it names none.
     */
    class CallbackTypedApiCall implements ApiCall<Object> {

        public final Call<ResponseBody> call;

        public CallbackTypedApiCall(Call<ResponseBody> call) {
            this.call = call;
        }

        @Override
        public void enqueue(final ApiCallback<Object> callback) {
            final ApiCall<Object> self = this;
            // Resolved from the callback's runtime class before sending; for example, new
            // ApiCallback<User>(){} gives User.
            final Type type = callbackType(callback.getClass());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
                    Object body = null;
                    try {
                        // Retrofit gives no body for an unsuccessful response, so only successful
                        // ones are parsed, and the error body is passed on unread.
                        if (response.body() != null) {
                            body = new Gson().fromJson(response.body().charStream(), type);
                        }
                    } catch (RuntimeException e) {
                        MAIN_THREAD.execute(() -> callback.onFailure(self, e));
                        return;
                    }
                    // The parsed body is rewrapped with the original raw response, so the code,
                    // headers and error body stay as received.
                    Response<Object> converted = response.isSuccessful()
                            ? Response.success(body, response.raw())
                            : Response.error(response.errorBody(), response.raw());
                    MAIN_THREAD.execute(() -> callback.onResponse(self, new ApiResponse<>(converted)));
                }

                @Override
                public void onFailure(Call<ResponseBody> c, Throwable t) {
                    MAIN_THREAD.execute(() -> callback.onFailure(self, t));
                }
            });
        }

        /** The T of ApiCallback<T> as the callback's class, or a class above it, fills it in. */
        public static Type callbackType(Class<?> cls) {
            Type found = findArgument(cls);
            // An unresolved type variable, or no ApiCallback at all, falls back to Object, which
            // Gson reads into maps, lists, strings, numbers and booleans.
            return found instanceof TypeVariable || found == null ? Object.class : found;
        }

        private static Type findArgument(Class<?> cls) {
            // Walks up from the callback's class, checking each level's directly declared
            // interfaces first.
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Type t : c.getGenericInterfaces()) {
                    if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == ApiCallback.class) {
                        return ((ParameterizedType) t).getActualTypeArguments()[0];
                    }
                }
                Type sup = c.getGenericSuperclass();
                // Take class Sub extends Base<User>, where class Base<T> implements
                // ApiCallback<T>. Base yields the variable T, so the superclass's first type
                // argument, User, is taken.
                if (sup instanceof ParameterizedType && findArgument(c.getSuperclass()) instanceof TypeVariable) {
                    return ((ParameterizedType) sup).getActualTypeArguments()[0];
                }
            }
            return null;
        }

        @Override
        public ApiResponse<Object> execute() throws IOException {
            Response<ResponseBody> response = call.execute();
            // With no callback to name a type, the body is read as Object; parse errors are not
            // caught here and reach the caller.
            Object body = response.body() == null ? null : new Gson().fromJson(response.body().charStream(), Object.class);
            return new ApiResponse<>(response.isSuccessful() ? Response.success(body, response.raw())
                    : Response.error(response.errorBody(), response.raw()));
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
