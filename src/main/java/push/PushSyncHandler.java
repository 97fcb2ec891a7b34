/*
 * Retries push-sync commands on the given looper. A message with what 19 carries the item in obj
 * and a PushCommand ordinal in arg1. While the item has a sync task and fewer than 10 retries, the
 * matching command is resent if its stored state is syncing; at 10 retries the task is removed.
 * Enable and disable commands are resent without extras. Token uploads carry platform extras, and
 * the Huawei, COS and FTOS uploads also include the third_sync_reason from the message data.
 */
package push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

public class PushSyncHandler extends Handler {
    public final DevicePushManager owner;
    public PushSyncHandler(DevicePushManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Messages with any other what value are ignored.
        if (msg.what == 19) {
            String item = (String) msg.obj;
            int code = msg.arg1;
            // Locking the class makes the check, resend and count update one step relative to any
            // other block that locks PushStatusStore.class.
            synchronized (PushStatusStore.class) {
                if (PushStatusStore.getInstance(DevicePushManager.getContext(owner)).hasSyncTask(item)) {
                    if (PushStatusStore.getInstance(DevicePushManager.getContext(owner)).getRetryCount(item) < 10) {
                        String syncReason = "";
                        if (null != msg.getData()) {
                            // getString returns null when the key is absent, so the reason can
                            // still end up null here.
                            syncReason = msg.getData().getString("third_sync_reason");
                        }
                        PushCommand disablePush = PushCommand.DISABLE_PUSH;
                        int dpo = disablePush.ordinal();
                        // The code is compared with each command's ordinal in turn; a code that
                        // matches none still counts as a retry.
                        if (dpo == code) {
                            if ("syncing".equals(PushStatusStore.getInstance(DevicePushManager.getContext(owner)).getSyncState(disablePush))) {
                                // Disable and enable pass true with no extras, while the uploads
                                // below pass false with extras.
                                DevicePushManager.syncCommand(owner, item, disablePush, true, null);
                            }
                        } else {
                            PushCommand enablePush = PushCommand.ENABLE_PUSH;
                            int epo = enablePush.ordinal();
                            if (epo == code) {
                                if ("syncing".equals(PushStatusStore.getInstance(DevicePushManager.getContext(owner)).getSyncState(enablePush))) {
                                    DevicePushManager.syncCommand(owner, item, enablePush, true, null);
                                }
                            } else {
                                PushCommand huaweiUpload = PushCommand.UPLOAD_HUAWEI_TOKEN;
                                int uhto = huaweiUpload.ordinal();
                                if (uhto == code) {
                                    if ("syncing".equals(PushStatusStore.getInstance(DevicePushManager.getContext(owner)).getSyncState(huaweiUpload))) {
                                        HashMap<String, String> extras = PushExtras.buildExtras(DevicePushManager.getContext(owner), PushPlatform.ASSEMBLE_PUSH_HUAWEI);
                                        extras.put("third_sync_reason", syncReason);
                                        DevicePushManager.syncCommand(owner, item, huaweiUpload, false, extras);
                                    }
                                } else {
                                    PushCommand fcmUpload = PushCommand.UPLOAD_FCM_TOKEN;
                                    int utfo = fcmUpload.ordinal();
                                    if (utfo == code) {
                                        if ("syncing".equals(PushStatusStore.getInstance(DevicePushManager.getContext(owner)).getSyncState(fcmUpload))) {
                                            // FCM upload extras do not receive third_sync_reason.
                                            DevicePushManager.syncCommand(owner, item, fcmUpload, false, PushExtras.buildExtras(DevicePushManager.getContext(owner), PushPlatform.ASSEMBLE_PUSH_FCM));
                                        }
                                    }else {
                                        PushCommand cosUpload = PushCommand.UPLOAD_COS_TOKEN;
                                        int utco = cosUpload.ordinal();
                                        if (utco == code) {
                                            if ("syncing".equals(PushStatusStore.getInstance(DevicePushManager.getContext(owner)).getSyncState(cosUpload))) {
                                                HashMap<String, String> extras = PushExtras.buildExtras(DevicePushManager.getContext(owner), PushPlatform.ASSEMBLE_PUSH_COS);
                                                extras.put("third_sync_reason", syncReason);
                                                DevicePushManager.syncCommand(owner, item, cosUpload, false, extras);
                                            }
                                        }
                                        else {
                                            PushCommand ftosUpload = PushCommand.UPLOAD_FTOS_TOKEN;
                                            int utto = ftosUpload.ordinal();
                                            if (utto == code) {
                                                if ("syncing".equals(PushStatusStore.getInstance(DevicePushManager.getContext(owner)).getSyncState(ftosUpload))) {
                                                    HashMap<String, String> extras = PushExtras.buildExtras(DevicePushManager.getContext(owner), PushPlatform.ASSEMBLE_PUSH_FTOS);
                                                    extras.put("third_sync_reason", syncReason);
                                                    DevicePushManager.syncCommand(owner, item, ftosUpload, false, extras);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Incremented on every pass below the limit, even when the state was not
                        // syncing and nothing was sent. A count of 9 sends once more and rises to
                        // 10, so the next message removes the task.
                        PushStatusStore.getInstance(DevicePushManager.getContext(owner)).increaseRetryCount(item);
                    } else {
                        PushStatusStore.getInstance(DevicePushManager.getContext(owner)).removeSyncTask(item);
                    }
                }
            }
        }
    }
}
