// Stands in for the device SDK's alarm push service client (com.lib.Mps): a plain in-memory
// stand-in written from the app's call sites. Links of devices to push tokens are kept in memory;
// no alarm ever arrives, alarm and clip searches find nothing. Answers travel like FunSDK's.
package com.lib;

import com.lib.sdk.struct.SDK_SYSTEM_TIME;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Mps {
    public static final int MSG_LINK_DEV = 6000;
    public static final int MSG_UNLINK_DEV = 6001;
    public static final int MSG_SEARCH_ALARM_INFO = 6003;
    public static final int MSG_DELETE_MEDIA_FILE = 6012;
    public static final int MSG_LINK_DEVS_BATCH = 6019;
    public static final int MSG_UNLINK_DEVS_BATCH = 6020;
    public static final int MSG_GET_SUB_STATUS_BY_TOKEN = 6022;
    public static final int MSG_BATCH_QUERY_HAS_ALARM = 6023;
    public static final int MSG_BATCH_SEARCH_VIDEO_CLIP = 6029;
    public static final int MSG_DEV_ALARM_MSG_QUERY = 6032;

    /** The alarm search request: the device, the time span, the channel. */
    public static class XPMS_SEARCH_ALARMINFO_REQ {
        public byte[] st_00_Uuid = new byte[100];
        public SDK_SYSTEM_TIME st_02_StarTime = new SDK_SYSTEM_TIME();
        public SDK_SYSTEM_TIME st_03_EndTime = new SDK_SYSTEM_TIME();
        public int st_04_Channel;
        public int st_06_Number;
    }

    /** A page of the device's alarm messages. */
    public static class SDevAlarmMsgQueryReqParams {
        public byte[] st_0_szDevID = new byte[64];
        public byte[] st_1_szAlarmType = new byte[64];
        public int st_2_nStartTime;
        public int st_3_nEndTime;
        public int st_4_nChannel;
        public int st_5_nPageNum;
        public int st_6_nPageSize;
    }

    /** The push service's init info; the token is the phone's push token. */
    public static class SMCInitInfoV2 {
        public byte[] st_3_token = new byte[256];
    }

    public static class MpsClient {
        private static final Map<String, Set<String>> links = new HashMap<>();

        private static void answer(int userId, int what, int arg1, String str, byte[] data, int seq) {
            FunSDK.reply(userId, what, arg1, 0, str, data, seq, 0);
        }

        public static int InitV2(int userId, byte[] info, int type) {
            return 0;
        }

        public static int OnRecvAlarmJsonData(int userId, String json, int type) {
            return 0;
        }

        public static synchronized int GetLinkState(String devId) {
            Set<String> s = links.get(devId);
            return s != null && !s.isEmpty() ? 1 : 0;
        }

        private static synchronized void link(String devId, String token) {
            Set<String> s = links.get(devId);
            if (s == null) {
                s = new LinkedHashSet<>();
                links.put(devId, s);
            }
            s.add(token == null ? "" : token);
        }

        public static int LinkDevEx(int userId, String devId, String user, String pwd, String token, String devName, int seq) {
            link(devId, token);
            answer(userId, MSG_LINK_DEV, 0, devId, null, seq);
            return 0;
        }

        public static int LinkByUserID(int userId, String loginUserId, String a, String b, String c, int seq) {
            answer(userId, MSG_LINK_DEV, 0, loginUserId, null, seq);
            return 0;
        }

        public static int LinkDevsBatch(int userId, String devIds, String token, String a, String b, String c, String d, String e, int seq) {
            for (String devId : devIds.split(";")) {
                if (!devId.isEmpty()) {
                    link(devId, token);
                }
            }
            answer(userId, MSG_LINK_DEVS_BATCH, 0, devIds, null, seq);
            return 0;
        }

        public static synchronized int UnlinkDev(int userId, String devId, int seq) {
            links.remove(devId);
            answer(userId, MSG_UNLINK_DEV, 0, devId, null, seq);
            return 0;
        }

        public static int UnlinkAllAccountsOfDev(int userId, String devId, int seq) {
            return UnlinkDev(userId, devId, seq);
        }

        public static int UnlinkDevAbnormal(int userId, String devId, String token, int seq) {
            return UnlinkDev(userId, devId, seq);
        }

        public static synchronized int UnLinkDevsBatch(int userId, String devIds, String token, int a, int seq) {
            for (String devId : devIds.split(";")) {
                links.remove(devId);
            }
            answer(userId, MSG_UNLINK_DEVS_BATCH, 0, devIds, null, seq);
            return 0;
        }

        public static int UnLinkByUserID(int userId, String loginUserId, String token, int a, int seq) {
            answer(userId, MSG_UNLINK_DEV, 0, loginUserId, null, seq);
            return 0;
        }

        /** The tokens linked to the device, in the document the callers read. */
        public static synchronized int GetDevAlarmSubStatusByToken(int userId, String devId, String token, int seq) {
            com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
            Set<String> s = links.get(devId);
            body.put("Token", new com.alibaba.fastjson.JSONArray(s == null ? new java.util.ArrayList<Object>() : new java.util.ArrayList<Object>(s)));
            com.alibaba.fastjson.JSONObject center = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONArray bodies = new com.alibaba.fastjson.JSONArray();
            bodies.add(body);
            center.put("Body", bodies);
            com.alibaba.fastjson.JSONObject doc = new com.alibaba.fastjson.JSONObject();
            doc.put("AlarmCenter", center);
            answer(userId, MSG_GET_SUB_STATUS_BY_TOKEN, 0, devId, doc.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8), seq);
            return 0;
        }

        /** No alarms: the count (arg3) is 0. */
        public static int SearchAlarmInfoByTime(int userId, byte[] req, int seq) {
            answer(userId, MSG_SEARCH_ALARM_INFO, 0, "", null, seq);
            return 0;
        }

        public static int DevAlarmMsgQuery(int userId, byte[] req, int seq) {
            answer(userId, MSG_DEV_ALARM_MSG_QUERY, 0, "", null, seq);
            return 0;
        }

        public static int WhetherTheBatchQueryGeneratesAnAlarm(int userId, String devIds, String date, int seq) {
            answer(userId, MSG_BATCH_QUERY_HAS_ALARM, 0, "", null, seq);
            return 0;
        }

        /** Cloud video clips: none bought, none found. */
        public static int BatchSearchVideoClipInfo(int userId, String req, int seq) {
            answer(userId, MSG_BATCH_SEARCH_VIDEO_CLIP, FunSDK.EE_NOT_FOUND, "", null, seq);
            return 0;
        }

        public static int DeleteMediaFile(int userId, String devId, String type, String ids, int seq) {
            answer(userId, MSG_DELETE_MEDIA_FILE, 0, devId, null, seq);
            return 0;
        }
    }
}
