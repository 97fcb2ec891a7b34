/*
 * Shows a full-screen list of fixed interval choices from 1 minute to 48 hours, where each row
 * pairs a label with a value in minutes. The host sets the current value with setSelectedValue,
 * and the adapter highlights the row whose value equals it. Tapping a row records its minutes,
 * reports them through SettingsListener.onResult when the activity implements it, and pops the
 * back stack.
 */
package com.sydevia.devset.idr.intervalmanager;

import app.wakeup.SettingsListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntervalTimeSetFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Each map holds "itemName" (the label String) and "itemValue" (Integer minutes). The list is
     * null until createContentView builds it, which getCount allows for.
     */
    private List<HashMap<String, Object>> items;
    /**
     * Minutes; the default 0 matches no row, so nothing is highlighted.
     */
    private int selectedValue;
    public View rootView8;
    public ListView listView;
    public IntervalAdapter adapter;

    /**
     * Only stores the value without notifying the adapter, so it shows on the next draw of the
     * list.
     */
    public void setSelectedValue(int val) {
        selectedValue = val;
    }

    public static IntervalTimeSetFragment newInstance() {
        return new IntervalTimeSetFragment();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView8 = inflater.inflate(R.layout.fragment_interval_time_set, container, false);
        listView = (ListView) rootView8.findViewById(R.id.interval_time_set_lv);
        XTitleBar titleBar = (XTitleBar) rootView8.findViewById(R.id.interval_time_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Going back pops without calling onResult, so the activity keeps its previous
                // interval.
                getFragmentManager().popBackStack();
            }
        });
        buildIntervalOptions();
        return rootView8;
    }

    /**
     * Labels use the same number-plus-unit form as the activity's setTimeInterval, so the activity
     * can parse the chosen value back. For example, the 60-minute row reads "1" plus the hour
     * word, and 12 * 60 gives 720.
     */
    public final void buildIntervalOptions() {
        items = new ArrayList<>();
        HashMap<String, Object> mapMinu1 = new HashMap<>();
        mapMinu1.put("itemName", 1 + FunSDK.TS("minute"));
        mapMinu1.put("itemValue", 1);
        items.add(mapMinu1);

        HashMap<String, Object> mapMinu10 = new HashMap<>();
        mapMinu10.put("itemName", 10 + FunSDK.TS("minute"));
        mapMinu10.put("itemValue", 10);
        items.add(mapMinu10);

        HashMap<String, Object> mapMinu30 = new HashMap<>();
        mapMinu30.put("itemName", 30 + FunSDK.TS("minute"));
        mapMinu30.put("itemValue", 30);
        items.add(mapMinu30);

        HashMap<String, Object> mapHour1 = new HashMap<>();
        mapHour1.put("itemName", 1 +  FunSDK.TS("hour"));
        mapHour1.put("itemValue", 60);
        items.add(mapHour1);

        HashMap<String, Object> mapHour2 = new HashMap<>();
        mapHour2.put("itemName", 2 +  FunSDK.TS("hour"));
        mapHour2.put("itemValue", 120);
        items.add(mapHour2);

        HashMap<String, Object> mapHour4 = new HashMap<>();
        mapHour4.put("itemName", 4 +  FunSDK.TS("hour"));
        mapHour4.put("itemValue", 240);
        items.add(mapHour4);

        HashMap<String, Object> mapHour8 = new HashMap<>();
        mapHour8.put("itemName", 8 + FunSDK.TS("hour"));
        mapHour8.put("itemValue", 480);
        items.add(mapHour8);

        HashMap<String, Object> mapHour12 = new HashMap<>();
        mapHour12.put("itemName", 12 + FunSDK.TS("hour"));
        mapHour12.put("itemValue", 12 * 60);
        items.add(mapHour12);

        HashMap<String, Object> mapHour24 = new HashMap<>();
        mapHour24.put("itemName", 24 + FunSDK.TS("hour"));
        mapHour24.put("itemValue", 24 * 60);
        items.add(mapHour24);

        HashMap<String, Object> mapHour48 = new HashMap<>();
        mapHour48.put("itemName", 48 + FunSDK.TS("hour"));
        mapHour48.put("itemValue", 48 * 60);
        items.add(mapHour48);

        // Built only after items is filled, since the adapter reads items for its count and rows.
        adapter = new IntervalAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast unboxes the stored Integer, so every "itemValue" must hold an Integer.
        selectedValue = (int)items.get(position).get("itemValue");
        // Redraws the list so the check mark moves before the fragment closes.
        adapter.notifyDataSetChanged();
        if (getActivity() instanceof SettingsListener) {
            ((SettingsListener)getActivity()).onResult(selectedValue);
        }
        // Pops after reporting whether or not the host listened, so a host without
        // SettingsListener just closes the list.
        getFragmentManager().popBackStack();
    }

    public class IntervalAdapter extends BaseAdapter {
        /**
         * Initialised when buildIntervalOptions creates the adapter, which needs the fragment
         * attached to a context.
         */
        public LayoutInflater inflater = LayoutInflater.from(getContext());
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // getView and onItemClick index items directly by position, so the null item and zero
            // id are not used here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View childView = null;
            ViewHolder holder = null;
            // A new row inflates its views and stores them in a holder tag; a recycled row reuses
            // that holder.
            if (view == null) {
                holder = new ViewHolder();
                childView = inflater.inflate(R.layout.item_interval_time, viewGroup, false);
                holder.label = (TextView) childView.findViewById(R.id.tv_left);
                holder.checkIcon = (ImageView) childView.findViewById(R.id.iv_right);
                childView.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
                childView = view;
            }
            int value = (int) items.get(position).get("itemValue");
            String text = (String) items.get(position).get("itemName");
            holder.label.setText(text);
            // For example, a selectedValue of 120 highlights the "2" plus hour row and hides the
            // icon on all other rows.
            if (value == selectedValue) {
                holder.label.setTextColor(getResources().getColor(R.color.theme_color));
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.label.setTextColor(getResources().getColor(com.beizi.fusion.R.color.black));
                holder.checkIcon.setVisibility(View.GONE);
            }

            return childView;
        }
    }

    /**
     * Caches a row's label and check icon so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView checkIcon;
        public TextView label;
    }
}
