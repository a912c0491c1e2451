/*
 * Answers printer-information queries for one printer model by writing a request to the given
 * output stream and reading the reply through DataSend, then turning the raw bytes into a value
 * with DataCheck. Several queries first check the hardware or software version held in the shared
 * JCPrinter.sPrinterInfo, so that object must be filled in before they are called. Below the
 * version threshold they return -3, 1 or placeholder results without contacting the printer.
 * Queries this model lacks return -3 or a fixed value straight away. A reply without the expected
 * head comes back as the string "-1".
 */
package com.melbebex.www.jcprintersdk.printer.d11;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * D11获取打印机信息
 */

public class D11PrinterInfoGetter implements PrinterInfoGetter {
    private final static String TAG = "D11PrinterInfoGetter";

    /**
     * 获取打印机密度
     */
    @Override
    public int getPrinterDensity(OutputStream outputStream, InputStream inputStream, final Callback callback) {
        return DataSend.printerDensityGetterInstructionSend(outputStream,
                inputStream, Constant.GET_PRINTER_DENSITY_SUCCESS_HEAD, 8, callback,false);
    }

    /**
     * 获取打印机速度
     */
    @Override
    public int getPrinterSpeed(OutputStream outputStream, InputStream inputStream, final Callback callback) {
        return DataSend.printerSpeedGetterInstructionSend(outputStream,
                inputStream, Constant.GET_PRINTER_SPEED_SUCCESS_HEAD, 8, callback,false);
    }

    /**
     * 获取打印机标签类型
     */
    @Override
    public int getLabelType(OutputStream outputStream, InputStream inputStream, final Callback callback) {
        //目前只用到硬件版本
        String printerHardWareVersion = JCPrinter.sPrinterInfo.getPrinterHardwareVersion();
        //大于等于2.0版本支持
        if (printerHardWareVersion.startsWith("1")) {
            // The early-return paths here set the heartbeat flag before returning, as no command
            // goes to the printer on them. A version string starting with "1", such as "1.5",
            // always yields label type 1 whatever its numeric value. A null hardware version
            // string would throw here.
            HeartBeatConstant.getInstance().setBeat(true);
            return 1;
        } else if (JCPrinter.sPrinterInfo.getPrinterHardwareVersionNumber() >= 2.0) {
            // Only hardware versions numbered 2.0 or higher actually query the label type. Any
            // other version falls through to -1.
            return DataSend.printerLabelGetterInstructionSend(outputStream,
                    inputStream, Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD, 8, callback,false);
        }
        HeartBeatConstant.getInstance().setBeat(true);
        return -1;
    }

    /**
     * 获取打印机自动关机时间,仅适用于部分支持打印机，传给接口调用者处理
     */
    @Override
    public int getAutoShutDownTime(OutputStream outputStream, InputStream inputStream, final Callback callback) {
        byte[] returnData = DataSend.printerAutoShutDownTimeGetterInstructionSend(outputStream,
                inputStream, Constant.GET_PRINTER_AUTO_SHUTDOWN_SUCCESS_HEAD, 8, callback,true);
        // The reply goes to DataCheck.checkPrinterInfo together with a per-query selector: 6 here
        // and 9 for electricity.
        return DataCheck.checkPrinterInfo(6, returnData);
    }

    /**
     * 获取打印机软件版本号
     */
    @Override
    public String getPrinterSoftWareVersion(OutputStream outputStream, InputStream inputStream, final Callback callback) {
        byte[] reply = DataSend.printerSoftWareVersionGetterInstructionSend(outputStream, inputStream,
                Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD, 9, callback,true);
        // This strips the expected success head from the reply. A null result means the head was
        // not found, and it is reported as "-1".
        byte[] data = DataCheck.parseContainHeadData(reply,Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD);
        if (data == null) return "-1";
        return DataCheck.checkPrinterSoftWareVersion(data,true);
    }

    /**
     * 获取打印机电量
     */
    @Override
    public int getPrinterElectricity(OutputStream outputStream, InputStream inputStream, final Callback callback) {
        return DataCheck.checkPrinterInfo(9, DataSend.printerElectricityGetterInstructionSend(outputStream,
                inputStream, Constant.GET_PRINTER_ELECTRICITY_SUCCESS_HEAD, 8, callback,false));
    }

    @Override
    public String getPrinterSn(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Serial-number reading needs software version 2.0 or later. Older firmware gets "-3" and
        // no command is sent.
        if(JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber()<2.0){
            return "-3";
        }
        byte[] reply = DataSend.printerSnGetterInstructionSend(outputStream, inputStream,
                Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD, 12, callback,true);
        byte[] data = DataCheck.parseContainHeadData(reply,Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD);
        if (data == null) return "-1";
        return DataCheck.checkPrinterSn(data);
    }

    /**
     * 获取打印机硬件版本号
     */
    @Override
    public String getPrinterHardWareVersion(OutputStream outputStream, InputStream inputStream, final Callback callback) {
        LogFileUtils.d(TAG,"SDK-功能测试-硬件版本号获取-进入D11获取打印机参数信息子类");
        byte[] reply = DataSend.printerHardWareVersionGetterInstructionSend(outputStream, inputStream,
                Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD, 9, callback,true);
        LogFileUtils.d(TAG,"SDK-功能测试-硬件版本号获取-D11子类发送指令后返回的数据:"+ ByteUtil.toHexLog(reply));
        byte[] deleteHeadData = DataCheck.parseContainHeadData(reply,Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD);
        LogFileUtils.d(TAG,"SDK-功能测试-硬件版本号获取-D11子类返回数据后解析后返回的数据"+ ByteUtil.toHexLog(reply));

        // A null result here means the hardware-version head was missing from the reply.
        if (deleteHeadData == null) return "-1";
        return DataCheck.checkPrinterHardWareVersion(deleteHeadData, true);
    }

    /**
     * 获取打印机RFID数据
     */
    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream, final Callback callback, String hardwareVersion) {
        HashMap<String, Object> map = new HashMap<>(7);
        LogFileUtils.e(TAG, "SDK-功能测试-D11获取读取rfid参数开始");
        // The caller passes the version as a string. A non-numeric value throws
        // NumberFormatException. For example, "3.0" reads the tag over the connection, while "2.5"
        // gets the placeholder map instead.
        if (Double.parseDouble(hardwareVersion) >= 3.0) {
            byte[] parameter = DataSend.printerRFIDInfoGetterInstructionSend(outputStream, inputStream, callback, true);
            LogFileUtils.e(TAG, "SDK-功能测试-D11获取读取rfid参数结束");
            return DataCheck.checkPrinterRfidParameter(parameter);
        } else {
            // The placeholder fills all seven keys: the text fields get empty strings and the
            // numeric fields get -3, the unsupported marker. Callers therefore see the same keys
            // either way.
            map.put("RfidUuid", "");
            map.put("RfidBarCode", "");
            map.put("RfidBatchSerialNumber", "");
            map.put("RfidAllPaperMetres", -3);
            map.put("RfidUsedPaperMetres", -3);
            map.put("RfidConsumablesType", -3);
            map.put("RfidDefaultState", -3);
            LogFileUtils.e(TAG, "SDK-功能测试-D11获取读取rfid参数失败");
            return map;
        }
    }

    @Override
    public HashMap<String, Object> getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback) {
        LogFileUtils.e(TAG, "SDK-功能测试-D11获取历史打印机记录开始");
        ArrayList<PrintingHistoryData> printingHistoryData = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>(2);

        // This uses the same 3.27 threshold as isSupportGetPrinterHistory. Below it the status is
        // -3 with an empty list, and nothing is sent.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 3.27) {
            map.put("rfidHistoryMetresStatusCode", -3);
            map.put("rfidHistoryMetres", printingHistoryData);
            return map;
        }

        //获取打印机数据并解析
        byte[] bytes = DataSend.printerPrintingHistorySend(outputStream, inputStream, callback, true);
        // An empty reply skips parsing, so the list stays empty and the status becomes -1.
        if (bytes.length > 0) {
            printingHistoryData = DataCheck.printingHistoryData(bytes, callback);
        }

        // Status 0 is set only when at least one history record was parsed.
        if (printingHistoryData.size() > 0) {
            map.put("rfidHistoryMetresStatusCode", 0);
        } else {
            map.put("rfidHistoryMetresStatusCode", -1);

        }
        map.put("rfidHistoryMetres", printingHistoryData);
        LogFileUtils.e(TAG, "SDK-功能测试-D11获取历史打印机记录结束");

        return map;
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        double printerSoftwareVersion = JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber();
        if (printerSoftwareVersion >= 3.27) {
            return true;
        }
        return false;
    }

    //D11不支持写入rfid
    @Override
    public boolean isPrinterSupportWriteRfid() {
        return false;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        double printerSoftwareVersion = JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber();
        // Versions 3.29 and 3.64 are matched by exact double equality, and anything from 4.00 up
        // also passes. For example, 3.30 and 3.65 both return false.
        if (printerSoftwareVersion == 3.29 || printerSoftwareVersion == 3.64 || printerSoftwareVersion >= 4.00) {
            return true;
        }
        return false;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream outputStream, InputStream inputStream, final Callback callback) {
        LogFileUtils.e(TAG, "SDK-功能测试-D11获取成功读取rfid次数开始");

        byte[] bytes = DataSend.getPrinterRfidSuccessTimes(outputStream, inputStream, callback, false);

        LogFileUtils.e(TAG, "SDK-功能测试-D11获取成功读取rfid次数结束");
        return DataCheck.getPrinterRfidSuccessTimes(bytes);
    }

    /**
     * D11不支持获取打印机信息
     */
    @Override
    public PrinterInfo getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The shared info object itself is marked unsupported (-3) and returned, so callers
        // holding JCPrinter.sPrinterInfo see the flag too.
        JCPrinter.sPrinterInfo.setIsSupportGetPrinterInfo(-3);
        return JCPrinter.sPrinterInfo;
    }

    /**
     * D11打印方式固定为1
     */
    @Override
    public int getPrintMode(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return 1;
    }

    /**
     * D11不支持获取打印机蓝牙的mac地址
     */
    @Override
    public String getPrinterBluetoothAddress(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // -3 is the unsupported marker used across this class.
        return "-3";
    }

    @Override
    public int getPrinterLanguage(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }
    @Override
    public int getPrinterNetworkState (OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }
}
