/*
 * Enumerates the states of loading cloud or SD-card data, each with a fixed integer code from 0 to
 * 10 in declaration order.
 */
package app.common;

public enum CloudStatus {
    /**
     * 数据加载成功
     */
    SUCCESS(0),
    /**
     * 数据加载中
     */
    LOADING(1),
    /**
     * 数据加载失败
     */
    ERROR(2),
    /**
     * 没有SD卡
     */
    NO_SD_CARD(3),

    NO_SUPPORT_CLOUD(4),
    /**
     * 云服务已过期
     */
    CLOUD_EXPIRE(5),
    /**
     * 数据为空
     */
    DATA_EMPTY(6),
    /**
     * 没有开启云存储
     */
    NOT_OPEN_CLOUD(7),
    /**
     * 没有云存储权限
     */
    NOT_CLOUD_PERMISSION(8),
    /**
     * 没有SD卡权限
     */
    NOT_SD_PERMISSION(9),
    /**
     * 设备不在线
     */
    NOT_ONLINE(10);

    /**
     * Set from the constructor argument; for every constant here it equals the ordinal, e.g.
     * NOT_ONLINE is 10.
     */
    public int code;

    CloudStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
