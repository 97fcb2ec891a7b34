/*
 * Lets a country list report the picked entry, then the end of selection.
 */
package account.ui;

import com.sydevia.data.PhoneLocalResp;

public interface CountrySelectListener {
    void onCountrySelected(PhoneLocalResp country);

    void onSelectionDone();
}
