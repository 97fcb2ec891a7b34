package app.network;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Network interceptors used by the HTTP client.
 */
public interface NetworkInterceptors {
    
    /**
     * Logging interceptor, with logging turned off.
     */
    Interceptor loggingInterceptor = new HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.NONE);
    
    /**
     * Custom request/response interceptor.
     */
    Interceptor customInterceptor = RequestInterceptor::intercept;
}
