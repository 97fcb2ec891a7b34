package com.xm.kotlin.base

import device.DeviceManager
import mvp.BasePresenter

/**
 * Default presenter, backed by the shared DeviceManager instance.
 */
class DevicePresenter : BasePresenter<DeviceManager>() {

    override fun getManager(): DeviceManager {
        return DeviceManager.getInstance()
    }

}
