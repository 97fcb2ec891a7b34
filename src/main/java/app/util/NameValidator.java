package app.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;

import common.AppUtils;

/**
 * Rules for device and channel names and for device passwords. A name with wide characters
 * (anything outside ASCII) may have 32 characters, others 21. A password has 8 to 64
 * characters, of at least two kinds among letters, digits and other signs.
 */
public class NameValidator {

    public static final int MIN_PASSWORD = 8;
    public static final int MAX_PASSWORD = 64;

    /** True when the text has a character outside ASCII. */
    public static boolean isWideString(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0x7F) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWideName(String text) {
        return isWideString(text);
    }

    public static boolean allowsLongName(String text) {
        return isWideString(text);
    }

    public static boolean isLongNameAllowed(String text) {
        return isWideString(text);
    }

    public static boolean isValidName(String text) {
        return isWideString(text);
    }

    public static boolean isSingleByte(String text) {
        return !isWideString(text);
    }

    /** The text without white space around it; "" for null. */
    public static String getText(String text) {
        return text == null ? "" : text.trim();
    }

    public static boolean isPhoneNumber(String text) {
        return AppUtils.isPhoneNumber(text);
    }

    /** 0 for no password, 1 weak (one kind of character), 2 medium (two), 3 strong (three). */
    public static int getPasswordLevel(String password) {
        if (password == null || password.isEmpty()) {
            return 0;
        }
        boolean letter = false;
        boolean digit = false;
        boolean other = false;
        for (char c : password.toCharArray()) {
            if (Character.isLetter(c)) {
                letter = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else {
                other = true;
            }
        }
        return (letter ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
    }

    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= MIN_PASSWORD && password.length() <= MAX_PASSWORD
                && getPasswordLevel(password) >= 2;
    }

    public static boolean isValidPassword(String password) {
        return isPasswordValid(password);
    }

    /** Whether a weak password of this device is still to be pointed out (until the user dismisses it). */
    public static boolean needsPasswordPrompt(Context context, String devId) {
        return !common.PreferenceStore.getInstance(context).getBoolean("weak_pwd_prompt_off" + devId, false);
    }

    /** Checks the password; a bad one shows a toast when showTip is set. */
    public static boolean checkPassword(Context context, String password, boolean showTip) {
        boolean valid = isPasswordValid(password);
        if (!valid && showTip && context != null) {
            Toast.makeText(context, FunSDK.TS("edit_pwd_error6"), Toast.LENGTH_LONG).show();
        }
        return valid;
    }

    public static boolean isValidPassword(Context context, String password, boolean showTip) {
        return checkPassword(context, password, showTip);
    }

    public static boolean validate(Context context, String password, boolean showTip) {
        return checkPassword(context, password, showTip);
    }

    public static boolean validatePassword(Context context, String password, boolean showTip) {
        return checkPassword(context, password, showTip);
    }

    /** A device user name: 1 to 32 letters, digits or underscores; a bad one shows a toast. */
    public static boolean checkUserName(Context context, String userName) {
        boolean valid = userName != null && userName.matches("^[A-Za-z0-9_]{1,32}$");
        if (!valid && context != null) {
            Toast.makeText(context, FunSDK.TS("edit_pwd_error7"), Toast.LENGTH_LONG).show();
        }
        return valid;
    }

    public static boolean validateUserName(Context context, String userName) {
        return checkUserName(context, userName);
    }

    /** Shows the strength of the password in levelView as it is typed. */
    public static void showPasswordLevel(Context context, EditText editText, final TextView levelView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int level = getPasswordLevel(s.toString());
                String[] names = {"", "TR_Pwd_Weak", "TR_Pwd_Medium", "TR_Pwd_Strong"};
                levelView.setText(level == 0 ? "" : FunSDK.TS(names[level]));
            }
        });
    }

    public static void bindPwdLevel(Context context, EditText editText, TextView levelView) {
        showPasswordLevel(context, editText, levelView);
    }
}
