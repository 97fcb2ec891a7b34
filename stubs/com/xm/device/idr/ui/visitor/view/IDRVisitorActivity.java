// Stands in for the maker's IDRVisitorActivity, the screen that shows who rings a doorbell: here a
// screen that shows the call's device, message and time as text.
package com.xm.device.idr.ui.visitor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class IDRVisitorActivity extends Activity {
    public static void startVisitor(Context context, String sn, String msg, String time, String id, String extra, Object devInfo) {
        Intent intent = new Intent(context, IDRVisitorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sn", sn);
        intent.putExtra("msg", msg);
        intent.putExtra("time", time);
        intent.putExtra("id", id);
        intent.putExtra("extra", extra);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView text = new TextView(this);
        text.setText(intent.getStringExtra("sn") + "\n" + intent.getStringExtra("msg") + "\n" + intent.getStringExtra("time"));
        setContentView(text);
    }
}
