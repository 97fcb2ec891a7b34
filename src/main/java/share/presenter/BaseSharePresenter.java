/*
 * Base for the share presenters: subclasses create the DevShare model, and release destroys it.
 */
package share.presenter;

import devshare.DevShare;

public abstract class BaseSharePresenter implements DevShare.OnResultListener {
    public DevShare model;

    public void release() {
        if (model != null) {
            model.destroy();
        }
    }
}
