// Stands in for the app's web back ends: the account server that the region's amsUrl names (device
// sharing and user search, the regions, the cloud drive's info, sync and upload records, alarm
// voices, the smart-home device sync, coin tasks, banners) and the capability server of its capsUrl
// (the app's capabilities and update check, account and device capabilities). One small HTTP server
// on loopback (okhttp's mockwebserver) answering from what was posted to it and kept in memory. The
// accounts and device lists are the device SDK stand-in's (com.lib.FunSDK): a share accepted puts the
// device on the other account's list there. Cloud services answer 'not bought'; no version is
// published until a caller publishes one (publish). The regions it lists come from regions.json
// beside this class, each served by this server.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class AccountServer extends Dispatcher {

    private static AccountServer running;

    private String url;
    /** The shares made, in order: shareId, devId, from (owner), account (shared with), devPermissions, devUser, devPwd, shareState (0 offered, 1 accepted, 2 rejected), times. */
    private final List<JSONObject> shares = new ArrayList<>();
    /** Each account's cloud drive: is_sync (1 off, 2 on). */
    private final Map<String, Integer> syncs = new HashMap<>();
    /** Each account's devices told to its linked smart-home assistant (device sync). */
    private final Map<String, List<String>> assistantDevices = new HashMap<>();
    /** Alarm sounds uploaded (file name -> bytes) and each device's sounds (sn -> {eventId, name, fileName}). */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, List<JSONObject>> voices = new HashMap<>();
    /** Coin tasks reported finished: task code -> times. */
    private final Map<String, Integer> coinTasks = new HashMap<>();
    /** The newest version published of each app package: {versionCode, versionName}. */
    private final Map<String, JSONObject> releases = new HashMap<>();

    /** Starts the server once (later calls return it); the caller points the region's amsUrl and capsUrl at url(). */
    public static synchronized AccountServer start() throws IOException {
        if (running == null) {
            AccountServer s = new AccountServer();
            MockWebServer server = new MockWebServer();
            server.setDispatcher(s);
            server.start();
            s.url = "http://" + server.getHostName() + ":" + server.getPort();
            running = s;
        }
        return running;
    }

    public String url() {
        return url;
    }

    /** Publishes a version of the app package, as the app store's upload does. */
    public synchronized void publish(String pkg, int versionCode, String versionName) {
        releases.put(pkg, new JSONObject().fluentPut("versionCode", versionCode).fluentPut("versionName", versionName));
    }

    // ---- requests

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        byte[] raw = request.getBody().readByteArray();
        String body = new String(raw, StandardCharsets.UTF_8);
        JSONObject in = new JSONObject();
        for (String name : url.queryParameterNames()) {
            in.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            HttpUrl form = HttpUrl.get("http://form/?" + body);
            for (String name : form.queryParameterNames()) {
                in.put(name, form.queryParameter(name));
            }
        } else if (body.startsWith("{")) {
            in.putAll(JSON.parseObject(body));
        }
        String path = url.encodedPath().replaceAll("/+$", "");
        try {
            synchronized (this) {
                return answer(path, in, request, raw);
            }
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e));
        }
    }

    private static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(JSON.toJSONString(body));
    }

    /** The account server's usual reply: {"code": 2000, "data": data}, or another code and its message. */
    private static MockResponse reply(int code, String msg, Object data) {
        return json(new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data));
    }

    private static MockResponse ok(Object data) {
        return reply(2000, "ok", data);
    }

    private MockResponse answer(String path, JSONObject in, RecordedRequest request, byte[] body) {
        String me = in.getString("userId") != null ? in.getString("userId") : in.getString("uid");
        if (path.startsWith("/api/share/")) {
            return share(path.substring("/api/share/".length()), me, in);
        }
        switch (path) {
            case "/api/regions":
                return json(regions());
            case "/api/querySn":
                return querySn(in.getString("shareKey"));
            case "/api/device/sync":
                return deviceSync(in);
            case "/api/alarmVoice/uploadUrl":
                return json(new JSONObject().fluentPut("fileName", in.getString("fileName"))
                        .fluentPut("tempUploadUrl", url() + "/upload/" + in.getString("fileName")));
            case "/api/alarmVoice/add":
                if (!uploads.containsKey(in.getString("fileName"))) {
                    return new MockResponse().setResponseCode(404);
                }
                voices.computeIfAbsent(in.getString("sn"), k -> new ArrayList<>()).add(new JSONObject()
                        .fluentPut("eventId", in.getString("eventId")).fluentPut("name", in.getString("name"))
                        .fluentPut("fileName", in.getString("fileName")));
                return ok(null);
            case "/api/cloud/info":
                // The cloud drive is not bought: no space, expired; the sync switch as last set.
                return ok(new JSONObject().fluentPut("memory_size", 0).fluentPut("memory_size_used", 0)
                        .fluentPut("is_sync", syncs.getOrDefault(me, 1)).fluentPut("expire", true));
            case "/api/cloud/sync":
                syncs.put(me, in.getIntValue("is_sync"));
                return ok(null);
            case "/api/cloud/storageToDrive":
            case "/api/cloud/cloudToDisk":
                return reply(430, "not opened", null);
            case "/api/upload/files":
                return ok(new JSONArray());
            case "/api/upload/records":
                return ok(new JSONObject().fluentPut("list", new JSONArray()).fluentPut("endPage", true));
            case "/api/upload/deleteRecords":
            case "/api/upload/deleteFiles":
                return reply(404, "no such file", null);
            case "/api/banner/list":
            case "/api/banner/home":
                return ok(new JSONArray()); // no ad
            case "/api/coin/finishTask": {
                int times = coinTasks.merge(in.getString("taskCode"), 1, Integer::sum);
                return ok(new JSONObject().fluentPut("awardCoins", 0).fluentPut("execTimes", times).fluentPut("taskTimes", times));
            }
            case "/api/coin/points":
                return ok(0); // no coins awarded
            case "/api/device/groupList":
                return ok(null); // no product groups known
            case "/api/appCaps":
                return appCaps(in.getString("pkg"));
            case "/api/reqCaps":
                // The cloud disk of the account: not bought.
                return json(new JSONObject().fluentPut("ret", 200).fluentPut("caps", new JSONObject().fluentPut("enable", false)));
            case "/api/queryDevice":
                return json(new JSONObject()); // no OEM ids known
            case "/v1/expireTime":
                return ok(null);
            default:
                if (path.startsWith("/upload/") && "PUT".equals(request.getMethod())) {
                    uploads.put(path.substring("/upload/".length()), body);
                    return new MockResponse();
                }
                return new MockResponse().setResponseCode(404);
        }
    }

    /** The regions of regions.json, each served by this server. */
    private JSONObject regions() {
        try (InputStream in = AccountServer.class.getResourceAsStream("regions.json")) {
            JSONObject regions = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object region : regions.getJSONArray("regionUrl")) {
                ((JSONObject) region).fluentPut("amsUrl", url()).fluentPut("capsUrl", url());
            }
            return regions;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device a scanned key names, and where its owner is told (the owner's bound phone). */
    private MockResponse querySn(String key) {
        String owner = FunSDK.DevOwner(key);
        if (owner == null) {
            return json(new JSONObject());
        }
        String phone = FunSDK.BoundPhone(owner);
        return json(phone == null ? new JSONObject().fluentPut("sn", key).fluentPut("sendStatus", false)
                : new JSONObject().fluentPut("sn", key).fluentPut("notifyPhone", phone));
    }

    private MockResponse deviceSync(JSONObject in) {
        List<String> devices = assistantDevices.computeIfAbsent(in.getString("userId"), k -> new ArrayList<>());
        String devId = in.getString("devId");
        devices.remove(devId);
        if (!"delete".equals(in.getString("action"))) {
            devices.add(devId);
        }
        return json(new JSONObject());
    }

    private MockResponse appCaps(String pkg) {
        JSONObject stat = new JSONObject();
        if (releases.containsKey(pkg)) {
            stat.put("latest", releases.get(pkg));
        }
        return json(new JSONObject().fluentPut("ret", 200).fluentPut("stat", stat));
    }

    // ---- sharing

    private MockResponse share(String op, String me, JSONObject in) {
        if (me == null || me.isEmpty() || !FunSDK.AccountExists(me)) {
            return reply(4000, "not logged in", null);
        }
        String devId = in.getString("devId");
        JSONArray data = new JSONArray();
        switch (op) {
            case "searchUser":
                if (FunSDK.AccountExists(in.getString("search")) && !in.getString("search").equals(me)) {
                    data.add(new JSONObject().fluentPut("id", in.getString("search")).fluentPut("account", in.getString("search")));
                }
                return ok(data);
            case "shareDevice":
            case "addSharedDevice": {
                boolean added = op.equals("addSharedDevice");
                String owner = added ? in.getString("shareUserId") : me;
                String account = added ? me : in.getString("shareUserId");
                if (owner.equals(account)) {
                    return reply(4001, "own device", "CAN_NOT_ADD_DEV_FOR_YOURSELF");
                }
                if (!owner.equals(FunSDK.DevOwner(devId)) || !FunSDK.AccountExists(account)) {
                    return reply(4002, "not shared", "DELETE_FROM_SHARED");
                }
                JSONObject s = find(devId, owner, account);
                if (s == null) {
                    s = new JSONObject().fluentPut("shareId", "s" + (shares.size() + 1)).fluentPut("devId", devId)
                            .fluentPut("from", owner).fluentPut("account", account);
                    shares.add(s);
                }
                s.fluentPut("devUser", in.getString("devUser")).fluentPut("devPwd", in.getString("devPwd"))
                        .fluentPut("devType", in.getString("devType"))
                        .fluentPut("devPermissions", added ? in.getString("permission") : in.getString("message"))
                        .fluentPut("shareState", added ? 1 : 0).fluentPut("shareTime", System.currentTimeMillis());
                join(s);
                return ok(null);
            }
            case "myShareUsers":
                for (JSONObject s : shares) {
                    if (s.getString("from").equals(me) && (devId == null || devId.isEmpty() || devId.equals(s.getString("devId")))) {
                        data.add(new JSONObject().fluentPut("shareId", s.get("shareId")).fluentPut("devId", s.get("devId"))
                                .fluentPut("account", s.get("account")).fluentPut("devPermissions", s.get("devPermissions"))
                                .fluentPut("shareState", s.get("shareState")).fluentPut("shareTime", s.get("shareTime"))
                                .fluentPut("acceptTime", s.get("acceptTime")));
                    }
                }
                return ok(data);
            case "otherShareUsers":
                for (JSONObject s : shares) {
                    if (s.getString("account").equals(me)) {
                        data.add(offered(s));
                    }
                }
                return ok(data);
            case "acceptShare":
            case "rejectShare": {
                JSONObject s = find(devId, in.getString("account"), me);
                if (s == null) {
                    return reply(4004, "no such share", null);
                }
                s.put("shareState", op.equals("acceptShare") ? 1 : 2);
                s.put("acceptTime", System.currentTimeMillis());
                join(s);
                return ok(null);
            }
            case "cancelShare":
            case "setPermission":
                for (JSONObject s : new ArrayList<>(shares)) {
                    if (s.getString("shareId").equals(in.getString("shareId")) && s.getString("from").equals(me)) {
                        if (op.equals("cancelShare")) {
                            shares.remove(s);
                            s.put("shareState", 2);
                        } else {
                            s.put("devPermissions", in.getString("permission"));
                        }
                        join(s);
                        return ok(null);
                    }
                }
                return reply(4004, "no such share", null);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private JSONObject find(String devId, String owner, String account) {
        for (JSONObject s : shares) {
            if (s.getString("devId").equals(devId) && s.getString("from").equals(owner) && s.getString("account").equals(account)) {
                return s;
            }
        }
        return null;
    }

    /** The share as the account it was offered to sees it (an OtherShareDevUserBean). */
    private static JSONObject offered(JSONObject s) {
        return new JSONObject(true).fluentPut("devId", s.get("devId"))
                .fluentPut("devType", s.get("devType")).fluentPut("account", s.get("from"))
                .fluentPut("loginName", s.get("devUser")).fluentPut("password", s.get("devPwd"))
                .fluentPut("devPermissions", s.get("devPermissions")).fluentPut("shareState", s.get("shareState"));
    }

    /** An offered or accepted share is on the other account's device list; a rejected or cancelled one is not. */
    private static void join(JSONObject s) {
        FunSDK.SetSharedDevice(s.getString("account"), s.getString("from"), s.getString("devId"),
                s.getIntValue("shareState") == 2 ? null : offered(s).toJSONString());
    }
}
