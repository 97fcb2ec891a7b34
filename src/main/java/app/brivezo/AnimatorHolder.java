/*
 * Bundles a container view with an AnimatorSet set to 300 ms and linear interpolation, plus a
 * remembered width and height. initSize writes each dimension only while it is still zero, so the
 * first nonzero size given for each one is kept.
 */
package app.brivezo;

import android.animation.AnimatorSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

/**
 * 动画持有者，持有容器视图、线性插值的 AnimatorSet 以及初始尺寸
 */
public class AnimatorHolder {

    public interface Listener {
    }

    public AnimatorSet animator;
    public Listener listener;
    public int width;
    public int height;

    public ViewGroup container;

    public AnimatorHolder(ViewGroup container) {
        this.container = container;
        animator = new AnimatorSet();
        animator.setDuration(300L);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 记录初始尺寸，仅在尚未设置（为 0）时写入
     */
    public void initSize(int width, int height) {
        // Zero means unset. Passing 0 leaves the field unset, so a later call can still fill it,
        // e.g. initSize(0, 50) then initSize(80, 90) gives 80 by 50.
        if (this.width == 0) {
            this.width = width;
        }

        if (this.height == 0) {
            this.height = height;
        }
    }
}
