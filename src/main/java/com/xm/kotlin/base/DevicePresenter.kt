/*
 * Default presenter that hands BasePresenter the shared DeviceManager instance.
 */
package com.xm.kotlin.base

import device.DeviceManager
import com.xm.activity.base.BasePresenter

class DevicePresenter : BasePresenter<DeviceManager>() {

    override fun getManager(): DeviceManager {
        return DeviceManager.getInstance()
    }

}
