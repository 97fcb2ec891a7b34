/*
 * An abstract base for a UI component that registers itself with FunSDK to receive results and
 * drops that registration when an activity is destroyed. init must run first. It stores the
 * context that the colour helpers, toasts and spinner setup read, creates an empty config holder
 * and gets userId from FunSDK.RegUser, which onActivityDestroyed later passes to UnRegUser.
 * Subclasses build contentView in initViews, which attachContainer calls before adding the view to
 * a container, and apply values through setData. Failed SDK results notify the listener and, for
 * two message codes, also show a toast.
 */
package base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.beizi.fusion.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.ui.controls.ListSelectItem;

import app.util.LogUtils2;

public abstract class BaseComponent implements Application.ActivityLifecycleCallbacks, IFunSDKResult {
    /**
     * This must be non-null before attachContainer is called, because its parent is checked before
     * initViews runs. setListViewAdapter finds its spinners inside it.
     */
    public View contentView;
    public Context context;
    /**
     * Each call to init replaces this with a new, empty holder.
     */
    public HandleConfigData<Object> data;
    public boolean enable;
    public boolean isFinished;
    public boolean isReady;
    public ComponentListener listener;
    public MonitorStateListener mCallback;
    public String title;
    /**
     * This is the FunSDK registration id. It stays 0 until init runs.
     */
    public int userId;

    /**
     * attachContainer calls this on every attach, after the old parent and the target container
     * have been emptied. Whatever contentView holds when it returns is what gets added.
     */
    public abstract void initViews();

    public abstract boolean setData(int which, int value, boolean manual);

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    /**
     * This undoes init's RegUser call with the stored id. Results stop reaching this object until
     * init registers again.
     */
    public void onActivityDestroyed(Activity activity) {
        LogUtils2.logInfo("dev------", "FunSDK.UnRegUser :" + this.userId);
        FunSDK.UnRegUser(this.userId);
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    /**
     * A second call registers another FunSDK user and overwrites userId, so only the newest id is
     * released on destroy.
     */
    public void init(Context context) {
        this.context = context;
        this.data = new HandleConfigData<>();
        this.userId = FunSDK.RegUser(this);
    }

    public void setListener(ComponentListener componentListener) {
        this.listener = componentListener;
    }

    public void setParentCallback(MonitorStateListener monitorStateListener) {
        this.mCallback = monitorStateListener;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Null items are ignored. This method also clears the background, which setLightMode never
     * touches.
     */
    public void setDarkMode(ListSelectItem listSelectItem) {
        if (listSelectItem != null) {
            listSelectItem.setBackground(null);
            listSelectItem.setTitleColor(this.context.getResources().getColor(R.color.white));
            listSelectItem.setTipColor(this.context.getResources().getColor(com.jftech.jficsee.R.color.lighter_grey));
            listSelectItem.setRightTextColor(this.context.getResources().getColor(R.color.white));
        }
    }

    public void setLightMode(ListSelectItem listSelectItem) {
        if (listSelectItem != null) {
            listSelectItem.setTitleColor(this.context.getResources().getColor(com.jftech.jficsee.R.color.item_text_color));
            listSelectItem.setTipColor(this.context.getResources().getColor(com.jftech.jficsee.R.color.item_bottom_tip_text_color));
            listSelectItem.setRightTextColor(this.context.getResources().getColor(com.jftech.jficsee.R.color.item_right_cap_text_color));
        }
    }

    /**
     * A current parent is fully emptied, siblings included, before the target container is cleared
     * and contentView is re-added. Missing params become full-width, full-height linear layout
     * params. The container must not be null, since addView is called on it.
     */
    public void attachContainer(ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams) {
        if (viewGroup == null) {
            new RuntimeException("Container not be null");
        }
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (this.contentView.getParent() != null) {
            ViewGroup parent = (ViewGroup) this.contentView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        initViews();
        viewGroup.addView(this.contentView, layoutParams);
    }

    /**
     * This follows the same steps as the two-argument overload.
     */
    public void attachContainer(ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams, int index) {
        if (viewGroup == null) {
            new RuntimeException("Container not be null");
        }
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (this.contentView.getParent() != null) {
            ViewGroup parent = (ViewGroup) this.contentView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        initViews();
        viewGroup.addView(this.contentView, layoutParams);
    }

    /**
     * Nothing happens when no listener is set.
     */
    public void finishInvite() {
        ComponentListener componentListener = this.listener;
        if (componentListener != null) {
            componentListener.onFinish();
        }
    }

    /**
     * A negative arg1 marks a failure. Every failure calls onRequestFailed, and only codes 5129
     * and 5128 also show a localized toast. Success results do nothing here, and the return is
     * always 0.
     */
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        if (message.arg1 < 0) {
            ComponentListener componentListener = this.listener;
            if (componentListener != null) {
                componentListener.onRequestFailed();
            }
            int what = message.what;
            if (what == 5129) {
                Toast.makeText(this.context.getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            } else if (what == 5128) {
                Toast.makeText(this.context.getApplicationContext(), FunSDK.TS("no_data"), Toast.LENGTH_SHORT).show();
            }
        }
        return 0;
    }

    /**
     * The labels become the spinner's entries. The tag holds the value for each position, so a
     * selected position can be turned back into a value. The return is always 0.
     */
    public int setListViewAdapter(int id, String[] labels, int[] values) {
        ArrayAdapter arrayAdapter = new ArrayAdapter(this.context, 17367048, labels);
        arrayAdapter.setDropDownViewResource(17367049);
        Spinner spinner = (Spinner) this.contentView.findViewById(id);
        spinner.setAdapter(arrayAdapter);
        // When no values are given, each position maps to itself, so with three entries the tag is
        // {0, 1, 2}. A values array that is supplied isn't checked against the labels' length.
        if (values == null) {
            values = new int[labels.length];
            for (int i = 0; i < labels.length; i++) {
                values[i] = i;
            }
        }
        spinner.setTag(values);
        return 0;
    }
}
