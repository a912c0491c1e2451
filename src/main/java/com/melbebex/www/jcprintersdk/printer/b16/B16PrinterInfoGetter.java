/*
 * Reads printer details for this model by overriding the D11 getter. Each query sends one request
 * through DataSend, then DataCheck finds the expected reply header and decodes the payload.
 * Failures come back as sentinel values, not exceptions: "-1" or -1 when no usable reply arrives,
 * "-2" or -2 when the busy marker is present, and "-3" or -3 when the not-supported marker is
 * present. Only the Bluetooth-address and history queries check those markers. Fixed flags report
 * that history and RFID-meter queries are supported and RFID writing is not.
 */
package com.melbebex.www.jcprintersdk.printer.b16;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * B16打印机参数信息获取
 *
 */
public class B16PrinterInfoGetter extends D11PrinterInfoGetter {

    private static final String TAG = "B16PrinterInfoGetter";

    /**
     * 获取序列号
     *
     * @param inputStream  输入流
     * @param outputStream 输出流
     */
    @Override
    public String getPrinterSn(OutputStream outputStream, InputStream inputStream, Callback printerCallback) {
        //返回的数据
        byte[] returnDataBytes = DataSend.printerSnGetterInstructionSend(
                outputStream, inputStream, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD,
                12, printerCallback, true);

        // The raw reply is cut to the part that starts at the serial-number header; null means the
        // header was not found, and "-1" is returned.
        returnDataBytes = DataCheck.parseContainHeadData(returnDataBytes, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD);
        if (returnDataBytes == null) {
            return "-1";
        } else {
            //校验并返回 sn
            return DataCheck.checkPrinterSn(returnDataBytes);
        }
    }


    /**
     * 获取蓝牙地址
     */
    @Override
    public String getPrinterBluetoothAddress(OutputStream wifiOutputStream, InputStream wifiInputStream, Callback printerCallback) {
        byte[] returnDataBytes = DataSend.getPrinterBluetoothAddress(
                wifiOutputStream, wifiInputStream, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD,
                13, printerCallback, false);
        // The not-supported marker is checked before the busy marker, so a reply containing both
        // gives "-3".
        if (DataCheck.isContainData(returnDataBytes, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        } else if (DataCheck.isContainData(returnDataBytes, Constant.PRINTER_IS_BUSY)) {
            return "-2";
        }
        // Only a reply that passes both marker checks is searched for the Bluetooth header; if the
        // header is missing, the result is "-1".
        returnDataBytes = DataCheck.parseContainHeadData(returnDataBytes, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD);
        if (returnDataBytes == null) {
            return "-1";
        } else {
            //校验并返回 蓝牙Mac
            return DataCheck.checkPrinterMacAddress(returnDataBytes);
        }
    }

    /**
     * 获取软件版本号
     */
    @Override
    public String getPrinterSoftWareVersion(OutputStream outputStream, InputStream inputStream,
                                            Callback printerCallback) {
        byte[] returnDataBytes = DataSend.printerSoftWareVersionGetterInstructionSend(
                outputStream, inputStream, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD,
                9, printerCallback, true);

        // No busy or not-supported markers are checked here, so any reply without the
        // software-version header gives "-1".
        returnDataBytes = DataCheck.parseContainHeadData(returnDataBytes, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD);
        if (returnDataBytes == null) {
            return "-1";
        } else {
            //校验并返回 固件版本号
            return DataCheck.checkPrinterSoftWareVersion(returnDataBytes, false);
        }
    }

    /**
     * 获取硬件版号
     */
    @Override
    public String getPrinterHardWareVersion(OutputStream outputStream, InputStream inputStream,
                                            Callback printerCallback) {
        LogFileUtils.d(TAG, "SDK-功能测试-硬件版本号获取-进入D11获取打印机参数信息子类");
        byte[] returnDataBytes = DataSend.printerHardWareVersionGetterInstructionSend(
                outputStream, inputStream, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD,
                9, printerCallback, true);
        LogFileUtils.d(TAG, "SDK-功能测试-硬件版本号获取-D11子类发送指令后返回的数据:" + ByteUtil.toHexLog(returnDataBytes));

        // The parsed bytes are kept apart from the raw reply, and only the parsed copy is decoded;
        // null gives "-1".
        byte[] parsedDataBytes = DataCheck.parseContainHeadData(returnDataBytes, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD);
        LogFileUtils.d(TAG, "SDK-功能测试-硬件版本号获取-D11子类返回数据后解析后返回的数据" + ByteUtil.toHexLog(returnDataBytes));
        if (parsedDataBytes == null) {
            return "-1";
        } else {
            //校验并返回 硬件版本号
            return DataCheck.checkPrinterHardWareVersion(parsedDataBytes, false);
        }
    }

    /**
     * 获取标签类型
     */
    @Override
    public int getLabelType(OutputStream outputStream, InputStream inputStream, Callback printerCallback) {
        //只需要标签类型
        return DataSend.printerLabelGetterInstructionSend(
                outputStream, inputStream, Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD,
                8, printerCallback, false);
    }

    /**
     * 获取打印机RFID参数信息
     *
     * @param inputStream  输入流
     * @param outputStream 输出流
     */
    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream,
                                                           Callback printerCallback, String hardwareVersion) {
        // The hardwareVersion argument is not passed on for this model.
        byte[] returnDataBytes = DataSend.printerRFIDInfoGetterInstructionSend(
                outputStream, inputStream, printerCallback, true);

        // The reply goes straight to DataCheck with no header or marker checks in this method.
        return DataCheck.checkPrinterRfidParameter(returnDataBytes);
    }

    /**
     * 获取打印机当前标签已打印信息
     *
     */
    @Override
    public HashMap<String, Object> getPrintingHistory(OutputStream wifiOutputStream, InputStream wifiInputStream,
                                                      Callback printerCallback) {
        ArrayList<PrintingHistoryData> printingHistoryData = new ArrayList<>();
        // Both keys are always filled: rfidHistoryMetresStatusCode (0 for success, -1 for an empty
        // reply, -2 for busy, -3 for not supported) and rfidHistoryMetres, which stays an empty
        // list unless parsing runs.
        HashMap<String, Object> hashMap = new HashMap<>(2);
        byte[] byteArrays = DataSend.printerPrintingHistorySend(wifiOutputStream, wifiInputStream, printerCallback, false);
        // Busy is checked before not-supported here, the reverse of the order in the
        // Bluetooth-address query.
        if (DataCheck.isContainData(byteArrays, Constant.PRINTER_IS_BUSY)) {
            hashMap.put("rfidHistoryMetresStatusCode", -2);
            hashMap.put("rfidHistoryMetres", printingHistoryData);
            return hashMap;
        } else if (DataCheck.isContainData(byteArrays, Constant.PRINTER_NOT_SUPPORTED)) {
            hashMap.put("rfidHistoryMetresStatusCode", -3);
            hashMap.put("rfidHistoryMetres", printingHistoryData);
            return hashMap;
        }

        // A non-empty reply with neither marker is decoded and gets status 0; an empty reply keeps
        // the empty list and gets status -1.
        if (byteArrays.length > 0) {
            printingHistoryData = DataCheck.printingHistoryData(byteArrays, printerCallback);
            hashMap.put("rfidHistoryMetresStatusCode", 0);
        } else {
            hashMap.put("rfidHistoryMetresStatusCode", -1);
        }
        hashMap.put("rfidHistoryMetres", printingHistoryData);
        return hashMap;
    }

    /**
     * 获取打印机是否支持写入RFID数据指令 true支持 false不支持
     *
     * @return true false
     */
    @Override
    public boolean isPrinterSupportWriteRfid() {
        // The three capability flags are constants for this model: RFID writing is reported as
        // unsupported, while the history and RFID-meter queries are reported as supported.
        return false;
    }

    /**
     * 获取打印机是否支持获取打印记录指令 true支持 false不支持
     *
     * @return true false
     */
    @Override
    public boolean isSupportGetPrinterHistory() {
        return true;
    }

    /**
     * 获取打印机是否支持获取打印记录成功RFID米数指令 true支持 false不支持
     *
     * @return true false
     */
    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return true;
    }

}
