/*
 * Gets the device location through the Baidu LocationClient, one fix per request, and caches the
 * latest fix with its time in object fields shared by all callers. getLocation answers from that
 * cache when the fix is recent and has a province. Otherwise it calls start, which configures a
 * new client for high accuracy with address, location description, POI list and GPS, and hands
 * over the first result.
 */
package melon.south.com.baselibrary.util

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.obvavo.watermelon.util.SuperUtils

object LocationOptionUtils {
    private var mLocation: BDLocation? = null
    private var mLastTime: Long = 0
    /**
     * Compared with the gap in milliseconds from System.currentTimeMillis, so a cached fix stays
     * valid for 300000 ms.
     */
    private const val mIntervalTime = 300000

    private fun start(myListener: BDLocationListener) {
        // Each call builds and starts a new LocationClient, stopped and released at its first fix.
        val mLocationClient = LocationClient(SuperUtils.superContext)
        //声明LocationClient类
        mLocationClient.registerLocationListener(object : BDLocationListener {
            override fun onReceiveLocation(location: BDLocation) {
                mLocationClient.unRegisterLocationListener(this)
                mLocationClient.stop()
                myListener.onReceiveLocation(location)
            }
        })
        //注册监听函数
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy//设置定位模式为高精度
        option.coorType = "bd09ll"//设置返回的定位结果坐标系
        option.isNeedAddress = true//设置需要地址信息
        option.isNeedLocationDescribe = true
        option.needDeviceDirect = false //设置不需要设备方向结果
        option.locationNotify = false
        option.ignoreKillProcess = true
        option.isNeedLocationDescribe = true//设置需要位置语义化结果
        option.isNeedLocationPoiList = true//设置需要POI结果
        option.SetIgnoreCacheException(false)
        option.openGps = true //设置开启Gps定位
        option.isNeedAltitude = false//设置定位时不需要海拔信息
        mLocationClient.locOption = option
        //将配置好的LocationClientOption对象传递给LocationClient对象使用
        mLocationClient.start()
    }

    fun start(listener: (BDLocation) -> Unit) {
        // Wraps the Kotlin lambda as a BDLocationListener for the private overload.
        start(BDLocationListener {
            listener(it)
        })
    }

    fun getLocation(listener: (BDLocation) -> Unit) {
        var isReceived = false
        val location = mLocation
        // Example: for a fix taken at time T, a call at T+200000 gets the cached fix and a call at
        // T+400000 makes a new request; Math.abs also treats a clock that was set back as a small
        // gap.
        if (location != null && Math.abs(System.currentTimeMillis() - mLastTime) <= mIntervalTime && !location.province.isNullOrEmpty()) {
            listener(location)
        } else {
            start {
                // isReceived belongs to this one call, so only the first fix for this request
                // updates the cache and reaches the listener.
                if (isReceived) {
                    return@start
                }
                isReceived = true
                mLocation = it
                //更新location数据
                mLastTime = System.currentTimeMillis()
                listener(it)
            }
        }
    }
}
