// Stands in for a data class of the device SDK (SysDevAbilityInfoBean), written from its callers:
// a device's abilities as the cloud reports them, one value a key ("net.cellular.support" ...).
package com.lib.sdk.bean;

import java.util.Map;

public class SysDevAbilityInfoBean {
    private Map<String, Object> configSupports;

    public Map<String, Object> getConfigSupports() {
        return configSupports;
    }

    public void setConfigSupports(Map<String, Object> configSupports) {
        this.configSupports = configSupports;
    }

    /** The key's value, or def when the key is absent. */
    public Object getConfig(String key, Object def) {
        if (configSupports == null || !configSupports.containsKey(key) || configSupports.get(key) == null) {
            return def;
        }
        return configSupports.get(key);
    }

    /** The key's value read as true/false ("1", "true", a non-zero number), def when absent. */
    public boolean isConfigSupport(String key, boolean def) {
        return toBoolean(getConfig(key, null), def);
    }

    private static boolean toBoolean(Object value, boolean def) {
        if (value == null) {
            return def;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String s = value.toString().trim();
        return s.equalsIgnoreCase("true") || (!s.isEmpty() && !s.equals("0") && !s.equalsIgnoreCase("false"));
    }

    private static float toFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return value == null ? 0f : Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** The cellular data used ("net.cellular.used"). */
    public static float getUsedFlow(Map<String, Object> abilities) {
        return abilities == null ? 0f : toFloat(abilities.get("net.cellular.used"));
    }

    /** The cellular data of the plan ("net.cellular.storagespace"). */
    public static float getTotalFlow(Map<String, Object> abilities) {
        return abilities == null ? 0f : toFloat(abilities.get("net.cellular.storagespace"));
    }

    public static float getUsedFlow(SysDevAbilityInfoBean bean) {
        return bean == null ? 0f : getUsedFlow(bean.configSupports);
    }

    public static float getTotalFlow(SysDevAbilityInfoBean bean) {
        return bean == null ? 0f : getTotalFlow(bean.configSupports);
    }
}
