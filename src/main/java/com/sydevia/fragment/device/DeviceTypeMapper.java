package com.sydevia.fragment.device;

public class DeviceTypeMapper {
}
