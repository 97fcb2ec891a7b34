/*
 * Sends phone verification codes through FunSDK and keeps the region list a screen uses to pick a
 * country code and check number format. The constructor gets an SDK id and adds a listener to the
 * shared AdStatistics instance. When regions arrive, the list and the selected region are stored
 * and their country numbers go to the view. isPhoneValid, getCountryCode and selectRegion then
 * read that stored list by position, and release detaches the listener.
 */
package app.account2;

import android.os.Message;

import androidx.annotation.NonNull;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import app.base.ErrorHandler;
import app.event.EventLogBuilder;
import app.event.EventType;

import convert.ByteConverter;

import common.AppUtils;

import contract.PhoneVerifyView;

import device.region.RegionPickListener;

import region.AdStatistics;

import java.util.List;

public class PhoneVerifySender implements IFunSDKResult {
    public int funSdkId;
    public PhoneVerifyView view;
    public AdStatistics regionManager;
    public RegionPickListener regionListener;

    public List<PhoneLocalResp> regionList;
    public PhoneLocalResp selectedRegion;
    public String phoneNumber;

    public PhoneVerifySender(@NonNull PhoneVerifyView view) {
        this.view = view;
        initRegionManager();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        if (message.arg1 < 0) {
            ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
            view.onSendCodeResult(phoneNumber, false);
            new EventLogBuilder(EventType.REGISTER_PHONE_VF_CODE_ERROR)
                    .addParam("error_code", message.arg1 + "").send();
        } else
            view.onSendCodeResult(phoneNumber, true);
        return 0;
    }


    public final void initRegionManager() {
        // The id is obtained here because the constructor calls only this method, and
        // sendPhoneCode depends on it.
        funSdkId = FunSDK.GetId(funSdkId, this);
        regionManager = AdStatistics.getInstance(view.getContext());
        // The listener is kept in a field so release can remove this same instance.
        regionManager.addListener(regionListener = new RegionPickListener() {
            @Override
            public void onRegionPicked(List<PhoneLocalResp> list,
                                       PhoneLocalResp selectRegion,
                                       List<RegionBean> list1, RegionBean defaultRegion) {
                // A missing selection or an empty list is reported as a load failure, and any list
                // and selection stored earlier stay in place.
                if (selectRegion == null || list == null || list.isEmpty()) {
                    view.onRegionLoadFailed();
                    return;
                }
                selectedRegion = selectRegion;
                regionList = list;

                // codes runs parallel to list, so a position the view picks maps back through
                // getCountryCode and selectRegion; a null entry leaves a null slot, e.g. three
                // entries with the second null give [first, null, third].
                String[] codes = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    PhoneLocalResp localResp = list.get(i);
                    if (localResp != null)
                        codes[i] = localResp.getCountryNum();
                }
                view.onRegionListLoaded(codes, selectRegion.getCountryNum());
            }
        });
    }


    /** The screen is gone: a region list still loading is not delivered to it. */
    public void release() {
        regionManager.removeListener(regionListener);
    }

    /**
     * 检查手机号的格式
     */
    public boolean isPhoneValid(String phoneNumber) {
        // Once a region is chosen, that region's own number rule decides; before that, a general
        // phone check is used.
        if (null != selectedRegion)
            return AppUtils.matchesPhoneRule(phoneNumber, selectedRegion.getPhoneNumberRule());

        return AppUtils.isValidPhone(phoneNumber);
    }

    /**
     * 检测本地是否拥有归属地数据
     */
    public boolean hasRegionData() {
        return regionManager != null && regionManager.isReady();
    }

    public String getCountryCode(int index) {
        // Before any region list has loaded, or for an index past its end, this returns an empty
        // string.
        if (regionList != null && index < regionList.size()) {
            PhoneLocalResp local = regionList.get(index);
            if (local != null)
                return local.getCountryNum();
        }
        return "";
    }


    public void sendPhoneCode(String phoneNumber) {
        // Kept so OnFunSDKResult can say which number the answer belongs to.
        this.phoneNumber = phoneNumber;

        FunSDK.Log("SysSendGlobalPhoneCode:" + phoneNumber);
        FunSDK.SysSendGlobalPhoneCode(funSdkId, ByteConverter.encode(phoneNumber), "re", 0);
    }

    public void selectRegion(int index) {
        if (regionList != null && index < regionList.size())
            selectedRegion = regionList.get(index);
    }
}
