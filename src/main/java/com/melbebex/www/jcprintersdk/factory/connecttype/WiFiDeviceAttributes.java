/*
 * Opens and tracks one TCP connection to a printer at a given IP address, exposing its streams
 * through the inherited mOutputStream and mInputStream fields. createSocket connects on the shared
 * static port and records the address in sLastIp only on success; closeSocket closes the socket
 * and clears the socket and both streams. setPort affects every later createSocket call on any
 * instance, so it must run before connecting.
 */
package com.melbebex.www.jcprintersdk.factory.connecttype;

import android.content.Context;

import com.melbebex.www.jcprintersdk.factory.AbstractDeviceAttributes;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;
import com.melbebex.www.jcprintersdk.util.WifiSupport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * WiFi打印机的TCP连接
 */
public class WiFiDeviceAttributes extends AbstractDeviceAttributes {
    private static final String TAG = "WiFiDeviceAttributes";
    /**
     * Connect timeout in milliseconds; a printer that does not accept within 3 seconds makes
     * createSocket return false.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    /**
     * 打印机的TCP端口
     */
    private static int sPort = 9100;
    /**
     * 最近一次连接的打印机IP，WiFi指令以其末段为地址
     */
    private static volatile String sLastIp = "";

    private final String mIp;
    /**
     * Null until createSocket succeeds, and null again after closeSocket.
     */
    private Socket mSocket;

    public WiFiDeviceAttributes(String ip) {
        this.mIp = ip;
    }

    public static void setPort(int port) {
        sPort = port;
    }

    public static String getLastIp() {
        return sLastIp;
    }

    public Socket getSocket() {
        return mSocket;
    }

    @Override
    public boolean createSocket() {
        try {
            Socket socket = new Socket();
            // An out-of-range sPort or a null mIp makes InetSocketAddress throw
            // IllegalArgumentException, which is caught below together with the IOException cases.
            socket.connect(new InetSocketAddress(mIp, sPort), CONNECT_TIMEOUT);
            // Disables Nagle's algorithm so small command frames go out at once instead of waiting
            // to be batched.
            socket.setTcpNoDelay(true);
            mSocket = socket;
            mOutputStream = socket.getOutputStream();
            mInputStream = socket.getInputStream();
            // Set last, after both streams are in place, so getLastIp never reports an address
            // whose connection failed.
            sLastIp = mIp;
            return true;
        } catch (IOException | IllegalArgumentException e) {
            LogFileUtils.e(TAG, "connect " + mIp + ":" + sPort + " failed: " + e.getMessage());
            // Also closes and clears any connection left from an earlier call, so a failed attempt
            // always leaves hasSocket false.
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
        // Cleared even when close throws, so the object can be reused by calling createSocket
        // again.
        mSocket = null;
        mOutputStream = null;
        mInputStream = null;
    }

    @Override
    public boolean hasSocket() {
        // Socket.isConnected stays true after close, so isClosed must be checked as well.
        return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
    }

    @Override
    public boolean isEnabled(Context context) {
        return WifiSupport.isOpenWifi(context) && hasSocket();
    }
}
