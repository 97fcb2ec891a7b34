/*
 * Extends Dialog but builds and displays a separate inner android.app.Dialog; show and dismiss are
 * overridden to act on that inner one. The list shows the Wi-Fi scan results held by DataCenter,
 * each with a signal icon chosen from its level. Tapping a row passes the row's SSID text to the
 * listener and closes the dialog. Refresh rescans through DeviceTypeHelper, stores the results
 * back in DataCenter and rebinds the adapter. setListener has to be called before a row can be
 * tapped.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import app.util.DeviceTypeHelper;

import java.util.List;

public class WifiListDialog extends Dialog implements View.OnClickListener {
    public View rootView;
    public android.app.Dialog dialog;

    public LinearLayout dialogLayout;
    public ImageView closeButton;
    public ListView wifiList;
    public TextView refreshButton;

    public Context context;
    public DisplayMetrics metrics;
    public OnWifiSelectedListener listener;
    public DeviceTypeHelper wifiHelper;
    public WifiListAdapter adapter;

    public WifiListDialog(Context context) {
        super(context);
        this.context = context;
        initWindow();
    }

    public final void initWindow() {
        // This inner dialog, styled WifiDialog, is the window the user sees; the superclass dialog
        // is never shown by show().
        dialog = new android.app.Dialog(context, R.style.WifiDialog);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_wifi_list, null);
        dialog.setContentView(rootView);

        initViews();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        lp.width = (int) (metrics.widthPixels * 0.9);
        lp.height = (int) (metrics.heightPixels * 0.7);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER_VERTICAL);

        wifiHelper = DeviceTypeHelper.getInstance(getContext());
    }

    public final void initViews() {
        dialogLayout = (LinearLayout) rootView.findViewById(R.id.wifi_dlg);
        BaseActivity.translateViews(dialogLayout);
        closeButton = (ImageView) rootView.findViewById(R.id.wifi_close);
        wifiList = (ListView) rootView.findViewById(R.id.wifi_list);
        refreshButton = (TextView) rootView.findViewById(R.id.wifi_refresh);

        closeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        // The adapter starts from the list DataCenter holds now; a null list shows zero rows.
        adapter = new WifiListAdapter(DataCenter.getInstance().getWifiScanResults());
        wifiList.setAdapter(adapter);
        wifiList.setOnItemClickListener(itemClickListener);
    }

    /**
     * Reads the SSID from the tapped row's TextView rather than from the adapter, since getItem
     * returns null.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView wifiNameText = (TextView) view.findViewById(R.id.wifi_name);
            listener.onWifiSelected(wifiNameText.getText().toString());
            dismiss();
        }
    };

    /**
     * Only the inner dialog is dismissed; any exception is printed and swallowed.
     */
    @Override
    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshWifiList() {
        List<ScanResult> result = DataCenter.getInstance().getWifiScanResults();
        adapter.updateResults(result);
        adapter.notifyDataSetChanged();
    }

    public class WifiListAdapter extends BaseAdapter {
        /**
         * Keeps the list reference it is handed; updateResults swaps it and notifies the list
         * view.
         */
        public List<ScanResult> results;

        public WifiListAdapter(List<ScanResult> result) {
            this.results = result;
        }

        public void updateResults(List<ScanResult> result) {
            this.results = result;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return results == null ? 0 : results.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            View v;
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                v = LayoutInflater.from(dialogContext(WifiListDialog.this)).inflate(R.layout.item_wifi_list, null);

                viewHolder.nameText = (TextView) v.findViewById(R.id.wifi_name);
                viewHolder.signalIcon = (ImageView) v.findViewById(R.id.wifi_signal);
                viewHolder.lockIcon = (ImageView) v.findViewById(R.id.wifi_lock);

                v.setTag(viewHolder);
            } else {
                v = convertView;
                viewHolder = (ViewHolder) v.getTag();
            }

            try {
                ScanResult scanResult = results.get(position);
                viewHolder.nameText.setText(scanResult.SSID);
                // Signal icons are picked by absolute level: above 100 gives ss_0, 71 to 100 gives
                // ss_1, 61 to 70 ss_2, 51 to 60 ss_3, and 50 or less ss_4. For example, a level of
                // -65 gives ss_2.
                if(Math.abs(scanResult.level) > 100) {
                    viewHolder.signalIcon.setImageDrawable(dialogContext(WifiListDialog.this).getResources()
                            .getDrawable(R.drawable.wifi_ss_0));
                } else if(Math.abs(scanResult.level) > 80) {
                    viewHolder.signalIcon.setImageDrawable(dialogContext(WifiListDialog.this).getResources()
                            .getDrawable(R.drawable.wifi_ss_1));
                } else if(Math.abs(scanResult.level) > 70) {
                    viewHolder.signalIcon.setImageDrawable(dialogContext(WifiListDialog.this).getResources()
                            .getDrawable(R.drawable.wifi_ss_1));
                } else if(Math.abs(scanResult.level) > 60) {
                    viewHolder.signalIcon.setImageDrawable(dialogContext(WifiListDialog.this).getResources()
                            .getDrawable(R.drawable.wifi_ss_2));
                } else if(Math.abs(scanResult.level) > 50) {
                    viewHolder.signalIcon.setImageDrawable(dialogContext(WifiListDialog.this).getResources()
                            .getDrawable(R.drawable.wifi_ss_3));
                } else {
                    viewHolder.signalIcon.setImageDrawable(dialogContext(WifiListDialog.this).getResources()
                            .getDrawable(R.drawable.wifi_ss_4));
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            return v;
        }
    }

    public class ViewHolder {
        public TextView nameText;
        public ImageView signalIcon;
        public ImageView lockIcon;
    }

    private Context dialogContext(WifiListDialog wifiListDialog) {
        return wifiListDialog.context;
    }

    public void setListener(OnWifiSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnWifiSelectedListener {
        void onWifiSelected(String wifiName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wifi_close:
                dismiss();
                break;
            case R.id.wifi_refresh:
                // Results are read right after startScan returns and written to DataCenter, so
                // later list builds see the same data.
                wifiHelper.startScan(getContext(), 2, 1000);
                DataCenter.getInstance().setWifiScanResults(wifiHelper.getScanResults());
                refreshWifiList();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
