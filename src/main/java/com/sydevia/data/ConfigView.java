package com.sydevia.data;

import android.app.Activity;
import android.view.View;

/**
 * Ties a view of a settings page to one device config: the view (viewId), the field of the config
 * it shows (key), the config name and the bean the config parses into.
 */
public class ConfigView {
    public Activity activity;
    public int viewId;
    public String key;
    public String configName;
    public Class<?> beanClass;

    public ConfigView(Activity activity, int viewId, String key, String configName, Class<?> beanClass) {
        this.activity = activity;
        this.viewId = viewId;
        this.key = key;
        this.configName = configName;
        this.beanClass = beanClass;
    }

    public View getView() {
        return activity.findViewById(viewId);
    }

    public String getKey() {
        return key;
    }

    public String getConfigName() {
        return configName;
    }

    public Class<?> getBeanClass() {
        return beanClass;
    }
}
