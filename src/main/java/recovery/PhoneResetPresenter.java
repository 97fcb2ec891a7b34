/*
 * Runs the phone-number password reset: it loads regions, offers their country codes to the view,
 * checks numbers against the chosen region's rule and sends the reset code. The constructor takes
 * the FunSDK handle and starts the region request. Once regions arrive, the regions and
 * selectedRegion fields are filled, and selectRegion, getCountryCode and checkPhoneNumber begin to
 * use them. sendResetCode chooses its SDK call by whether the loader reports the regions as
 * loaded. The result callback reports success or failure for the number last sent.
 */
package recovery;

import android.os.Message;

import androidx.annotation.NonNull;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import com.sydevia.dialog.CommonDialogs;

import app.settings.ConfigView2;

import convert.ByteConverter;

import app.base.ErrorHandler;

import app.event.EventLogBuilder;

import app.event.EventType;

import device.region.RegionPickListener;

import region.AdStatistics;

import common.AppUtils;

import java.util.List;

public class PhoneResetPresenter implements IFunSDKResult {
    public int handle;
    public String phone;
    public List<PhoneLocalResp> regions;
    public AdStatistics regionLoader;
    public PhoneLocalResp selectedRegion;
    public ConfigView2 view;

    public PhoneResetPresenter(@NonNull ConfigView2 view) {
        this.view = view;
        initRegionLoader();
    }

    @Override // com.lib.IFunSDKResult
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        if (message.arg1 < 0) {
            if (message.arg1 == -604022) {
                CommonDialogs.showOkDialog(this.view.getContext(), FunSDK.TS("forget_mobile_non"), null);
            } else {
                ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
            }
            new EventLogBuilder(EventType.FORGET_PHONE_PASSWORD_VF_CODE_ERROR).addParam("error_code", "" + message.arg1).send();
            this.view.onConfigChanged(this.phone, false);
        } else {
            this.view.onConfigChanged(this.phone, true);
        }
        return 0;
    }

    public final void initRegionLoader() {
        this.handle = FunSDK.GetId(this.handle, this);
        this.regionLoader = AdStatistics.getInstance(this.view.getContext());
        this.regionLoader.requestRegions(new RegionPickListener() {
            @Override // device.region.RegionPickListener
            public void onRegionPicked(List<PhoneLocalResp> regions, PhoneLocalResp selectedRegion, List<RegionBean> servers, RegionBean defaultServer) {
                // With no selection or an empty list the view is only refreshed and the fields
                // keep their values, which start null, so the other methods use their fallbacks.
                if (selectedRegion == null || regions == null || regions.isEmpty()) {
                    PhoneResetPresenter.this.view.refreshUi();
                    return;
                }
                PhoneResetPresenter.this.selectedRegion = selectedRegion;
                PhoneResetPresenter.this.regions = regions;
                String[] countryCodes = new String[regions.size()];
                // A null entry leaves a null slot, which keeps indexes aligned with regions so a
                // picker position maps directly to selectRegion and getCountryCode.
                for (int i = 0; i < regions.size(); i++) {
                    PhoneLocalResp region = regions.get(i);
                    if (region != null) {
                        countryCodes[i] = region.getCountryNum();
                    }
                }
                PhoneResetPresenter.this.view.applyOptions(countryCodes, selectedRegion.getCountryNum());
            }
        });
    }

    public String getCountryCode(int index) {
        PhoneLocalResp region;
        List<PhoneLocalResp> list = this.regions;
        // This yields an empty string when regions are absent, the index is past the end or the
        // entry is null. For example, index 5 with three regions returns "".
        return (list == null || index >= list.size() || (region = this.regions.get(index)) == null) ? "" : region.getCountryNum();
    }

    public boolean isRegionLoaded() {
        AdStatistics loader = this.regionLoader;
        if (loader != null) {
            return loader.isLoaded();
        }
        return false;
    }

    public void sendResetCode(String phone) {
        this.phone = phone;
        // With regions loaded, the number goes through ByteConverter to the global code call.
        // Otherwise it goes unchanged to the plain forget-password call.
        if (isRegionLoaded()) {
            FunSDK.SysSendGlobalPhoneCode(this.handle, ByteConverter.convert(phone), "fp", 0);
        } else {
            FunSDK.SysForgetPwdXM(this.handle, phone, 0);
        }
    }

    public void selectRegion(int index) {
        List<PhoneLocalResp> list = this.regions;
        if (list != null && index < list.size()) {
            this.selectedRegion = this.regions.get(index);
        }
    }

    public boolean checkPhoneNumber(String phone) {
        PhoneLocalResp region = this.selectedRegion;
        if (region != null) {
            // Without a selected region, the generic phone-number check applies instead.
            return AppUtils.matchesRule(phone, region.getPhoneNumberRule());
        }
        return AppUtils.isPhoneNumber(phone);
    }
}
