/*
 * Shows a dialog listing two fixed options, the FunSDK.TS texts for "every_day" and "Only", each
 * with a check icon. Tapping a row stores that row's text in selected and redraws the list, so the
 * row that matches by StringUtils.contrast gets the theme colour and checked icon. Confirming
 * passes selected to the listener and dismisses; cancelling only dismisses. The adapter is an
 * inner class that reads selected and the fragment's resources directly.
 */
package com.xm.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;

import demo.xm.com.libxmfunsdk.R;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;

public class SingleSelectionDlg extends DialogFragment implements View.OnClickListener {

    public interface OnSelectionListener {
        void onSelected(String selectedValue);
    }

    public ListView listView;
    public View rootView;
    public OnSelectionListener listener;

    /**
     * Holds the chosen option's text rather than its position. It stays null until a row is
     * tapped, unless it was set beforehand.
     */
    public String selected;

    public final void initList() {
        ArrayList<String> items = new ArrayList<>();
        items.add(FunSDK.TS("every_day"));
        items.add(FunSDK.TS("Only"));

        adapter = new OptionAdapter(getActivity(), items);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only updates the local choice; the listener learns nothing until the
                // confirm button is pressed.
                selected = (String) adapter.getItem(position);
                // The whole list is redrawn so the previous row loses its highlight and the tapped
                // one gains it.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public OptionAdapter adapter;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            if (listener != null) {
                // selected may still be null here if no row was tapped.
                listener.onSelected(selected);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SimpleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.funsdk_dlg_single_selection, container, false);
        listView = rootView.findViewById(R.id.option_lv);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        initList();
        return rootView;
    }

    public class OptionAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public ArrayList<String> items;

        public OptionAdapter(Context context, ArrayList<String> list) {
            inflater = LayoutInflater.from(context);
            items = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so only positions tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.funsdk_item_single_selection, parent, false);
                // The holder is attached to a newly inflated row and read back from a reused one.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The child views are looked up on every bind, for new and reused rows alike.
            holder.icon = convertView.findViewById(R.id.iv_left);
            holder.label = convertView.findViewById(R.id.tv_right);

            String itemText = (String) getItem(position);
            holder.label.setText(itemText);
            if (StringUtils.contrast(itemText, selected)) {
                // getResources here belongs to the enclosing fragment, reached through the inner
                // class.
                holder.label.setTextColor(getResources().getColor(R.color.theme_color));
                holder.icon.setImageResource(R.drawable.ic_check_sel);
            } else {
                holder.label.setTextColor(getResources().getColor(R.color.default_normal_text_color));
                holder.icon.setImageResource(R.drawable.ic_check_nor);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView label;
        }
    }
}
