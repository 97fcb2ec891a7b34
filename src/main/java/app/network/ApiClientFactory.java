/*
 * Builds a RestClient for a fixed base URL, with an OkHttp client plus call-adapter and converter
 * factories. Each call to either method builds new instances. The two interceptors, though, are
 * shared static objects from NetworkInterceptors.
 */
package app.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rest.RestClient;

import converter.ConverterFactory;

import adapter.CallAdapterFactory;

/**
 * Factory for creating RestClient instances.
 */
public class ApiClientFactory {
    
    /**
     * Create a RestClient with default configuration.
     */
    public static RestClient createService() {
        return new RestClient.Builder()
                .baseUrl("https://api.server.example/")
                .client(createHttpClient())
                .addCallAdapterFactory(CallAdapterFactory.create())
                .addConverterFactory(ConverterFactory.create())
                .build();
    }
    
    /**
     * Create HTTP client with timeouts and interceptors.
     */
    public static OkHttpClient createHttpClient() {
        // All three timeouts are 10 seconds. Automatic retry is off, so a failed connection
        // reaches the caller instead of being retried silently. Interceptors run in the order
        // added, so the logging one sees each request before the custom one.
        return new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)  // Disable auto-retry
                .addInterceptor(NetworkInterceptors.loggingInterceptor)
                .addInterceptor(NetworkInterceptors.customInterceptor)
                .build();
    }
}
