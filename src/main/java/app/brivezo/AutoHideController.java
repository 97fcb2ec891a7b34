/*
 * Shows and hides a registered set of views together, and hides them again after a period with no
 * show call. Each show, enable or timeout change cancels the pending Timer and schedules a new
 * one. When that Timer fires, its own thread only sends an empty message to the Handler, which
 * hides the views and notifies the listener on the Handler's thread. Per-view show and hide
 * animations are kept in a map and play only when a view's visibility actually changes. The
 * enabled flag decides only whether a countdown is scheduled; showAll and hideAll work either way.
 */
package app.brivezo;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AutoHideController {
    /**
     * Null whenever no countdown is pending; each reschedule creates a new Timer because a
     * cancelled one cannot take new tasks.
     */
    Timer timer;
    /**
     * Delay in milliseconds; the default is 15 seconds.
     */
    private int timeout = 1000 * 15;
    private boolean enabled = true;
    private ArrayList<View> views = new ArrayList<>();
    private HashMap<String, Animation> anims = new HashMap<>();
    private Listener listener;

    public interface Listener {
        void onShow();
        void onHide();
    }

    /**
     * 设置起的视图是否起作用。
     */
    public void setEnabled(boolean enabled)
    {
        // Passing the current value returns early, so a running countdown is not restarted.
        if (enabled == this.enabled)
        {
            return;
        }

        this.enabled = enabled;

        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }

        // Enabling starts a fresh countdown even when the views are already hidden; disabling
        // leaves the views as they are.
        if (this.enabled)
        {
            timer = new Timer();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    handler.sendEmptyMessage(0);
                }
            }, timeout);
        }
    }

    //设置自动隐藏时间(单位:秒)
    public void setTimeout(int sece)
    {
        // Seconds become milliseconds here, so 5 gives 5000.
        timeout = 1000 * sece;

        // A pending countdown restarts from zero with the new delay instead of keeping its old
        // deadline.
        if (enabled)
        {
            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }

            timer = new Timer();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    handler.sendEmptyMessage(0);
                }
            }, timeout);
        }
    }

    //添加一个view
    public void addView(View v)
    {
        if (!views.contains(v))
        {
            views.add(v);
        }
    }

    //添加一个view
    public void addViewWithAnimations(View v, int showAnim, int hideAnim)
    {
        // Animations are stored only when both ids are non-zero and the view is not null;
        // otherwise the view is still added but changes visibility without animating.
        if (showAnim != 0 && hideAnim != 0 && v != null)
        {
            // Each key joins the view's hashCode with a fixed suffix, so the same view finds its
            // own pair again on show and hide.
            this.anims.put(v.hashCode() + "showAnimationId" , AnimationUtils.loadAnimation(v.getContext(), showAnim));
            this.anims.put(v.hashCode() + "hideAnimationId" , AnimationUtils.loadAnimation(v.getContext(), hideAnim));
        }

        addView(v);
    }

    //移除指定view
    public void removeView(View v)
    {
        if (views.contains(v))
        {
            views.remove(v);
        }

        // The map is keyed by Strings, so both suffixed keys of the view are removed.
        if (v != null)
        {
            anims.remove(v.hashCode() + "showAnimationId");
            anims.remove(v.hashCode() + "hideAnimationId");
        }
    }

    //移除所有view
    public void clear()
    {
        views.clear();
        anims.clear();
    }

    //设置一个监听器
    public void setListener(Listener l)
    {
        this.listener = l;
    }

    //显示所控制的view
    public void showAll()
    {
        // Showing restarts the countdown, so repeated calls keep the views up for a full timeout
        // after the last call.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }

        if (enabled)
        {
            timer = new Timer();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    handler.sendEmptyMessage(0);
                }
            }, timeout);
        }

        for (View v : views)
        {
            // Only views that are not already visible are changed and animated, so calling this
            // twice does not replay the animation.
            if (v != null && v.getVisibility() != View.VISIBLE)
            {
                v.setVisibility(View.VISIBLE);
                Animation aa = this.anims.get(v.hashCode() + "showAnimationId");
                if (aa != null)
                {
                    v.startAnimation(aa);
                }
            }
        }

        if (listener != null)
        {
            listener.onShow();
        }
    }

    //隐藏所控制的view
    public void hideAll()
    {
        // The listener hears about the hide before the views change, unlike the timed path, where
        // onHide comes afterwards.
        if (listener != null)
        {
            listener.onHide();
        }

        for (View v : views)
        {
            // This path also hides INVISIBLE views, while the timed path hides only VISIBLE ones.
            if (v != null && v.getVisibility() != View.GONE)
            {
                v.setVisibility(View.GONE);
                Animation aa = this.anims.get(v.hashCode() + "hideAnimationId");
                if (aa != null)
                {
                    v.startAnimation(aa);
                }
            }
        }

        // 取消定时器
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    //控件是否处于显示状态
    public boolean isShowing()
    {
        // Only the first registered view is checked, so the answer relies on all views sharing one
        // state; with no views it is false.
        return views.size() == 0 ? false : views.get(0).getVisibility() == View.VISIBLE;
    }

    //消息
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Runs on the thread whose Looper the Handler was bound to when this controller was
            // built, so the Timer's thread never touches the views itself.
            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }

            for (View v : views)
            {
                if (v != null && v.getVisibility() == View.VISIBLE)
                {
                    v.setVisibility(View.GONE);
                    Animation aa = anims.get(v.hashCode() + "hideAnimationId");
                    if (aa != null)
                    {
                        v.startAnimation(aa);
                    }
                }
            }

            if (listener != null)
            {
                listener.onHide();
            }

            super.handleMessage(msg);
        }
    };
}
