// Stands in for the maker's OkHttpManager: makes Retrofit service objects for a base URL and wraps
// a listener as a Retrofit callback that hands over the body as JSON text.
package com.xm.base;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OkHttpManager {
    /** onSuccess gets a tag (the request's path) and the result; onFailed an error number and text. */
    public interface OnOkHttpListener<T> {
        void onSuccess(String tag, T result);

        void onFailed(int errno, String errStr);
    }

    public static <T> T createOkHttp(String baseUrl, Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }

    /**
     * A callback that gives the listener the response body as text, or the HTTP or I/O error. The
     * class is the caller's table of error codes; the errors passed on here are the HTTP status or
     * -1, so it is not read.
     */
    public static Callback<ResponseBody> createCallbackForJson(final OnOkHttpListener<String> listener, Class<?> errorCodes) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener == null) {
                    return;
                }
                if (!response.isSuccessful() || response.body() == null) {
                    listener.onFailed(response.code(), response.message());
                    return;
                }
                try {
                    listener.onSuccess(call.request().url().encodedPath(), response.body().string());
                } catch (IOException e) {
                    listener.onFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    listener.onFailed(-1, t.getMessage());
                }
            }
        };
    }
}
