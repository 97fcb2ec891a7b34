package push;

/**
 * Phone push platforms whose token is uploaded.
 */
public enum PushPlatform {
    ASSEMBLE_PUSH_HUAWEI,
    ASSEMBLE_PUSH_FCM,
    ASSEMBLE_PUSH_COS,
    ASSEMBLE_PUSH_FTOS
}
