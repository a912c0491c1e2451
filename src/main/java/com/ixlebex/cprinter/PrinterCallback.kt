/*
 * Receives printer SDK connection and status callbacks and passes them on to the App,
 * BluetoothStatusManager messages and the connection proxy managers. Most handlers log first and
 * then launch a GlobalScope coroutine on the main dispatcher, so the App and broadcast updates run
 * on the main thread. The paper, RFID-read, printer-free and firmware-error handlers only log.
 * Both disconnect paths clear the App's connection state and reset its stored electricity to -1.
 */
package com.ixlebex.cprinter

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent

import com.melbebex.connect.JCConnectionManager
import com.melbebex.print.draw.proxy.ConnectionProxyManager
import com.melbebex.print.draw.proxy.RFIDConnectionProxyManager
import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension
import com.ixlebex.utiliylibray.util.logE
import com.ixlebex.utiliylibray.util.logI

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import melon.south.com.baselibrary.bluetooth.BluetoothStatusManager
import melon.south.com.baselibrary.util.AppDataUtil

//打印连接回调
class PrinterCallback(private val app: App) : JCPrinterSdkExtension.PrinterSdkCallbackListener {
    override fun onConnectSuccess(address: String?, type: Int) {
        logI(App.TAG,"printSdkCallbackListener onConnectSuccess= $address ,type= $type")
        // Set on the SDK's calling thread before the coroutine starts, so the flag is already true
        // when this method returns.
        AppDataUtil.isInitConnect = true
        GlobalScope.launch(Dispatchers.Main) {
            // Only type 0 treats the address as a Bluetooth MAC for the device lookup and
            // broadcast; other types go straight to the proxy notification.
            if (type == 0) {
                if (!address.isNullOrEmpty()) {
                    // If the lookup gives null, return@launch ends the whole coroutine, so the
                    // ConnectionProxyManager notification below is skipped too.
                    val bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address) ?: return@launch
                    app.handleConnectChanged(true, bluetoothDevice.name, address)
                    val intent = Intent("broadcast_bluetooth_connected")
                    intent.putExtra(BluetoothDevice.EXTRA_DEVICE, bluetoothDevice)
                    app.sendBroadcast(intent)
                }
            }
            // A null address reaches the proxy as an empty string.
            ConnectionProxyManager.getInstance().onConnectSuccess(address ?: "", type)
        }
    }

    override fun onDisConnect() {
        logI(App.TAG,"printSdkCallbackListener onDisConnect")
        GlobalScope.launch(Dispatchers.Main) {
            app.handleConnectChanged(false)
            // The connection is closed only if JCConnectionManager still reports one; the
            // messages, proxy notification and electricity reset below run either way.
            if (JCConnectionManager.getInstance().isConnection) {
                JCConnectionManager.getInstance().closeConnect()
            }
            BluetoothStatusManager.sendMsg(1)
            BluetoothStatusManager.sendDisConnected()
            ConnectionProxyManager.getInstance().onDisConnect("onDisConnect()")
            app.setCurrentElectricity(-1)
        }
    }


    override fun onElectricityChange(electricity: Int) {
        logI(App.TAG,"printSdkCallbackListener onElectricityChange")
        GlobalScope.launch(Dispatchers.Main) {
            BluetoothStatusManager.sendElectricity(electricity)
            app.setCurrentElectricity(electricity)
        }
    }

    override fun onCoverStatus(state: Int) {
        logI(App.TAG,"printSdkCallbackListener onCoverStatus = $state")
        // Updated synchronously, before the coroutine runs; any state other than COVER_OPEN counts
        // as not open.
        AppDataUtil.coverIsOpen = state == JCPrinterSdkExtension.COVER_OPEN//true为开盖
        GlobalScope.launch(Dispatchers.Main) {
            RFIDConnectionProxyManager.coverStatus = state
            // With no RFID-connected device, the proxy only hears the state. Otherwise, version
            // info is requested first, then the cover state is acted on.
            if (RFIDConnectionProxyManager.connectedDevice == null) {
                ConnectionProxyManager.getInstance().onCoverStatus(state)
            } else {
                //连接上了设备
                withContext(Dispatchers.IO) {
                    // withContext suspends this main-thread coroutine until the IO work returns,
                    // so checkRfid or sendMsg always runs after the version request.
                    RFIDConnectionProxyManager.requestDeviceVersionInfoIfNecessary()
                }
                // COVER_CLOSE triggers an RFID check through the App; any other state is forwarded
                // as a message.
                if (state == JCPrinterSdkExtension.COVER_CLOSE) {//闭合,进行rfid检测
                    app.checkRfid()
                } else {//开盖
                    BluetoothStatusManager.sendMsg(state)
                }
                ConnectionProxyManager.getInstance().onCoverStatus(state)
            }
        }
    }

    override fun onPaperStatus(state: Int) {
        logI(App.TAG,"printSdkCallbackListener onPaperStatus = $state")
    }

    override fun onRfidReadStatus(state: Int) {
        logI(App.TAG,"printSdkCallbackListener onRfidReadStatus= $state")
    }

    override fun onPrinterIsFree(isFree: Int) {
        logI(App.TAG,"printSdkCallbackListener onPrinterIsFree = $isFree")
    }

    /**
     * Follows the onDisConnect sequence, except that heartCloseConnect is called without first
     * checking isConnection; it passes the same reason string to the proxy.
     */
    override fun onHeartDisConnect() {
        logI(App.TAG,"printSdkCallbackListener onHeartDisConnect")
        GlobalScope.launch(Dispatchers.Main) {
            app.handleConnectChanged(false)
            JCConnectionManager.getInstance().heartCloseConnect()
            BluetoothStatusManager.sendMsg(1)
            BluetoothStatusManager.sendDisConnected()
            ConnectionProxyManager.getInstance().onDisConnect("onDisConnect()")
            app.setCurrentElectricity(-1)
        }
    }

    override fun onFirmErrors() {
        logE(App.TAG,"printSdkCallbackListener onFirmErrors")
    }
}
