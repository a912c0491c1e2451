/*
 * Gets a single location fix from the Baidu location SDK and can cache it. Each fetch creates a
 * new LocationClient, which unregisters its listener and stops itself on its first result. The
 * public start adds an optional timeout that delivers null, and getLocation reuses the last fix
 * for up to five minutes.
 */
package com.melbebex.print.draw.proxy

import android.os.Handler
import android.os.Looper
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.ixlebex.utiliylibray.util.SuperUtils

object LocationOptionUtils {
    private var mLocation:BDLocation?=null
    private var mLastTime=0L
    /**
     * Five minutes in milliseconds, which is 300000.
     */
    private const val mIntervalTime=5*60*1000
    private fun start(myListener:BDLocationListener){
        val mLocationClient = LocationClient(SuperUtils.superContext)
        // This listener is one-shot: the first callback detaches it and stops the client before
        // passing the result on, so the client is not left running.
        mLocationClient.registerLocationListener(object : BDLocationListener {
            override fun onReceiveLocation(location: BDLocation?) {
                mLocationClient.unRegisterLocationListener(this)
                mLocationClient.stop()
                myListener.onReceiveLocation(location)
            }
        })
        val option= LocationClientOption().apply {
            locationMode=LocationClientOption.LocationMode.Hight_Accuracy
            coorType="bd09ll"
            isNeedAddress = true//设置返回地址
            isNeedLocationDescribe=true//设置可以获取位置描述
            setNeedDeviceDirect(false)
            locationNotify=false
            setIgnoreKillProcess(true)
            setIsNeedLocationDescribe(true)
            setIsNeedLocationPoiList(true)
            SetIgnoreCacheException(false)
            openGps = true
            isNeedAltitude = false
        }
        mLocationClient.apply {
            locOption = option
            start()
        }
    }

    /**
     * With a waitTime the timeout runs on the main Looper, so any thread may call this.
     */
    fun start(listener:(BDLocation?)->Unit,waitTime:Long?=null){
        if (waitTime==null){
            start(BDLocationListener {
                listener(it)
            })
        }else{
            val handler= Handler(Looper.getMainLooper())
            // Guards both paths so the listener runs once: whichever comes first, the fix or the
            // timeout, is used and the other is ignored.
            var invoked=false
            start(BDLocationListener {
                if(!invoked){
                    invoked=true
                    // Cancels the pending timeout once a fix arrives.
                    handler.removeCallbacksAndMessages(null)
                    listener(it)
                }
            })
            handler.postDelayed({
                if(!invoked){
                    invoked=true
                    listener(null)
                }
            },waitTime)
        }
    }

    fun getLocation(listener:(BDLocation?)->Unit,waitTime:Long?=null){
        var isReceived=false
        // A new fix is fetched when there is no cached fix, when the cache is more than five
        // minutes old (either way, because of the abs), or when the cached fix has no province.
        // Otherwise the cached fix is returned at once on the caller's thread.
        if(mLocation==null||Math.abs(System.currentTimeMillis()-mLastTime)>mIntervalTime||mLocation?.province.orEmpty().isEmpty()){
            start({
                if(!isReceived){
                    isReceived=true
                    // A null result from a timeout is stored as well, so the next call fetches
                    // again.
                    mLocation=it
                    mLastTime=System.currentTimeMillis()
                    listener(mLocation)
                }
            },waitTime)
        }else{
            listener(mLocation)
        }
    }
}
