/*
 * Loads a device's SystemFunction configuration and flattens it into a sorted list of AbilityInfo
 * entries for an AbilityListView. setDevId has to run before loadAbilities, since it picks the
 * ConfigManager the request goes through. On success the JSON is parsed into a SystemFunctionBean;
 * each non-null declared field value of the bean is read reflectively, and every public field of
 * that value becomes one entry named by group and flag. The list is then sorted by flag name and
 * the view is told loading finished. Error -11301 goes through
 * DeviceSettingsHelper.handleDeviceError with a retry; other errors are shown as a message.
 */
package settings.system;

import ability.AbilityListView;

import devicedata.BleDevInfo;
import ble.BleDevManager;

import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.xm.activity.base.BasePresenter;
import com.xm.activity.device.devset.ability.data.AbilityInfo;

import app.brivezo.ConfigManager;
import config.ConfigRequest;
import config.OnRefreshListener;

import demo.xm.com.libxmfunsdk.R;

import device.DeviceManager;

import helper.DeviceSettingsHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SystemFunctionPresenter extends BasePresenter<DeviceManager> {
    /**
     * Filled and sorted only inside the success callback; getAbilityCount and getAbility read it.
     */
    public List<AbilityInfo> abilities;
    public ConfigManager requestManager;
    /**
     * Holds the most recently parsed bean, replaced on each successful load.
     */
    public SystemFunctionBean systemFunction;
    public AbilityListView view;

    /**
     * The list starts empty rather than null. Each successful load clears it and then refills
     * it.
     */
    public SystemFunctionPresenter(AbilityListView view) {
        this.view = view;
        this.abilities = new ArrayList<>();
    }

    @Override
    public void setDevId(String devId) {
        super.setDevId(devId);
        // The config manager is chosen per device id, so changing the id also changes where
        // loadAbilities sends its request.
        this.requestManager = BasePresenter.getConfigManager(devId);
    }

    public int getAbilityCount() {
        List<AbilityInfo> list = this.abilities;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Returns null for an index at or past the end; a negative index reaches List.get, which
     * throws.
     */
    public AbilityInfo getAbility(int index) {
        List<AbilityInfo> list = this.abilities;
        if (list == null || index >= list.size()) {
            return null;
        }
        return this.abilities.get(index);
    }

    @Override
    public DeviceManager createModel() {
        return DeviceManager.getInstance();
    }

    public void loadAbilities() {
        ConfigRequest request = ConfigRequest.create(new DeviceManager.ConfigCallback() {
            @Override
            public void onSuccess(String devId, int msgId, Object result) {
                String json = (String) result;
                // An empty reply, or JSON that fails to parse, returns here without clearing the
                // previous list or notifying the view.
                if (StringUtils.isStringNULL(json)) {
                    return;
                }
                HandleConfigData<SystemFunctionBean> handleConfigData = new HandleConfigData<>();
                if (!handleConfigData.getDataObj(json, SystemFunctionBean.class)) {
                    return;
                }
                SystemFunctionPresenter.this.systemFunction = handleConfigData.getObj();
                SystemFunctionPresenter.this.abilities.clear();
                // Every group of the bean contributes one entry per public flag
                for (Field field : SystemFunctionPresenter.this.systemFunction.getClass().getDeclaredFields()) {
                    try {
                        Object group = field.get(SystemFunctionPresenter.this.systemFunction);
                        if (group != null) {
                            System.out.println("name:" + group.getClass().getSimpleName());
                            for (Field flag : group.getClass().getFields()) {
                                Object value = flag.get(group);
                                AbilityInfo abilityInfo = new AbilityInfo();
                                abilityInfo.setParentName(group.getClass().getSimpleName());
                                abilityInfo.setChildName(flag.getName());
                                // Every public field of a group is expected to hold a non-null
                                // Boolean, which the cast and unboxing rely on.
                                abilityInfo.setEnable(((Boolean) value).booleanValue());
                                SystemFunctionPresenter.this.abilities.add(abilityInfo);
                            }
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                // Sorting by flag name alone mixes the groups together; entries with equal names
                // keep their insertion order because Collections.sort is stable.
                Collections.sort(SystemFunctionPresenter.this.abilities, new Comparator<AbilityInfo>() {
                    @Override
                    public int compare(AbilityInfo first, AbilityInfo second) {
                        return first.getChildName().compareTo(second.getChildName());
                    }
                });
                SystemFunctionPresenter.this.view.setLoadFinished(true);
            }

            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                // The refresh callback reissues the whole request; when BleDevManager has no info
                // or SDBDeviceInfo for the device, the failure ends here with nothing shown.
                if (errorId == -11301) {
                    BleDevInfo devInfo = BleDevManager.getInstance().getDevInfo(SystemFunctionPresenter.this.getDevId());
                    if (devInfo == null) {
                        return;
                    }
                    SDBDeviceInfo deviceInfo = devInfo.getSdbDeviceInfo();
                    if (deviceInfo != null) {
                        DeviceSettingsHelper.handleDeviceError(SystemFunctionPresenter.this.view.getActivity(), deviceInfo, msgId, new OnRefreshListener() {
                            @Override
                            public void onRefresh(int result) {
                                SystemFunctionPresenter.this.loadAbilities();
                            }
                        });
                        return;
                    }
                    return;
                }
                // Other errors show the localized operation-failed text with the id appended, e.g.
                // errorId -1 gives that text followed by ":-1".
                DeviceSettingsHelper.showMessage(SystemFunctionPresenter.this.view.getActivity(), SystemFunctionPresenter.this.view.getActivity().getString(R.string.libfunsdk_operation_failed) + ":" + errorId, null);
            }
        });
        request.setJsonName("SystemFunction");
        request.setChannel(-1);
        // Needs setDevId to have run, since requestManager is assigned only there.
        this.requestManager.getConfig(request);
    }
}
