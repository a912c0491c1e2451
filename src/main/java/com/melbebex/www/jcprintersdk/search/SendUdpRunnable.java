/*
 * Finds printers on the local network by broadcasting a fixed UTF-8 search string and collecting
 * datagram replies until the timeout passes or setStop is called. Each reply is split on newline
 * into a name and a Bluetooth address, with the sender's IP as the device address. The device is
 * added to the caller's list unless that IP is already present, and the list is guarded by its own
 * monitor.
 */
package com.melbebex.www.jcprintersdk.search;

import com.melbebex.www.jcprintersdk.bean.PrinterDevice;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 局域网打印机搜索：每500毫秒广播一次搜索包，打印机以"名称\n蓝牙地址"应答，应答的来源地址即打印机IP
 */
public class SendUdpRunnable implements Runnable {
    private static final String TAG = "SendUdpRunnable";
    /**
     * 搜索包内容
     */
    public static final String SEARCH_MESSAGE = "JCPRINTER_SEARCH";
    /**
     * 广播地址与端口
     */
    public static String sBroadcastAddress = "255.255.255.255";
    /**
     * Both fields are static and mutable, so changes apply to every search. The address is
     * resolved once per run, and the port is read at every send.
     */
    public static int sPort = 3000;

    private final int mTimeout;
    private final ArrayList<PrinterDevice> mDevices;
    /**
     * It is volatile so a setStop from another thread is seen by the loop, within about one 100 ms
     * receive timeout.
     */
    private volatile boolean isStop = false;

    /**
     * @param timeout 搜索时长(毫秒)
     * @param devices 搜索结果，搜索中持续加入
     */
    public SendUdpRunnable(int timeout, ArrayList<PrinterDevice> devices) {
        this.mTimeout = timeout;
        this.mDevices = devices;
    }

    /**
     * 停止搜索
     */
    public void setStop() {
        isStop = true;
    }

    @Override
    public void run() {
        long end = System.currentTimeMillis() + mTimeout;
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            // The short receive timeout lets the loop recheck the stop flag, the deadline and the
            // send schedule instead of blocking. For example, a 3,000 ms search sends about six
            // broadcasts.
            socket.setSoTimeout(100);
            byte[] message = SEARCH_MESSAGE.getBytes(StandardCharsets.UTF_8);
            InetAddress broadcast = InetAddress.getByName(sBroadcastAddress);
            // Starting at 0 sends the first broadcast immediately.
            long nextSend = 0;
            byte[] buffer = new byte[256];
            while (!isStop && System.currentTimeMillis() < end) {
                if (System.currentTimeMillis() >= nextSend) {
                    socket.send(new DatagramPacket(message, message.length, broadcast, sPort));
                    nextSend = System.currentTimeMillis() + 500;
                }
                // A fresh packet each pass restores the full 256-byte length, since receive
                // shrinks a packet's length to the last datagram. Replies longer than the buffer
                // are cut.
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                // A reply without a newline keeps the whole text as the name, with an empty
                // address.
                String[] reply = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("\n");
                String ip = packet.getAddress().getHostAddress();
                addDevice(new PrinterDevice(reply[0], ip, reply.length > 1 ? reply[1] : ""));
            }
        } catch (IOException e) {
            LogFileUtils.e(TAG, "udp search failed: " + e.getMessage());
        }
    }

    private void addDevice(PrinterDevice device) {
        // Deduplication is by IP only, and code reading the list should lock the same object.
        synchronized (mDevices) {
            for (PrinterDevice known : mDevices) {
                if (known.getDeviceIp().equals(device.getDeviceIp())) {
                    return;
                }
            }
            mDevices.add(device);
        }
    }
}
