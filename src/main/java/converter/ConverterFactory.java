package converter;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The body converter of the app's API clients: JSON through Gson.
 */
public class ConverterFactory {

    public static Converter.Factory create() {
        return GsonConverterFactory.create();
    }
}
