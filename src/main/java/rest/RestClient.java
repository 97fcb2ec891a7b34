package rest;

import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

import network.ApiCall;

/**
 * Makes the implementations of the app's API interfaces over one base address and HTTP client.
 * Their methods may return ApiCall, or whatever the added call adapters make.
 */
public class RestClient {

    public final Retrofit retrofit;

    public RestClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public String baseUrl() {
        return retrofit.baseUrl().toString();
    }

    public static class Builder {
        private final Retrofit.Builder builder = new Retrofit.Builder();

        public Builder baseUrl(String baseUrl) {
            // The address may come with spaces around it; the path must end in '/'.
            String url = baseUrl.trim();
            builder.baseUrl(url.endsWith("/") ? url : url + "/");
            return this;
        }

        public Builder client(OkHttpClient client) {
            builder.client(client);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            builder.addCallAdapterFactory(factory);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            builder.addConverterFactory(factory);
            return this;
        }

        public RestClient build() {
            builder.addCallAdapterFactory(ApiCall.ADAPTER_FACTORY);
            return new RestClient(builder.build());
        }
    }
}
