/*
 * Answers device queries for the B21C2B model, either by sending a command over the given streams
 * through DataSend and handing the raw reply to DataCheck for parsing, or by returning a fixed
 * value without any I/O for features the model lacks. Status codes are shared across methods: -3
 * means not supported, -2 means the printer is busy, and in the history query -1 means an empty
 * reply and 0 success. The RFID checks read the shared static JCPrinter.sPrinterInfo instead of
 * asking the device, so that object must already be filled in before they are called.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoGetter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 *     desc  : 相关设备 B21C2B 设备获取类
 * </pre>
 */
public class B21C2BPrinterInfoGetter extends B21PrinterInfoGetter {

    /**
     * 获取打印机当前浓度
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     通讯异常回调
     * @return 打印机浓度
     */
    @Override
    public int getPrinterDensity(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The speed and label-type queries below pass the same 0x08 argument and trailing false;
        // only the command and the expected success head differ.
        return DataSend.printerDensityGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_DENSITY_SUCCESS_HEAD, 0x08, callback, false);
    }

    /**
     * 获取打印机当前速度
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     通讯异常回调
     * @return 打印速度
     */
    @Override
    public int getPrinterSpeed(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerSpeedGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_SPEED_SUCCESS_HEAD, 0x08, callback, false);
    }

    /**
     * 获取打印机当前纸张类型
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     通讯异常回调
     * @return 纸张类型
     */
    @Override
    public int getLabelType(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerLabelGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD, 0x08, callback, false);
    }

    /**
     * 校验并获取打印机 RFID 参数
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     通讯异常回调
     * @return 封装 RFID 参数的 HashMap，不支持 RFID 时字符串项为空、数值项为 -3
     */
    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream, Callback callback, String hardwareVersion) {
        // Decided from the shared printer info, so no command is sent and the streams stay
        // untouched when RFID is unsupported; hardwareVersion is not used on either path.
        if (!JCPrinter.sPrinterInfo.isSupportRfid()) {
            // Capacity 7 matches the seven keys; text entries are empty strings and numeric
            // entries are -3, giving the same keys a caller would read from a real reply.
            HashMap<String, Object> rfidParameterMap = new HashMap<>(7);
            rfidParameterMap.put("RfidUuid", "");
            rfidParameterMap.put("RfidBarCode", "");
            rfidParameterMap.put("RfidBatchSerialNumber", "");
            rfidParameterMap.put("RfidAllPaperMetres", -3);
            rfidParameterMap.put("RfidUsedPaperMetres", -3);
            rfidParameterMap.put("RfidConsumablesType", -3);
            rfidParameterMap.put("RfidDefaultState", -3);
            return rfidParameterMap;
        }

        // The raw reply is passed straight to DataCheck, which builds the returned map.
        return DataCheck.checkPrinterRfidParameter(DataSend.printerRFIDInfoGetterInstructionSend(outputStream, inputStream, callback, false));
    }

    /**
     * 根据 B21 打印机型号 判断是否支持写入 RFID 信息
     */
    @Override
    public boolean isPrinterSupportWriteRfid() {
        return JCPrinter.sPrinterInfo.isPrinterSupportWriteRfid();
    }

    /**
     * 获取打印机网络状态
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     通讯异常回调
     * @return 不支持该功能，固定返回 -3
     */
    @Override
    public int getPrinterNetworkState(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Fixed -3 with no I/O, so the streams and callback are never used.
        return -3;
    }

    /**
     * 是否支持获取打印历史记录
     */
    @Override
    public boolean isSupportGetPrinterHistory() {
        // Fixed true, with no device query.
        return true;
    }

    /**
     * 是否支持获取 RFID 成功信息
     */
    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        // Fixed true, with no device query.
        return true;
    }

    /**
     * 获取打印机耗材历史使用记录
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     错误回调
     * @return 包含状态码和历史记录列表的 HashMap，失败时列表长度为 0
     */
    @Override
    public HashMap<String, Object> getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback) {

        // This empty list is what each failure path returns under rfidHistoryMetres, so those
        // callers get an empty list rather than a missing key.
        ArrayList<PrintingHistoryData> printingHistoryData = new ArrayList<>();
        HashMap<String, Object> rfidHistoryMetresMap = new HashMap<>(2);

        byte[] printingHistoryHex = DataSend.printerPrintingHistorySend(outputStream, inputStream, callback, false);

        // Busy is tested before not-supported, so a reply containing both markers is reported as
        // -2.
        if (DataCheck.isContainData(printingHistoryHex, Constant.PRINTER_IS_BUSY)) {
            rfidHistoryMetresMap.put("rfidHistoryMetresStatusCode", -2);
            rfidHistoryMetresMap.put("rfidHistoryMetres", printingHistoryData);
            return rfidHistoryMetresMap;
        }
        if (DataCheck.isContainData(printingHistoryHex, Constant.PRINTER_NOT_SUPPORTED)) {
            rfidHistoryMetresMap.put("rfidHistoryMetresStatusCode", -3);
            rfidHistoryMetresMap.put("rfidHistoryMetres", printingHistoryData);
            return rfidHistoryMetresMap;
        }

        // An empty reply is reported as -1 with the empty list; only a non-empty reply without the
        // busy or not-supported markers is parsed and marked 0.
        if (printingHistoryHex.length > 0) {
            printingHistoryData = DataCheck.printingHistoryData(printingHistoryHex, callback);
            rfidHistoryMetresMap.put("rfidHistoryMetresStatusCode", 0);
        } else {
            rfidHistoryMetresMap.put("rfidHistoryMetresStatusCode", -1);
        }
        rfidHistoryMetresMap.put("rfidHistoryMetres", printingHistoryData);
        return rfidHistoryMetresMap;
    }

    /**
     * 获取打印机信息
     *
     * @param output   输出流
     * @param input    输入流
     * @param callback 通讯异常回调
     * @return printerInfo
     */
    @Override
    public PrinterInfo getPrinterInformation(OutputStream output, InputStream input, Callback callback) {

        // This fresh object is returned only on the two failure paths; on success DataCheck
        // supplies the result.
        PrinterInfo printerInfo = new PrinterInfo();

        byte[] bytes = DataSend.getPrinterInformation(output, input, callback, false);

        // Here not-supported is tested before busy, the reverse of getPrintingHistory, so a reply
        // with both markers is reported as -3.
        if (DataCheck.isContainData(bytes, Constant.PRINTER_NOT_SUPPORTED)) {
            printerInfo.setIsSupportGetPrinterInfo(-3);
            return printerInfo;
        }

        if (DataCheck.isContainData(bytes, Constant.PRINTER_IS_BUSY)) {
            printerInfo.setIsSupportGetPrinterInfo(-2);
            return printerInfo;
        }

        // The reply is parsed only after both marker checks pass.
        return DataCheck.checkPrinterInformation(bytes, false);
    }
}
