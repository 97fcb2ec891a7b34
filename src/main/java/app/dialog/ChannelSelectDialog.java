/*
 * Bottom-sheet dialog that lists a device's channels for the user to pick one. show stores the
 * listener, device id and selection, then builds the channel array with getChannels. Only for a
 * non-empty array does it create the dialog and call setupChannels, which attaches a
 * ChannelAdapter and scrolls to the selected row. A row tap reports the channel value, not the
 * position, through OnChannelSelectListener and closes the dialog; a tap on the root layout closes
 * it without reporting. Channels come from the device ability manager or from a stored per-device
 * count, optionally led by -1 for all channels.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.SelectChannelBinding;
import app.util.DeviceFeatureUtils;
import ability.DeviceAbilityManager;

import com.jftech.jficsee.R;
import com.mobile.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import common.PreferenceStore;
import kotlin.jvm.internal.Intrinsics;
import com.chad.library.adapter.base.BaseQuickAdapter;

public final class ChannelSelectDialog {
    public String devId;
    public AlertDialog dialog;
    public SelectChannelBinding binding;

    public OnChannelSelectListener listener;

    public Integer selectedChannel;
    /**
     * When true, getChannels prepends -1 in the count-based path and ChannelAdapter labels -1 as
     * all channels; set it before show so both see it.
     */
    public Boolean allChannelFlag;

    public ChannelSelectDialog() {
        this.allChannelFlag = false;
        this.devId = "";
        this.selectedChannel = 0;
    }

    /**
     * Null entries are dropped, so adapter positions index this filtered list, which is the same
     * list onItemClick reads.
     */
    public final void setupChannels(Activity activity, Integer[] channels, Integer selectChannel) {
        ArrayList<Integer> arrayListOf = new ArrayList();
        for (Integer num : channels) {
            if (num != null) {
                arrayListOf.add(num);
            }
        }

        if (this.binding != null) {
            RecyclerView recyclerView = binding.recyclerView;
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            }

        }

        final ChannelAdapter channelAdapter = new ChannelAdapter(arrayListOf, this, selectChannel);

        if (binding != null) {
            RecyclerView recyclerView = binding.recyclerView;
            if (recyclerView != null) {
                recyclerView.setAdapter(channelAdapter);
            }
        }
        // The click handler captures the filtered list so that a position maps back to the channel
        // value it displays.
        channelAdapter.setOnItemClickListener((adapter, view1, position) -> onItemClick(this, arrayListOf, adapter, view1, position));
        // The scroll position is the row holding the selected channel. -1 (all channels) or null
        // skips the scroll.
        int selectRow = selectChannel != null ? arrayListOf.indexOf(selectChannel) : -1;
        // For example, channels [0,1,2,3] with selection 2 scroll to row 2, while the all-channels
        // list [-1,0,1,2] with selection 2 scrolls to row 3.
        if (selectChannel != null && selectChannel > -1 && selectRow > -1) {
            if (binding != null) {
                RecyclerView recyclerView = binding.recyclerView;
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(selectRow);
                }
            }

        }
    }

    /**
     * The listener hears the channel first, then the dialog is dismissed; the dismissal happens
     * even when no listener is set.
     */
    public static final void onItemClick(ChannelSelectDialog channelSelectDialog, ArrayList arrayList, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Intrinsics.checkNotNullParameter(channelSelectDialog, "this$0");
        Intrinsics.checkNotNullParameter(arrayList, "$arrayListOf");
        Intrinsics.checkNotNullParameter(baseQuickAdapter, "adapter");
        Intrinsics.checkNotNullParameter(view, "view");
        OnChannelSelectListener onChannelSelectListener = channelSelectDialog.listener;
        if (onChannelSelectListener != null) {
            Object channel = arrayList.get(position);
            Intrinsics.checkNotNullExpressionValue(channel, "arrayListOf[position]");
            onChannelSelectListener.onSelected(((Number) channel).intValue());
        }
        AlertDialog alertDialog = channelSelectDialog.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Closes the dialog without notifying the listener.
     */
    public static final void onCancelClick(ChannelSelectDialog channelSelectDialog, View view) {
        Intrinsics.checkNotNullParameter(channelSelectDialog, "this$0");
        AlertDialog alertDialog = channelSelectDialog.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public final String getDevId() {
        return this.devId;
    }

    public final Boolean getAllChannelFlag() {
        return this.allChannelFlag;
    }

    public final void setAllChannelFlag(Boolean bool) {
        this.allChannelFlag = bool;
    }




    /**
     * Returns null when the device is not reported as multi-channel, which makes show do nothing.
     * Without ability channels, the array is built from the stored count under "device_chn_count"
     * plus devId; an unset count of 0 gives an empty array, or just [-1] with the all-channels
     * flag.
     */
    public final Integer[] getChannels(String devId, Activity activity, boolean useAbilityChannels) {
        Intrinsics.checkNotNullParameter(devId, "devId");
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (!DeviceFeatureUtils.hasMultipleChannels(activity, devId)) {
            return null;
        }
        Integer[] channels = null;
        if (!useAbilityChannels || !DeviceFeatureUtils.hasMultipleChannels(activity, devId)) {
            if (!useAbilityChannels) {
                if (Intrinsics.areEqual(this.allChannelFlag, Boolean.TRUE)) {
                    // one extra leading entry, -1, stands for all channels
                    int allCount = PreferenceStore.getInstance(activity).getInt("device_chn_count" + devId, 0) + 1;
                    // For a stored count of 3, allCount is 4 and the loop yields -1, 0, 1, 2.
                    channels = new Integer[allCount];
                    for (int i = 0; i < allCount; i++) {
                        channels[i] = Integer.valueOf(i - 1);
                    }
                } else {
                    int count = PreferenceStore.getInstance(activity).getInt("device_chn_count" + devId, 0);
                    channels = new Integer[count];
                    for (int i = 0; i < count; i++) {
                        channels[i] = Integer.valueOf(i);
                    }
                }
            }
            return channels;
        }
        // If the ability manager has a list, its values are used as given, so channel numbers need
        // not be contiguous.
        if (DeviceAbilityManager.getInstance().hasChannelList(activity, devId)) {
            List<Integer> channelList = DeviceAbilityManager.getInstance().getChannelList(activity, devId);
            if (channelList != null && channelList.size() > 0) {
                Integer[] abilityChannels = new Integer[channelList.size()];
                int size = channelList.size();
                int i = 0;
                while (i < size) {
                    abilityChannels[i] = channelList.get(i);
                    i++;
                }
                channels = abilityChannels;
            }
            // channels stays null when that list is null or empty, and show then opens nothing.
            return channels;
        }
        // This fallback builds 0 to count-1 without a -1 entry, even when allChannelFlag is true.
        int count = PreferenceStore.getInstance(activity).getInt("device_chn_count" + devId, 0);
        channels = new Integer[count];
        for (int i = 0; i < count; i++) {
            channels[i] = Integer.valueOf(i);
        }
        return channels;
    }

    public final void show(Activity activity, String devId, Integer selectedChannel, boolean useAbilityChannels, OnChannelSelectListener onChannelSelectListener) {
        // With a null or destroyed activity or a null devId, nothing is stored or shown.
        if (activity != null && !activity.isDestroyed() && devId != null) {
            this.listener = onChannelSelectListener;
            this.devId = devId;
            this.selectedChannel = selectedChannel;
            Integer[] channels = getChannels(devId, activity, useAbilityChannels);
            if (channels != null && !(channels.length == 0)) {
                // Each call creates a fresh binding and dialog, replacing the ones kept from the
                // previous show.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.FullScreenAlertDialog);
                this.binding = SelectChannelBinding.inflate(LayoutInflater.from(activity));
                SelectChannelBinding selectChannelBinding = this.binding;
                View view = null;
                builder.setView(selectChannelBinding != null ? selectChannelBinding.getRoot() : null);
                BaseActivity.translateViews(selectChannelBinding != null ? selectChannelBinding.getRoot() : null);
                AlertDialog create = builder.create();
                this.dialog = create;
                if (create != null) {
                    create.setCancelable(true);
                }
                AlertDialog alertDialog = this.dialog;
                if (alertDialog != null) {
                    alertDialog.show();
                }
                Window window = alertDialog != null ? alertDialog.getWindow() : null;
                if (window != null) {
                    // At the bottom and full width below: a bottom sheet.
                    window.setGravity(Gravity.BOTTOM);
                }
                if (window != null) {
                    // Dims the content behind the sheet to 40 percent.
                    window.setDimAmount(0.4f);
                }
                if (window != null) {
                    window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_tran));
                }
                if (window != null) {
                    // Full width, with height wrapping the list.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                setupChannels(activity, channels, selectedChannel);
                if (selectChannelBinding != null) {
                    view = selectChannelBinding.rootLayout;
                }
                if (view != null) {
                    // A tap on the root layout closes the dialog without a selection being
                    // reported.
                    view.setOnClickListener(new View.OnClickListener() {


                        public final void onClick(View view) {
                            ChannelSelectDialog.onCancelClick(ChannelSelectDialog.this, view);
                        }
                    });
                }
            }
        }
    }


}
