/*
 * Builds analytics events on top of BaseEventLog. The constructor can preset an event name and
 * numeric code, callers add parameters, and report stamps time, user, install id and platform
 * fields before handing off to the base class. sendFromJson turns one flat JSON object into one
 * event, and getOrCreateUuid keeps an install id cached in a companion field and persisted in
 * preferences.
 */
package app.event

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mobile.main.DataCenter
import com.mobile.main.MyApplication
import logging.BaseEventLog
import common.DateFormatUtils
import common.PreferenceStore
import java.util.UUID

class EventLogBuilder(eventType: EventType? = null) : BaseEventLog() {

    companion object {
        var uuid: String? = null

        /**
         * Empty input returns at once; any parse or cast failure, such as a non-string eventName,
         * is caught and only printed, so bad JSON never throws to the caller.
         */
        fun sendFromJson(jsonData: String) {
            if (TextUtils.isEmpty(jsonData)) {
                return
            }
            try {
                // Gson reads JSON numbers into Any as Double, so {"eventName":"open","count":3}
                // sends event "open" with param count = 3.0.
                val map = Gson().fromJson<Map<String, Any>>(
                    jsonData,
                    object : TypeToken<Map<String, Any>>() {}.type
                )
                val eventLogBuilder = EventLogBuilder()
                var eventName = false
                // eventName作为事件名，其余键作为参数；没有eventName时不上报
                for (entry in map.entries) {
                    if ("eventName" == entry.key) {
                        eventLogBuilder.setEventName(entry.value as String)
                        eventName = true
                    } else {
                        eventLogBuilder.addParam(entry.key as String, entry.value)
                    }
                }
                if (eventName) {
                    eventLogBuilder.send()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Synchronized so two first calls cannot create different ids. Memory is checked first,
         * then the "EVENT_LOG_UUID" preference, and a random UUID is made and stored only when
         * both are empty.
         */
        @Synchronized
        fun getOrCreateUuid(): String {
            if (TextUtils.isEmpty(uuid)) {
                uuid = PreferenceStore.getInstance(MyApplication.getInstance()).getString("EVENT_LOG_UUID", "")
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString()
                    PreferenceStore.getInstance(MyApplication.getInstance()).putString("EVENT_LOG_UUID", uuid)
                }
            }
            return uuid ?: ""
        }
    }

    init {

        eventType?.let {
            // The numeric code is stored as a string param.
            params["code"] = it.code.toString()
            setEventName(it.eventName)
        }
    }

    /**
     * These fields are written just before super.report, so they overwrite any caller params with
     * the same keys.
     */
    override fun report(context: Context?) {
        val currentTimeMillis = System.currentTimeMillis()
        params["sendTime"] = currentTimeMillis.toString() + ""
        params["date"] = DateFormatUtils.showNormalFormat(currentTimeMillis)
        params["userId"] = DataCenter.getUserId()
        params["uuid"] = getOrCreateUuid()
        params["platform"] = "Android"
        params["versionName"] = "1.0.1"
        params["versionCode"] = "10010"
        super.report(context)
    }

    /**
     * Casts putParam's result to EventLogBuilder so calls can be chained.
     */
    fun addParam(key: String?, value: Any?): EventLogBuilder {
        return super.putParam(key, value) as EventLogBuilder
    }

    fun send() {
        report(MyApplication.getInstance())
    }

}
