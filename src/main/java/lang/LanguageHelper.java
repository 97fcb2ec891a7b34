package lang;

import java.util.Locale;

/**
 * The name of the SDK's language file for the phone's language: "zh_CN.txt", "en.txt" ...
 */
public class LanguageHelper {

    public static String getLanguageFileName() {
        Locale locale = Locale.getDefault();
        String name = "zh".equals(locale.getLanguage()) ? "zh_" + locale.getCountry() : locale.getLanguage();
        return name + ".txt";
    }
}
