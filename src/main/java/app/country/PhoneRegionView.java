/*
 * Contract a presenter uses to drive a phone-region screen: it reads context, item and input
 * state, and pushes local phone results, selection position, list clearing and the chosen country.
 */
package app.country;

import android.content.Context;

import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;

import java.util.List;

public interface PhoneRegionView {

    Context getContext();

    boolean isItemEnabled(int errorCode);

    void showLocalPhones(List<PhoneLocalResp> results,PhoneLocalResp phoneLocalResp);

    void setSelectedPosition(int selectedPosition);

    boolean isInputValid();

    void clearList();

    boolean isCountrySelected();

    void refreshView();

    void onCountrySelected(CountryItem countryItem);
}
