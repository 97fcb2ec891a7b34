/*
 * Contract for checking master status, loading a device's users, and saving one.
 */
package devicecontacts;

import app.base.BasePresenter;

public interface ContactPresenter extends BasePresenter {
    boolean isMasterAccount(String devId);

    void loadUsers(String devId);

    void saveUser(String devId, UserInfo userInfo);
}
