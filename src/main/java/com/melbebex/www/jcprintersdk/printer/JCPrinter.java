/*
 * Connects an app to a label printer over Bluetooth or WiFi, learns a numeric printer type, and
 * hands model-specific work to a factory whose getter, setter and print task run the actual
 * exchanges. The type, connect type, connection flag, cached PrinterInfo and heartbeat thread are
 * static and shared by every instance, while the socket link and the factory belong to the
 * instance. Most queries and settings check the factory and socket, pause the heartbeat through
 * HeartBeatConstant, run one request on the socket streams and resume it. Types 99 and 52993 skip
 * the socket and use their own libraries, and many public calls answer -3 for them. A print run is
 * startJob followed by commitJob, ended by endJob or cancelJob. Firmware upgrades, WiFi
 * provisioning and drawing onto a shared canvas sit beside that flow.
 */
package com.melbebex.www.jcprintersdk.printer;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dothantech.printer.IDzPrinter;
import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterDevice;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataCheckWiFi;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.data.DataSendWiFi;
import com.melbebex.www.jcprintersdk.data.DataSendWithCommand;
import com.melbebex.www.jcprintersdk.data.InstructionSetWiFi;
import com.melbebex.www.jcprintersdk.factory.AbstractDeviceAttributes;
import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.factory.connecttype.BluetoothDeviceAttributes;
import com.melbebex.www.jcprintersdk.factory.connecttype.WiFiDeviceAttributes;
import com.melbebex.www.jcprintersdk.factory.printerfactory.B16Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.B32Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.B3SFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.D11Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.DetongFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.P1Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.TSCFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.ZicoxFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2.B21C2BFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2.B21C2WFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c3.B21C3BFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c3.B21C3WFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21l2.B21L2BFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21l2.B21L2WFactory;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartbeatThread;
import com.melbebex.www.jcprintersdk.printer.detong.DetongPrintTask;
import com.melbebex.www.jcprintersdk.printer.zicox.ZicoxPrintTask;
import com.melbebex.www.jcprintersdk.search.SendUdpRunnable;
import com.melbebex.www.jcprintersdk.util.BarCodeUtil;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;
import com.melbebex.www.jcprintersdk.util.CommonDraw;
import com.melbebex.www.jcprintersdk.util.ConfigureWiFiUtil;
import com.melbebex.www.jcprintersdk.util.FileUtil;
import com.melbebex.www.jcprintersdk.util.FirmwareFileParsingUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;
import com.ixlebex.utiliylibray.util.ThreadFactory;
import com.melbebex.www.jcprintersdk.util.UnitConversionUtil;
import com.melbebex.www.jcprintersdk.util.WifiSupport;
import com.jingchen.jcimagesdk.JcImageSdkApi;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import zpSDK.zpSDK.zpBluetoothPrinter;

/**
 * 功能描述:jc打印机通信类
 */
public class JCPrinter {

    /**
     * Log tag passed to every LogFileUtils call in this class.
     */
    private final static String TAG = "JCPrinter";

    /**
     * Callback of the current print run, stored by startJob; endJob and cancelJob return early
     * while it is null, and commitJob reports its empty-template error through it.
     */
    private PrintCallback mPrintCallback;

    /**
     * 隙—间隙
     */
    private static final int GAP_GAP = 1;

    /**
     * 隙-透明
     */
    private static final int GAP_TRANSPARENT = 5;

    /**
     * Only these four angles pass checkRotate; any other value is drawn at ROTATION_ANGLE_0.
     */
    private static final int ROTATION_ANGLE_0 = 0;
    private static final int ROTATION_ANGLE_90 = 90;
    private static final int ROTATION_ANGLE_180 = 180;
    private static final int ROTATION_ANGLE_270 = 270;

    /**
     * 打印机精度
     */
    public static final int PRINTER_ACCURACY_203 = 203;
    public static final int PRINTER_ACCURACY_300 = 300;

    /**
     * 升级异常码
     */
    public static final int UPDATE_DISCONNECTED = 1;
    /**
     * These codes reach UpDateDeviceSoftWareCallback.onUpdateAbnormal from the upgrade methods;
     * the type 99 upgrade route reports 6 on timeout instead.
     */
    public static final int UPDATE_NO_SUPPORT = 2;
    public static final int UPDATE_LOW_BATTERY = 3;
    public static final int UPDATE_VERIFY_FAIL = 4;
    public static final int UPDATE_PRINTER_BUSY = 5;

    /**
     * 打印机连接类型
     */
    private static int sConnectType;

    /**
     * 打印机类型
     */
    private static volatile int sPrinterType = -1;

    /**
     * 打印机基础属性
     */
    public static PrinterInfo sPrinterInfo = new PrinterInfo();

    /**
     * socket的连接状态
     */
    private static volatile boolean sConnectionStatus = false;

    /**
     * Scale factor returned by getMultiple and used for preview trimming; it is static and keeps
     * its last value, so a type that getMultiple does not list reuses whatever an earlier type or
     * the zp connect path stored.
     */
    private static int sMultiple = 8;
    /**
     * Set when a zp-library connection succeeds; switchClose and close only call
     * mZpBluetoothPrinter.close() while it is true.
     */
    private static boolean mZpConnectionStatus = false;

    /**
     * Drawing target for startPage, endPage and every draw method; each of them returns at once
     * while it is null.
     */
    private Canvas mCanvas;

    /**
     * Volatile because stopConfigurationWifi clears it from another thread while configurationWifi
     * and verifyingDistributionNetwork poll it.
     */
    private volatile boolean isConfigurationInProgress = false;
    /**
     * Socket-backed link of the current Bluetooth or WiFi connection; its streams carry every
     * command, and isInitForConnectSuccess treats null or a missing stream as not connected. The
     * open paths for types 99 and 52993 do not set it.
     */
    private volatile AbstractDeviceAttributes sAbsDeviceAttributesConnect;
    /**
     * Model-specific factory chosen once the type is known; null means no usable link and most
     * methods test it first. For type 99 it is a DetongFactory and for 52993 a ZicoxFactory.
     */
    private volatile AbstractFactory printerFactory;
    /**
     * 蓝牙的端口地址
     */
    private volatile String sBluetoothAddress = "-1";
    /**
     * 打印机的序列号
     */
    private volatile String sPrinterSn = "-1";
    /**
     * 打印机的蓝牙名称
     */
    private volatile String sDeviceName;

    /**
     * Shared not-yet-read sentinel: the version, SN and address getters ask the printer again
     * while their cached value equals it, and some also while it is "-2" or "-3".
     */
    private static final String sPrinterDefaultHardwareAndSoftwareVersion = "-1";
    /**
     * zp的相关类
     */
    private zpBluetoothPrinter mZpBluetoothPrinter = null;

    /**
     * Set only by the WiFi open path; while it is non-null, isInitForConnectSuccess uses the
     * link's isEnabled(context) instead of the heartbeat or the Bluetooth adapter.
     */
    private Context mContext;

    /**
     * Page orientation handed to startPage, endPage and the preview trimming.
     */
    private int mOrientation = 0;

    /**
     * 打印后的标签预览图
     */
    private Bitmap mPageBitmap;

    /**
     * Address of the current link, reported through onConnectSuccess and cleared by every close.
     */
    private String mDeviceAddress = "";

    /**
     * Page size used by the CommonDraw fallback and the preview trimming when no factory exists.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * 是否允许上报异常
     */
    private static boolean sAllowReportException = true;

    /**
     * Main-looper handler used to delay the lifecycle-callback removal in
     * keepConnectionInBackground.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Margins read only by getPreviewBitmap when it trims the stored page bitmap.
     */
    int mMarginTop;
    int mMarginLeft;
    int mMarginBottom;
    int mMarginRight;

    /**
     * mCallback and mainHandler are declared further down but are plain instance fields, so
     * assigning them here works; the zp printer object is created once so the Bluetooth path can
     * open it later.
     */
    public JCPrinter(Callback callback) {
        this.mCallback = callback;
        this.mainHandler = new Handler(Looper.getMainLooper());
        initZPAPI();
    }

    private boolean mAllowCancel;
    private int printCopies;
    /**
     * Paper type stored by startJob after the printer accepted it and sent with every commitJob;
     * it is static, so it carries over between instances.
     */
    private static int sPrinterPaperType = 1;
    /**
     * 是否正在打印首页的标识位
     */
    private boolean isPrintFirstPage;

    /**
     * 取消任务的标识位
     */
    private boolean isCancelJob;

    /**
     * 德佟打印机的打印总数量
     */
    private int detongTotalPrintQuantity;

    /**
     * Gate for commitJob: false from the start of startJob until all of its checks have passed.
     */
    private boolean isStartJobSuccess = false;

    /**
     * One heartbeat thread shared by all instances; createBeatThread replaces it, and close,
     * switchClose and the RF-BHS open path stop it by clearing its connection flag before dropping
     * the reference.
     */
    private static HeartbeatThread mHeartBeatThread;

    /**
     * 异常回调
     */
    private Callback mCallback;

    /**
     * 重设异常回调
     *
     * @param callback
     */
    public void setCallBack(Callback callback) {
        // A null argument keeps the current callback, so this setter never turns the callback used
        // by the connect and error paths into null.
        if (callback != null) {
            this.mCallback = callback;
        }
    }

    /**
     * 获取打印机类型
     *
     * @param connectType 连接类型
     * @return
     */
    private int getPrinterType(int connectType) {
        // Sends the type query on the current link and keeps only the reply part that starts with
        // the expected success header; connect type 1 uses the WiFi instruction set, any other
        // value the Bluetooth constants.
        byte[] byData;
        if (1 == connectType) {
            /*发送打印机类型获取指令并获取回复的硬件信息*/
            byData = DataCheckWiFi.parseContainHeadData(DataSendWiFi.printerTypeGetterInstructionSend(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), InstructionSetWiFi.getInstance().getPrinterTypeSuccessHead(), 8, mCallback, false),
                    InstructionSetWiFi.getInstance().getPrinterTypeSuccessHead());
        } else {
            byData = DataCheck.parseContainHeadData(DataSend.printerTypeGetterInstructionSend(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), Constant.GET_PRINTER_TYPE_SUCCESS_HEAD, 8, mCallback, false),
                    Constant.GET_PRINTER_TYPE_SUCCESS_HEAD);
        }
        // No matching reply gives -1, which checkPrinterConnect treats as a failed connection and
        // closes the socket.
        return byData == null ? -1 : DataCheck.checkPrinterType(byData);
    }

    /**
     * 获取打印机类型,德佟打印机根据蓝牙名称区分具体类型
     *
     * @return 打印机类型
     */
    public int getPrinterType() {
        // Type 99 covers several models told apart only by Bluetooth name, so the public value is
        // refined from sDeviceName; with no stored name the raw 99 comes back.
        if (99 == sPrinterType && !TextUtils.isEmpty(sDeviceName)) {
            return getDeTonggerDeviceType(sDeviceName);
        }
        return sPrinterType;
    }

    /**
     * 初始化zpAPI
     */
    private void initZPAPI() {
        // The object is created once per instance and reused by the Bluetooth open, switchClose
        // and close.
        if (mZpBluetoothPrinter == null) {
            mZpBluetoothPrinter = new zpBluetoothPrinter(null);
        }
    }

    /**
     * Wifi配网
     *
     * @param context    环境上下文
     * @param ssid       wifi的ssid
     * @param wifiPasswd wifi的密码
     * @param snCode     打印机名字
     * @return 是否配网成功
     */
    public synchronized int configurationWifi(final Application context, String ssid, String wifiPasswd, String snCode) {
        // -3 means not supported: only types 768 to 1023 pass isB21Printer, and 769, 771 and 773,
        // which getPrinterFactory also refuses over WiFi, are excluded too.
        if (!isB21Printer()) {
            return -3;
        }
        if (sPrinterType == 771 ||
                sPrinterType == 773 ||
                sPrinterType == 769) {
            return -3;
        }

        // A missing SN returns 5 before anything starts, because the SN is what the later LAN
        // search matches against.
        if (TextUtils.isEmpty(snCode) || snCode == null) {
            return 5;
        } else {
            // Raised before configDevice so that stopConfigurationWifi, which clears it, can also
            // stop the later check; ConfigureWiFiUtil's success flag is reset for this attempt.
            isConfigurationInProgress = true;
            ConfigureWiFiUtil.isConfigurationSuccess = false;
            int diatribution = ConfigureWiFiUtil.getInstance().configDevice(context, wifiPasswd, ssid, snCode);

            // Result 1 is the only one that triggers a LAN check, where the printer must appear
            // under its SN within about 15 seconds for 0, else -1; 0, 2, 3 and 4 pass through
            // unchanged and any other value becomes -1.
            switch (diatribution) {
                case 0:
                    return 0;
                case 1:
                    // A cancel that arrives during configDevice skips the search and reports -1.
                    if (isConfigurationInProgress) {
                        boolean networkConfigured = verifyingDistributionNetwork(snCode);
                        if (networkConfigured) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                case 2:
                    return 2;
                case 3:
                    return 3;
                case 4:
                    return 4;
                default:
                    return -1;
            }
        }
    }

    /**
     * 蓝牙配网
     *
     * @param ssid     wifi的名字
     * @param password wifi的密码
     * @return 错误码
     */
    public int setBluetoothDistributionNetwork(String ssid, String password) {
        // -1 plus onDisConnect signals no printer; with no callback set, type -1 falls through to
        // the next test, where -1 / 256 is 0 and the call returns -3.
        if (sPrinterType == -1 && null != mCallback) {
            mCallback.onDisConnect();
            return -1;
        }

        if (!isB21Printer()) {
            return -3;
        }

        // Reads the software version into sPrinterInfo (a cached value is reused) before the
        // provisioning exchange.
        getPrinterSoftWareVersion();

        // No factory or no working socket gives -1 before the heartbeat is touched.
        if (printerFactory == null || !isInitForConnectSuccess()) {
            return -1;
        }

        // The heartbeat is paused around the request and switched back on whatever the result.
        HeartBeatConstant.getInstance().setBeat(false);
        int result = printerFactory.getPrinterSetter().setBluetoothDistributionNetwork(ssid, password, sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return result;
    }

    /**
     * 获取打印机当前的网络状态
     *
     * @return 当前打印机的网络状态
     */
    public int getPrinterNetworkState() {
        // Same guard order as Bluetooth provisioning: -1 with onDisConnect for no printer, -3
        // outside types 768 to 1023, -1 without a factory or socket.
        if (sPrinterType == -1 && null != mCallback) {
            mCallback.onDisConnect();
            return -1;
        }

        if (!isB21Printer()) {
            return -3;
        }

        getPrinterSoftWareVersion();

        if (printerFactory == null || !isInitForConnectSuccess()) {
            return -1;
        }

        HeartBeatConstant.getInstance().setBeat(false);
        int result = printerFactory.getPrinterGetter().getPrinterNetworkState(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return result;
    }

    /**
     * 校验配网结果：在局域网中搜索指定名称的打印机
     *
     * @param sncode
     */
    private boolean verifyingDistributionNetwork(String sncode) {
        // SendUdpRunnable fills this list from another thread, and the loop below reads it after
        // each one-second pause.
        ArrayList<PrinterDevice> objects = new ArrayList<PrinterDevice>();
        // The search lasts 15000 ms, matching the 15 one-second polls below.
        int timeout = 1000 * 15;
        SendUdpRunnable sendUdpRun = new SendUdpRunnable(timeout, objects);
        ThreadFactory.INSTANCE.createSingleThreadPool().execute(sendUdpRun);
        for (int i = 0; i < 15; i++) {
            // A cancel through stopConfigurationWifi is seen at the start of each poll, so it ends
            // the search within about a second.
            if (!isConfigurationInProgress) {
                sendUdpRun.setStop();
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int deviceCount = objects.size();
            for (int j = 0; j < deviceCount; j++) {
                // Both names are trimmed before comparing, so spaces around the SN still match;
                // the first match stops the search and reports success.
                if (objects.get(j).getDeviceName().trim().equals(sncode.trim())) {
                    sendUdpRun.setStop();
                    return true;
                }
            }
        }
        // Reached after 15 polls without a match or after a cancel; the search is stopped in both
        // cases.
        sendUdpRun.setStop();
        return false;
    }

    /**
     * 取消配网
     */
    public void stopConfigurationWifi() {
        // Clearing the flag first makes a running configurationWifi return -1 instead of starting
        // or continuing its LAN check; the config socket is then closed if one is open.
        isConfigurationInProgress = false;
        if (ConfigureWiFiUtil.getInstance().getConfigSocket() != null) {
            ConfigureWiFiUtil.getInstance().closeConfigSocket();
        }
    }

    /**
     * 局域网的打印机搜索
     *
     * @param context 环境上下文
     * @return 搜索到的打印机集合
     */
    public ArrayList<PrinterDevice> searchDeviceInLan(Application context) {
        // The UDP search fills this list on a pool thread for 3000 ms while the caller blocks for
        // the same time, so the call takes about three seconds and returns whatever was found by
        // then.
        ArrayList<PrinterDevice> objects = new ArrayList<PrinterDevice>();
        int timeout = 1000 * 3;
        ThreadFactory.INSTANCE.createSingleThreadPool().execute(new SendUdpRunnable(timeout, objects));
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return objects;
    }


    /**
     * 连接指定地址的打印机
     *
     * @param context     Application
     * @param address     地址
     * @param connectType 连接类型
     * @return 错误码
     */
    public synchronized int openPrinterByAddress(Application context, String address, int connectType) {
        // 0 selects the Bluetooth overload and 1 the WiFi overload; any other connect type returns
        // -1 without touching the current link. Being synchronized, two opens on the same instance
        // never overlap.
        switch (connectType) {
            case 0:
                return openPrinterByAddress(address);
            case 1:
                return openPrinterByAddress(address, context);
        }
        return -1;
    }

    /**
     * 后台获取打印机硬软件版本号
     * @param connectType 连接类型
     */
    private void getPrinterSoftWareVersionAndHardWareVersion(int connectType) {
        // Only Bluetooth links (connect type 0) are read in the background; the single-thread
        // executor runs the software read before the hardware read, and other connect types do
        // nothing.
        if (connectType == 0) {
            hardwareExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    getPrinterSoftWareVersion();
                    getPrinterHardWareVersion();
                }
            });
        }
    }

    /**
     * 通过反射移除德佟SDK注册的Activity生命周期回调，使连接在后台保持
     *
     * @return
     */
    private boolean keepConnectionInBackground() {

        // The removal runs one second later on the main thread; the method returns true
        // immediately, so its result says nothing about whether any callback was removed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    // ActivityThread.currentApplication() is a hidden static method reached by
                    // reflection; it yields the process Application without needing a Context.
                    @SuppressLint("PrivateApi") Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
                    Method currentApplicationMethod = activityThreadClazz.getMethod("currentApplication");
                    Application currentApplication = (Application) currentApplicationMethod.invoke(null);

                    @SuppressLint("PrivateApi") Class<?> applicationClazz = Class.forName("android.app.Application");
                    // The private list of registered lifecycle callbacks is read straight from
                    // Application's field.
                    Field mActivityLifecycleCallbacksField = applicationClazz.getDeclaredField("mActivityLifecycleCallbacks");
                    mActivityLifecycleCallbacksField.setAccessible(true);

                    ArrayList<Application.ActivityLifecycleCallbacks> arrayList = (ArrayList<Application.ActivityLifecycleCallbacks>) mActivityLifecycleCallbacksField.get(currentApplication);

                    // Iterating over a copy lets unregisterActivityLifecycleCallbacks remove
                    // entries from the real list without a ConcurrentModificationException.
                    for (Application.ActivityLifecycleCallbacks item : new ArrayList<>(arrayList)) {
                        // Only callbacks whose canonical class name equals this exact string are
                        // removed; anonymous and local classes have a null canonical name and fail
                        // the first test.
                        if (item.getClass().getCanonicalName() != null && item.getClass().getCanonicalName().equals("com.dothantech.common.c")) {
                            LogFileUtils.d(TAG, "remove DETONG sdk activity lifecycle success");
                            currentApplication.unregisterActivityLifecycleCallbacks(item);
                        }
                    }

                } catch (Exception exception) {
                    // Any reflection failure, such as a missing field on some platform release, is
                    // only logged and changes nothing else.
                    LogFileUtils.e(TAG, "remove DETONG sdk activity lifecycle failed " + exception.getMessage());
                }

            }
        }, 1000);
        return true;
    }

    /**
     * 连接地址为address的蓝牙打印机设备
     *
     * @param address 地址
     * @return
     */
    private int openPrinterByAddress(String address) {
        // The address is stored here and again on each successful branch, because switchClose,
        // which several branches call, clears it.
        this.mDeviceAddress = address;
        sConnectionStatus = false;
        // getRemoteDevice throws IllegalArgumentException for a malformed address; it builds the
        // device object without trying to connect.
        BluetoothDevice conDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);

        /*判断设备是否已配对或正在配对*/
        boolean isPaired = conDevice.getBondState() != BluetoothDevice.BOND_NONE;
        // The name comes from the platform's Bluetooth cache and can be null or empty, which ends
        // the open with -1 just below.
        String deviceName = conDevice.getName();

        // A device that is neither bonded nor bonding is rejected at the end: shared state is
        // cleared, onDisConnect fires and -1 is returned.
        if (isPaired) {
            if (TextUtils.isEmpty(deviceName)) {
                mCallback.onDisConnect();
                return -1;
            }
            // Five case-insensitive name shapes select the DetongFactory route; every one needs a
            // hyphen followed by 8 to 12 digits after a fixed prefix such as B11, B50, U with two
            // digits, S or T with one digit, or JC-M90.
            boolean isDetongPrinter = Pattern.compile("^B[1]{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches() ||
                    Pattern.compile("^B[5][0][a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches() ||
                    Pattern.compile("^U\\d{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches() ||
                    Pattern.compile("^[ST]\\d-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches() ||
                    Pattern.compile("^JC-M[9][0]-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches();
            // A name of B3_ followed by 4 to 6 digits selects the zp-library route, type 52993.
            boolean isZicoxPrinter = Pattern.compile("^B[3]_\\d{4,6}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches();
            boolean isB3SPrinter = Pattern.compile("^RF-BHS", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches();
            // Any previous link is closed first, since switchClose picks its close route from the
            // old sPrinterType.
            if (isDetongPrinter) {

                switchClose();
                printerFactory = new DetongFactory(mCallback);

                sConnectType = 0;
                this.mDeviceAddress = address;
                // openPrinter is given the Bluetooth name, not the address, and its boolean result
                // seeds the connection flag.
                sConnectionStatus = ((DetongFactory) printerFactory).getLpapi().openPrinter(deviceName);

                keepConnectionInBackground();

                // Setting type 99 now means the failure branch's switchClose takes its type 99
                // branch, which with printerFactory already null just resets type, name, address
                // and SN.
                sPrinterType = 99;

                /*等待德佟打印机连接，最多等待50次，每次100毫秒*/
                try {
                    // Polls the flag up to 50 times at 100 ms, about five seconds at most; a true
                    // result from openPrinter skips the wait.
                    for (int i = 0; i < 50 && !sConnectionStatus; i++) {
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // On failure the factory is dropped before switchClose, so switchClose only resets
                // cached fields and does not call closePrinter.
                if (!sConnectionStatus) {
                    printerFactory = null;
                    switchClose();
                } else {
                    sPrinterType = 99;
                    this.mDeviceAddress = address;
                    sDeviceName = deviceName;
                }
            } else {
                if (isZicoxPrinter) {
                    // If a link of the current type still answers, it is closed and the factory's
                    // own SPP open is used; otherwise the shared zp printer object opens
                    // synchronously. Both success branches end alike: type 52993, multiple 8 and
                    // onConnectSuccess.
                    if (isConnection() == 0) {
                        sConnectType = 0;
                        switchClose();
                        printerFactory = new ZicoxFactory();

                        if (((ZicoxFactory) printerFactory).openPrinterBySPP(address)) {
                            this.mDeviceAddress = address;

                            mZpConnectionStatus = true;
                            sConnectionStatus = true;

                            sPrinterType = 52993;
                            sDeviceName = deviceName;
                            // Fixed at 8 because getMultiple does not list type 52993 and returns
                            // this stored value for it.
                            sMultiple = 8;

                            mCallback.onConnectSuccess(this.mDeviceAddress, sConnectType);
                        } else {
                            // The factory is dropped and switchClose resets shared fields; no
                            // disconnect callback is sent, and the final flag check returns -1.
                            printerFactory = null;
                            switchClose();
                        }
                    } else {

                        printerFactory = new ZicoxFactory();
                        sConnectType = 0;

                        boolean openPrinterSync = mZpBluetoothPrinter.openPrinterSync(address);
                        // The type is set before the result is known, so a failure's switchClose
                        // runs its 52993 branch and closes the zp printer if it was connected.
                        sPrinterType = 52993;
                        if (openPrinterSync) {
                            this.mDeviceAddress = address;

                            mZpConnectionStatus = true;
                            sConnectionStatus = true;

                            sPrinterType = 52993;
                            sDeviceName = deviceName;
                            sMultiple = 8;

                            mCallback.onConnectSuccess(this.mDeviceAddress, sConnectType);
                        } else {
                            printerFactory = null;
                            switchClose();
                        }
                    }
                } else if (isB3SPrinter) {

                    // This route does not call switchClose; it stops the heartbeat and closes any
                    // old socket itself, then opens a fresh Bluetooth socket to the address.
                    sConnectType = 0;
                    try {
                        if (mHeartBeatThread != null) {
                            mHeartBeatThread.setConnectionStatus(false);
                            mHeartBeatThread = null;
                        }
                        if (this.sAbsDeviceAttributesConnect != null) {
                            this.sAbsDeviceAttributesConnect.closeSocket();
                        }
                        this.sAbsDeviceAttributesConnect = new BluetoothDeviceAttributes(address);
                        // A socket that cannot be opened clears shared state, fires onDisConnect
                        // and returns -1.
                        if (!this.sAbsDeviceAttributesConnect.createSocket()) {
                            sConnectionStatus = false;
                            cleanLocalData();
                            mCallback.onDisConnect();
                            return -1;
                        }

                        sConnectionStatus = true;
                        // Type 255 is fixed here instead of being asked from the printer, and
                        // getPrinterFactory maps it to TSCFactory; this route runs no handshake
                        // and starts no heartbeat.
                        sPrinterType = 255;

                        printerFactory = getPrinterFactory(sPrinterType, mCallback);
                        if (printerFactory == null) {
                            switchClose();
                            mCallback.onDisConnect();
                            return -1;
                        }
                        sConnectionStatus = true;
                        this.mDeviceAddress = address;
                        sDeviceName = deviceName;
                        mCallback.onConnectSuccess(this.mDeviceAddress, sConnectType);

                    } catch (Exception e) {
                        // After an exception the old socket is closed and createSocket is tried
                        // once more on the same attributes object; if that throws too, the error
                        // is only printed and the result comes from the connection flag.
                        try {
                            sConnectType = 0;
                            if (this.sAbsDeviceAttributesConnect != null) {
                                this.sAbsDeviceAttributesConnect.closeSocket();
                            }
                            if (!this.sAbsDeviceAttributesConnect.createSocket()) {
                                sConnectionStatus = false;
                                cleanLocalData();
                                mCallback.onDisConnect();
                                return -1;
                            }
                            sPrinterType = 255;

                            printerFactory = getPrinterFactory(sPrinterType, mCallback);
                            if (printerFactory == null) {
                                switchClose();
                                mCallback.onDisConnect();
                                return -1;
                            }
                            sConnectionStatus = true;
                            this.mDeviceAddress = address;
                            sDeviceName = deviceName;
                            mCallback.onConnectSuccess(this.mDeviceAddress, sConnectType);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    // This route returns on its own: 0 only if the flag ended up true.
                    return !sConnectionStatus ? -1 : 0;
                } else {
                    // Every other bonded name is treated as a socket printer; the provisional type
                    // 256 is replaced by the real type that checkPrinterConnect reads after the
                    // handshake.
                    switchClose();

                    sConnectType = 0;

                    this.mDeviceAddress = address;

                    sAbsDeviceAttributesConnect = new BluetoothDeviceAttributes(address);
                    sPrinterType = 256;
                    sDeviceName = deviceName;

                    if (sAbsDeviceAttributesConnect.createSocket()) {
                        // The handshake code (0, -1 or -3) is returned as is, bypassing the final
                        // flag check.
                        return checkPrinterConnect(0);
                    } else {
                        sConnectionStatus = false;
                        cleanLocalData();
                        mCallback.onDisConnect();
                        return -1;
                    }
                }

            }
        } else {
            sConnectionStatus = false;
            cleanLocalData();
            mCallback.onDisConnect();
            return -1;
        }
        // Reached only by the type 99 and 52993 routes, whose result depends on the connection
        // flag they left behind.
        return !sConnectionStatus ? -1 : 0;
    }

    /**
     * 通过不同的蓝牙名称获取不同的打印机类型
     *
     * @param deviceName 打印机的蓝牙名称
     * @return 具体的打印机类型
     */
    private int getDeTonggerDeviceType(String deviceName) {

        // Starts from the current type, so a name matching none of the patterns keeps 99.
        int realDeviceType = sPrinterType;

        // String.matches is case-sensitive and must cover the whole name, unlike the
        // case-insensitive detection patterns; a name such as s1-12345678 passes detection but
        // falls through here and stays 99.
        if (deviceName.matches("^S[1][a-zA-Z]?-\\d{8,12}$")) {
            realDeviceType = 51458;
        } else if (deviceName.matches("^S[2][a-zA-Z]?-\\d{8,12}$")) {
            realDeviceType = 51459;
        } else if (deviceName.matches("^S[3][a-zA-Z]?-\\d{8,12}$")) {
            realDeviceType = 51460;
        } else if (deviceName.matches("^B[5][0]-\\d{8,12}$")) {
            realDeviceType = 51713;
        } else if (deviceName.matches("^B[5][0][W]?-\\d{8,12}$")) {
            realDeviceType = 51714;
        } else if (deviceName.matches("^B[1]{2}[a-zA-Z]?-\\d{8,12}$")) {
            realDeviceType = 51457;
        } else if (deviceName.matches("^[T][6]-\\d{8,12}$")) {
            realDeviceType = 51715;
        } else if (deviceName.matches("^[T][7]-\\d{8,12}$")) {
            realDeviceType = 51716;
        } else if (deviceName.matches("^[T][8]-\\d{8,12}$")) {
            realDeviceType = 51717;
        } else if (deviceName.matches("^JC-M[9][0]-\\d{8,12}$")) {
            realDeviceType = 51461;
        }
        return realDeviceType;
    }

    /**
     * 连接地址为address的wifi打印机设备
     *
     * @param address 打印机的IP地址
     * @param context 环境的上下文
     * @return 错误码
     */

    private int openPrinterByAddress(String address, Application context) {
        // The old link is closed before the address and context are checked, so even a rejected
        // call leaves the instance disconnected.
        switchClose();

        sConnectType = 1;
        this.mDeviceAddress = address;
        sConnectionStatus = false;
        if (TextUtils.isEmpty(address) || null == context) {
            mCallback.onDisConnect();
            return -1;
        } else {
            WiFiDeviceAttributes wifiDeviceAttributes = new WiFiDeviceAttributes(address);
            sAbsDeviceAttributesConnect = wifiDeviceAttributes;
            // Storing the context switches isInitForConnectSuccess to the context-based link check
            // for this connection; cleanLocalData and connectFailClose set it back to null.
            this.mContext = context;
            // System WiFi must be on; otherwise onDisConnect fires and -1 comes back before any
            // socket is opened.
            if (!WifiSupport.isOpenWifi(context)) {
                mCallback.onDisConnect();
                return -1;
            }
            if (null != wifiDeviceAttributes.getSocket() && wifiDeviceAttributes.getSocket().isConnected()) {
                wifiDeviceAttributes.closeSocket();
            }
            if (wifiDeviceAttributes.createSocket()) {
                // setIpEnd on the shared WiFi instruction set runs after the socket opens and
                // before checkPrinterConnect builds any WiFi command.
                InstructionSetWiFi.getInstance().setIpEnd();
                int connectState = checkPrinterConnect(1);
                // Keeps the flag in line with the returned code, so -1 and -3 leave it false.
                sConnectionStatus = connectState == 0;
                return connectState;
            } else {
                mCallback.onDisConnect();
                return -1;
            }
        }
    }

    /**
     * 切换关闭所有机器的时候需要进行分类
     */
    private void switchClose() {
        // Runs before opening a new link: it closes whatever the current type uses and resets
        // shared fields, but unlike close() it never calls onDisConnect.
        this.mDeviceAddress = "";

        if (sPrinterType == 99) {
            // DT_PRINTER_CLOSE_TYPE is set to 1 on every type 99 close made here; close() does not
            // set it.
            Constant.DT_PRINTER_CLOSE_TYPE = 1;
            // With no factory there is nothing to close, so only the cached identity is reset.
            if (printerFactory == null) {
                sPrinterType = -1;
                sDeviceName = "";
                sBluetoothAddress = sPrinterDefaultHardwareAndSoftwareVersion;
                sPrinterSn = sPrinterDefaultHardwareAndSoftwareVersion;
                return;
            }
            ((DetongFactory) printerFactory).getLpapi().closePrinter();
            printerFactory = null;
            sPrinterType = -1;
            sDeviceName = "";
            sBluetoothAddress = sPrinterDefaultHardwareAndSoftwareVersion;
            sPrinterSn = sPrinterDefaultHardwareAndSoftwareVersion;
        } else if (sPrinterType == 52993) {
            // The zp printer is closed only if a zp connection was recorded.
            if (mZpConnectionStatus) {
                mZpBluetoothPrinter.close();
            }
            sPrinterType = -1;
            sDeviceName = "";
            sBluetoothAddress = sPrinterDefaultHardwareAndSoftwareVersion;
            sPrinterSn = sPrinterDefaultHardwareAndSoftwareVersion;
        } else {
            // No attributes object means no socket link, so shared data is simply reset.
            if (sAbsDeviceAttributesConnect == null) {
                cleanLocalData();
                return;
            }
            // The heartbeat thread is told to stop through its connection flag and dropped before
            // the socket is closed.
            if (mHeartBeatThread != null) {
                mHeartBeatThread.setConnectionStatus(false);
                mHeartBeatThread = null;
            }
            // The attributes object is dropped only when it still had a socket; cleanLocalData
            // then resets type, status and cached info.
            if (sAbsDeviceAttributesConnect.hasSocket()) {
                sAbsDeviceAttributesConnect.closeSocket();
                sAbsDeviceAttributesConnect = null;
            }
            if (printerFactory != null) {
                printerFactory = null;
            }
            cleanLocalData();
        }
    }

    /**
     * 关闭连接
     */
    public void close() {
        // The heartbeat is stopped first for every type, then the close route is chosen by type;
        // all routes except type 99 end with onDisConnect.
        this.mDeviceAddress = "";
        if (mHeartBeatThread != null) {
            mHeartBeatThread.setConnectionStatus(false);
            mHeartBeatThread = null;
        }
        // Type 99 closes through the factory's closePrinter and sends no disconnect callback from
        // here.
        if (sPrinterType == 99) {
            if (printerFactory == null) {
                cleanLocalData();
                return;
            }
            ((DetongFactory) printerFactory).getLpapi().closePrinter();
            cleanLocalData();
        } else if (sPrinterType == 52993) {
            if (mZpConnectionStatus) {
                mZpBluetoothPrinter.close();
            }
            cleanLocalData();
            mCallback.onDisConnect();
        } else {
            if (sAbsDeviceAttributesConnect == null) {
                cleanLocalData();
                mCallback.onDisConnect();
                return;
            }
            // Only the socket is closed; the attributes object itself is kept.
            if (sAbsDeviceAttributesConnect.hasSocket()) {
                sAbsDeviceAttributesConnect.closeSocket();
            }
            if (printerFactory != null) {
                printerFactory = null;
            }
            cleanLocalData();
            mCallback.onDisConnect();
        }
    }

    /**
     * 初始化与打印机相关的数据
     */
    private void cleanLocalData() {
        // Puts every shared connection field back to its disconnected value: type -1, flag false,
        // empty name and address, no context, and the "-1" sentinel for address and SN so their
        // getters query again.
        sDeviceName = "";
        mDeviceAddress = "";
        sPrinterInfo.refreshData();
        sPrinterType = -1;
        mContext = null;
        sConnectionStatus = false;
        sBluetoothAddress = sPrinterDefaultHardwareAndSoftwareVersion;
        sPrinterSn = sPrinterDefaultHardwareAndSoftwareVersion;
    }

    /**
     * 校验当前socket是否连接成功
     */
    private int checkPrinterConnect(int connectType) {
        // Returns 0 when the handshake succeeds or the printer reports firmware errors, -3 when it
        // answers with the free-result header, and -1 otherwise; only the first two keep the link
        // and start the heartbeat.
        int connectSuccess;
        byte[] byData;
        try {
            // A missing socket or stream fails before any command is sent.
            if (!isInitForConnectSuccess()) {
                mCallback.onDisConnect();
                return -1;
            }

            if (1 == connectType) {
                /*用于测试连接状态*/
                byData = DataSendWiFi.getConnectData(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream());
                // On WiFi only two outcomes are recognised: the connected reply gives 0, a reply
                // beginning with the free-result header gives -3, and anything else -1; the
                // firmware-error case exists only on Bluetooth.
                if (DataCheckWiFi.isContainData(byData, InstructionSetWiFi.getInstance().connected())) {
                    connectSuccess = 0;
                } else {
                    connectSuccess = DataCheckWiFi.isContainDataHead(byData, InstructionSetWiFi.getInstance().getPrinterFreeResultSuccess(), 8) ? -3 : -1;
                }
            } else {
                /*用于测试连接状态*/
                byData = DataSend.getConnectData(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream());
                if (DataCheck.isContainData(byData, Constant.CONNECTED)) {
                    connectSuccess = 0;
                } else {
                    // Tested in order: the connected marker wins, then the firmware-error marker
                    // gives -4, then the free-result header gives -3, else -1.
                    connectSuccess = DataCheck.isContainData(byData, Constant.FIRM_ERRORS) ? -4 : DataCheck.isContainDataHead(byData, Constant.PRINTER_FREE_RESULT_SUCCESS, 8) ? -3 : -1;
                }
            }
            //连接成功，或机器处于固件故障中，获取打印机类型，连接成功
            if (connectSuccess == 0 || connectSuccess == -4) {
                // Raised before the type query and lowered again if the query or the factory
                // choice fails.
                sConnectionStatus = true;

                // The real type replaces the provisional one set by the open path; -1 means no
                // valid type reply.
                sPrinterType = getPrinterType(connectType);
                if (sPrinterType == -1) {
                    sConnectionStatus = false;
                    connectFailClose();
                    return -1;
                }
                // getPrinterFactory switches on the type just read; a WiFi link to a
                // Bluetooth-only type yields null and ends the connection.
                printerFactory = getPrinterFactory(connectType, mCallback);
                if (printerFactory == null) {
                    // switchClose sends no onDisConnect, so it is sent explicitly here.
                    switchClose();
                    mCallback.onDisConnect();
                    return -1;
                }
                // Cached PrinterInfo from an earlier printer is cleared before onConnectSuccess.
                sPrinterInfo.refreshData();
                mCallback.onConnectSuccess(mDeviceAddress, sConnectType);
                // The heartbeat starts after onConnectSuccess, and for -4 onFirmErrors follows, so
                // a caller sees connect success first; the call still returns 0 in that case.
                startHeartbeat(connectType, mCallback);
                if (connectSuccess == -4) {
                    mCallback.onFirmErrors();
                }
                return 0;
            } else if (-1 == connectSuccess) {
                connectFailClose();
                return -1;
            } else {
                // -3 lets the caller tell the busy case from a plain failure; the socket is closed
                // the same way.
                LogFileUtils.e(TAG, "SDK-功能测试-打印机忙碌-退出连接");
                connectFailClose();
                /*机器忙碌中,使连接无实际意义*/
                return -3;
            }
        } catch (PrinterException e) {
            // A PrinterException from the exchange helpers becomes a disconnect callback and -1;
            // the socket is not closed here.
            mCallback.onDisConnect();
            return -1;
        }
    }

    /**
     * 连接失败，则对象中的连接断开，且对象清空
     */
    private void connectFailClose() {
        // With no socket there is nothing to close and no callback is sent; only the flag is
        // cleared.
        if (!sAbsDeviceAttributesConnect.hasSocket()) {
            sConnectionStatus = false;
            return;
        }
        // Closes the socket, clears cached PrinterInfo and the WiFi context and sends
        // onDisConnect; type, name and address are not reset here.
        sAbsDeviceAttributesConnect.closeSocket();
        sPrinterInfo.refreshData();
        sConnectionStatus = false;
        mContext = null;
        mCallback.onDisConnect();
    }

    /**
     * 是否连接上设备
     *
     * @return 是否连接上设备
     */
    public int isConnection() {

        // Types 99 and 52993 ask their own library for state; every other type needs a usable
        // socket and a round trip to the printer.
        if (sPrinterType == 99) {
            return dtPrinterIsConnection() ? 0 : -1;
        }

        if (sPrinterType == 52993) {
            return zpPrinterIsConnection() ? 0 : -1;
        }

        if (isInitForConnectSuccess()) {
            // The exchange pauses the heartbeat, as the other exchanges on the link do, so that the
            // two never read each other's replies; a heartbeat the caller paused stays paused.
            HeartBeatConstant heartBeat = HeartBeatConstant.getInstance();
            boolean beating = heartBeat.isBeat();
            heartBeat.setBeat(false);
            try {
                // Type 255 uses its own state command, which yields a boolean; the WiFi and
                // Bluetooth queries return their code as it is.
                if (sPrinterType == 255) {
                    return DataSendWithCommand.getPrinterState(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream()) ? 0 : -1;
                } else if (sConnectType == 1) {
                    return DataSendWiFi.printerConnectInstructionSend(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback, false);
                } else if (sConnectType == 0) {
                    return DataSend.printerConnectInstructionSend(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback, false);
                }
            } finally {
                if (beating) {
                    heartBeat.setBeat(true);
                }
            }
        }
        // Also reached when the socket check passes but sConnectType is neither 0 nor 1.
        return -1;
    }

    /**
     * 判断是否是德佟连接状态
     *
     * @return 是否是德佟连接状态
     */
    private boolean dtPrinterIsConnection() {
        if (printerFactory == null) {
            return false;
        }

        // The cast relies on type 99 being set together with a DetongFactory.
        IDzPrinter.PrinterState printerState = ((DetongFactory) printerFactory).getLpapi().getPrinterState();

        if (printerState == null) {
            return false;
        }

        // Any state the library reports other than Disconnected and Connecting counts as
        // connected.
        return !printerState.equals(IDzPrinter.PrinterState.Disconnected) &&
                !printerState.equals(IDzPrinter.PrinterState.Connecting);
    }

    /**
     * 判断是否是zp连接状态
     *
     * @return 是否是zp连接状态
     */
    private boolean zpPrinterIsConnection() {
        // The zp library's state code 3 is the only value treated as connected.
        return mZpBluetoothPrinter.getPrintersState() == 3;
    }

    /**
     * 文件说明：判断连接初始化情况，打印机是否连接成功
     *
     * @return 是否成功
     * @throw null
     */
    private boolean isInitForConnectSuccess() {
        // Answers whether the socket link is usable without sending anything, and as a side effect
        // lowers the shared connection flag when the socket or a stream is missing.
        if (sAbsDeviceAttributesConnect == null) {
            return false;
        } else {

            if (!sAbsDeviceAttributesConnect.hasSocket() || sAbsDeviceAttributesConnect.getOutputStream() == null || sAbsDeviceAttributesConnect.getInputStream() == null) {
                LogFileUtils.e(TAG, "SDK-功能测试-socket连接状态为未连接；" +
                        "socket状态:" + sAbsDeviceAttributesConnect.hasSocket() +
                        "socketOutput状态:" + sAbsDeviceAttributesConnect.getOutputStream() +
                        "socketInput状态:" + sAbsDeviceAttributesConnect.getInputStream());
                sConnectionStatus = false;
                return false;
            }
            // The liveness source follows a fixed order: the WiFi context if one is stored, else
            // the heartbeat thread's view, else whether the Bluetooth adapter is on.
            if (this.mContext != null) {
                return sAbsDeviceAttributesConnect.isEnabled(this.mContext);
            }
            if (mHeartBeatThread != null) {
                return mHeartBeatThread.isConnection();
            }
            // With neither a context nor a heartbeat, as after the RF-BHS open or for type 256,
            // this only shows that Bluetooth is enabled.
            return BluetoothAdapter.getDefaultAdapter().isEnabled();
        }
    }

    /**
     * 文件说明：获取打印类
     *
     * @return AbstractFactory
     * @throw null
     */
    private AbstractFactory getPrinterFactory(int connectType, Callback callback) {
        // Switches on the stored sPrinterType, not on connectType, which only decides whether
        // types 768 to 774 may use WiFi; an unknown type gives null, which the connect paths treat
        // as failure.
        switch (sPrinterType) {
            case 255:
                return new TSCFactory();
            case 256:
                return new B3SFactory();
            case 512:
            case 1536:
                return new D11Factory();
            case 1025:
                return new P1Factory();
            case 1792:
                return new B16Factory();
            case 2049:
                return new B32Factory();
            // 768, 769, 771 and 773 are Bluetooth-only here: over WiFi they return null, otherwise
            // sConnectType is pinned to 0.
            case 768:
            case 769:
                if (connectType == 1) {
                    return null;
                } else {
                    sConnectType = 0;
                }
                return new B21L2BFactory();
            // 770, 772 and 774 accept both links; sConnectType mirrors the connect type and the
            // factory is told which link it serves.
            case 770:
                if (connectType == 1) {
                    sConnectType = 1;
                } else {
                    sConnectType = 0;
                }
                return new B21L2WFactory(connectType);
            case 771:
                if (connectType == 1) {
                    return null;
                } else {
                    sConnectType = 0;
                }
                return new B21C2BFactory();
            case 772:
                if (connectType == 1) {
                    sConnectType = 1;
                } else {
                    sConnectType = 0;
                }

                return new B21C2WFactory(connectType);
            case 773:
                if (connectType == 1) {
                    return null;
                } else {
                    sConnectType = 0;
                }
                return new B21C3BFactory();
            case 774:
                if (connectType == 1) {
                    sConnectType = 1;
                } else {
                    sConnectType = 0;
                }
                return new B21C3WFactory(connectType);
            default:
                return null;
        }
    }

    /**
     * 启动心跳
     */
    private void startHeartbeat(int connectType, Callback callback) {
        // Only the listed types get a heartbeat; others, such as 256, run without one, so
        // isInitForConnectSuccess falls back to the Bluetooth adapter check for them.
        switch (sPrinterType) {
            case 255:
            case 512:
            case 1025:
            case 1536:
            case 1792:
            case 2049:
            case 768:
            case 769:
            case 771:
            case 773:
                createBeatThread(sAbsDeviceAttributesConnect, callback, Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                return;
            case 770:
            case 772:
            case 774:
                // A WiFi heartbeat must use the WiFi instruction set's parameter command; the same
                // types over Bluetooth use the Bluetooth constant.
                if (connectType == 1) {
                    sConnectType = 1;
                    createBeatThread(sAbsDeviceAttributesConnect, callback, InstructionSetWiFi.getInstance().getPrinterAdvancedParameters(), sPrinterType, connectType);
                } else {
                    sConnectType = 0;
                    createBeatThread(sAbsDeviceAttributesConnect, callback, Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                }
                return;
            default:
                return;
        }
    }

    /**
     * 文件说明：开始心跳包线程的操作
     *
     * @throw null
     */
    private void createBeatThread(AbstractDeviceAttributes deviceAttributes, Callback callback, byte[] value, int printerType, int connectType) {
        // An older heartbeat thread is told to stop and dropped before the new one is made.
        if (mHeartBeatThread != null) {
            sConnectionStatus = false;
            mHeartBeatThread.setConnectionStatus(false);
            mHeartBeatThread = null;
        }
        // The last-seen status values go back to -1 so none carries over from an earlier
        // connection into the new heartbeat.
        Constant.lastPowerLevel = -1;
        Constant.lastClosingState = -1;
        Constant.lastFreeOrBusy = -1;
        Constant.lastRfidReadState = -1;
        Constant.lastPaperState = -1;
        mHeartBeatThread = new HeartbeatThread(deviceAttributes, callback, value, printerType, connectType);
        sConnectionStatus = true;
        mHeartBeatThread.setConnectionStatus(sConnectionStatus);
        // Beating is switched on here, and later requests pause and resume it through the same
        // HeartBeatConstant singleton.
        HeartBeatConstant.getInstance().setBeat(true);
        // The new heartbeat runs on a single-thread pool from ThreadFactory.
        ThreadFactory.INSTANCE.createSingleThreadPool().execute(mHeartBeatThread);
    }

    /**
     * 获取相应的倍数
     *
     * @return 倍数
     */
    public int getMultiple() {
        // Types 256, 512, 1536 and 2049 use 8 and types 1024 and 1025 use 12; any other type gets
        // the last stored value, which starts at 8 and is also set to 8 by the zp connect path.
        switch (sPrinterType) {
            case 256:
            case 512:
            case 1536:
            case 2049:
                sMultiple = 8;
                break;
            case 1024:
            case 1025:
                sMultiple = 12;
                break;
            default:
                break;
        }
        return sMultiple;
    }

    /**
     * 设置打印浓度
     *
     * @param density 浓度
     * @return 错误码
     */
    public int setPrinterDensity(int density) {
        // The public call refuses types 99 and 52993 with -3, although the internal method used by
        // startJob has branches for both.
        if (sPrinterType == 99 ||
                sPrinterType == 52993) {
            return -3;
        }
        return setPrinterDensityInternal(density);
    }

    /**
     * 文件说明：设置打印浓度
     *
     * @param density 浓度
     * @return 错误码
     * @throw 错误码
     */
    public int setPrinterDensityInternal(int density) {

        // For type 99 the density goes to the print task and 0 is returned regardless of what the
        // task does with it.
        if (sPrinterType == 99) {
            ((DetongPrintTask) printerFactory.getPrintTask()).setPrinterDensity(density);
            return 0;
        }

        if (sPrinterType == 52993) {
            // Clamped to 1..5 for the zp printer: 7 becomes 5 and 0 becomes 1.
            if (density > 5) {
                density = 5;
            }
            if (density < 1) {
                density = 1;
            }
            mZpBluetoothPrinter.settingblackness(density);
            return 0;
        }

        // On this method's failure paths the heartbeat is switched on anyway.
        if (printerFactory == null) {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        }
        if (isInitForConnectSuccess()) {

            // The hardware version is read, or taken from cache, before the pause, because the
            // setter needs it and the read pauses and resumes the heartbeat by itself.
            getPrinterHardWareVersion();
            HeartBeatConstant.getInstance().setBeat(false);
            int setPrinterDensityResult = printerFactory.getPrinterSetter().setPrinterDensity(sPrinterInfo.getPrinterHardwareVersion(),
                    density, sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return setPrinterDensityResult;
        } else {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        }
    }

    /**
     * 获取打印机浓度
     *
     * @return 浓度
     */
    public int getPrinterDensity() {
        LogFileUtils.d(TAG, "SDK-功能测试-方法名:getPrinterDensity-打印机类型: " + sPrinterType);

        // -3 for types 99 and 52993, -1 without a factory or usable socket, otherwise the model
        // getter's value.
        if (sPrinterType == 99 ||
                sPrinterType == 52993) {
            return -3;
        }
        LogFileUtils.d(TAG, "SDK-功能测试-方法名:getPrinterDensity-开始判断工厂类是否实例化以及蓝牙socket是否连接");
        if (printerFactory == null || !isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        }

        LogFileUtils.d(TAG, "SDK-功能测试-方法名:getPrinterDensity-工厂类已实例化以及蓝牙socket已连接-开始暂停心跳");
        HeartBeatConstant.getInstance().setBeat(false);
        LogFileUtils.d(TAG, "SDK-功能测试-方法名:getPrinterDensity-心跳已暂停-进入子类获取打印浓度");
        int printerDensity = printerFactory.getPrinterGetter().getPrinterDensity(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        LogFileUtils.d(TAG, "SDK-功能测试-方法名:getPrinterDensity-心跳已暂停-获取打印浓度完成-开启心跳");
        HeartBeatConstant.getInstance().setBeat(true);
        LogFileUtils.d(TAG, "SDK-功能测试-方法名:getPrinterDensity-向接口调用方返回浓度-浓度为:" + printerDensity);
        return printerDensity;
    }

    /**
     * 设置打印速度
     *
     * @param speed 设置速度
     * @return 错误码
     */
    public int setPrinterSpeed(int speed) {

        if (sPrinterType == 99 ||
                sPrinterType == 52993) {
            return -3;
        }

        if (printerFactory == null || !isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        }
        // The speed goes unchecked to the model setter.
        HeartBeatConstant.getInstance().setBeat(false);
        int setPrinterSpeed = printerFactory.getPrinterSetter().setPrinterSpeed(speed, sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return setPrinterSpeed;
    }

    /**
     * 文件说明：获取打印速度
     *
     * @return 错误码
     */
    public int getPrinterSpeed() {

        if (sPrinterType == 99 ||
                sPrinterType == 52993) {
            return -3;
        }

        if (printerFactory == null || !isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        }
        HeartBeatConstant.getInstance().setBeat(false);
        int printerSpeed = printerFactory.getPrinterGetter().getPrinterSpeed(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return printerSpeed;
    }

    /**
     * 文件说明：设置耗材类型
     *
     * @param labelType 耗材类型
     * @return 错误码
     */
    public int setLabelType(int labelType) {

        if (sPrinterType == 99 ||
                sPrinterType == 52993) {
            return -3;
        }
        return setLabelTypeInternal(labelType);
    }

    /**
     * 文件说明：设置耗材类型
     *
     * @param labelType 耗材类型
     * @return 错误码
     * @throw null
     */
    private int setLabelTypeInternal(int labelType) {

        if (sPrinterType == 99) {
            // Types 99 and 52993 hand the label type to their print task directly without a link
            // check; startJob relies on this route for them.
            return ((DetongPrintTask) printerFactory.getPrintTask()).setLabelType(labelType);
        }

        if (sPrinterType == 52993) {
            return ((ZicoxPrintTask) printerFactory.getPrintTask()).setLabelType(labelType);
        }

        if (printerFactory == null || !isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        }
        // Both versions are read first and the software version is passed to the setter; the reads
        // run before the pause because they manage the heartbeat themselves.
        getPrinterHardWareVersion();
        getPrinterSoftWareVersion();
        HeartBeatConstant.getInstance().setBeat(false);
        int setLabelTypeResult = printerFactory.getPrinterSetter().setLabelType(labelType, sPrinterInfo.getPrinterSoftwareVersion(),
                sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return setLabelTypeResult;
    }

    /**
     * 文件说明：设置定标
     *
     * @param value 定标值
     * @return 错误码
     * @throw null
     */
    public int setPositioningCalibration(int value) {

        if (sPrinterType == 99 ||
                sPrinterType == 52993) {
            return -3;
        }
        if (printerFactory == null || !isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        }
        // The software version is cached before the pause, but the setter is not given it.
        getPrinterSoftWareVersion();
        HeartBeatConstant.getInstance().setBeat(false);
        int setLabelPositioningCalibration = printerFactory.getPrinterSetter().setPositioningCalibration(value, sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return setLabelPositioningCalibration;
    }

    /**
     * 文件说明：生成间隙类型和打印浓度参数
     *
     * @return
     * @throw null
     */
    private Bundle getPrintQuantityParam(int gapType, int printDensity) {
        // Only non-negative values are added: (-1, 3) yields a bundle with PRINT_DENSITY 3 and no
        // GAP_TYPE.
        Bundle bundle = new Bundle();
        if (gapType >= 0) {
            bundle.putInt("GAP_TYPE", gapType);
        }
        if (printDensity >= 0) {
            bundle.putInt("PRINT_DENSITY", printDensity);
        }
        return bundle;
    }

    /**
     * 获取打印机当前耗材类型
     *
     * @return 耗材类型
     */
    public int getLabelType() {

        if (sPrinterType == 99 ||
                sPrinterType == 52993) {
            return -3;
        }
        if (printerFactory == null || !isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        }
        // The hardware version is cached before the query, outside the heartbeat pause.
        getPrinterHardWareVersion();
        HeartBeatConstant.getInstance().setBeat(false);
        int labelType = printerFactory.getPrinterGetter().getLabelType(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return labelType;
    }

    /**
     * 打印机是否有RFID功能盲区
     */
    public boolean isHasRFIDBlindZone() {
        // The answer depends only on the type range, not on anything the printer reports.
        return isB21Printer();
    }

    /**
     * 是否是21系列打印机
     *
     * @return 是否是B21系列打印机
     */
    private boolean isB21Printer() {
        // Integer division puts types 768 to 1023 in this group; -1 / 256 is 0 in Java, so no
        // connection gives false, and 99 and 52993 give 0 and 207.
        return sPrinterType / 256 == 3;
    }

    /**
     * 判断当前类获取打印历史能否实现
     *
     * @return 是否可以获取打印历史
     */
    public boolean isSupportGetPrinterHistory() {
        // Needs a factory, a usable socket and support from the model getter; the first false ends
        // the test.
        return printerFactory != null && isInitForConnectSuccess() && printerFactory.getPrinterGetter().isSupportGetPrinterHistory();
    }

    /**
     * 判断当前类获取成功读取次数能否实现
     *
     * @return 获取成功读取次数
     */
    protected boolean isSupportGetPrinterSuccessRfid() {
        return printerFactory != null && isInitForConnectSuccess() && printerFactory.getPrinterGetter().isSupportGetPrinterSuccessRfid();
    }

    /**
     * 获取打印历史记录
     *
     * @return 获取打印历史记录集合
     */
    public HashMap<String, Object> getPrintingHistory() {

        ArrayList<Object> arrayList = new ArrayList<>();
        HashMap<String, Object> hashMap = new HashMap<>(2);

        // Unsupported models get -3 and an empty list under the same two keys used by the
        // disconnected fallback.
        if (!isSupportGetPrinterHistory()) {
            hashMap.put("rfidHistoryMetresStatusCode", -3);
            hashMap.put("rfidHistoryMetres", arrayList);
        } else {

            // Rechecks the link, which can drop between the support test and here; -1 then marks a
            // disconnect.
            if (printerFactory == null || !isInitForConnectSuccess()) {
                hashMap.put("rfidHistoryMetresStatusCode", -1);
                hashMap.put("rfidHistoryMetres", arrayList);
            } else {

                HeartBeatConstant.getInstance().setBeat(false);
                // The model getter's map is returned as it is, in place of the local one.
                HashMap<String, Object> printingHistory = printerFactory.getPrinterGetter().getPrintingHistory(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
                return printingHistory;
            }
        }
        return hashMap;
    }

    /**
     * 获取打印机RFID信息
     *
     * @return RFID的信息集合
     */
    public HashMap getPrinterRfidParameter() {
        // The heartbeat is paused before any branch and resumed at the end, so even the early -3
        // and -1 answers stop it briefly.
        HeartBeatConstant.getInstance().setBeat(false);
        HashMap hashMap = new HashMap<>(7);
        // Both fallback cases fill the same seven keys, with empty strings for the text fields and
        // -3 (unsupported type) or -1 (no link) for the numbers.
        if (sPrinterType == 99 ||
                sPrinterType == 52993) {
            hashMap.put("RfidUuid", "");
            hashMap.put("RfidBarCode", "");
            hashMap.put("RfidBatchSerialNumber", "");
            hashMap.put("RfidAllPaperMetres", -3);
            hashMap.put("RfidUsedPaperMetres", -3);
            hashMap.put("RfidConsumablesType", -3);
            hashMap.put("RfidDefaultState", -3);
        } else {
            if (printerFactory == null || !isInitForConnectSuccess()) {
                hashMap.put("RfidUuid", "");
                hashMap.put("RfidBarCode", "");
                hashMap.put("RfidBatchSerialNumber", "");
                hashMap.put("RfidAllPaperMetres", -1);
                hashMap.put("RfidUsedPaperMetres", -1);
                hashMap.put("RfidConsumablesType", -1);
                hashMap.put("RfidDefaultState", -1);
            } else {
                // A real hardware read resumes the heartbeat when done, so it is paused again
                // before the RFID request.
                getPrinterHardWareVersion();
                HeartBeatConstant.getInstance().setBeat(false);
                HashMap<String, Object> printerRfidParameter = printerFactory.getPrinterGetter().getPrinterRfidParameter(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback, sPrinterInfo.getPrinterHardwareVersion());
                HeartBeatConstant.getInstance().setBeat(true);
                return printerRfidParameter;
            }
        }
        HeartBeatConstant.getInstance().setBeat(true);
        return hashMap;
    }

    /**
     * 获取成功读取的RFID次数
     */
    public HashMap getPrinterRfidSuccessTimes() {
        HashMap hashMap = new HashMap<>(3);
        // -3 in all three keys for unsupported models, -1 when the link is down.
        if (!isSupportGetPrinterSuccessRfid()) {
            hashMap.put("RfidDefaultState", -3);
            hashMap.put("RfidReadTotalNumber", -3);
            hashMap.put("RfidReadSuccessNumber", -3);
        } else {
            if (printerFactory == null || !isInitForConnectSuccess()) {
                hashMap.put("RfidDefaultState", -1);
                hashMap.put("RfidReadTotalNumber", -1);
                hashMap.put("RfidReadSuccessNumber", -1);
                return hashMap;
            } else {
                HeartBeatConstant.getInstance().setBeat(false);
                HashMap<String, Object> printerRfidSuccessTimes = printerFactory.getPrinterGetter().getPrinterRfidSuccessTimes(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
                return printerRfidSuccessTimes;
            }
        }
        return hashMap;
    }

    /**
     * 判断打印机是否支持RFID
     *
     * @return 是否支持RFID
     */
    public boolean isSupportRFID() {
        // Type 512 supports RFID only from hardware version 3.0 up: 3.2 gives true and 2.9 false.
        if (sPrinterType == 512) {
            getPrinterHardWareVersion();
            return sPrinterInfo.getPrinterHardwareVersionNumber() >= 3.0;
        }

        if (isB21Printer()) {
            // For types 768 to 1023 the cached PrinterInfo decides when its support flag is 0; any
            // other flag value assumes RFID support.
            if (sPrinterInfo.getIsSupportGetPrinterInfo() == 0) {
                return sPrinterInfo.isSupportRfid();
            } else {
                return true;
            }
        }

        // Besides those, only 1024, 1792 and 1025 report support.
        return sPrinterType == 1024 ||
                sPrinterType == 1792 ||
                sPrinterType == 1025;
    }

    /**
     * 设置打印模式
     *
     * @param mode 打印模式
     * @return 是否设置成功
     */
    public int setPrinterMode(int mode) {

        if (sPrinterType == 99 ||
                sPrinterType == 52993) {
            return -3;
        }

        // Unlike the density and label calls, the -1 failure paths here leave the heartbeat flag
        // untouched.
        if (printerFactory == null || !isInitForConnectSuccess()) {
            return -1;
        }
        HeartBeatConstant.getInstance().setBeat(false);
        // The mode goes unchecked to the model setter.
        int modeResult = printerFactory.getPrinterSetter().setPrintMode(mode, sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return modeResult;
    }

    /**
     * 打印机是否支持写入rfid
     *
     * @return 是否打印机支持烧录
     */
    public boolean isPrinterSupportrWriteRfid() {
        // Same three-step check as isSupportGetPrinterHistory, against the RFID write capability.
        return printerFactory != null && isInitForConnectSuccess() && printerFactory.getPrinterGetter().isPrinterSupportWriteRfid();
    }

    /**
     * 获取打印机当前模式
     *
     * @return 模式设置
     */
    public int getPrinterMode() {

        if (sPrinterType == 99 ||
                sPrinterType == 52993) {
            return -3;
        }
        if (printerFactory == null || !isInitForConnectSuccess()) {
            return -1;
        }
        HeartBeatConstant.getInstance().setBeat(false);
        int printMode = printerFactory.getPrinterGetter().getPrintMode(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return printMode;
    }

    /**
     * 设置打印语言
     *
     * @param language 语言
     * @return 是否设置成功
     */
    public int setPrintLanguage(int language) {

        if (sPrinterType == 99 ||
                sPrinterType == 52993) {
            return -3;
        }
        if (printerFactory == null || !isInitForConnectSuccess()) {
            return -1;
        }

        HeartBeatConstant.getInstance().setBeat(false);
        int setLanguage = printerFactory.getPrinterSetter().setPrinterLanguage(language, sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return setLanguage;
    }

    /**
     * 获取打印机当前语言
     *
     * @return 语言设置
     */
    public int getPrinterLanguage() {

        if (sPrinterType == 99 ||
                sPrinterType == 52993) {
            return -3;
        }
        if (printerFactory == null || !isInitForConnectSuccess()) {
            return -1;
        }
        HeartBeatConstant.getInstance().setBeat(false);
        int getLanguage = printerFactory.getPrinterGetter().getPrinterLanguage(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return getLanguage;
    }

    /**
     * 设置打印机自动关机时间
     *
     * @param shutDownTime 待设置的打印机自动关机时间
     * @return 是否设置成功
     */
    public int setPrinterAutoShutdownTime(int shutDownTime) {

        if (sPrinterType == 99 ||
                sPrinterType == 52993) {
            return -3;
        }
        if (printerFactory == null || !isInitForConnectSuccess()) {
            return -1;
        }
        HeartBeatConstant.getInstance().setBeat(false);
        int setAutoShutdownTime = printerFactory.getPrinterSetter().setPrinterAutoShutDownTime(shutDownTime, sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return setAutoShutdownTime;
    }

    /**
     * 文件说明：获取打印机自动关机时间
     *
     * @return 自动关机时间
     * @throw null
     */
    public int getAutoShutDownTime() {

        if (sPrinterType == 99 ||
                sPrinterType == 52993) {
            return -3;
        }
        if (printerFactory == null || !isInitForConnectSuccess()) {
            return -1;
        }
        HeartBeatConstant.getInstance().setBeat(false);
        int autoShutDownTime = printerFactory.getPrinterGetter().getAutoShutDownTime(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return autoShutDownTime;
    }

    /**
     * 文件说明：打印机重置
     *
     * @return 是否重启成功
     * @throw null
     */
    public int setPrinterReset() {

        if (sPrinterType == 99 ||
                sPrinterType == 52993) {
            return -3;
        }
        if (printerFactory == null || !isInitForConnectSuccess()) {
            return -1;
        }
        HeartBeatConstant.getInstance().setBeat(false);
        int printerReset = printerFactory.getPrinterSetter().setPrinterReset(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return printerReset;
    }

    /**
     * 文件说明：获取打印机电量
     *
     * @return 电量
     * @throw null
     */
    public int getPrinterElectricity() {

        if (sPrinterType == 99 ||
                sPrinterType == 52993) {
            return -3;
        }

        if (printerFactory == null || !isInitForConnectSuccess()) {
            return -1;
        }
        HeartBeatConstant.getInstance().setBeat(false);
        // The upgrade methods also call this; any result below 2, including -1 or -3, blocks an
        // upgrade there.
        int printerElectricity = printerFactory.getPrinterGetter().getPrinterElectricity(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return printerElectricity;
    }

    /**
     * 文件说明：获取打印机软件版本
     *
     * @return 软件版本
     * @throw null
     */
    public String getPrinterSoftWareVersion() {

        // Type 52993 returns "-3" without caching; otherwise the cached value is returned unless
        // it is "-1" or "-2", in which case it is read again.
        if (sPrinterType == 52993) {
            return "-3";
        }
        if (sPrinterInfo.getPrinterSoftwareVersion().equals(sPrinterDefaultHardwareAndSoftwareVersion)
                || sPrinterInfo.getPrinterSoftwareVersion().equals("-2")) {

            if (sPrinterType == 99) {
                // For type 99 the version comes from the library's printer info, and only while
                // isConnection reports a live link; an empty value is stored as "-1" so the next
                // call asks again.
                if (isConnection() != 0) {
                    sPrinterInfo.setPrinterSoftwareVersion(sPrinterDefaultHardwareAndSoftwareVersion);
                    return sPrinterInfo.getPrinterSoftwareVersion();
                }
                String softwareVersion = ((DetongFactory) printerFactory).getLpapi().getPrinterInfo().softwareVersion;
                if (TextUtils.isEmpty(softwareVersion)) {
                    sPrinterInfo.setPrinterSoftwareVersion(sPrinterDefaultHardwareAndSoftwareVersion);
                    return sPrinterInfo.getPrinterSoftwareVersion();
                } else {

                    sPrinterInfo.setPrinterSoftwareVersion(softwareVersion);
                }
            }

            else {
                if (printerFactory == null || !isInitForConnectSuccess()) {
                    sPrinterInfo.setPrinterSoftwareVersion(sPrinterDefaultHardwareAndSoftwareVersion);
                } else {
                    // One pause covers both possible requests below, and the heartbeat is resumed
                    // once after them.
                    HeartBeatConstant.getInstance().setBeat(false);

                    PrinterInfo printerInfo = getPrinterInformation();
                    // -3 from the full-info request means the model does not support it, so only
                    // the software version is asked for; otherwise the whole record is copied into
                    // the cache with setData.
                    if (printerInfo.getIsSupportGetPrinterInfo() == -3) {
                        sPrinterInfo.setPrinterSoftwareVersion(printerFactory.getPrinterGetter().getPrinterSoftWareVersion(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback));
                    } else {
                        sPrinterInfo.setData(printerInfo);
                    }
                    HeartBeatConstant.getInstance().setBeat(true);
                }
            }
        }

        return sPrinterInfo.getPrinterSoftwareVersion();
    }

    /**
     * 文件说明：获取打印机SN号
     *
     * @return SN号
     * @throw null
     */
    public String getPrinterSn() {

        if (sPrinterType == 52993) {
            return "-3";
        }

        // The SN is read again while it is null, "-2", "-1" or "-3"; any other value is served
        // from the field.
        if ((sPrinterSn == null) || "-2".equals(sPrinterSn) || sPrinterDefaultHardwareAndSoftwareVersion.equals(sPrinterSn) || "-3".equals(sPrinterSn)) {
            if (sPrinterType == 99) {
                if (printerFactory == null) {
                    return sPrinterDefaultHardwareAndSoftwareVersion;
                }
                // For type 99 the SN comes from the library's deviceName field and is cached
                // without a link check.
                sPrinterSn = ((DetongFactory) printerFactory).getLpapi().getPrinterInfo().deviceName;
                return sPrinterSn;
            } else {
                if (printerFactory == null || !isInitForConnectSuccess()) {
                    return sPrinterDefaultHardwareAndSoftwareVersion;
                }
                // The software version is read first and must parse as a number such as "1.2"; an
                // empty or non-numeric version returns "-1" without asking for the SN.
                getPrinterSoftWareVersion();

                /*判断打印机的软件版本是否为空*/
                if (TextUtils.isEmpty(sPrinterInfo.getPrinterSoftwareVersion())) {
                    return sPrinterDefaultHardwareAndSoftwareVersion;
                }

                /*软件版本需为数字*/
                try {
                    Double.parseDouble(sPrinterInfo.getPrinterSoftwareVersion().trim());
                } catch (NumberFormatException e) {
                    return sPrinterDefaultHardwareAndSoftwareVersion;
                }

                HeartBeatConstant.getInstance().setBeat(false);
                sPrinterSn = printerFactory.getPrinterGetter().getPrinterSn(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);

                HeartBeatConstant.getInstance().setBeat(true);
                return sPrinterSn;
            }
        } else {
            return sPrinterSn;
        }
    }

    /**
     * 文件说明：获取打印机硬件版本
     *
     * @return 硬件版本
     * @throw null
     */
    public String getPrinterHardWareVersion() {


        if (sPrinterType == 52993) {
            return "-3";
        }

        // Cached unless "-1" or "-2"; in the type 99 branch a null factory returns "-1" without
        // storing it.
        if (sPrinterInfo.getPrinterHardwareVersion().equals(sPrinterDefaultHardwareAndSoftwareVersion)
                || sPrinterInfo.getPrinterHardwareVersion().equals("-2")) {
            if (sPrinterType == 99) {
                if (isConnection() != 0) {
                    sPrinterInfo.setPrinterHardwareVersion(sPrinterDefaultHardwareAndSoftwareVersion);
                    return sPrinterInfo.getPrinterHardwareVersion();
                }
                if (printerFactory == null) {
                    return sPrinterDefaultHardwareAndSoftwareVersion;
                } else {

                    String deviceVersion = ((DetongFactory) printerFactory).getLpapi().getPrinterInfo().deviceVersion;
                    if (TextUtils.isEmpty(deviceVersion)) {
                        sPrinterInfo.setPrinterHardwareVersion(sPrinterDefaultHardwareAndSoftwareVersion);
                        return sPrinterInfo.getPrinterHardwareVersion();
                    } else {

                        sPrinterInfo.setPrinterHardwareVersion(deviceVersion);
                    }
                }
            } else {
                if (printerFactory == null || !isInitForConnectSuccess()) {
                    sPrinterInfo.setPrinterHardwareVersion(sPrinterDefaultHardwareAndSoftwareVersion);
                } else {
                    HeartBeatConstant.getInstance().setBeat(false);

                    PrinterInfo printerInfo = getPrinterInformation();
                    // Same fallback as the software version: a dedicated hardware query when full
                    // info is unsupported, otherwise the whole record is cached.
                    if (printerInfo.getIsSupportGetPrinterInfo() == -3) {
                        sPrinterInfo.setPrinterHardwareVersion(printerFactory.getPrinterGetter().getPrinterHardWareVersion(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback));
                    } else {
                        sPrinterInfo.setData(printerInfo);
                    }
                    HeartBeatConstant.getInstance().setBeat(true);
                }
            }
        }

        return sPrinterInfo.getPrinterHardwareVersion();
    }

    /**
     * 文件说明：获取打印机硬件的蓝牙地址
     *
     * @return 蓝牙地址
     * @throw null
     */
    public String getPrinterBluetoothAddress() {

        if (sPrinterType == 52993) {
            return "-3";
        }
        // Read again while null, "-3" or "-1"; unlike the SN, a stored "-2" is returned as it is.
        if (sBluetoothAddress == null || "-3".equals(sBluetoothAddress) || sPrinterDefaultHardwareAndSoftwareVersion.equals(sBluetoothAddress)) {

            if (sPrinterType == 99) {
                if (printerFactory == null) {

                    return sPrinterDefaultHardwareAndSoftwareVersion;
                } else {
                    // Type 99 takes the address from the library's printer info without a link
                    // check.
                    sBluetoothAddress = ((DetongFactory) printerFactory).getLpapi().getPrinterInfo().deviceAddress;
                    return sBluetoothAddress;
                }
            } else {
                if (printerFactory == null || !isInitForConnectSuccess()) {
                    return sPrinterDefaultHardwareAndSoftwareVersion;
                }
                HeartBeatConstant.getInstance().setBeat(false);
                sBluetoothAddress = printerFactory.getPrinterGetter().getPrinterBluetoothAddress(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);

                HeartBeatConstant.getInstance().setBeat(true);
                return sBluetoothAddress;
            }
        } else {
            return sBluetoothAddress;
        }
    }

    /**
     * 文件说明：获取打印机信息
     *
     * @return 打印机信息
     * @throw null
     */
    private PrinterInfo getPrinterInformation() {
        // Callers must have checked printerFactory and the socket first; this helper checks
        // neither.
        return printerFactory.getPrinterGetter().getPrinterInformation(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
    }

    /**
     * 文件说明：启动工作（已废弃，仅输出日志）
     *
     * @param unSelectedPageWidth     用户选择的页面宽度
     * @param unSelectedPageHeight    用户选择的页面高度
     * @param orientation             页面方向
     * @param marginTop               上边距
     * @param marginLeft              左边距
     * @param marginBottom            下边距
     * @param marginRight             右边距
     */
    @Deprecated
    public void startJob(double unSelectedPageWidth, double unSelectedPageHeight, int orientation, double marginTop, double marginLeft, double marginBottom, double marginRight) {
        // Only logs a warning and changes no job state; the working entry point is startJob(int,
        // int, int, PrintCallback).
        LogFileUtils.w(TAG, "call deprecated function: startJob(double width, double height, int orientation, double marginTop, double marginLeft, double marginBottom, double marginRight)");
    }

    /**
     * 启动一页
     */
    public void startPage() {
        // With a factory the print task prepares the page; without one, types 99 and 52993 fall
        // back to CommonDraw with the stored page size, and any other type does nothing.
        if (mCanvas == null) {
            return;
        }
        if (printerFactory != null) {
            printerFactory.getPrintTask().startPage(mCanvas, mOrientation);
        } else {
            if (sPrinterType == 99
                    || sPrinterType == 52993) {
                CommonDraw.startPage(mCanvas, mWidth, mHeight, mOrientation);
            }
        }
    }

    /**
     * 结束打印每页
     */
    public void endPage() {
        if (mCanvas == null) {
            return;
        }
        if (printerFactory != null) {
            printerFactory.getPrintTask().endPage(mOrientation);
        } else {
            if (sPrinterType == 99
                    || sPrinterType == 52993) {
                // The fallback keeps the finished page bitmap for getPreviewBitmap to trim later.
                mPageBitmap = CommonDraw.endPage(mWidth, mHeight, mOrientation);
            }
        }
    }

    /**
     * 打印总数量
     *
     * @param value 总打印数量
     */
    public void setTotalQuantityOfPrints(int value) {
        // Ignored while no factory exists.
        if (printerFactory != null) {
            printerFactory.getPrintTask().setTotalQuantityOfPrints(value);
        }
    }

    /**
     * 取消任务
     *
     * @return 是否取消任务成功
     */
    public boolean cancelJob() {
        LogFileUtils.d(TAG, "SDK-功能测试-调用cancelJob方法");
        boolean result = false;

        // Types 99 and 52993 cancel through their print task with no streams or callback;
        // printerFactory must be set for them.
        if (sPrinterType == 99) {
            return printerFactory.getPrintTask().cancelJob(null, null, null);
        }

        if (sPrinterType == 52993) {
            return printerFactory.getPrintTask().cancelJob(null,
                    null, null);
        }

        // A link with no socket or streams counts as already cancelled and returns true.
        if (sAbsDeviceAttributesConnect == null
                || !sAbsDeviceAttributesConnect.hasSocket()
                || sAbsDeviceAttributesConnect.getOutputStream() == null ||
                sAbsDeviceAttributesConnect.getInputStream() == null) {
            return true;
        }

        // Without a factory or a callback from startJob there is nothing to cancel, so false is
        // returned.
        if (printerFactory == null || mPrintCallback == null) {
            return false;
        }
        LogFileUtils.e(TAG, "SDK-B3S进入退出打印");
        result = printerFactory.getPrintTask().cancelJob(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mPrintCallback);
        // The heartbeat is resumed only after a successful cancel.
        if (result) {
            HeartBeatConstant.getInstance().setBeat(true);
        }

        return result;
    }

    /**
     * 文件功能：等待打印完成后的后续处理
     *
     * @return
     */
    public boolean endJob() {
        LogFileUtils.d(TAG, "SDK-功能测试-调用endJob方法");

        // With no factory, no usable socket or no print callback, types 99 and 52993 report true
        // and every other type false.
        if (printerFactory == null || !isInitForConnectSuccess() || mPrintCallback == null) {
            return sPrinterType == 99 ||
                    sPrinterType == 52993;
        }
        LogFileUtils.d(TAG, "SDK-调用endJob方法指令发送前：心跳状态：" + HeartBeatConstant.getInstance().isBeat());
        // If the print task's endJob fails, the heartbeat stays paused; only success turns it back
        // on.
        HeartBeatConstant.getInstance().setBeat(false);

        boolean result = printerFactory.getPrintTask().endJob(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mPrintCallback);

        LogFileUtils.d(TAG, "SDK-调用endJob方法指令发送完成：心跳状态：" + HeartBeatConstant.getInstance().isBeat());

        if (result) {
            HeartBeatConstant.getInstance().setBeat(true);
        }

        return result;
    }

    /**
     * 文件说明：添加TEXT
     *
     * @param text            文字内容
     * @param x               横向起点
     * @param y               纵向起点
     * @param width           文字长
     * @param height          文字宽
     * @param marginTop       上边距
     * @param marginLeft      左边距
     * @param textSpacing     文字间隔
     * @param textOrientation 文字方向
     * @param fontSize        文字大小
     * @param rotate          文字选择角度
     * @param bold            是否加粗
     * @param fontPath        字体路径
     * @return
     */
    public void drawText(String text, double x, double y, double width, double height, double marginTop, double marginLeft, float textSpacing, byte textOrientation, int fontSize, int rotate, boolean bold, String fontPath) {
        // The factory's print task gets the millimetre values unchanged; the type 99 and 52993
        // fallback converts each position and size to pixels with multiple 8 before CommonDraw
        // draws.
        if (mCanvas == null) {
            return;
        }
        if (printerFactory != null) {
            // checkRotate turns any angle other than 0, 90, 180 or 270 into 0 before drawing.
            printerFactory.getPrintTask().drawText(mCanvas, text, x, y, width, height, marginTop, marginLeft, textSpacing, textOrientation, fontSize, checkRotate(rotate), bold, fontPath);
        } else {
            if (sPrinterType == 99 || sPrinterType == 52993) {
                double pixX = UnitConversionUtil.mm2pix(x, 8);
                double pixY = UnitConversionUtil.mm2pix(y, 8);
                double pixWidth = UnitConversionUtil.mm2pix(width, 8);
                double pixHeight = UnitConversionUtil.mm2pix(height, 8);
                double pixTop = UnitConversionUtil.mm2pix(marginTop, 8);
                double pixLeft = UnitConversionUtil.mm2pix(marginLeft, 8);
                CommonDraw.drawText(mCanvas, text, pixX, pixY, pixWidth, pixHeight, pixTop, pixLeft, textSpacing, textOrientation, fontSize, checkRotate(rotate), bold, fontPath);
            }
        }
    }

    /**
     * 文件说明：添加TEXT(系统字体)
     *
     * @param text            文字内容
     * @param x               横向起点
     * @param y               纵向起点
     * @param width           文字长
     * @param height          文字宽
     * @param marginTop       上边距
     * @param marginLeft      左边距
     * @param textSpacing     文字间隔
     * @param textOrientation 文字方向
     * @param fontSize        文字大小
     * @param rotate          文字选择角度
     * @param bold            是否加粗
     * @param typeface        字体(系统字体)
     * @return
     */
    public void drawText(String text, double x, double y, double width, double height, double marginTop, double marginLeft, float textSpacing, byte textOrientation, int fontSize, int rotate, boolean bold, Typeface typeface) {
        // Same routing as the font-path overload; only the font source differs.
        if (mCanvas == null) {
            return;
        }
        if (printerFactory != null) {
            printerFactory.getPrintTask().drawText(mCanvas, text, x, y, width, height, marginTop, marginLeft, textSpacing, textOrientation, fontSize, checkRotate(rotate), bold, typeface);
        } else {
            if (sPrinterType == 99 || sPrinterType == 52993) {
                double pixX = UnitConversionUtil.mm2pix(x, 8);
                double pixY = UnitConversionUtil.mm2pix(y, 8);
                double pixWidth = UnitConversionUtil.mm2pix(width, 8);
                double pixHeight = UnitConversionUtil.mm2pix(height, 8);
                double pixTop = UnitConversionUtil.mm2pix(marginTop, 8);
                double pixLeft = UnitConversionUtil.mm2pix(marginLeft, 8);
                CommonDraw.drawText(mCanvas, text, pixX, pixY, pixWidth, pixHeight, pixTop, pixLeft, textSpacing, textOrientation, fontSize, checkRotate(rotate), bold, typeface);
            }
        }
    }

    /**
     * * 文件说明：绘制条形码
     *
     * @param content             内容
     * @param type                条形码类型
     * @param x                   X
     * @param y                   Y
     * @param width               宽
     * @param height              高
     */
    public void drawBarCode(String content, int type, double x, double y, double width, double height, double thickness, double tallWideRatio, int gravity, int rotate) {
        if (mCanvas == null) {
            return;
        }
        // Lower bounds apply on both routes: height 5 becomes 8.5, a ratio of 2 becomes 3.5 and a
        // thickness of 1 becomes 2.
        if (height < 8.5) {
            //最小高度
            height = 8.5;
        }
        if (tallWideRatio < 3.5) {
            tallWideRatio = 3.5;
        }
        if (thickness < 2) {
            //最小值
            thickness = 2;
        }
        if (printerFactory != null) {
            printerFactory.getPrintTask().drawBarCode(mCanvas, content, type, x, y, width, height, thickness, tallWideRatio, gravity, checkRotate(rotate));
        } else {
            if (sPrinterType == 99 || sPrinterType == 52993) {
                // This fallback truncates each value to int and passes it through pix2mm, the
                // other direction from the remaining draw fallbacks, so x 10.7 is converted as 10;
                // it also passes rotate as given, plus the page size.
                double convertedX = UnitConversionUtil.pix2mm((int) x, 8);
                double convertedY = UnitConversionUtil.pix2mm((int) y, 8);
                CommonDraw.drawBarCode(mCanvas, content, type, convertedX, convertedY,
                        (int) UnitConversionUtil.pix2mm((int) width, 8),
                        (int) UnitConversionUtil.pix2mm((int) height, 8),
                        (int) UnitConversionUtil.pix2mm((int) thickness, 8),
                        (int) UnitConversionUtil.pix2mm((int) tallWideRatio, 8),
                        gravity, rotate, mWidth, mHeight);
            }
        }
    }

    /**
     * 文件说明：校验条码内容是否合格
     *
     * @param content 内容
     * @param type    条形码类型
     * @return 校验结果
     */
    public int checkBarcodeContent(String content, int type) {
        // Returns the image SDK's code for this type and content without touching the printer.
        return JcImageSdkApi.barcodeFormatCheck(type, content);
    }

    /**
     * 校验二维码内容
     *
     * @param content 内容
     * @param type    类型
     * @return 错误码
     */
    public int qrcodeFormatCheck(String content, int type) {
        // The argument order flips here: the SDK takes the type first.
        return JcImageSdkApi.qrcodeFormatCheck(type, content);
    }

    /**
     * 获取一个空的条形码实例，主要用来做界面预览
     *
     * @param code             码(可以为空)
     * @param content          内容
     * @param type             类型
     * @param width            图片宽度
     * @param height           图片高度
     * @param widthBarSpacing  横向间距
     * @param heightBarSpacing 纵向间距
     * @param textSize         文字大小
     * @return 条码图片，不支持的类型返回空白图片
     */
    public Bitmap createEmptyDataBarCode(String code, String content, int type, int width, int height, int widthBarSpacing, int heightBarSpacing, int textSize) {
        // The nine listed barcode types get a generated preview; any other type gets a blank
        // ARGB_8888 bitmap of the requested size, which Bitmap.createBitmap rejects with
        // IllegalArgumentException when width or height is 0 or less.
        switch (type) {
            case BarCodeUtil.BARCODE_TYPE_CODE128:
            case BarCodeUtil.BARCODE_TYPE_UPC_A:
            case BarCodeUtil.BARCODE_TYPE_UPC_E:
            case BarCodeUtil.BARCODE_TYPE_EAN8:
            case BarCodeUtil.BARCODE_TYPE_EAN13:
            case BarCodeUtil.BARCODE_TYPE_CODE93:
            case BarCodeUtil.BARCODE_TYPE_CODE39:
            case BarCodeUtil.BARCODE_TYPE_CODE_BAR:
            case BarCodeUtil.BARCODE_TYPE_ITF25:
                return CommonDraw.generateEmptyBarCode(code, content, type, width, height, widthBarSpacing, heightBarSpacing, textSize);
            default:
                return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * 文件说明：绘制二维码
     *
     * @param content 内容
     * @param x       横向起点
     * @param y       纵向起点
     * @param width   宽度
     * @param rotate  旋转
     */
    public void drawQrCode(String content, double x, double y, double width, int rotate) {
        if (mCanvas == null) {
            return;
        }
        if (printerFactory != null) {
            printerFactory.getPrintTask().drawQrCode(mCanvas, content, x, y, width, checkRotate(rotate));
        } else {
            // The fallback converts only position and width; this call has no height parameter.
            if (sPrinterType == 99 || sPrinterType == 52993) {
                x = UnitConversionUtil.mm2pix(x, 8);
                y = UnitConversionUtil.mm2pix(y, 8);
                width = UnitConversionUtil.mm2pix(width, 8);
                CommonDraw.drawQrCode(mCanvas, content, x, y, width, checkRotate(rotate));
            }
        }
    }

    /**
     * 文件说明：绘制位图
     *
     * @param bitmap 位图
     * @param x      横向起点
     * @param y      纵向起点
     * @param width  位图的宽度
     * @param height 位图的高度
     * @param rotate 图片旋转角度
     */
    public void drawBitmap(Bitmap bitmap, double x, double y, double width, double height, int rotate) {

        if (mCanvas == null) {
            return;
        }
        if (printerFactory != null) {
            printerFactory.getPrintTask().drawBitmap(mCanvas, bitmap, x, y, width, height, checkRotate(rotate));
        } else {
            // The bitmap itself is passed unchanged; the fallback converts only its placement and
            // size.
            if (sPrinterType == 99 || sPrinterType == 52993) {
                x = UnitConversionUtil.mm2pix(x, 8);
                y = UnitConversionUtil.mm2pix(y, 8);
                width = UnitConversionUtil.mm2pix(width, 8);
                height = UnitConversionUtil.mm2pix(height, 8);
                CommonDraw.drawBitmap(mCanvas, bitmap, x, y, width, height, checkRotate(rotate));
            }
        }
    }

    /**
     * 文件说明：绘制直线
     *
     * @param x1        起始点横坐标
     * @param y1        起始点纵坐标
     * @param x2        结束点横坐标
     * @param y2        结束点纵坐标
     * @param lineWidth 线条宽度
     * @param color     颜色常量 Color.BLACK、 Color.RED等
     */
    public void drawLine(double x1, double y1, double x2, double y2, double lineWidth, int color) {
        if (mCanvas == null) {
            return;
        }
        // The line calls do not go through checkRotate; the colour is passed on as given.
        if (printerFactory != null) {
            printerFactory.getPrintTask().drawLine(mCanvas, x1, y1, x2, y2, lineWidth, color);
        } else {
            if (sPrinterType == 99 || sPrinterType == 52993) {
                x1 = UnitConversionUtil.mm2pix(x1, 8);
                y1 = UnitConversionUtil.mm2pix(y1, 8);
                x2 = UnitConversionUtil.mm2pix(x2, 8);
                y2 = UnitConversionUtil.mm2pix(y2, 8);
                lineWidth = UnitConversionUtil.mm2pix(lineWidth, 8);
                CommonDraw.drawLine(mCanvas, x1, y1, x2, y2, lineWidth, color);
            }
        }
    }

    /**
     * 文件说明：绘制带线型参数的直线
     *
     * @param startX        起始点 X 坐标
     * @param startY        起始点 Y 坐标
     * @param endX          结束点 X 坐标
     * @param endY          结束点 Y 坐标
     * @param lineWidth     线条宽度
     * @param segmentLength 线段长度
     * @param segmentSpace  线段间隔
     * @param color         画笔颜色
     * @param reserved      未使用
     */
    public void drawLine(double startX, double startY, double endX, double endY, double lineWidth, double segmentLength, double segmentSpace, int color, boolean reserved) {
        if (mCanvas == null) {
            return;
        }
        if (printerFactory != null) {
            // The dash pattern is forwarded in the same units as the coordinates, and the fallback
            // converts segment length and spacing along with them.
            printerFactory.getPrintTask().drawLine(mCanvas, startX, startY, endX, endY, lineWidth, segmentLength, segmentSpace, color);
        } else {
            if (sPrinterType == 99 || sPrinterType == 52993) {
                startX = UnitConversionUtil.mm2pix(startX, 8);
                startY = UnitConversionUtil.mm2pix(startY, 8);
                endX = UnitConversionUtil.mm2pix(endX, 8);
                endY = UnitConversionUtil.mm2pix(endY, 8);
                lineWidth = UnitConversionUtil.mm2pix(lineWidth, 8);
                segmentLength = UnitConversionUtil.mm2pix(segmentLength, 8);
                segmentSpace = UnitConversionUtil.mm2pix(segmentSpace, 8);
                CommonDraw.drawLine(mCanvas, startX, startY, endX, endY, lineWidth, segmentLength, segmentSpace, color);
            }
        }
    }

    /**
     * 文件说明：绘制矩形
     *
     * @param x         左边点横坐标
     * @param y         左上点纵坐标
     * @param width     矩形宽度
     * @param height    矩形高度
     * @param lineWidth 线宽
     * @param rotate    旋转角度0，90，180，270
     * @param color     颜色常量 Color.BLACK、 Color.RED等
     */
    public void drawRectangle(double x, double y, double width, double height, double lineWidth, int rotate, int color) {
        if (mCanvas == null) {
            return;
        }
        if (printerFactory != null) {
            // Rotation goes through checkRotate on both routes.
            printerFactory.getPrintTask().drawRectangle(mCanvas, x, y, width, height, lineWidth, checkRotate(rotate), color);
        } else {
            if (sPrinterType == 99 || sPrinterType == 52993) {
                x = UnitConversionUtil.mm2pix(x, 8);
                y = UnitConversionUtil.mm2pix(y, 8);
                width = UnitConversionUtil.mm2pix(width, 8);
                height = UnitConversionUtil.mm2pix(height, 8);
                lineWidth = UnitConversionUtil.mm2pix(lineWidth, 8);
                CommonDraw.drawRectangle(mCanvas, x, y, width, height, lineWidth, checkRotate(rotate), color);
            }
        }
    }

    /**
     * 文件说明：绘制圆角矩形
     *
     * @param x         左边点横坐标
     * @param y         左上点纵坐标
     * @param width     矩形宽
     * @param height    矩形高
     * @param lineWidth 线宽
     * @param rx        圆角的弧度所在的椭圆的x轴半径
     * @param ry        圆角的弧度所在的椭圆的y轴半径
     * @param rotate    旋转角度0，90，180，270
     * @param color     颜色常量 Color.BLACK、 Color.RED等
     */
    public void drawRectangle(double x, double y, double width, double height, double lineWidth, double rx, double ry, int rotate, int color) {
        if (mCanvas == null) {
            return;
        }
        if (printerFactory != null) {
            printerFactory.getPrintTask().drawRectangle(mCanvas, x, y, width, height, lineWidth, rx, ry, checkRotate(rotate), color);
        } else {
            if (sPrinterType == 99 || sPrinterType == 52993) {
                x = UnitConversionUtil.mm2pix(x, 8);
                y = UnitConversionUtil.mm2pix(y, 8);
                width = UnitConversionUtil.mm2pix(width, 8);
                height = UnitConversionUtil.mm2pix(height, 8);
                lineWidth = UnitConversionUtil.mm2pix(lineWidth, 8);
                rx = UnitConversionUtil.mm2pix(rx, 8);
                ry = UnitConversionUtil.mm2pix(ry, 8);
                CommonDraw.drawRectangle(mCanvas, x, y, width, height, lineWidth, rx, ry, checkRotate(rotate), color);
            }
        }
    }

    /**
     * 文件说明：绘制填充圆角矩形
     *
     * @param x      左边点横坐标
     * @param y      左上点纵坐标
     * @param width  矩形宽
     * @param height 矩形高
     * @param rx     圆角的弧度所在的椭圆的x轴半径
     * @param ry     圆角的弧度所在的椭圆的y轴半径
     * @param rotate 旋转角度0，90，180，270
     * @param color  颜色常量 Color.BLACK、 Color.RED等
     */
    public void drawRoundRect(double x, double y, double width, double height, double rx, double ry, int rotate, int color) {
        if (mCanvas == null) {
            return;
        }
        if (printerFactory != null) {
            printerFactory.getPrintTask().drawRoundRect(mCanvas, x, y, width, height, rx, ry, checkRotate(rotate), color);
        } else {
            if (sPrinterType == 99 || sPrinterType == 52993) {
                x = UnitConversionUtil.mm2pix(x, 8);
                y = UnitConversionUtil.mm2pix(y, 8);
                width = UnitConversionUtil.mm2pix(width, 8);
                height = UnitConversionUtil.mm2pix(height, 8);
                rx = UnitConversionUtil.mm2pix(rx, 8);
                ry = UnitConversionUtil.mm2pix(ry, 8);
                CommonDraw.drawRoundRect(mCanvas, x, y, width, height, rx, ry, checkRotate(rotate), color);
            }
        }
    }

    /**
     * 文件说明：绘制圆角矩形
     *
     * @param x         左边点横坐标
     * @param y         左上点纵坐标
     * @param width     矩形宽
     * @param height    矩形高
     * @param rx        圆角的弧度所在的椭圆的x轴半径
     * @param ry        圆角的弧度所在的椭圆的y轴半径
     * @param lineWidth 线宽
     * @param angle     图形长度
     * @param rotate    旋转角度0，90，180，270
     * @param color     颜色常量 Color.BLACK、 Color.RED等
     */
    public void drawRoundRect(double x, double y, double width, double height, double rx, double ry, double lineWidth, double angle, int rotate, int color) {
        if (mCanvas == null) {
            return;
        }
        if (printerFactory != null) {
            printerFactory.getPrintTask().drawRoundRect(mCanvas, x, y, width, height, rx, ry, lineWidth, angle, checkRotate(rotate), color);
        } else {
            // In the fallback, angle is converted with mm2pix like the lengths.
            if (sPrinterType == 99 || sPrinterType == 52993) {
                x = UnitConversionUtil.mm2pix(x, 8);
                y = UnitConversionUtil.mm2pix(y, 8);
                width = UnitConversionUtil.mm2pix(width, 8);
                height = UnitConversionUtil.mm2pix(height, 8);
                rx = UnitConversionUtil.mm2pix(rx, 8);
                ry = UnitConversionUtil.mm2pix(ry, 8);
                lineWidth = UnitConversionUtil.mm2pix(lineWidth, 8);
                angle = UnitConversionUtil.mm2pix(angle, 8);
                CommonDraw.drawRoundRect(mCanvas, x, y, width, height, rx, ry, lineWidth, angle, checkRotate(rotate), color);
            }
        }
    }

    /**
     * 文件说明：绘制圆形
     *
     * @param x         中心点 X 坐标
     * @param y         中心点 Y 坐标
     * @param radius    圆形半径
     * @param lineWidth 线条宽度
     * @param color     颜色常量 Color.BLACK、 Color.RED等
     */
    public void drawCircle(double x, double y, double radius, double lineWidth, int color) {
        if (mCanvas == null) {
            return;
        }
        if (printerFactory != null) {
            printerFactory.getPrintTask().drawCircle(mCanvas, x, y, radius, lineWidth, color);
        } else {
            if (sPrinterType == 99 || sPrinterType == 52993) {
                x = UnitConversionUtil.mm2pix(x, 8);
                y = UnitConversionUtil.mm2pix(y, 8);
                radius = UnitConversionUtil.mm2pix(radius, 8);
                lineWidth = UnitConversionUtil.mm2pix(lineWidth, 8);
                CommonDraw.drawCircle(mCanvas, x, y, radius, lineWidth, color);
            }
        }
    }

    /**
     * 文件说明：绘制圆形
     *
     * @param x      中心点 X 坐标
     * @param y      中心点 Y 坐标
     * @param width  图形的宽
     * @param height 图形的高
     * @param angle  图形大小（用户设置参数）
     * @param cross  角度（用户设置参数）
     * @param color  颜色常量 Color.BLACK、 Color.RED等
     */
    public void drawCircle(double x, double y, double width, double height, double angle, double cross, int color) {
        if (mCanvas == null) {
            return;
        }
        if (printerFactory != null) {
            printerFactory.getPrintTask().drawCircle(mCanvas, x, y, width, height, angle, cross, color);
        } else {
            // In the fallback, angle and cross are converted with mm2pix like the sizes.
            if (sPrinterType == 99 || sPrinterType == 52993) {
                x = UnitConversionUtil.mm2pix(x, 8);
                y = UnitConversionUtil.mm2pix(y, 8);
                width = UnitConversionUtil.mm2pix(width, 8);
                height = UnitConversionUtil.mm2pix(height, 8);
                angle = UnitConversionUtil.mm2pix(angle, 8);
                cross = UnitConversionUtil.mm2pix(cross, 8);
                CommonDraw.drawCircle(mCanvas, x, y, width, height, angle, cross, color);
            }
        }
    }

    /**
     * 文件说明：绘制椭圆
     *
     * @param x         左边点横坐标
     * @param y         左上点纵坐标
     * @param width     矩形宽
     * @param height    矩形高
     * @param lineWidth 线宽
     * @param rotate    旋转角度0，90，180，270
     * @param color     颜色常量 Color.BLACK、 Color.RED等
     */
    public void drawOval(double x, double y, double width, double height, double lineWidth, int rotate, int color) {
        if (mCanvas == null) {
            return;
        }
        if (printerFactory != null) {
            printerFactory.getPrintTask().drawOval(mCanvas, x, y, width, height, lineWidth, checkRotate(rotate), color);
        } else {
            if (sPrinterType == 99 || sPrinterType == 52993) {
                x = UnitConversionUtil.mm2pix(x, 8);
                y = UnitConversionUtil.mm2pix(y, 8);
                width = UnitConversionUtil.mm2pix(width, 8);
                height = UnitConversionUtil.mm2pix(height, 8);
                lineWidth = UnitConversionUtil.mm2pix(lineWidth, 8);
                CommonDraw.drawOval(mCanvas, x, y, width, height, lineWidth, checkRotate(rotate), color);
            }
        }
    }

    /**
     * 文件说明：绘制椭圆
     *
     * @param x         左边点横坐标
     * @param y         左上点纵坐标
     * @param width     矩形宽
     * @param height    矩形高
     * @param rx        椭圆的x轴半径
     * @param ry        椭圆的y轴半径
     * @param lineWidth 线宽
     * @param rotate    旋转角度0，90，180，270
     * @param color     颜色常量 Color.BLACK、 Color.RED等
     */
    public void drawOval(double x, double y, double width, double height, double rx, double ry, double lineWidth, int rotate, int color) {
        if (mCanvas == null) {
            return;
        }
        if (printerFactory != null) {
            printerFactory.getPrintTask().drawOval(mCanvas, x, y, width, height, rx, ry, lineWidth, checkRotate(rotate), color);
        } else {
            if (sPrinterType == 99 || sPrinterType == 52993) {
                x = UnitConversionUtil.mm2pix(x, 8);
                y = UnitConversionUtil.mm2pix(y, 8);
                width = UnitConversionUtil.mm2pix(width, 8);
                height = UnitConversionUtil.mm2pix(height, 8);
                rx = UnitConversionUtil.mm2pix(rx, 8);
                ry = UnitConversionUtil.mm2pix(ry, 8);
                lineWidth = UnitConversionUtil.mm2pix(lineWidth, 8);
                CommonDraw.drawOval(mCanvas, x, y, width, height, rx, ry, lineWidth, checkRotate(rotate), color);
            }
        }
    }

    /**
     * 获取打印机最近标签预览图
     *
     * @return 标签预览图
     */
    public Bitmap getPreviewBitmap() {

        // With a factory its print task holds the preview; otherwise the page bitmap stored by
        // endPage is trimmed with the margins and getMultiple(), using a width limit chosen by
        // type and cutting on the right.
        if (printerFactory != null) {
            return printerFactory.getPrintTask().getPreview();
        } else if (sPrinterType == 52993) {
            return BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight, mPageBitmap, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, getMultiple(), BitmapFileUtils.MAX_LABEL_WIDTH_B3, BitmapFileUtils.CUTTING_POSITION_RIGHT);
        } else if (sPrinterType == 99) {
            return BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight, mPageBitmap, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, getMultiple(), BitmapFileUtils.MAX_LABEL_WIDTH_B11_B50, BitmapFileUtils.CUTTING_POSITION_RIGHT);
        } else {
            // Any other type without a factory also uses the MAX_LABEL_WIDTH_B3S limit.
            return BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight, mPageBitmap, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, getMultiple(), BitmapFileUtils.MAX_LABEL_WIDTH_B3S, BitmapFileUtils.CUTTING_POSITION_RIGHT);
        }
    }

    /**
     * 文件说明：升级
     *
     * @param filePath 文件路径
     * @param version  版本固件号
     * @param crc 固件CRC
     * @return 升级消息
     * @throw null
     */
    public void setUpdateFirmwareRequest(String version, final String filePath, String crc, final UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // The socket route serves any factory-backed type except 99; type 99 uses the library's
        // own upgrade, 52993 is refused, and anything else counts as disconnected.
        if (printerFactory != null && sPrinterType != 99) {
            if (isInitForConnectSuccess()) {
                // Both versions must be known: "-2" in either reports busy and "-1" in either
                // reports no support.
                getPrinterHardWareVersion();
                getPrinterSoftWareVersion();
                if (sPrinterInfo.getPrinterHardwareVersion().equals("-2")
                        || sPrinterInfo.getPrinterSoftwareVersion().equals("-2")) {
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_PRINTER_BUSY);
                    return;
                }
                if (sPrinterInfo.getPrinterHardwareVersion().equals(sPrinterDefaultHardwareAndSoftwareVersion)
                        || sPrinterInfo.getPrinterSoftwareVersion().equals(sPrinterDefaultHardwareAndSoftwareVersion)) {
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                    return;
                }
                if (version == null || "".equals(version.trim())) {
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                    return;
                }
                // The path must be non-blank and contain ".bin" somewhere in it before the file is
                // parsed.
                if (filePath == null || "".equals(filePath.trim()) || !filePath.contains(".bin")) {
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_VERIFY_FAIL);
                    return;
                }
                byte[] firmwareBytes = FirmwareFileParsingUtil.FileParsing(filePath);
                if (null == firmwareBytes) {
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_VERIFY_FAIL);
                    return;
                }
                // Type 1025 skips the battery check; for other types a level below 2 stops the
                // upgrade.
                if (sPrinterType != 1025) {
                    if (getPrinterElectricity() < 2) {
                        upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_LOW_BATTERY);
                        return;
                    }
                }
                // The heartbeat is paused for the transfer, and this method does not switch it
                // back on.
                HeartBeatConstant.getInstance().setBeat(false);
                printerFactory.getPrinterSetter().setUpdateFirmwareRequest(version, sPrinterInfo.getPrinterHardwareVersion(),
                        sPrinterInfo.getPrinterSoftwareVersion(), firmwareBytes, crc, sAbsDeviceAttributesConnect.getOutputStream(),
                        sAbsDeviceAttributesConnect.getInputStream(), new UpDateDeviceSoftWareCallback() {
                            @Override
                            public void onUpgradeProgress(String progress) {
                                if (null != upDateDeviceSoftWareCallback) {
                                    upDateDeviceSoftWareCallback.onUpgradeProgress(progress);
                                }
                            }

                            @Override
                            public void onUpdateAbnormal(int packetCode) {
                                if (null != upDateDeviceSoftWareCallback) {
                                    upDateDeviceSoftWareCallback.onUpdateAbnormal(packetCode);
                                }
                            }

                            @Override
                            public void onUpgradeSuccess() {
                                // A successful upgrade clears the cached versions so the next
                                // getter call reads the new ones from the printer.
                                cleanPrintData();
                                if (null != upDateDeviceSoftWareCallback) {
                                    upDateDeviceSoftWareCallback.onUpgradeSuccess();
                                }
                            }
                        });
            } else {
                upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_DISCONNECTED);
                HeartBeatConstant.getInstance().setBeat(true);
            }
        } else if (sPrinterType == 99) {
            // The library upgrade is started with the file path alone; version and CRC are not
            // passed on.
            IDzPrinter.Factory.getInstance().upgrade(filePath, new IDzPrinter.IActionCallback() {
                @Override
                public void onProgress(IDzPrinter.GeneralProgress state, Object arg) {
                    // Reached for type 99. Timeout is reported as code 6, and
                    // states other than Timeout, Success and Success2 are ignored.
                    switch (state) {
                        case Timeout:
                            upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                            break;
                        case Success:
                        case Success2:
                            upDateDeviceSoftWareCallback.onUpgradeSuccess();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else if (sPrinterType == 52993) {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_NO_SUPPORT);
            HeartBeatConstant.getInstance().setBeat(true);
        } else {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_DISCONNECTED);
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    /**
     * 文件说明：校验版本后升级固件
     *
     * @param type                         打印机类型，0表示不校验
     * @param hardwareVersion              硬件版本
     * @param softwareVersion              软件版本，0表示不校验
     * @param filePath                     固件文件路径
     * @param crc                     固件CRC
     * @param upDateDeviceSoftWareCallback 升级回调
     * @throw null
     */
    public void setUpdateFirmwareRequest(final int type, String hardwareVersion, String softwareVersion, String filePath, String crc, final UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // The socket check comes first, so any link without a usable socket is reported as
        // disconnected before the type is looked at.
        if (!isInitForConnectSuccess()) {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_DISCONNECTED);
            return;
        }
        // Type 0 skips the model check, -1 reports disconnected, and any other value must equal
        // getPrinterType(), which for type 99 is the name-derived subtype.
        if (type != 0) {
            if (type == -1) {
                upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_DISCONNECTED);
                return;
            }
            if (type != getPrinterType()) {
                upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                return;
            }
        }

        if (printerFactory != null) {
            // A null hardware version skips this check; otherwise only integer parts are compared:
            // "3.5" against "3.2" gives 3 and 3 and passes, "4.0" against "3.9" gives 4 and 3 and
            // fails.
            if (hardwareVersion != null) {

                String localHardwareVersion = getPrinterHardWareVersion();

                int localHardware = 0;
                //硬件取整数位
                try {
                    localHardware = (int) Double.parseDouble(localHardwareVersion);
                } catch (Exception e) {
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                    return;
                }

                int hardwareVersionToInt;

                //硬件取整数位
                try {
                    hardwareVersionToInt = (int) Double.parseDouble(hardwareVersion);
                } catch (Exception e) {
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                    return;
                }

                if (localHardware != hardwareVersionToInt) {
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                    return;
                }
            }

            // The requested software version must parse even when it will not be compared; null or
            // text reports no support.
            int softwareVersionToInt = 0;

            //软件取整数位
            try {
                softwareVersionToInt = (int) Double.parseDouble(softwareVersion);
            } catch (Exception e) {
                upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                return;
            }

            //软件版本为0时不校验版本号
            if (softwareVersionToInt != 0) {
                // Casting truncates, so a requested "0.9" gives 0 and skips the comparison just
                // like "0".
                String localSofewareVersion = getPrinterSoftWareVersion();

                int localSoftware;

                //软件取整数位
                try {
                    localSoftware = (int) Double.parseDouble(localSofewareVersion);
                } catch (Exception e) {
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                    return;
                }

                if (localSoftware != softwareVersionToInt) {
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                    return;
                }
            }

            // Both branches continue in the first overload with softwareVersion as its version
            // argument; with no factory that overload handles types 99 and 52993 and the
            // disconnected case.
            setUpdateFirmwareRequest(softwareVersion, filePath, crc, upDateDeviceSoftWareCallback);
        } else {
            setUpdateFirmwareRequest(softwareVersion, filePath, crc, upDateDeviceSoftWareCallback);
        }
    }

    /**
     * 德佟打印机固件升级
     *
     * @param filePath                     固件文件路径
     * @param upDateDeviceSoftWareCallback 升级回调
     */
    private void dzPrinterUpgrade(String filePath, final UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // Same mapping as the inline type 99 upgrade: Success or Success2 report success, Timeout
        // reports 6, and other states are ignored.
        IDzPrinter.Factory.getInstance().upgrade(filePath, new IDzPrinter.IActionCallback() {
            @Override
            public void onProgress(IDzPrinter.GeneralProgress state, Object arg) {
                switch (state) {
                    case Success:
                    case Success2:
                        upDateDeviceSoftWareCallback.onUpgradeSuccess();
                        break;
                    case Timeout:
                        upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * 取消升级，
     *
     * @return
     */
    public void cancelFirmwareRequest() {
        // Does nothing unless a factory and a usable socket exist; stopping the running upgrade is
        // left to the model setter.
        if (printerFactory == null || !isInitForConnectSuccess()) {
            return;
        }
        printerFactory.getPrinterSetter().cancelUpdateFirmwareRequest();
    }

    //主线程Handler
    private Handler mainHandler;
    /**
     * Single background thread for the version reads queued after a Bluetooth connect, so those
     * queued reads run one after another.
     */
    private ExecutorService hardwareExecutor = Executors.newSingleThreadExecutor();

    /**
     * Unchecked error carrying a numeric code; checkPrinterConnect catches it and reports a
     * disconnect.
     */
    public static class PrinterException extends RuntimeException {
        public int errorCode;

        public PrinterException(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    /**
     * 开始工作
     *
     * @param printDensity   打印浓度
     * @param paperType      纸张类型
     * @param reserved       未使用
     * @param printCallback 核心类的回调类
     */
    public void startJob(int printDensity, final int paperType, final int reserved, final PrintCallback printCallback) {
        // Cleared first so a failed call leaves commitJob blocked; the callback is stored even
        // when a check below fails.
        isStartJobSuccess = false;
        this.mPrintCallback = printCallback;
        //判断连接状态
        if (isConnection() != 0) {
            // Codes carry the reason in their high byte: 5888 reaches onError as 23, 4352 as 17
            // and 4864 as 19.
            handleErrorCode(5888, printCallback);
            return;
        }
        // The internal setter is used so types 99 and 52993 are handled too; any non-zero result
        // stops the job.
        if (setLabelTypeInternal(paperType) != 0) {
            handleErrorCode(4352, printCallback);
            return;
        }
        // The paper type is kept for commitJob only after the printer accepted it.
        sPrinterPaperType = paperType;
        //设置浓度，接口无需返回
        if (setPrinterDensityInternal(printDensity) == -1) {
            // Only -1 from the density setter is reported, and the job goes on anyway; other codes
            // are ignored.
            handleErrorCode(4864, printCallback);
        }
        // The print task gets the socket streams when a socket link exists and null streams
        // otherwise; isCancelJob is reset only on the second route.
        if (printerFactory != null) {
            if (sAbsDeviceAttributesConnect != null) {
                InputStream inputStream = sAbsDeviceAttributesConnect.getInputStream();
                OutputStream outputStream = sAbsDeviceAttributesConnect.getOutputStream();
                printerFactory.getPrintTask().startJob(printCallback, inputStream, outputStream);
            } else {
                isCancelJob = false;
                printerFactory.getPrintTask().startJob(printCallback, null, null);
            }
        }
        // Set whenever the checks above pass, including when no factory exists.
        isStartJobSuccess = true;
    }

    private void handleErrorCode(int errorCode, final PrintCallback printCallback) {
        // The full code is logged, while onError later runs on the main thread with errorCode >>
        // 8, for example 5888 >> 8 = 23.
        LogFileUtils.logError(errorCode);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                printCallback.onError(errorCode >> 8);
            }
        });
    }

    /**
     * 文件说明：提交打印任务
     */
    public void commitJob(String templateJson, String processingJson) {
        // Calls made without a successful startJob are dropped silently, with no callback.
        if (!isStartJobSuccess) {
            return;
        }
        // A whitespace-only template counts as empty after trimming.
        templateJson = templateJson.trim();
        if (TextUtils.isEmpty(templateJson)) {
            // This error is passed to the callback directly on the calling thread, not posted
            // through handleErrorCode; like there, only the high byte reaches it.
            mPrintCallback.onError(1540 >> 8);
            return;
        }
        if (sAbsDeviceAttributesConnect != null) {
            InputStream inputStream = sAbsDeviceAttributesConnect.getInputStream();
            OutputStream outputStream = sAbsDeviceAttributesConnect.getOutputStream();
            // The hardware version passed here may trigger a printer query if it is not cached
            // yet; the paper type is the one kept by the last successful startJob.
            printerFactory.getPrintTask().commitJob(templateJson, processingJson, getPrinterHardWareVersion(), sPrinterPaperType, outputStream, inputStream);
        } else {
            isCancelJob = false;
            printerFactory.getPrintTask().commitJob(templateJson, processingJson, getPrinterHardWareVersion(), sPrinterPaperType, null, null);
        }
    }

    /**
     * Font directory set by init; initImageProcessingDefault falls back to it when no font path is
     * given, so init should succeed first.
     */
    private String sdkFontPath = "";

    public boolean init(Application context) {
        // Steps stop at the first failure: the directory, then language.json, then the font file;
        // all must succeed for true.
        if (context == null) {
            return false;
        }
        //复制SDK字体文件到应用外部存储目录
        sdkFontPath = context.getExternalFilesDir(null).getPath() + File.separator + "font";
        // mkdir creates only the font directory itself; its parent comes from getExternalFilesDir.
        File fontDir = new File(sdkFontPath);
        if (!fontDir.exists()) {
            if (!fontDir.mkdir()) {
                return false;
            }
        }

        // Both files are copied from the asset folder named font into the new directory.
        if (!FileUtil.copyAssetFile(context.getApplicationContext(), "font", "language.json", sdkFontPath)) {
            return false;
        }
        if (!FileUtil.copyAssetFile(context.getApplicationContext(), "font", "SourceHanSans-Regular.ttc", sdkFontPath)) {
            return false;
        }
        return true;
    }

    /**
     * 初始化图像处理
     *
     * @param fontPathKey
     * @param fontPathValue
     * @return
     */
    public boolean initImageProcessingDefault(String fontPathKey, String fontPathValue) {
        // An empty value sends the key fontFamilyPath with the directory from init and ignores
        // fontPathKey; otherwise both arguments are passed as given.
        if (TextUtils.isEmpty(fontPathValue)) {
            LogFileUtils.d(TAG, "initImageProcessingDefault default path " + sdkFontPath);
            return JcImageSdkApi.initImageProcessingDefault("fontFamilyPath", sdkFontPath);
        } else {
            LogFileUtils.d(TAG, "initImageProcessingDefault default path " + fontPathValue);
            return JcImageSdkApi.initImageProcessingDefault(fontPathKey, fontPathValue);
        }
    }

    /**
     * 主控固件升级
     *
     * @param version  主控版本
     * @param filePath 文件路径
     * @param crc 固件CRC
     */
    public void setMainControlPanelUpgrade(String version, final String filePath, String crc, final UpDateDeviceSoftWareCallback callback) {

        // Same gate order as the firmware upgrade, except that unread versions report
        // UPDATE_VERIFY_FAIL instead of UPDATE_NO_SUPPORT, and there is no type 99 route.
        if (printerFactory != null) {
            if (isInitForConnectSuccess()) {
                getPrinterHardWareVersion();
                getPrinterSoftWareVersion();
                if (sPrinterInfo.getPrinterHardwareVersion().equals("-2")
                        || sPrinterInfo.getPrinterSoftwareVersion().equals("-2")) {
                    callback.onUpdateAbnormal(UPDATE_PRINTER_BUSY);
                    return;
                }
                if (sPrinterInfo.getPrinterHardwareVersion().equals(sPrinterDefaultHardwareAndSoftwareVersion)
                        || sPrinterInfo.getPrinterSoftwareVersion().equals(sPrinterDefaultHardwareAndSoftwareVersion)) {
                    callback.onUpdateAbnormal(UPDATE_VERIFY_FAIL);
                    return;
                }

                if (version == null || "".equals(version.trim())) {
                    callback.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                    return;
                }
                if (filePath == null || "".equals(filePath.trim()) || !filePath.contains(".bin")) {
                    callback.onUpdateAbnormal(UPDATE_VERIFY_FAIL);
                    return;
                }
                byte[] firmwareBytes = FirmwareFileParsingUtil.FileParsing(filePath);
                if (null == firmwareBytes) {
                    callback.onUpdateAbnormal(UPDATE_VERIFY_FAIL);
                    return;
                }
                if (sPrinterType != 1025) {
                    if (getPrinterElectricity() < 2) {
                        callback.onUpdateAbnormal(UPDATE_LOW_BATTERY);
                        return;
                    }
                }
                HeartBeatConstant.getInstance().setBeat(false);
                // The caller's callback goes straight to the setter, so cached versions are not
                // cleared after this upgrade, and the heartbeat stays paused here.
                printerFactory.getPrinterSetter().setMainControlPanelUpgrade(version, sPrinterInfo.getPrinterHardwareVersion(),
                        sPrinterInfo.getPrinterSoftwareVersion(), firmwareBytes, crc, sAbsDeviceAttributesConnect.getOutputStream(),
                        sAbsDeviceAttributesConnect.getInputStream(), callback);
            } else {
                callback.onUpdateAbnormal(UPDATE_DISCONNECTED);
                HeartBeatConstant.getInstance().setBeat(true);
            }
        } else if (isConnection() == 0) {
            callback.onUpdateAbnormal(UPDATE_NO_SUPPORT);
            HeartBeatConstant.getInstance().setBeat(true);
        } else {
            callback.onUpdateAbnormal(UPDATE_DISCONNECTED);
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    /**
     * 取消主控的升级
     */
    public void cancelMainControlPanelUpgrade() {
        // Same guard as cancelFirmwareRequest: nothing happens without a factory and a usable
        // socket.
        if (printerFactory == null || !isInitForConnectSuccess()) {
            return;
        }
        printerFactory.getPrinterSetter().cancelMainControlPanelUpgrade();
    }

    /**
     * 清除缓存的打印机信息数据
     */
    private void cleanPrintData() {
        // Resetting both to "-1" makes the version getters ask the printer again on their next
        // call.
        sPrinterInfo.setPrinterSoftwareVersion(sPrinterDefaultHardwareAndSoftwareVersion);
        sPrinterInfo.setPrinterHardwareVersion(sPrinterDefaultHardwareAndSoftwareVersion);
    }

    /**
     * 判断角度是否合理
     */
    private int checkRotate(int rotate) {
        // 90 stays 90, while 45 or -90 become 0; angles are not reduced modulo 360, so 450 also
        // becomes 0.
        switch (rotate) {
            case ROTATION_ANGLE_0:
                return rotate;
            case ROTATION_ANGLE_90:
                return rotate;
            case ROTATION_ANGLE_180:
                return rotate;
            case ROTATION_ANGLE_270:
                return rotate;
            default:
                return ROTATION_ANGLE_0;
        }
    }
}
