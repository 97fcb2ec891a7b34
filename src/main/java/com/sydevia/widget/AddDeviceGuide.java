package com.sydevia.widget;

public class AddDeviceGuide {
}
