/*
 * Caches per device-and-channel capability data fetched through FunSDK and reports each fetch or
 * cache hit to every registered listener. requestAbility either answers at once from
 * systemFunctionBeans or channelFunctions, or sends one request per device, channel and data name.
 * It records the request key in pendingKeys under its hashCode, which is also passed as the
 * request's seq. OnFunSDKResult maps the reply's seq back through pendingKeys to the device and
 * channel, parses and caches the data, and calls notifyAbilityListeners, which also clears the
 * pending entry. isSupport and isSupportOf read only the caches, so they return false until a
 * reply has arrived.
 */
package devicecontrol;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import convert.ByteConverter;

public class AbilityManager implements IFunSDKResult {
	/**
	 * Listeners get the device, the channel, and either a SystemFunctionBean, a
	 * ChannelSystemFunction, or null when the reply failed or could not be parsed. The last
	 * argument is true for cache hits and false for fresh replies, and the boolean return is
	 * ignored here.
	 */
	public interface AbilityListener {
		boolean onAbilityChanged(String deviceId, int channel, Object curInfo,
				boolean ischangeed);
	}

	/**
	 * Keyed by each listener's hashCode, so adding the same listener twice keeps one entry.
	 */
	public HashMap<Integer, AbilityListener> listeners = new HashMap<Integer, AbilityManager.AbilityListener>();
	/**
	 * Parsed SystemFunction or bypass data, keyed "deviceId_channel".
	 */
	public HashMap<String, SystemFunctionBean> systemFunctionBeans = new HashMap<String, SystemFunctionBean>();
	/**
	 * ChannelSystemFunction replies keyed "deviceId_channel"; one reply may fill several channel
	 * keys of the same device.
	 */
	public HashMap<String, ChannelSystemFunction> channelFunctions = new HashMap<String, ChannelSystemFunction>();
	/**
	 * Maps a request seq, the hashCode of "deviceId_channel_keyName", back to that string so a
	 * reply can be routed; an entry is removed when listeners are notified for its seq.
	 */
	public HashMap<Integer, String> pendingKeys = new HashMap<Integer, String>();
	/**
	 * Marks requests in flight, keyed "deviceId_channel" plus the requested data name, so repeated
	 * requests are not sent again until the reply arrives.
	 */
	public HashMap<String, Boolean> requestedKeys = new HashMap<String, Boolean>();

	public int userId;

	/**
	 * Cleared by release, after which getInstance builds a new manager with a new FunSDK id.
	 */
	public static AbilityManager instance;

	public synchronized static AbilityManager getInstance() {
		if (instance == null) {
			instance = new AbilityManager();
		}
		return instance;
	}

	public AbilityManager() {
		// The returned id is passed to every FunSDK call made here, and this object is handed to
		// FunSDK as the receiver of their results.
		userId = FunSDK.GetId(userId, this);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		try {
			switch (msg.what) {
			case 5128:
				// Only replies named SystemFunction are handled in this case; other names fall
				// through with no notification.
				if (StringUtils.contrast(msgContent.str, "SystemFunction")) {
					int seq = msgContent.seq;
					// The seq is the hashCode set in requestAbilityInternal, so pending key
					// "ABC_1_Foo" yields device "ABC" and channel 1. A seq with no pending entry
					// throws here, the outer catch prints it, and no listener is notified.
					String[] keys = pendingKeys.get(seq).split("_");
					String deviceId = keys[0];
					int channel = Integer.parseInt(keys[1]);
					String ability = keys[2];

					String keyTemp = deviceId + "_" + channel;
					// Clearing the in-flight marker lets the next requestAbility call send a new
					// request.
					if (requestedKeys.containsKey(keyTemp + msgContent.str)) {
						requestedKeys.remove(keyTemp + msgContent.str);
					}

					// A negative arg1 marks a failed request; it and a parse failure both end in
					// the null notification below.
					if (msg.arg1 >= 0) {
						HandleConfigData<SystemFunctionBean> backInfo = new HandleConfigData<SystemFunctionBean>();
						if (backInfo
								.getDataObj(ByteConverter.bytesToString(msgContent.pData),
										SystemFunctionBean.class)) {
							SystemFunctionBean systemFunctionBean = backInfo
									.getObj();
							if (systemFunctionBean != null) {
								systemFunctionBeans.put(keyTemp,
										systemFunctionBean);
								notifyAbilityListeners(deviceId, channel,
										systemFunctionBean, seq, false);
								return 0;
							}

						}
					}
					// Listeners learn of failures through a null object rather than through a
					// separate callback.
					notifyAbilityListeners(deviceId, channel, null,
							seq, false);
				}
				break;
			case 5131:
				int seq = msgContent.seq;
				// Same seq routing as above, but this case does the lookup before any name check.
				String[] keys = pendingKeys.get(seq).split("_");
				String deviceId = keys[0];
				int channel = Integer.parseInt(keys[1]);
				String ability = keys[2];

				String keyTemp = deviceId + "_" + channel;
				if (requestedKeys.containsKey(keyTemp + msgContent.str)) {
					requestedKeys.remove(keyTemp + msgContent.str);
				}

				if (msg.arg1 >= 0) {
					if (msgContent.pData != null
							&& msgContent.pData.length > 0) {
						// Two reply names are accepted: ChannelSystemFunction, and the bypass name
						// SystemFunctionBean gives for this channel, which is parsed into the same
						// bean type and cache as SystemFunction.
						if (StringUtils.contrast("ChannelSystemFunction",
								msgContent.str)) {
							ChannelSystemFunction func = new ChannelSystemFunction();
							if (func.parseJson(ByteConverter.bytesToString(msgContent.pData))) {
								int len = 0;
								if (func.getBroadTrends() != null) {
									len = func.getBroadTrends().length;
								}
								// When the reply lists broad-trend entries, the same object is
								// stored for channels 0 to len-1 of this device. For
								// example, len 4 fills deviceId_0 to
								// deviceId_3.
								if (len > 0) {
									for (int i = 0; i < len; i++) {
										channelFunctions.put(deviceId + "_"+ i, func);

									}
								}

								// Also stored under the requesting key, so that channel is cached
								// even when the reply has no broad-trend entries.
								channelFunctions.put(keyTemp, func);
								notifyAbilityListeners(deviceId, channel,
										func, seq, false);
								return 0;
							}

						} else if (StringUtils.contrast(
								SystemFunctionBean.getByPassJsonName(channel),
								msgContent.str)) {
							HandleConfigData<SystemFunctionBean> backInfo = new HandleConfigData<SystemFunctionBean>();
							if (backInfo
									.getDataObj(ByteConverter.bytesToString(msgContent.pData),
											SystemFunctionBean.class)) {
								SystemFunctionBean systemFunctionBean = backInfo
										.getObj();
								if (systemFunctionBean != null) {
									systemFunctionBeans.put(keyTemp,
											systemFunctionBean);
									notifyAbilityListeners(deviceId,
											channel, systemFunctionBean,
											seq, false);
									return 0;
								}

							}
						}
					}

				}
				notifyAbilityListeners(deviceId, channel, null, seq,
						false);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception ends here, including a missing pending entry or a bad channel number,
			// and OnFunSDKResult still returns 0.
			e.printStackTrace();
		}

		return 0;
	}

	public void addListener(AbilityListener listener) {
		synchronized (listeners) {
			// Guarded so that concurrent adds do not corrupt the map.
			listeners.put(listener.hashCode(), listener);
		}
	}

	/**
	 * Resolves a "group/flag" path such as "EncodeFunction/MultiChannel". It finds the bean field
	 * named by the first part, then the public field of that value named by the second part, and
	 * returns it as a Boolean. A path without a slash, a null group, a non-Boolean value or no
	 * match gives false.
	 */
	public final boolean checkBeanFlag(SystemFunctionBean obj, String key_name) {
		try {
			Field[] fields = obj.getClass().getDeclaredFields();
			String[] defValues = key_name.split("/");
			for (Field field : fields) {
				if (field != null) {
					if (StringUtils.contrast(defValues[0], field.getName())) {
						Object o = field.get(obj);
						// Only public fields of the group object are searched, whereas the bean
						// itself is searched through its declared fields.
						Field[] fieldsChild = o.getClass().getFields();

						for (Field fieldChild : fieldsChild) {
							if (fieldChild != null) {
								if (StringUtils.contrast(defValues[1],
										fieldChild.getName())) {
										return (Boolean)fieldChild.get(o);
								}
							}

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@SuppressWarnings("unchecked")
	public final void notifyAbilityListeners(String deviceId, int channel, Object obj,
			final int seq,boolean isChange) {
		System.out.println("dealWithAbilityListener:" + deviceId + " "
				+ channel);
		// Iterating a copy lets a listener add or remove listeners inside its callback without
		// disturbing this loop.
		HashMap<Integer, AbilityListener> listenersTemp = (HashMap<Integer, AbilityListener>) listeners.clone();
		Set<Map.Entry<Integer, AbilityListener>> entrys = listenersTemp.entrySet();
		for (Map.Entry<Integer, AbilityListener> entry : entrys) {
			if (entry != null) {
				AbilityListener listener = entry.getValue();
				if (listener != null) {
					listener.onAbilityChanged(deviceId, channel, obj,isChange);
				}

			}
		}

		// Cache hits pass seq -1, so normally nothing is removed for them.
		if (pendingKeys.containsKey(seq)) {
			pendingKeys.remove(seq);
		}

	}

	/**
	 * The key name picks the cache. Names that ChannelSystemFunction recognises use
	 * channelFunctions, and all others go through checkBeanFlag on systemFunctionBeans.
	 */
	public boolean isSupport(String deviceId, int channel, String key_name) {
		String key = deviceId + "_" + channel;
		if (ChannelSystemFunction.isContainAbilityKey(key_name)) {
			if (channelFunctions != null && channelFunctions.containsKey(key)) {
				ChannelSystemFunction func = channelFunctions.get(key);
				if (func != null) {
					return func.isSupport(key_name, channel);
				}
			}
		} else {
			if (systemFunctionBeans != null
					&& systemFunctionBeans.containsKey(key)) {
				SystemFunctionBean obj = systemFunctionBeans.get(key);
				if (obj != null) {
					return checkBeanFlag(obj, key_name);
				}

			}
		}

		return false;
	}
	
	/**
	 * Same as isSupport, except that the caller picks the cache with isDefChnFunction instead of
	 * the key name deciding.
	 */
	public boolean isSupportOf(String deviceId, int channel, String key_name,boolean isDefChnFunction) {
		String key = deviceId + "_" + channel;
		if (isDefChnFunction) {
			if (channelFunctions != null && channelFunctions.containsKey(key)) {
				ChannelSystemFunction func = channelFunctions.get(key);
				if (func != null) {
					return func.isSupport(key_name, channel);
				}
			}
		} else {
			if (systemFunctionBeans != null
					&& systemFunctionBeans.containsKey(key)) {
				SystemFunctionBean obj = systemFunctionBeans.get(key);
				if (obj != null) {
					return checkBeanFlag(obj, key_name);
				}

			}
		}

		return false;
	}

	/**
	 * Looks the listener up by hashCode, matching how addListener stored it.
	 */
	public void removeListener(AbilityListener listener) {
		if (listener != null) {
			if (listeners.containsKey(listener.hashCode())) {
				listeners.remove(listener.hashCode());
			}
		}
	}
	
	/**
	 * Uses cached data when present; call requestAbilityInternal with isReset true to force a new
	 * fetch.
	 */
	public void requestAbility(String deviceId, int channel, String key_name,boolean isDefChnFunction) {
		requestAbilityInternal(deviceId, channel, key_name, isDefChnFunction, false);
	}

	/**
	 * With isDefChnFunction false, data comes from SystemFunction. With it true, a key that
	 * ChannelSystemFunction recognises uses ChannelSystemFunction, and any other key uses the
	 * channel's bypass name. A cache hit notifies listeners at once with isChange true and
	 * returns, and isReset skips that check.
	 */
	public void requestAbilityInternal(String deviceId, int channel, String key_name,boolean isDefChnFunction,boolean isReset) {

		String keyTemp = deviceId + "_" + channel;
		String key = keyTemp + "_" + key_name;
		if (isDefChnFunction) {
			if (ChannelSystemFunction.isContainAbilityKey(key_name)) {
				if (!isReset && channelFunctions.containsKey(keyTemp)) {
					ChannelSystemFunction func = channelFunctions.get(keyTemp);
					if (func != null) {
						notifyAbilityListeners(deviceId, channel, func, -1,true);
						return;
					}
				}
				// ChannelSystemFunction is requested once per device and channel in flight, and
				// the request always passes channel 0.
				if (!requestedKeys.containsKey(keyTemp + "ChannelSystemFunction")) {
					FunSDK.DevCmdGeneral(userId, deviceId, 1362,
							"ChannelSystemFunction", 0, 5000, null, -1,
							key.hashCode());
					requestedKeys.put(keyTemp + "ChannelSystemFunction", true);
				}
			} else {
				if (!isReset && systemFunctionBeans.containsKey(keyTemp)) {
					SystemFunctionBean obj = systemFunctionBeans.get(keyTemp);
					if (obj != null) {
						notifyAbilityListeners(deviceId, channel, obj, -1,true);
						return;
					}

				}
				// Bypass data is requested per channel under the name SystemFunctionBean returns
				// for it, and the reply is cached as a SystemFunctionBean.
				String byPassName = SystemFunctionBean
						.getByPassJsonName(channel);
				if (!requestedKeys.containsKey(keyTemp + byPassName)) {
					FunSDK.DevCmdGeneral(userId, deviceId, 1362, byPassName,
							channel, 5000, null, 0, key.hashCode());
					requestedKeys.put(keyTemp + byPassName, true);
				}
			}
		} else {
			if (!isReset && systemFunctionBeans.containsKey(keyTemp)) {
				SystemFunctionBean obj = systemFunctionBeans.get(keyTemp);
				if (obj != null) {
					notifyAbilityListeners(deviceId, channel, obj, -1,true);
					return;
				}

			}

			if (!requestedKeys.containsKey(keyTemp + "SystemFunction")) {
				// Each request carries a 5000 timeout and key.hashCode as its seq.
				FunSDK.DevGetConfigByJson(userId, deviceId, "SystemFunction",
						1024, channel, 5000, key.hashCode());
				requestedKeys.put(keyTemp + "SystemFunction", true);
			}

		}

		// Recorded even when the send was skipped because the same data was already in flight. A
		// caller asking for another key name on that device and channel is then served by the
		// first request's reply, since listeners are notified per device and channel.
		pendingKeys.put(key.hashCode(), key);
	}

	public void release() {
		if (userId != 0) {
			FunSDK.UnRegUser(userId);
		}

		if (systemFunctionBeans != null) {
			systemFunctionBeans.clear();
		}

		if (channelFunctions != null) {
			channelFunctions.clear();
		}

		if (pendingKeys != null) {
			pendingKeys.clear();
		}

		if (listeners != null) {
			listeners.clear();
		}

		// Cached data, pending keys and listeners are dropped together with the singleton.
		instance = null;
	}

}
