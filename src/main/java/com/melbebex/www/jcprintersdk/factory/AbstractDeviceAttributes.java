/*
 * Defines a printer connection. Subclasses open and close the link in createSocket and
 * closeSocket, and fill the shared input and output streams that senders read and write.
 */
package com.melbebex.www.jcprintersdk.factory;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 打印机连接：打开、关闭套接字并提供其输入输出流
 */
public abstract class AbstractDeviceAttributes {

    /**
     * The base class never assigns these; subclasses do.
     */
    protected OutputStream mOutputStream;
    protected InputStream mInputStream;

    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    /**
     * 建立连接
     *
     * @return 是否成功
     */
    public abstract boolean createSocket();

    /**
     * 关闭连接
     */
    public abstract void closeSocket();

    /**
     * 是否持有已连接的套接字
     */
    public abstract boolean hasSocket();

    /**
     * 连接方式(蓝牙、WiFi)是否可用
     */
    public abstract boolean isEnabled(Context context);
}
