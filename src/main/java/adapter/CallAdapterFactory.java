package adapter;

import retrofit2.CallAdapter;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The call adapter of the app's API clients: RxJava 2 types (Observable, Single ...) besides the
 * ApiCall that RestClient always adds.
 */
public class CallAdapterFactory {

    public static CallAdapter.Factory create() {
        return RxJava2CallAdapterFactory.create();
    }
}
