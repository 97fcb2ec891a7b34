/*
 * View that shows a device's users and is told when a save finishes.
 */
package devicecontacts;

import java.util.List;

import app.base.BaseView;

public interface ContactView extends BaseView<ContactPresenter> {
    void onSaved();

    void showUsers(List<UserInfo> list);
}
