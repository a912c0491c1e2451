/*
 * Queries a B21 printer for its settings and state over the given streams: each method sends one
 * request through DataSend and mostly decodes the reply with DataCheck. Failures come back as
 * status codes: -3 means not supported, -2 means busy and -1 means no usable reply, given as
 * strings for the text queries. Several queries check the firmware version in
 * JCPrinter.sPrinterInfo first and return -3 without any I/O when it is too old. The electricity
 * and RFID success queries switch off the shared heartbeat flag while they talk to the printer.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * B21SPP获取打印机信息（密度、纸张类型、关机时间、软件版本、电量、序列号、蓝牙地址、硬件版本、RFID情况、联网情况、打印记录、RFID写入成功记录等）
 *
 */
public class B21PrinterInfoGetter implements PrinterInfoGetter {

    /**
     * 获取B21SPP打印机密度
     *
     * @param outputStream
     * @param inputStream
     * @return
     */
    @Override
    public int getPrinterDensity(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The reply value is returned just as DataSend gives it, with no DataCheck step.
        return DataSend.printerDensityGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_DENSITY_SUCCESS_HEAD, 8, callback, false);
    }

    /**
     * 获取B21SPP打印机纸张类型
     *
     * @param outputStream
     * @param inputStream
     * @return
     */
    @Override
    public int getLabelType(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerLabelGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD, 8, callback, false);
    }

    /**
     * 获取自动关机时间
     *
     * @param outputStream
     * @param inputStream
     * @return AUTO_SHUTDOWN_TIMES
     */
    @Override
    public int getAutoShutDownTime(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // A busy check runs first, so a busy or failed printer is reported without sending the
        // shutdown-time request.
        int status = DataSend.queryPrinterIsBusyInstructionSend(outputStream, inputStream, callback, false);
        if (status == -2) return -2;
        if (status == -1) return -1;
        // Any other status goes on to the real query, and its reply is checked by DataCheck.
        return DataCheck.checkPrinterInfo(6, DataSend.printerAutoShutDownTimeGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_AUTO_SHUTDOWN_SUCCESS_HEAD, 8, callback, false));
    }

    /**
     * 获取打印机软件版本
     *
     * @param outputStream
     * @param inputStream
     * @return
     */
    @Override
    public String getPrinterSoftWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The reply is checked for not supported before busy, so a reply that matches both gives
        // "-3".
        byte[] data = DataSend.printerSoftWareVersionGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD, 9, callback, false);
        if (DataCheck.isContainData(data, Constant.PRINTER_NOT_SUPPORTED)) return "-3";
        if (DataCheck.isContainData(data, Constant.PRINTER_IS_BUSY)) return "-2";
        // Strips the success header; if the reply has no such header the result is null and the
        // method returns "-1".
        byte[] realData = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD);
        if (realData == null) return "-1";
        return DataCheck.checkPrinterSoftWareVersion(realData, false);
    }

    /**
     * 获取打印机电量
     *
     * @param outputStream  串口输出流
     * @param inputStream   串口输入流
     * @return PRINTER_ELECTRICITY
     */
    @Override
    public int getPrinterElectricity(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Turns the heartbeat off before the query; it is still false when this method returns.
        HeartBeatConstant.getInstance().setBeat(false);
        return DataCheck.checkPrinterInfo(9, DataSend.printerElectricityGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_ELECTRICITY_SUCCESS_HEAD, 8, callback, false));
    }

    /**
     * 获取打印机序列号
     *
     * @param outputStream  串口输出流
     * @param inputStream   串口输入流
     * @return 打印机序列号
     */
    @Override
    public String getPrinterSn(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Follows the same checks as the software version query, in the same order, but uses the
        // serial-number header.
        byte[] data = DataSend.printerSnGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD, 12, callback, false);
        if (DataCheck.isContainData(data, Constant.PRINTER_NOT_SUPPORTED)) return "-3";
        if (DataCheck.isContainData(data, Constant.PRINTER_IS_BUSY)) return "-2";
        byte[] realData = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD);
        if (realData == null) return "-1";
        return DataCheck.checkPrinterSn(realData);
    }

    /**
     * 获取打印机硬件版本
     *
     * @param outputStream  串口输出流
     * @param inputStream   串口输入流
     * @return 打印机硬件版本
     */
    @Override
    public String getPrinterHardWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The hardware version reply is checked the same way: not supported, then busy, then
        // header present.
        byte[] data = DataSend.printerHardWareVersionGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD, 9, callback, false);
        if (DataCheck.isContainData(data, Constant.PRINTER_NOT_SUPPORTED)) return "-3";
        if (DataCheck.isContainData(data, Constant.PRINTER_IS_BUSY)) return "-2";
        byte[] realData = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD);
        if (realData == null) return "-1";
        return DataCheck.checkPrinterHardWareVersion(realData, false);
    }

    /**
     * 获取RFID卷材信息
     *
     * @param outputStream  串口输出流
     * @param inputStream   串口输入流
     * @return RFID卷材信息
     */
    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream, Callback callback, String hardwareVersion) {
        // hardwareVersion is not used, and the reply is always parsed the same way.
        return DataCheck.checkPrinterRfidParameter(DataSend.printerRFIDInfoGetterInstructionSend(outputStream, inputStream, callback, false));
    }

    /**
     * The returned map always holds both keys: a status code and a list, which is empty unless
     * history was parsed.
     */
    @Override
    public HashMap<String, Object> getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback) {
        ArrayList<PrintingHistoryData> printingHistoryDataList = new ArrayList<>();
        // Capacity 2 because exactly two keys are stored.
        HashMap<String, Object> printingHistoryMap = new HashMap<>(2);

        // Firmware older than 1.19 gets -3 without any request being sent; for example, version
        // 1.18 stops here.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 1.19) {
            printingHistoryMap.put("rfidHistoryMetresStatusCode", -3);
            printingHistoryMap.put("rfidHistoryMetres", printingHistoryDataList);
            return printingHistoryMap;
        }

        // Busy is checked before not supported here, the opposite order from the string queries.
        byte[] printingHistoryData = DataSend.printerPrintingHistorySend(outputStream, inputStream, callback, false);
        if (DataCheck.isContainData(printingHistoryData, Constant.PRINTER_IS_BUSY)) {
            printingHistoryMap.put("rfidHistoryMetresStatusCode", -2);
            printingHistoryMap.put("rfidHistoryMetres", printingHistoryDataList);
            return printingHistoryMap;
        }
        if (DataCheck.isContainData(printingHistoryData, Constant.PRINTER_NOT_SUPPORTED)) {
            printingHistoryMap.put("rfidHistoryMetresStatusCode", -3);
            printingHistoryMap.put("rfidHistoryMetres", printingHistoryDataList);
            return printingHistoryMap;
        }

        // An empty reply counts as no history (-1), and any other reply is parsed into records
        // with status 0.
        if (printingHistoryData.length > 0) {
            printingHistoryDataList = DataCheck.printingHistoryData(printingHistoryData, callback);
            printingHistoryMap.put("rfidHistoryMetresStatusCode", 0);//历史记录正常
        } else {
            printingHistoryMap.put("rfidHistoryMetresStatusCode", -1);//收不到历史记录
        }
        printingHistoryMap.put("rfidHistoryMetres", printingHistoryDataList);
        return printingHistoryMap;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The heartbeat is paused only for the query and turned back on before the reply is
        // decoded.
        HeartBeatConstant.getInstance().setBeat(false);
        byte[] rfidRight = DataSend.getPrinterRfidSuccessTimes(outputStream, inputStream, callback, false);
        HeartBeatConstant.getInstance().setBeat(true);
        return DataCheck.getPrinterRfidSuccessTimes(rfidRight);
    }

    /**
     * 获取网络配网状态
     *
     * @param outputStream
     * @param inputStream
     * @return
     */
    @Override
    public int getPrinterNetworkState(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Firmware before 1.27 gets -3 with nothing sent.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 1.27) {
            return -3;
        }
        // Only a busy result (-2) stops the method; any other status goes on to the Wi-Fi IP
        // request.
        int isBusy = DataSend.queryPrinterIsBusyInstructionSend(outputStream, inputStream, callback, false);
        if (isBusy == -2) {
            return -2;
        }
        boolean hasWifiIp;
        // A 40-byte buffer is passed in for DataSend to fill with the Wi-Fi IP reply.
        byte[] printerWifiIP = new byte[40];
        try {
            // An IOException gives -1, the same result as a reply with no Wi-Fi IP.
            hasWifiIp = DataSend.repeatRequestAndTimeoutWithRefuseProcessingToWifi(outputStream, inputStream, false, printerWifiIP, Constant.GET_PRINTER_WIFI_IP
                    , Constant.GET_PRINTER_WIFI_IP_RETURN_HEADER, callback, false);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;//没收到数据，可认为连接断开
        }
        return hasWifiIp ? 0 : -1;
    }

    /**
     * 获取打印功能类型
     *
     * @param outputStream
     * @param inputStream
     * @return
     */
    @Override
    public int getPrintMode(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Always 1, with nothing sent to the printer.
        return 1;
    }

    /**
     * 获取打印语种
     *
     * @param outputStream
     * @param inputStream
     * @return
     */
    @Override
    public int getPrinterLanguage(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Always -3, meaning not supported, with no I/O.
        return -3;
    }

    /**
     * 判断打印机是否支持查询打印历史
     *
     * @return
     */

    @Override
    public boolean isSupportGetPrinterHistory() {
        // Uses the same 1.19 firmware threshold as getPrintingHistory, so it returns true exactly
        // when that method would send its request.
        return JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() >= 1.19;
    }

    /**
     * 判断打印机是否支持获取RFID写入成功记录
     *
     * @return
     */

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() >= 1.19;
    }

    /**
     * 是否支持写入rfid的返回
     */
    @Override
    public boolean isPrinterSupportWriteRfid() {
        // Always false for this printer.
        return false;
    }

    @Override
    public int getPrinterSpeed(OutputStream outputStream, InputStream readInputStream, Callback callback) {
        return -3;
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream outputStream, InputStream readInputStream, Callback callback) {
        // Uses the same not-supported, busy and header checks as the other string queries, with
        // the Bluetooth address header.
        byte[] bluetoothAddress = DataSend.getPrinterBluetoothAddress(outputStream, readInputStream, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD, 13, callback, false);
        if (DataCheck.isContainData(bluetoothAddress, Constant.PRINTER_NOT_SUPPORTED)) return "-3";
        if (DataCheck.isContainData(bluetoothAddress, Constant.PRINTER_IS_BUSY)) return "-2";
        byte[] realData = DataCheck.parseContainHeadData(bluetoothAddress, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD);
        if (realData == null) return "-1";
        return DataCheck.checkPrinterMacAddress(realData);
    }

    @Override
    public PrinterInfo getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Returns a new PrinterInfo marked -3 without talking to the printer.
        PrinterInfo info = new PrinterInfo();
        info.setIsSupportGetPrinterInfo(-3);
        return info;
    }
}
