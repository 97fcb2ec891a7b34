package push;

/**
 * Commands kept in sync with the push server; PushSyncHandler matches a queued message's arg1
 * against these ordinals.
 */
public enum PushCommand {
    DISABLE_PUSH,
    ENABLE_PUSH,
    UPLOAD_HUAWEI_TOKEN,
    UPLOAD_FCM_TOKEN,
    UPLOAD_COS_TOKEN,
    UPLOAD_FTOS_TOKEN
}
