/*
 * Maps the default locale's language, and for Chinese and Korean also its country, to a numeric
 * language code, returning 0 for any language not listed.
 */
package app.util;

import java.util.Locale;

public class LanguageUtils {
	public static int getLanguageCode() {
		int loginLanguageType = 0;

		// Comparisons ignore case. Chinese splits by region: TW or HK gives 2, and any other
		// country, including none, gives 1.
		if (Locale.getDefault().getLanguage().compareToIgnoreCase("zh") == 0) {
			if ((Locale.getDefault().getCountry().compareToIgnoreCase("TW") == 0)
					|| (Locale.getDefault().getCountry().compareToIgnoreCase("HK") == 0)) {
				loginLanguageType = 2;
			} else {
				loginLanguageType = 1;
			}
		} else if (Locale.getDefault().getLanguage().compareToIgnoreCase("ko") == 0) {
			// Korean counts only with country KR; ko with any other country, or none, stays 0.
			if ((Locale.getDefault().getCountry().compareToIgnoreCase("KR") == 0)) {
				loginLanguageType = 16;
			}
		} else if (Locale.getDefault().getLanguage().compareToIgnoreCase("vi") == 0) {
			loginLanguageType = 21;
		} else if (Locale.getDefault().getLanguage().compareToIgnoreCase("de") == 0) {
			loginLanguageType = 8;
		} else if (Locale.getDefault().getLanguage().compareToIgnoreCase("es") == 0) {
			loginLanguageType = 4;
		} else if (Locale.getDefault().getLanguage().compareToIgnoreCase("fr") == 0) {
			loginLanguageType = 7;
		} else if (Locale.getDefault().getLanguage().compareToIgnoreCase("it") == 0) {
			loginLanguageType = 3;
		} else if (Locale.getDefault().getLanguage().compareToIgnoreCase("ja") == 0) {
			loginLanguageType = 5;
		} else if (Locale.getDefault().getLanguage().compareToIgnoreCase("pt") == 0) {
			loginLanguageType = 9;
		} else if (Locale.getDefault().getLanguage().compareToIgnoreCase("th") == 0) {
			loginLanguageType = 19;
		} else if (Locale.getDefault().getLanguage().compareToIgnoreCase("tr") == 0) {
			loginLanguageType = 10;
		} else if (Locale.getDefault().getLanguage().compareToIgnoreCase("ru") == 0) {
			loginLanguageType = 6;
		}
		// e.g. de_DE gives 8, and en_US matches no branch and gives 0.
		return loginLanguageType;
	}
}
