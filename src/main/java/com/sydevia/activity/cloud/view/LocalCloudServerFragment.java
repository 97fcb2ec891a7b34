package com.sydevia.activity.cloud.view;

public class LocalCloudServerFragment {
}
