// Stands in for a data class of the device SDK (ChannelSystemFunction), written from its callers.
// The config holds, under each ability name, one value a channel (1 or true: supported).
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChannelSystemFunction {
    /** Every ability name met in a parsed ChannelSystemFunction config. */
    private static final Set<String> abilityKeys = new HashSet<>();

    private final Map<String, int[]> abilities = new HashMap<>();

    public static boolean isContainAbilityKey(String key) {
        synchronized (abilityKeys) {
            return abilityKeys.contains(key);
        }
    }

    /** Reads a {"Name": "ChannelSystemFunction", "ChannelSystemFunction": {...}} reply. */
    public boolean parseJson(String json) {
        try {
            JSONObject doc = JSON.parseObject(json);
            if (doc == null) {
                return false;
            }
            JSONObject body = doc.getJSONObject("ChannelSystemFunction");
            if (body == null) {
                return false;
            }
            abilities.clear();
            for (Map.Entry<String, Object> entry : body.entrySet()) {
                if (!(entry.getValue() instanceof JSONArray)) {
                    continue;
                }
                JSONArray array = (JSONArray) entry.getValue();
                int[] values = new int[array.size()];
                for (int i = 0; i < values.length; i++) {
                    Object v = array.get(i);
                    values[i] = v instanceof Boolean ? ((Boolean) v ? 1 : 0) : array.getIntValue(i);
                }
                abilities.put(entry.getKey(), values);
                synchronized (abilityKeys) {
                    abilityKeys.add(entry.getKey());
                }
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean isSupport(String key, int channel) {
        int[] values = abilities.get(key);
        return values != null && channel >= 0 && channel < values.length && values[channel] == 1;
    }

    public int[] getBroadTrends() {
        return abilities.get("BroadTrends");
    }

    public int[] getSupportSetVolume() {
        return abilities.get("SupportSetVolume");
    }
}
