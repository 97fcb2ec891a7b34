package app.brivezo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps on the phone what the login and Wi-Fi pages remember: the last password, each account's
 * and each Wi-Fi network's password, the accounts used before (newest first), the user names and
 * the third-party token.
 */
public class AccountStore {
    public static AccountStore instance;
    public SharedPreferences prefs;

    public AccountStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("account_store", Context.MODE_PRIVATE);
    }

    public static synchronized AccountStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStore(context);
        }
        return instance;
    }

    public void savePassword(Context context, String password) {
        prefs.edit().putString("last_password", password).apply();
    }

    public String loadPassword(Context context) {
        return prefs.getString("last_password", "");
    }

    public String getLastPassword(Context context) {
        return loadPassword(context);
    }

    /** The password kept for an account or a Wi-Fi network, "" when none is. */
    public String getPasswordFor(Context context, String name) {
        return prefs.getString("password_" + name, "");
    }

    public void savePassword(Context context, String password, String name) {
        prefs.edit().putString("password_" + name, password).apply();
    }

    public String getWifiPassword(Context context, String ssid) {
        return getPasswordFor(context, ssid);
    }

    public void saveWifiPassword(Context context, String password, String ssid) {
        savePassword(context, password, ssid);
    }

    /** Keeps the account's password and puts the account first among those used before. */
    public void saveAccount(Context context, String user, String password) {
        savePassword(context, password, user);
        List<String> users = new ArrayList<>(Arrays.asList(getHistoryUsers(context)));
        users.remove(user);
        users.add(0, user);
        prefs.edit().putString("history_users", TextUtils.join("\n", users)).apply();
    }

    public String[] getHistoryUsers(Context context) {
        String users = prefs.getString("history_users", "");
        return TextUtils.isEmpty(users) ? new String[0] : users.split("\n");
    }

    public void deleteUser(Context context, String user) {
        List<String> users = new ArrayList<>(Arrays.asList(getHistoryUsers(context)));
        users.remove(user);
        prefs.edit().putString("history_users", TextUtils.join("\n", users))
                .remove("password_" + user).apply();
    }

    public void saveUserName(Context context, String userName) {
        prefs.edit().putString("user_name", userName).apply();
    }

    public void saveWechatUserName(Context context, String userName) {
        prefs.edit().putString("wechat_user_name", userName).apply();
    }

    public void saveThirdPartyToken(Context context, String token) {
        prefs.edit().putString("third_party_token", token).apply();
    }

    /** Replaces the kept user name and password with value ("" forgets them). */
    public void clearAccount(Context context, String value) {
        saveUserName(context, value);
        savePassword(context, value);
    }

    public void clearWechatAccount(Context context, String value) {
        saveWechatUserName(context, value);
        saveThirdPartyToken(context, value);
    }

    public String getUserId(Context context) {
        return DataCenter.getUserId();
    }
}
