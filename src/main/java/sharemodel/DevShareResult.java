package sharemodel;

import devshare.DevShare;

/**
 * The result of adding a device shared with this account: whether it worked and, if not, why.
 */
public class DevShareResult {
    public final DevShare.ActionType actionType;
    public final boolean success;
    public final DevShare.ShareCallback shareCallback;

    public DevShareResult(DevShare.ActionType actionType, boolean success, DevShare.ShareCallback shareCallback) {
        this.actionType = actionType;
        this.success = success;
        this.shareCallback = shareCallback;
    }

    public DevShare.ActionType getActionType() {
        return actionType;
    }

    public boolean isSuccess() {
        return success;
    }

    public DevShare.ShareCallback getShareCallback() {
        return shareCallback;
    }
}
