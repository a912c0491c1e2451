/*
 * Opens a classic Bluetooth RFCOMM link to one fixed address using the serial port profile, and
 * exposes its streams through the base class. Any failure during connect closes and clears
 * everything, so hasSocket is false and the streams are null until a later createSocket succeeds.
 */
package com.melbebex.www.jcprintersdk.factory.connecttype;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.melbebex.www.jcprintersdk.factory.AbstractDeviceAttributes;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;
import java.util.UUID;

/**
 * 经典蓝牙串口(SPP)连接
 */
public class BluetoothDeviceAttributes extends AbstractDeviceAttributes {
    private static final String TAG = "BluetoothDeviceAttributes";
    /**
     * 串口服务UUID
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final String mAddress;
    private BluetoothSocket mSocket;

    public BluetoothDeviceAttributes(String address) {
        this.mAddress = address;
    }

    @Override
    public boolean createSocket() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A missing adapter, as on devices without Bluetooth, or a disabled one fails fast without
        // touching the socket fields.
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        try {
            BluetoothDevice device = adapter.getRemoteDevice(mAddress);
            // Discovery is cancelled before connecting because an ongoing scan slows down RFCOMM
            // connects.
            adapter.cancelDiscovery();
            mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            mSocket.connect();
            mOutputStream = mSocket.getOutputStream();
            mInputStream = mSocket.getInputStream();
            return true;
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            LogFileUtils.e(TAG, "connect " + mAddress + " failed: " + e.getMessage());
            closeSocket();
            return false;
        }
    }

    @Override
    public void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                LogFileUtils.e(TAG, "close failed: " + e.getMessage());
            }
        }
        // The fields are cleared even when close fails, so a second call does nothing.
        mSocket = null;
        mOutputStream = null;
        mInputStream = null;
    }

    @Override
    public boolean hasSocket() {
        return mSocket != null && mSocket.isConnected();
    }

    @Override
    public boolean isEnabled(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
