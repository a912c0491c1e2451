/*
 * Location callback that fills a print record with address and coordinates when a location
 * arrives. It then posts the record as an UploadPrintRecord TemplateEvent on the default EventBus.
 */
package com.melbebex.print.draw.proxy

import com.baidu.location.BDLocation
import com.ixlebex.appframework_library.common.module.eventbus.TemplateEvent
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.logI
import org.greenrobot.eventbus.EventBus

class UploadPrintInfoLocationCallback(private val printRecordBean: PrintRecordBean) :
    (BDLocation?) -> Unit {
    override fun invoke(location: BDLocation?) {
        logI(
            tag = "RFIDConnectionProxy",
            info = "upLoadPrintInfo, getLocation callback"
        )
        // A null location skips the fill-in, so the record is still posted but with its location
        // fields unchanged.
        location?.let {
            logI(
                tag = "RFIDConnectionProxy",
                info = "upLoadPrintInfo, getLocation = ${any2Json(location)}"
            )
            printRecordBean.apply {
                province = location.province
                // Coordinates are stored as strings of the Double values; for example, 31.2
                // becomes "31.2".
                longitude = (location.longitude).toString()
                street = location.street
                latitude = (location.latitude).toString()
                city = location.city
                district = location.district
                country = location.country
            }

        }
        TemplateEvent().apply {
            eventType = "UploadPrintRecord"
            // The record is serialized at post time, so the JSON includes any location fields set
            // above.
            eventData = any2Json(printRecordBean)
            EventBus.getDefault().post(this)
        }

    }


}
