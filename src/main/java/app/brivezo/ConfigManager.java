/*
 * Shares one manager per device id among pages, created by the first getInstance and kept in a
 * static map. Reads go out through requestConfig or getConfig(ConfigRequest), commands through
 * sendCommand, and saves through saveConfig, which sends the value cached from an earlier reply.
 * Every reply comes back to OnFunSDKResult, which maps the message code to a reply type, lets
 * lifecycle listeners see the raw message, then either hands the raw JSON to a pending
 * ConfigRequest callback or parses it into the cached bean and notifies all registered listeners.
 */
package app.brivezo;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.sydevia.data.ConfigView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import callback.ConfigResultListener;
import config.ConfigCallback;
import config.ConfigRequest;
import convert.ByteConverter;
import device.DeviceManager;
import listener.LifecycleListener;

/**
 * Reads, saves and sends one device's configs for the pages that use it, one manager a device.
 * Each page registers its listener under its own name. A reply is parsed into the bean class the
 * request named and kept by config name; the listeners hear the name and the kind of reply:
 * 0 a read, 1 a save, 2 a command.
 */
public class ConfigManager implements IFunSDKResult {
    public static final int TYPE_GET = 0;
    public static final int TYPE_SET = 1;
    public static final int TYPE_CMD = 2;
    /**
     * Keyed by device id, with "" standing for a null id; nothing in this class removes an entry,
     * only listeners by name.
     */
    public static final Map<String, ConfigManager> managers = new HashMap<>();

    public Context context;
    public String devId;
    public int userId;
    /**
     * Notifications go out in registration order; registering a name again replaces its listener
     * but keeps its first position.
     */
    public Map<String, Object> listeners = new LinkedHashMap<>();
    /**
     * The class a config name's reply is parsed into, set by a read or by a command that gives
     * one, and looked up when the reply arrives.
     */
    public Map<String, Class<?>> beanClasses = new HashMap<>();
    /**
     * The last successfully parsed value per config name; a read without refresh answers from here
     * and saveConfig sends from here.
     */
    public Map<String, Object> configs = new HashMap<>();
    /**
     * Pending ConfigRequest reads by JSON name; a second request for the same name before its
     * reply replaces the first.
     */
    public Map<String, ConfigRequest> requests = new HashMap<>();
    public List<ConfigView> views = new ArrayList<>();
    public IndexListener indexListener;

    public ConfigManager(Context context, String devId) {
        this.context = context;
        this.devId = devId;
        // Registers this object with FunSDK and keeps the returned id, which every request below
        // passes as its user id.
        this.userId = FunSDK.RegUser(this);
    }

    /** The device's manager, with the listener registered under name. */
    public static synchronized ConfigManager getInstance(Context context, String name, String devId, Object listener) {
        // A null device id shares the manager kept under "".
        String key = devId == null ? "" : devId;
        ConfigManager manager = managers.get(key);
        if (manager == null) {
            // Keeps the application context rather than the one passed, or null when none is
            // given; later callers with another context do not change it.
            manager = new ConfigManager(context == null ? null : context.getApplicationContext(), devId);
            managers.put(key, manager);
        }
        // Runs for an existing manager too, so each caller's listener is added or replaced under
        // its name.
        manager.register(name, listener);
        return manager;
    }

    public static ConfigManager create(Context context, String name, String devId, Object listener) {
        return getInstance(context, name, devId, listener);
    }

    public static ConfigManager obtain(Context context, String name, String devId, Object listener) {
        return getInstance(context, name, devId, listener);
    }

    public void register(String name, Object listener) {
        // A null listener leaves any listener already under that name in place.
        if (listener != null) {
            listeners.put(name, listener);
        }
    }

    public void registerCallback(String name, Object listener) {
        register(name, listener);
    }

    public void addListener(String name, Object listener) {
        register(name, listener);
    }

    public void unregister(String name) {
        listeners.remove(name);
    }

    public void unregisterCallback(String name) {
        unregister(name);
    }

    public void removeListener(String name) {
        unregister(name);
    }

    public void release(String name) {
        unregister(name);
    }

    public void setDeviceId(String devId) {
        this.devId = devId;
    }

    public void updateContext(Context context) {
        this.context = context;
    }

    public void setOnIndexListener(IndexListener listener) {
        indexListener = listener;
    }

    public void addView(ConfigView view) {
        views.add(view);
    }

    /**
     * Reads the config into cls. With refresh false a kept value answers at once; the last flag
     * is taken as the callers give it.
     */
    public void requestConfig(String name, int channel, int timeout, Class<?> cls, boolean refresh, boolean bypass) {
        // Recorded before the cache check, so the class given last is the one the next reply is
        // parsed into.
        beanClasses.put(name, cls);
        // Example: after a read stored a value for a name, requestConfig for it with refresh false
        // calls notifySuccess(name, 0) at once and sends nothing; with refresh true it always asks
        // the device.
        if (!refresh && configs.containsKey(name)) {
            notifySuccess(name, TYPE_GET);
            return;
        }
        // TYPE_GET goes in as the sequence value; the reply's type is later taken from the message
        // code, not from it.
        FunSDK.DevGetConfigByJson(userId, devId, name, 1024, channel, timeout, TYPE_GET);
    }

    public void requestConfig(String name, int channel, Class<?> cls, boolean refresh, boolean bypass) {
        // 8000 is the timeout these overloads use when the caller gives none.
        requestConfig(name, channel, 8000, cls, refresh, bypass);
    }

    public void requestConfig(String name, int channel, Class<?> cls, boolean refresh) {
        requestConfig(name, channel, 8000, cls, refresh, false);
    }

    public void requestConfigWithTimeout(String name, int channel, int timeout, Class<?> cls, boolean refresh, boolean bypass) {
        requestConfig(name, channel, timeout, cls, refresh, bypass);
    }

    public void getConfig(String name, int channel, Class<?> cls, boolean refresh, boolean bypass) {
        requestConfig(name, channel, 8000, cls, refresh, bypass);
    }

    public void getConfig(String name, int channel, Class<?> cls, boolean refresh) {
        requestConfig(name, channel, 8000, cls, refresh, false);
    }

    public void fetchConfig(String name, int channel, Class<?> cls, boolean refresh) {
        requestConfig(name, channel, 8000, cls, refresh, false);
    }

    /** Reads a config for a ConfigRequest; its DeviceManager.ConfigCallback gets the raw JSON. */
    public void getConfig(ConfigRequest request) {
        // Keyed by JSON name because OnFunSDKResult finds the request by the name the reply
        // carries.
        requests.put(request.getJsonName(), request);
        FunSDK.DevGetConfigByJson(userId, devId, request.getJsonName(), 1024, request.getChannel(), 8000, TYPE_GET);
    }

    /**
     * Sends a command (cmdId) with data; a reply is parsed into cls when one is given. seq comes
     * back with the reply (the panorama presenters pass the target position there).
     */
    public void sendCommand(String name, int cmdId, String data, Class<?> cls, int seq, boolean refresh, boolean bypass) {
        // A null class keeps whatever class an earlier call registered for the name, so the reply
        // may still be parsed and cached.
        if (cls != null) {
            beanClasses.put(name, cls);
        }
        // getBytes uses the platform default charset; null data sends no payload.
        byte[] bytes = data == null ? null : data.getBytes();
        FunSDK.DevCmdGeneral(userId, devId, cmdId, name, -1, 8000, bytes, -1, seq);
    }

    public void sendCommand(String name, int cmdId, String data, Class<?> cls, boolean refresh) {
        // These shorter overloads pass TYPE_CMD as seq.
        sendCommand(name, cmdId, data, cls, TYPE_CMD, refresh, false);
    }

    public void sendConfig(String name, int cmdId, String data, Class<?> cls, int seq, boolean refresh, boolean bypass) {
        sendCommand(name, cmdId, data, cls, seq, refresh, bypass);
    }

    public void requestCommand(String name, int cmdId, String data, Class<?> cls, boolean refresh, boolean bypass) {
        sendCommand(name, cmdId, data, cls, TYPE_CMD, refresh, bypass);
    }

    public void requestCommand(String name, int cmdId, String data, Class<?> cls, boolean refresh) {
        sendCommand(name, cmdId, data, cls, TYPE_CMD, refresh, false);
    }

    public void fetchConfigWithData(String name, int cmdId, String data, Class<?> cls, boolean refresh) {
        sendCommand(name, cmdId, data, cls, TYPE_CMD, refresh, false);
    }

    /** Saves the kept value of the config; false when none was read yet. */
    public boolean saveConfig(String name, int channel, boolean showResult) {
        // Only a value cached by an earlier read or parsed command reply can be saved; callers
        // change that bean and then call this.
        Object bean = configs.get(name);
        if (bean == null) {
            return false;
        }
        // The outcome arrives later as a save reply through the listeners; true only means the
        // request went out.
        FunSDK.DevSetConfigByJson(userId, devId, name, HandleConfigData.getSendData(
                HandleConfigData.getFullName(name, channel), "0x08", bean), channel, 8000, TYPE_SET);
        return true;
    }

    public boolean setConfig(String name, int channel, boolean showResult) {
        return saveConfig(name, channel, showResult);
    }

    public Object getConfig(String name) {
        return configs.get(name);
    }

    public Object getConfigBean(String name) {
        return configs.get(name);
    }

    public Object getCachedConfig(String name) {
        return configs.get(name);
    }

    public Object getData(String name) {
        return configs.get(name);
    }

    public void removeConfig(String name) {
        configs.remove(name);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A result without content is ignored and answered with 0.
        if (ex == null) {
            return 0;
        }
        String name = ex.str;
        // Codes 5128, 5129 and 5131 map to read, save and command; any other result returns before
        // any listener hears it.
        int type = msg.what == 5128 ? TYPE_GET : msg.what == 5129 ? TYPE_SET : msg.what == 5131 ? TYPE_CMD : -1;
        if (type < 0) {
            return 0;
        }
        // Lifecycle listeners get the raw message for each read, save and command reply, and later
        // also onConfigSuccess or onConfigFailed through the notify methods; iterating a copy lets
        // a listener unregister during its call.
        for (Object listener : new ArrayList<>(listeners.values())) {
            if (listener instanceof LifecycleListener) {
                ((LifecycleListener) listener).onConfigResult(msg, ex);
            }
        }
        String json = ex.pData == null ? null : ByteConverter.bytesToString(ex.pData);
        // Only read replies are matched to a ConfigRequest, and the match is removed, so a later
        // reply of that name takes the shared path.
        ConfigRequest request = type == TYPE_GET ? requests.remove(name) : null;
        // A request whose callback is of another type was still removed and falls through to the
        // shared path below.
        if (request != null && request.getCallback() instanceof DeviceManager.ConfigCallback) {
            DeviceManager.ConfigCallback callback = (DeviceManager.ConfigCallback) request.getCallback();
            // A negative arg1 is the failure code; otherwise the callback gets the raw JSON,
            // possibly null, and no bean is parsed, cached or notified.
            if (msg.arg1 < 0) {
                callback.onFailed(devId, msg.what, name, msg.arg1);
            } else {
                callback.onSuccess(devId, msg.what, json);
            }
            return 0;
        }
        // A negative arg1 reaches every listener through notifyFailure with that code, and the
        // cache is left as it was.
        if (msg.arg1 < 0) {
            notifyFailure(name, type, msg.arg1);
            return 0;
        }
        Class<?> cls = beanClasses.get(name);
        // Save replies never touch the cache; read and command replies replace it when a class is
        // registered and a payload came back. If parsing fails the earlier value stays, yet
        // listeners still hear success.
        if (type != TYPE_SET && cls != null && json != null) {
            HandleConfigData<Object> data = new HandleConfigData<>();
            if (data.getDataObj(json, cls)) {
                configs.put(name, data.getObj());
            }
        }
        notifySuccess(name, type);
        return 0;
    }

    /**
     * Each listener is called through the first of three interfaces it implements, checked in this
     * order, so one implementing several hears once and one implementing none hears nothing;
     * ConfigResultListener gets 0 as result, on onSetConfigResult for saves and onConfigResult for
     * reads and commands.
     */
    public void notifySuccess(String name, int type) {
        for (Object listener : new ArrayList<>(listeners.values())) {
            if (listener instanceof ConfigCallback) {
                ((ConfigCallback) listener).onConfigSuccess(name, type);
            } else if (listener instanceof LifecycleListener) {
                ((LifecycleListener) listener).onConfigSuccess(name, type);
            } else if (listener instanceof ConfigResultListener) {
                if (type == TYPE_SET) {
                    ((ConfigResultListener) listener).onSetConfigResult(name, 0);
                } else {
                    ((ConfigResultListener) listener).onConfigResult(name, 0);
                }
            }
        }
    }

    /**
     * Same dispatch as notifySuccess; only ConfigResultListener receives the error code, the other
     * two get just name and type.
     */
    public void notifyFailure(String name, int type, int error) {
        for (Object listener : new ArrayList<>(listeners.values())) {
            if (listener instanceof ConfigCallback) {
                ((ConfigCallback) listener).onConfigFailed(name, type);
            } else if (listener instanceof LifecycleListener) {
                ((LifecycleListener) listener).onConfigFailed(name, type);
            } else if (listener instanceof ConfigResultListener) {
                if (type == TYPE_SET) {
                    ((ConfigResultListener) listener).onSetConfigResult(name, error);
                } else {
                    ((ConfigResultListener) listener).onConfigResult(name, error);
                }
            }
        }
    }
}
