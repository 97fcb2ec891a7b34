/*
 * Creates one REST client over an OkHttp client with timeouts and an interceptor, and hands out
 * service objects built from it. getService keeps one object per interface class, guarded by the
 * ApiClientHolder class lock, and evicts the earliest added entry once 16 are held.
 */
package app.util;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import adapter.CallAdapterFactory;
import app.network.NetworkInterceptors;
import okhttp3.OkHttpClient;
import rest.RestClient;

public class ApiClientHolder {
    public RestClient retrofit;
    public LinkedHashMap<Class, Object> serviceCache = new LinkedHashMap();

    public static class SingletonHolder {
        public static final ApiClientHolder INSTANCE = new ApiClientHolder();

        public static ApiClientHolder getInstance() {
            return INSTANCE;
        }
    }

    public ApiClientHolder() {
        this.retrofit = new RestClient.Builder()
                .baseUrl(" https://inference.example")
                .client(createOkHttpClient())
                .addCallAdapterFactory(CallAdapterFactory.create())
                .build();
    }

    public static ApiClientHolder getInstance() {
        return SingletonHolder.getInstance();
    }

    public final OkHttpClient createOkHttpClient() {
        // Connecting waits up to 15000 ms (15 s), and each read and write waits up to 150000 ms
        // (150 s).
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(150000L, TimeUnit.MILLISECONDS)
                .writeTimeout(150000L, TimeUnit.MILLISECONDS);
        builder.addInterceptor(NetworkInterceptors.customInterceptor);
        return builder.build();
    }

    /**
     * 获取接口服务实例,最多缓存16个,超出时移除最早的
     */
    public <T> T getService(Class<T> clazz) {
        T t;
        synchronized (ApiClientHolder.class) {
            t = (T) this.serviceCache.get(clazz);
        }
        if (t == null) {
            synchronized (ApiClientHolder.class) {
                // Read again under the lock, since another thread may have stored an object
                // between the two blocks; without this check a second object would replace the
                // first.
                t = (T) this.serviceCache.get(clazz);
                if (t == null) {
                    t = this.retrofit.create(clazz);
                    // More than 15 means 16 are held. The first key in insertion order, which
                    // lookups never change, is removed so the size stays at 16 after the put.
                    if (this.serviceCache.size() > 15) {
                        LinkedHashMap<Class, Object> linkedHashMap = this.serviceCache;
                        linkedHashMap.remove(linkedHashMap.keySet().iterator().next());
                    }
                    this.serviceCache.put(clazz, t);
                }
            }
        }
        return t;
    }
}
