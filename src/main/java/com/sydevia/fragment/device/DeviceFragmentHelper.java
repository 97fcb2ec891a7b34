package com.sydevia.fragment.device;

public class DeviceFragmentHelper {
}
