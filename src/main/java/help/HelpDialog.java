package help;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A help text in a dialog: the title, with the text and icon resources when given (0 for none).
 */
public class HelpDialog {

    private final Context context;

    public HelpDialog(Context context) {
        this.context = context;
    }

    public static HelpDialog of(Context context) {
        return new HelpDialog(context);
    }

    /** Shows the title, with the message and icon resources that are not 0. */
    public void show(String title, int messageRes, int iconRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
                .setPositiveButton(android.R.string.ok, null);
        if (messageRes != 0) {
            builder.setMessage(messageRes);
        }
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        builder.show();
    }
}
