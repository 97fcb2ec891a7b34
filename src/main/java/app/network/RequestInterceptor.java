package app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** The custom request/response step of the HTTP client: sends the request as it is. */
final class RequestInterceptor {

    static Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
