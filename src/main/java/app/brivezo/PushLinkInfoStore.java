/*
 * Keeps one JSON object that maps device id to AlarmPushLinkInfo. It is written as a JSON string
 * to push_link_info.xml under the app data path and held in memory as cache. Both save methods
 * re-read an existing file and replace cache with its contents, then add entries and write the
 * whole object back; a missing file starts a new object. The get and remove methods read the file
 * only while cache is null, and they return or change nothing when the file does not exist, even
 * if cache holds entries. Exceptions are printed and swallowed, so readers then return null.
 */
package app.brivezo;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.StringUtils;
import com.xm.device.idr.entity.AlarmPushLinkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.FileUtils2;
import common.AppUtils;
import convert.ByteConverter;

/**
 * 推送链接信息本地存储
 *
 * 将 {@link AlarmPushLinkInfo} 集合以 JSON 格式持久化到文件，
 * 读取时优先使用内存缓存（{@code cache}）。
 *
 * 存储文件：{@code <数据目录>/push_link_info.xml}
 */
public class PushLinkInfoStore {

    /** 内存缓存：devId → AlarmPushLinkInfo 的 JSON 对象 */
    public JSONObject cache;
    /**
     * Lazily created shared store.
     */
    public static PushLinkInfoStore storeInstance;

    public PushLinkInfoStore() {
    }

    public static PushLinkInfoStore getInstance() {
        if (storeInstance == null) {
            storeInstance = new PushLinkInfoStore();
        }
        return storeInstance;
    }

    /**
     * Entries are keyed by getDevId, so saving the same device again replaces its entry, and other
     * devices' entries in the file are kept.
     */
    public void saveLinkInfo(Context context, AlarmPushLinkInfo linkInfo) {
        if (linkInfo == null || context == null) {
            return;
        }

        try {
            String path = AppUtils.getDataPath(context) + File.separator + "push_link_info.xml";
            if (FileUtils2.exists(path)) {
                byte[] bytes = FileUtils2.readBytes(path);
                // If readBytes returns null, nothing is saved and cache keeps its earlier value.
                if (bytes != null) {
                    String xml = ByteConverter.bytesToString(bytes);
                    // A file whose content parses to null is treated as holding no entries.
                    cache = JSON.parseObject(xml);
                    if (cache == null) {
                        cache = new JSONObject();
                    }
                    // Until the file is parsed again, the entry is held as the object itself
                    // rather than as parsed JSON.
                    cache.put(linkInfo.getDevId(), linkInfo);
                    FileUtils2.writeString(path, cache.toJSONString());
                }
            } else {
                cache = new JSONObject();
                cache.put(linkInfo.getDevId(), linkInfo);
                FileUtils2.writeString(path, cache.toJSONString());
            }
            System.out.println("createLinkInfo:" + linkInfo.getDevId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same read-merge-write steps as saveLinkInfo, but for a list, with a single write at
     * the end. For duplicate device ids in the list, the last one wins. A null element throws at
     * getDevId; the file is then left unwritten, while cache keeps the entries added before it.
     */
    public void saveAllLinkInfo(Context context, List<AlarmPushLinkInfo> linkInfoList) {
        if (linkInfoList == null || context == null) {
            return;
        }

        try {
            String path = AppUtils.getDataPath(context) + File.separator + "push_link_info.xml";
            if (FileUtils2.exists(path)) {
                byte[] bytes = FileUtils2.readBytes(path);
                if (bytes != null) {
                    String xml = ByteConverter.bytesToString(bytes);
                    cache = JSON.parseObject(xml);
                    if (cache == null) {
                        cache = new JSONObject();
                    }
                    for (AlarmPushLinkInfo linkInfo : linkInfoList) {
                        cache.put(linkInfo.getDevId(), linkInfo);
                    }
                    FileUtils2.writeString(path, cache.toJSONString());
                }
            } else {
                cache = new JSONObject();
                for (AlarmPushLinkInfo linkInfo : linkInfoList) {
                    cache.put(linkInfo.getDevId(), linkInfo);
                }
                FileUtils2.writeString(path, cache.toJSONString());
            }
            System.out.println("createAllLinkInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 从磁盘加载指定设备的推送链接信息（优先内存缓存） */
    public AlarmPushLinkInfo getLinkInfo(Context context, String devId) {
        if (StringUtils.isStringNULL(devId) || context == null) {
            return null;
        }

        try {
            String path = AppUtils.getDataPath(context) + File.separator + "push_link_info.xml";
            if (FileUtils2.exists(path)) {
                // Once cache is set, this method does not read the file again, so lookups come
                // from memory.
                if (cache == null) {
                    byte[] bytes = FileUtils2.readBytes(path);
                    if (bytes != null) {
                        String xml = ByteConverter.bytesToString(bytes);
                        cache = JSON.parseObject(xml);
                    }
                }

                // A device id not in the map falls through to the log line and returns null.
                if (cache != null && cache.containsKey(devId)) {
                    return cache.getObject(devId, AlarmPushLinkInfo.class);
                }
            }

            System.out.println("getLinkInfo:" + devId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null when the file is missing or an exception occurs. Returns an empty list when the
     * map is empty or the file parses to null.
     */
    public List<AlarmPushLinkInfo> getAllLinkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            String path = AppUtils.getDataPath(context) + File.separator + "push_link_info.xml";
            if (FileUtils2.exists(path)) {
                List<AlarmPushLinkInfo> linkInfoList = new ArrayList<>();
                if (cache == null) {
                    byte[] bytes = FileUtils2.readBytes(path);
                    String xml = ByteConverter.bytesToString(bytes);
                    cache = JSON.parseObject(xml);
                }

                if (cache != null) {
                    // Each value is converted to AlarmPushLinkInfo with getObject, giving one list
                    // item per key.
                    Iterator<String> keys = cache.keySet().iterator();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        linkInfoList.add(cache.getObject(next, AlarmPushLinkInfo.class));
                    }
                }

                System.out.println("getAllLinkInfo");
                return linkInfoList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The file is rewritten whenever cache is available, even when the id was not present.
     */
    public void removeLinkInfo(Context context, String devId) {
        if (StringUtils.isStringNULL(devId) || context == null) {
            return;
        }

        try {
            String path = AppUtils.getDataPath(context) + File.separator + "push_link_info.xml";
            if (FileUtils2.exists(path)) {
                if (cache == null) {
                    byte[] bytes = FileUtils2.readBytes(path);
                    if (bytes != null) {
                        String xml = ByteConverter.bytesToString(bytes);
                        cache = JSON.parseObject(xml);
                    }
                }

                if (cache != null) {
                    if (cache.containsKey(devId)) {
                        cache.remove(devId);
                    }
                    FileUtils2.writeString(path, cache.toJSONString());
                }
            }

            System.out.println("removeLinkInfo:" + devId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes each listed id from cache, ignoring ids that are not present, then writes the file
     * once. An empty list still rewrites the file from cache.
     */
    public void removeAllLinkInfo(Context context, List<String> devIdList) {
        if (devIdList == null || context == null) {
            return;
        }
        try {
            String path = AppUtils.getDataPath(context) + File.separator + "push_link_info.xml";
            if (FileUtils2.exists(path)) {
                if (cache == null) {
                    byte[] bytes = FileUtils2.readBytes(path);
                    if (bytes != null) {
                        String xml = ByteConverter.bytesToString(bytes);
                        cache = JSON.parseObject(xml);
                    }
                }

                if (cache != null) {
                    for (String devId : devIdList) {
                        if (cache.containsKey(devId)) {
                            cache.remove(devId);
                        }
                    }
                    FileUtils2.writeString(path, cache.toJSONString());
                }
            }

            System.out.println("removeAllLinkInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
