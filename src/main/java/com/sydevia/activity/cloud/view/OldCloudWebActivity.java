package com.sydevia.activity.cloud.view;

/**
 * The cloud service store in its earlier web version, opened instead of CloudWebActivity when the
 * app is not set to use the new cloud pages (AppUtils.useNewCloudWeb).
 */
public class OldCloudWebActivity extends CloudWebActivity {

    @Override
    public String buildUrl() {
        return super.buildUrl() + "&webVersion=old";
    }
}
