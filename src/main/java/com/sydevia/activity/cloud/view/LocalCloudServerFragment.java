package com.sydevia.activity.cloud.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.sydevia.base.BaseH5Activity;

/**
 * The cloud tab when the cloud page is not shown in the tab itself: a short text and a button that
 * opens the cloud service page.
 */
public class LocalCloudServerFragment extends BaseFragment {

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView text = new TextView(getContext());
        text.setText(FunSDK.TS("TR_Cloud_Service"));
        Button open = new Button(getContext());
        open.setText(FunSDK.TS("TR_Open_Cloud_Service"));
        open.setOnClickListener(v -> BaseH5Activity.launchH5Routing(getActivity(), BaseH5Activity.defaultUrl,
                FunSDK.TS("Cloud"), "index", null));
        root.addView(text);
        root.addView(open);
        return root;
    }
}
