package contactspower;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.ArrayList;
import java.util.List;

import convert.ByteConverter;

/**
 * Reads the lock's users from its DoorLockAuthManage config and writes the config back with the
 * deleted users taken out and the modified ones put in (matched by Serial).
 */
public class ContactsPowerPresenterImpl implements ContactsPowerPresenter, IFunSDKResult {
    public static final String CONFIG = "DoorLockAuthManage";

    public ContactsPowerView view;
    public int userId;
    public DoorLockAuthManageBean data;
    public int savingType;

    public ContactsPowerPresenterImpl(ContactsPowerView view) {
        this.view = view;
        userId = FunSDK.RegUser(this);
    }

    @Override
    public void loadUsers(String devId) {
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 4096, -1, 8000, 0);
    }

    @Override
    public void saveUsers(String devId, int type,
                          List<DoorLockAuthManageBean.UserListBean.UserBean> deletedUsers,
                          List<DoorLockAuthManageBean.UserListBean.UserBean> modifiedUsers) {
        if (data == null || data.UserList == null) {
            return;
        }
        List<DoorLockAuthManageBean.UserListBean.UserBean> users = getUsers(type);
        if (users == null) {
            return;
        }
        for (DoorLockAuthManageBean.UserListBean.UserBean deleted : deletedUsers) {
            removeSerial(users, deleted.Serial);
        }
        for (DoorLockAuthManageBean.UserListBean.UserBean modified : modifiedUsers) {
            int index = removeSerial(users, modified.Serial);
            users.add(index < 0 ? users.size() : index, modified);
        }
        savingType = type;
        List<DoorLockAuthManageBean> value = new ArrayList<>();
        value.add(data);
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG,
                HandleConfigData.getSendData(CONFIG, "0x08", value), -1, 8000, 0);
    }

    public List<DoorLockAuthManageBean.UserListBean.UserBean> getUsers(int type) {
        switch (type) {
            case 0:
                return data.UserList.PassWord;
            case 1:
                return data.UserList.FingerPrint;
            case 2:
                return data.UserList.Card;
            default:
                return null;
        }
    }

    /** Takes the user with this serial out of the list; its former index, or -1. */
    public static int removeSerial(List<DoorLockAuthManageBean.UserListBean.UserBean> users, String serial) {
        for (int i = 0; i < users.size(); i++) {
            if (serial != null && serial.equals(users.get(i).Serial)) {
                users.remove(i);
                return i;
            }
        }
        return -1;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.arg1 < 0 || ex == null || !CONFIG.equals(ex.str)) {
            return 0;
        }
        if (msg.what == 5129) {
            view.onSaveSuccess(savingType);
            return 0;
        }
        HandleConfigData<Object> config = new HandleConfigData<>();
        if (config.getDataObj(ByteConverter.bytesToString(ex.pData), DoorLockAuthManageBean.class)) {
            Object obj = config.getObj();
            if (obj instanceof List && !((List<?>) obj).isEmpty()) {
                obj = ((List<?>) obj).get(0);
            }
            if (obj instanceof DoorLockAuthManageBean) {
                data = (DoorLockAuthManageBean) obj;
                DoorLockAuthManageBean.UserListBean list = data.UserList;
                view.onUsersLoaded(list == null ? null : list.PassWord,
                        list == null ? null : list.FingerPrint, list == null ? null : list.Card);
            }
        }
        return 0;
    }
}
