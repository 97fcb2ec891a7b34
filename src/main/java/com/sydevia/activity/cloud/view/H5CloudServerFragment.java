package com.sydevia.activity.cloud.view;

public class H5CloudServerFragment {
}
