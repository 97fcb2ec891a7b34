package com.sydevia.activity.adddevice;

public class DevicePresenter {
}
