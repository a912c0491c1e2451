package com.melbebex.www.jcprintersdk.util;

import android.app.Application;

import com.melbebex.www.jcprintersdk.search.SendUdpRunnable;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * WiFi一键配网：把WiFi名称、密码和目标打印机序列号广播给局域网中等待配网的打印机
 */
public class ConfigureWiFiUtil {
    private static final String TAG = "ConfigureWiFiUtil";
    private static final String CONFIG_MESSAGE = "JCPRINTER_CONFIG";
    /**
     * 配网广播次数与间隔
     */
    private static final int SEND_TIMES = 10;
    private static final long SEND_INTERVAL = 100;

    public static volatile boolean isConfigurationSuccess = false;

    private static ConfigureWiFiUtil sInstance;

    /**
     * 正在发送配网广播的套接字，没有配网时为null
     */
    private volatile DatagramSocket mConfigSocket;

    public static synchronized ConfigureWiFiUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigureWiFiUtil();
        }
        return sInstance;
    }

    /**
     * 发送配网信息
     *
     * @return 1已发送(需在局域网中搜到该打印机才算成功)，2 WiFi未打开，3 WiFi名称为空，4发送失败或被取消
     */
    public int configDevice(Application context, String password, String ssid, String sn) {
        if (!WifiSupport.isOpenWifi(context)) {
            return 2;
        }
        if (ssid == null || ssid.isEmpty()) {
            return 3;
        }
        String text = CONFIG_MESSAGE + "\n" + sn + "\n" + ssid + "\n" + (password == null ? "" : password);
        byte[] message = text.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            mConfigSocket = socket;
            socket.setBroadcast(true);
            InetAddress broadcast = InetAddress.getByName(SendUdpRunnable.sBroadcastAddress);
            for (int i = 0; i < SEND_TIMES; i++) {
                socket.send(new DatagramPacket(message, message.length, broadcast, SendUdpRunnable.sPort));
                Thread.sleep(SEND_INTERVAL);
            }
            return 1;
        } catch (IOException | InterruptedException e) {
            LogFileUtils.e(TAG, "config wifi failed: " + e.getMessage());
            return 4;
        } finally {
            mConfigSocket = null;
        }
    }

    public Object getConfigSocket() {
        return mConfigSocket;
    }

    /**
     * 停止配网广播
     */
    public void closeConfigSocket() {
        DatagramSocket socket = mConfigSocket;
        if (socket != null) {
            socket.close();
        }
    }
}
