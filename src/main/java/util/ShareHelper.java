/*
 * Wraps a Context so that text can be handed to the system share sheet.
 */
package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Shares text through the system's share sheet.
 */
public class ShareHelper {

    private final Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    public static ShareHelper of(Context context) {
        return new ShareHelper(context);
    }

    public void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            // The chooser asks the user for a target each time, and a null title leaves its
            // heading to the system.
            context.startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
