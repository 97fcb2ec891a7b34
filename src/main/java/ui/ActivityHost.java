package ui;

import android.app.Activity;

/**
 * Activity宿主接口
 */
public interface ActivityHost {

    /**
     * 设置加载状态
     * 
     * @param loading 是否正在加载
     */
    void setLoading(boolean loading);

    /**
     * 获取当前Activity实例
     * 
     * @return Activity实例
     */
    Activity getActivity();
}
