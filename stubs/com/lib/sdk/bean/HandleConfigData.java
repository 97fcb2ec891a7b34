// Stands in for a helper class of the device SDK (HandleConfigData), written from its callers.
// A config document travels as {"Name": name, name: value, "Ret": 100, "SessionID": "0x.."};
// the value is an object, or an array for configs that hold one item a channel.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class HandleConfigData<T> {
    private T obj;

    /** Parses the value under the document's Name into cls (a List of cls for an array). */
    @SuppressWarnings("unchecked")
    public boolean getDataObj(String json, Class<?> cls) {
        try {
            JSONObject doc = JSON.parseObject(json);
            if (doc == null) {
                return false;
            }
            if (doc.containsKey("Ret") && doc.getIntValue("Ret") < 0) {
                return false;
            }
            String name = doc.getString("Name");
            Object value = name == null ? null : doc.get(name);
            if (value == null) {
                return false;
            }
            if (value instanceof JSONArray) {
                obj = (T) ((JSONArray) value).toJavaList(cls);
            } else if (value instanceof JSONObject) {
                obj = (T) ((JSONObject) value).toJavaObject(cls);
            } else {
                obj = (T) JSON.parseObject(JSON.toJSONString(value), cls);
            }
            return obj != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public T getObj() {
        return obj;
    }

    /** The config name for one channel, "Name.[n]"; a negative channel leaves the name as it is. */
    public static String getFullName(String name, int channel) {
        if (channel < 0) {
            return name;
        }
        return name + ".[" + channel + "]";
    }

    /** The document to send: the value under name, with Name and SessionID. */
    public static String getSendData(String name, String sessionId, Object value) {
        JSONObject doc = new JSONObject(true);
        doc.put("Name", name);
        doc.put("SessionID", sessionId);
        Object body = value;
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.startsWith("{") || s.startsWith("[")) {
                body = JSON.parse(s);
            }
        }
        doc.put(name, body);
        return doc.toJSONString();
    }

    /** The document to send, with the SDK's usual session id. */
    public static String getSendData(String name, Object value) {
        return getSendData(name, "0x01", value);
    }

    /** True when the reply's Ret says success (100). */
    public static boolean getDataRet(String json) {
        try {
            JSONObject doc = JSON.parseObject(json);
            return doc != null && doc.getIntValue("Ret") == 100;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
