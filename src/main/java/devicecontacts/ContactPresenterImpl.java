/*
 * Runs the contact screen: it loads a device's users into ContactView and saves a chosen user as
 * master account through DeviceUserManager. saveUser wakes low-power devices first, then
 * linkAndSave sets the master account. On success, MasterSetCallback reads master status again and
 * either links the device and enables push or unlinks it. Only after that is the wait dialog
 * hidden and onSaved called. Every nested callback reaches the view, model and context through the
 * outer instance.
 */
package devicecontacts;

import android.content.Context;
import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;

import app.brivezo.AlarmPushController;

import java.util.ArrayList;
import java.util.List;

import callback.SdkCallback;

import ability.AbilityChecker;

public class ContactPresenterImpl implements ContactPresenter {
    public Context context;
    public DeviceUserManager model;
    public ContactView view;

    /**
     * Shared failure path for each step of the save chain: the dialog is always hidden, and arg1
     * -221202 turns off Google push through AlarmPushController instead of showing an error.
     */
    public abstract class ResultCallback implements SdkCallback {
        @Override // mvp.SdkCallback
        public void onFailed(@Nullable Message message, @Nullable MsgContent msgContent, @Nullable String errorMessage) {
            ContactPresenterImpl.this.view.hideWaitDialog();
            if (message.arg1 == -221202) {
                AlarmPushController.disableGooglePush(ContactPresenterImpl.this.context);
            } else {
                ContactPresenterImpl.this.view.showError(message, msgContent, errorMessage);
            }
        }
    }

    /**
     * First step after SysSetDevMasterAccount succeeds; it keeps devId so the link or unlink step
     * targets the same device.
     */
    public class MasterSetCallback extends ResultCallback {
        public final String devId;
        public final ContactPresenterImpl presenter;

        public MasterSetCallback(ContactPresenterImpl presenter, String devId) {
            super();
            this.presenter = presenter;
            this.devId = devId;
        }

        @Override // mvp.SdkCallback
        public void onSuccess(@Nullable Object result) {
            // Master status is checked again after the set: true links the device, false unlinks
            // it.
            if (this.presenter.model.isMasterAccount(ContactPresenterImpl.this.context, this.devId)) {
                this.presenter.model.linkDevice(ContactPresenterImpl.this.context, this.devId, new LinkCallback(this));
            } else {
                this.presenter.model.unlinkDevice(ContactPresenterImpl.this.context, this.devId, new UnlinkCallback(this));
            }
        }

        /**
         * Final step for a master account: push is marked enabled in preferences (subscribe status
         * 2) before the dialog closes and onSaved fires.
         */
        public class LinkCallback extends ResultCallback {
            public final MasterSetCallback callback;

            public LinkCallback(MasterSetCallback masterSetCallback) {
                super();
                this.callback = masterSetCallback;
            }

            @Override // mvp.SdkCallback
            public void onSuccess(@Nullable Object result) {
                this.callback.presenter.model.setPushEnabled(ContactPresenterImpl.this.context, this.callback.devId, true);
                this.callback.presenter.view.hideWaitDialog();
                this.callback.presenter.view.onSaved();
            }
        }

        /**
         * Final step for a non-master account; unlinkDevice has already stored push as off, so
         * this step only closes the dialog and reports the save.
         */
        public class UnlinkCallback extends ResultCallback {
            public final MasterSetCallback callback;

            public UnlinkCallback(MasterSetCallback masterSetCallback) {
                super();
                this.callback = masterSetCallback;
            }

            @Override // mvp.SdkCallback
            public void onSuccess(@Nullable Object result) {
                this.callback.presenter.view.hideWaitDialog();
                this.callback.presenter.view.onSaved();
            }
        }
    }

    public ContactPresenterImpl(Context context, ContactView contactView) {
        this.context = context;
        this.view = contactView;
        // Each presenter owns its own DeviceUserManager, which onDestroy releases.
        this.model = new DeviceUserManager();
    }

    @Override // app.base.BasePresenter
    public void onDestroy() {
        this.model.release();
    }

    @Override // devicecontacts.ContactPresenter
    public boolean isMasterAccount(String devId) {
        return DeviceUserManager.isMasterAccount(this.context, devId);
    }

    @Override // devicecontacts.ContactPresenter
    public void loadUsers(String devId) {
        // The wait dialog is shown with no text; both callback paths hide it.
        this.view.showWaitDialog(true, null);
        this.model.requestUsers(devId, new SdkCallback<List<UserInfo>>() {
            @Override // mvp.SdkCallback
            public void onSuccess(@Nullable List<UserInfo> list) {
                ContactView contactView = ContactPresenterImpl.this.view;
                // DeviceUserManager reports a reply without a data array as null, which becomes an
                // empty list here so the view always gets a list.
                if (list == null) {
                    list = new ArrayList();
                }
                contactView.showUsers(list);
                ContactPresenterImpl.this.view.hideWaitDialog();
            }

            @Override // mvp.SdkCallback
            public void onFailed(@Nullable Message message, @Nullable MsgContent msgContent, @Nullable String errorMessage) {
                ContactPresenterImpl.this.view.hideWaitDialog();
                ContactPresenterImpl.this.view.showError(message, msgContent, errorMessage);
            }
        });
    }

    @Override // devicecontacts.ContactPresenter
    public void saveUser(final String devId, final UserInfo userInfo) {
        this.view.showWaitDialog(true, FunSDK.TS("Saving"));
        // Low-power devices are woken before the save; if the wake fails, a fixed translated
        // message is shown with null message and content.
        if (AbilityChecker.isLowPowerDevice(DataCenter.getInstance().getDeviceTypeOrZero(devId))) {
            this.model.wakeUpDevice(devId, new SdkCallback<Object>() {
                @Override // mvp.SdkCallback
                public void onFailed(@Nullable Message message, @Nullable MsgContent msgContent, @Nullable String errorMessage) {
                    ContactPresenterImpl.this.view.hideWaitDialog();
                    ContactPresenterImpl.this.view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }

                @Override // mvp.SdkCallback
                public void onSuccess(@Nullable Object result) {
                    ContactPresenterImpl.this.linkAndSave(devId, userInfo);
                }
            });
        } else {
            linkAndSave(devId, userInfo);
        }
    }

    /**
     * Shared by the direct path and the wake-up path, so both start the same master-account chain.
     */
    public final void linkAndSave(String devId, UserInfo userInfo) {
        this.model.setMasterAccount(devId, userInfo, new MasterSetCallback(this, devId));
    }
}
