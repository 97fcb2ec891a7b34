package api;

import app.util.ApiConfig;
import converter.ConverterFactory;
import okhttp3.OkHttpClient;
import rest.RestClient;

/**
 * Makes the app's back-end APIs (CapsApi ...) over the AMS address of the selected region, with
 * JSON bodies.
 */
public class ApiFactory {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static <T> T create(Class<T> service) {
        return new RestClient.Builder()
                .baseUrl(ApiConfig.INSTANCE.getAmsUrl())
                .client(getClient())
                .addConverterFactory(ConverterFactory.create())
                .build()
                .create(service);
    }
}
