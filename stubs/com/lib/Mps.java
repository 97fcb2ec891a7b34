// Stands in for the device SDK's alarm push service client (com.lib.Mps): a plain in-memory
// stand-in written from the app's call sites. Links of devices to push tokens are kept in memory;
// no alarm arrives unless a test delivers one through a push receiver, and one arrives only for a
// device linked to this phone's token (InitV2). The cloud's alarm records of
// each device are kept in memory too (a test places them with MpsClient.AddAlarm, a picture with one
// if it has one; a pushed alarm joins them); the alarm searches and the new-alarm check answer from
// them, deleting removes them, clip searches find nothing. Answers travel like FunSDK's.
package com.lib;

import com.lib.sdk.struct.SDK_SYSTEM_TIME;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Mps {
    public static final int MSG_LINK_DEV = 6000;
    public static final int MSG_UNLINK_DEV = 6001;
    public static final int MSG_SEARCH_ALARM_INFO = 6003;
    public static final int MSG_ALARM_RECEIVED = 6004;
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
        /** Each device's alarm records in the cloud: one JSON document each, as the searches return them. */
        private static final Map<String, List<String>> alarms = new HashMap<>();

        /** Places an alarm record in the device's cloud: {"ID":..,"AlarmInfo":{"StartTime":"yyyy-MM-dd HH:mm:ss",..}}. */
        public static synchronized void AddAlarm(String devId, String json) {
            alarms.computeIfAbsent(devId, k -> new ArrayList<>()).add(json);
        }

        /** Each alarm's picture in the cloud, by device id and alarm ID. */
        private static final Map<String, byte[]> pictures = new HashMap<>();

        /** Places an alarm record and its picture in the device's cloud. */
        public static synchronized void AddAlarm(String devId, String json, byte[] picture) {
            AddAlarm(devId, json);
            pictures.put(devId + "/" + com.alibaba.fastjson.JSON.parseObject(json).getString("ID"), picture.clone());
        }

        /** Writes the picture of the device's alarm to path: 0, or EE_NOT_FOUND when the cloud holds none. */
        public static synchronized int DownloadAlarmImage(String devId, String alarmId, String path) {
            byte[] picture = pictures.get(devId + "/" + alarmId);
            if (picture == null) {
                return FunSDK.EE_NOT_FOUND;
            }
            try {
                new java.io.File(path).getParentFile().mkdirs();
                java.nio.file.Files.write(java.nio.file.Paths.get(path), picture);
                return 0;
            } catch (java.io.IOException e) {
                return -1;
            }
        }

        /** Epoch seconds of a record's start time, -1 when it has none. */
        private static long startOf(String json) {
            com.alibaba.fastjson.JSONObject doc = com.alibaba.fastjson.JSON.parseObject(json);
            com.alibaba.fastjson.JSONObject body = doc.containsKey("AlarmInfo") ? doc.getJSONObject("AlarmInfo") : doc;
            try {
                return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(body.getString("StartTime")).getTime() / 1000;
            } catch (java.text.ParseException | NullPointerException e) {
                return -1;
            }
        }

        /** The device's records that started from 'from' to 'to' (epoch seconds), newest first. */
        private static synchronized List<String> alarmsBetween(String devId, long from, long to) {
            List<String> found = new ArrayList<>();
            List<String> list = alarms.get(devId);
            for (String json : list == null ? new ArrayList<String>() : list) {
                long t = startOf(json);
                if (t >= from && t <= to) {
                    found.add(json);
                }
            }
            found.sort((a, b) -> Long.compare(startOf(b), startOf(a)));
            return found;
        }

        /** The records one after another, each ended by a 0 byte. */
        private static byte[] pack(List<String> records) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (String json : records) {
                byte[] b = json.getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                out.write(0);
            }
            return out.toByteArray();
        }

        /** The 0-ended text at the start of a request: the device id. */
        private static String devIdOf(byte[] req, int size) {
            int n = 0;
            while (n < size && req[n] != 0) {
                n++;
            }
            return new String(req, 0, n, StandardCharsets.UTF_8);
        }

        /** An SDK_SYSTEM_TIME (year, month, day, wday, hour, minute, second) at the offset, as epoch seconds. */
        private static long timeAt(ByteBuffer b, int offset) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(b.getInt(offset), b.getInt(offset + 4) - 1, b.getInt(offset + 8), b.getInt(offset + 16), b.getInt(offset + 20), b.getInt(offset + 24));
            return c.getTimeInMillis() / 1000;
        }

        private static void answer(int userId, int what, int arg1, String str, byte[] data, int seq) {
            FunSDK.reply(userId, what, arg1, 0, str, data, seq, 0);
        }

        /** This phone's push token, from the init info (SMCInitInfoV2: the token at its start). */
        private static String phoneToken;

        public static synchronized int InitV2(int userId, byte[] info, int type) {
            phoneToken = devIdOf(info, info.length);
            return 0;
        }

        /** Whether the device is linked to this phone's token. */
        private static synchronized boolean linkedHere(String devId) {
            Set<String> s = links.get(devId);
            return s != null && phoneToken != null && s.contains(phoneToken);
        }

        /**
         * A message the phone's push service delivered: an alarm {"SerialNumber","AlarmID","AlarmEvent",
         * "AlarmTime","Channel"} is kept with the device's cloud records and answered (str the device,
         * pData the message); a message naming no device (the app's own) is answered with an empty str.
         * An alarm of a device not linked to this phone's token (InitV2) was never pushed here: nothing.
         */
        public static int OnRecvAlarmJsonData(int userId, String json, int type) {
            com.alibaba.fastjson.JSONObject push = com.alibaba.fastjson.JSON.parseObject(json);
            String devId = push.getString("SerialNumber");
            if (devId != null && !linkedHere(devId)) {
                return 0;
            }
            if (devId != null) {
                com.alibaba.fastjson.JSONObject info = new com.alibaba.fastjson.JSONObject();
                info.put("Channel", push.getIntValue("Channel"));
                info.put("Event", push.getString("AlarmEvent"));
                info.put("StartTime", push.getString("AlarmTime"));
                com.alibaba.fastjson.JSONObject record = new com.alibaba.fastjson.JSONObject();
                record.put("ID", push.getString("AlarmID"));
                record.put("AlarmInfo", info);
                AddAlarm(devId, record.toJSONString());
            }
            answer(userId, MSG_ALARM_RECEIVED, 0, devId == null ? "" : devId, json.getBytes(StandardCharsets.UTF_8), type);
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

        /** XPMS_SEARCH_ALARMINFO_REQ (Uuid[100], start and end time): the records of the span, their count in arg3. */
        public static int SearchAlarmInfoByTime(int userId, byte[] req, int seq) {
            ByteBuffer b = ByteBuffer.wrap(req).order(ByteOrder.LITTLE_ENDIAN);
            List<String> found = alarmsBetween(devIdOf(req, 100), timeAt(b, 100), timeAt(b, 128));
            FunSDK.reply(userId, MSG_SEARCH_ALARM_INFO, 0, 0, "", pack(found), seq, found.size());
            return 0;
        }

        /**
         * SDevAlarmMsgQueryReqParams (DevID[64], AlarmType[64], start, end, channel, page, page size):
         * one page of the span's records, newest first, their count in arg2; arg3 is 1 when it is the last.
         */
        public static int DevAlarmMsgQuery(int userId, byte[] req, int seq) {
            ByteBuffer b = ByteBuffer.wrap(req).order(ByteOrder.LITTLE_ENDIAN);
            List<String> found = alarmsBetween(devIdOf(req, 64), b.getInt(128) & 0xFFFFFFFFL, b.getInt(132) & 0xFFFFFFFFL);
            int size = b.getInt(144) > 0 ? b.getInt(144) : found.size();
            List<String> page = found.subList(0, Math.min(size, found.size()));
            FunSDK.reply(userId, MSG_DEV_ALARM_MSG_QUERY, 0, page.size(), "", pack(page), seq, page.size() == found.size() ? 1 : 0);
            return 0;
        }

        /**
         * Devices ("a;b;") and, in the same order, the time from which each is asked about
         * ("yyyy-MM-dd HH:mm:ss;..."): {"new":[..]} names those whose cloud holds an alarm since then.
         */
        public static int WhetherTheBatchQueryGeneratesAnAlarm(int userId, String devIds, String date, int seq) {
            String[] ids = devIds.split(";");
            String[] since = date.split(";");
            com.alibaba.fastjson.JSONArray found = new com.alibaba.fastjson.JSONArray();
            for (int i = 0; i < ids.length && i < since.length; i++) {
                long from = startOf("{\"StartTime\":\"" + since[i] + "\"}");
                if (!ids[i].isEmpty() && !alarmsBetween(ids[i], from, Long.MAX_VALUE).isEmpty()) {
                    found.add(ids[i]);
                }
            }
            com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
            result.put("new", found);
            answer(userId, MSG_BATCH_QUERY_HAS_ALARM, 0, "", result.toJSONString().getBytes(StandardCharsets.UTF_8), seq);
            return 0;
        }

        /** Cloud video clips: none bought, none found. */
        public static int BatchSearchVideoClipInfo(int userId, String req, int seq) {
            answer(userId, MSG_BATCH_SEARCH_VIDEO_CLIP, FunSDK.EE_NOT_FOUND, "", null, seq);
            return 0;
        }

        /**
         * Deletes the device's alarm records (type "MSG") whose IDs the list names, each ended by ';'.
         * The cloud keeps no media of other types (video clips: none bought): those answer EE_NOT_FOUND.
         */
        public static int DeleteMediaFile(int userId, String devId, String type, String ids, int seq) {
            synchronized (MpsClient.class) {
                List<String> list = alarms.get(devId);
                java.util.List<String> gone = java.util.Arrays.asList(ids.split(";"));
                if ("MSG".equals(type) && list != null) {
                    list.removeIf(json -> gone.contains(com.alibaba.fastjson.JSON.parseObject(json).getString("ID")));
                }
            }
            answer(userId, MSG_DELETE_MEDIA_FILE, "MSG".equals(type) ? 0 : FunSDK.EE_NOT_FOUND, devId, null, seq);
            return 0;
        }
    }
}
