package com.melbebex.www.jcprintersdk.printer.b3s;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: B3S printer information getter
 */
public class B3sPrinterInfoGetter implements PrinterInfoGetter {

    /**
     * Get printer density
     */
    @Override
    public int getPrinterDensity(OutputStream outputStream, InputStream
            inputStream, Callback callback) {
        // The raw result is returned as is. Unlike language, shutdown time and power, it is not
        // passed through DataCheck.checkPrinterInfo.
        return DataSend.printerDensityGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_DENSITY_SUCCESS_HEAD, 8, callback, false);
    }

    /**
     * Get the printer label type
     */
    @Override
    public int getLabelType(OutputStream outputStream, InputStream
            inputStream, Callback callback) {
        return DataSend.printerLabelGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD, 8, callback, false);
    }

    /**
     * Get the printer's interpretation language
     * <p>
     * The first is to divide into printers that support queries and printers that do not support queries
     * Supported printer query results There are two 1. The query is 0xff is the wrong instruction
     *
     * @param outputStream outputstream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return Machine size Return > 0 success; return -1 data parsing failed; return -2 printer busy; return -3 printer does not support
     */
    @Override
    public int getPrinterLanguage(OutputStream outputStream, InputStream
            inputStream, Callback callback) {
        // The reply is not inspected here; DataCheck.checkPrinterInfo turns it into the result
        // code listed above.
        return DataCheck.checkPrinterInfo(5, DataSend.printerLanguageGetterInstructionSend(outputStream,
                inputStream, Constant.GET_PRINTER_LANGUAGE_SUCCESS_HEAD, 8, callback, false));
    }

    /**
     * Get the printer's automatic shutdown time
     * <p>
     * The first is to divide into printers that support queries and printers that do not support queries
     * The query result of a printer that supports () is 1 for an error instruction
     *
     * @param outputStream outputstream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return Machine size Return > 0 success; return -1 data parsing failed; return -2 printer busy; return -3 printer does not support
     */
    @Override
    public int getAutoShutDownTime(OutputStream outputStream, InputStream
            inputStream, Callback callback) {
        return DataCheck.checkPrinterInfo(6, DataSend.printerAutoShutDownTimeGetterInstructionSend(outputStream,
                inputStream, Constant.GET_PRINTER_AUTO_SHUTDOWN_SUCCESS_HEAD, 8, callback, false));
    }

    /**
     * Get the software version of the printer
     * <p>
     * The first is to divide into printers that support queries and printers that do not support queries
     * Printers that support queries (all support queries) Return > 0 success; return -1 instruction is wrong; return -3 printer does not support
     *
     * @param outputStream outputstream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return Software version of the printer
     */
    @Override
    public String getPrinterSoftWareVersion(OutputStream
                                                    outputStream, InputStream
                                                    inputStream, Callback callback) {
        byte[] result = DataSend.printerSoftWareVersionGetterInstructionSend(outputStream,
                inputStream, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD, 9, callback, false);
        // The not-supported reply is checked before parsing so that it reports -3 rather than -1.
        // Results here are strings but use the same codes as the int getters.
        if (DataCheck.isContainData(result, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        } else {
            byte[] data = DataCheck.parseContainHeadData(result, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD);
            if (data == null) {
                return "-1";
            } else {
                return DataCheck.checkPrinterSoftWareVersion(data, false);
            }
        }
    }

    /**
     * Get printer power
     *
     * @param outputStream outputstream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return Machine size Return > 0 success; return -1 data parsing failed; return -2 printer busy; return -3 printer does not support
     */
    @Override
    public int getPrinterElectricity(OutputStream outputStream, InputStream
            inputStream, Callback callback) {
        return DataCheck.checkPrinterInfo(9, DataSend.printerElectricityGetterInstructionSend(outputStream,
                inputStream, Constant.GET_PRINTER_ELECTRICITY_SUCCESS_HEAD, 8, callback, false));
    }

    /**
     * Get printer S / N
     * <p>
     * Printers that support queries (full support queries) Query results are 1.The query S / N is the wrong instruction
     *
     * @param outputStream outputstream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return Machine size Return > 0 success; return -1 instruction is wrong; return -3 printer does not support
     */
    @Override
    public String getPrinterSn(OutputStream outputStream, InputStream
            inputStream, Callback callback) {
        // Software versions below 2.0 get -3 without any query being sent. The version is read
        // from the info already stored in JCPrinter.sPrinterInfo.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 2.0) {
            return "-3";
        } else {
            byte[] result = DataSend.printerSnGetterInstructionSend(outputStream,
                    inputStream, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD, 12, callback, false);
            if (DataCheck.isContainData(result, Constant.PRINTER_NOT_SUPPORTED)) {
                return "-3";
            } else {
                byte[] data = DataCheck.parseContainHeadData(result, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD);
                if (data == null) {
                    return "-1";
                } else {
                    return DataCheck.checkPrinterSn(data);
                }
            }
        }
    }

    /**
     * Get the hardware version of the printer
     * <p>
     * Printers that support queries (full support queries) Return instruction 1 error instruction
     *
     * @param outputStream outputstream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return Hardware version of the printer
     */
    @Override
    public String getPrinterHardWareVersion(OutputStream
                                                    outputStream, InputStream
                                                    inputStream, Callback callback) {
        // Unlike the software version, this reply gets no not-supported check; a reply without the
        // success head gives -1.
        byte[] result = DataCheck.parseContainHeadData(DataSend.printerHardWareVersionGetterInstructionSend(outputStream,
                inputStream, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD, 9, callback, false), Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD);
        if (result == null) {
            return "-1";
        } else {
            return DataCheck.checkPrinterHardWareVersion(result, false);
        }
    }

    /**
     * Get RFID parameters B3S does not support temporarily
     *
     * @param outputStream outputstream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return RFID parameters result
     */
    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream
                                                                   outputStream, InputStream inputStream, Callback callback, String hardwareVersion) {
        // These are fixed placeholders and the printer is not queried. Text fields are empty
        // strings and numeric fields are -3.
        HashMap<String, Object> map = new HashMap<>(7);
        map.put("RfidUuid", "");
        map.put("RfidBarCode", "");
        map.put("RfidBatchSerialNumber", "");
        map.put("RfidAllPaperMetres", -3);
        map.put("RfidUsedPaperMetres", -3);
        map.put("RfidConsumablesType", -3);
        map.put("RfidDefaultState", -3);
        return map;
    }

    /**
     * Get printer printing history B3S does not support temporarily
     *
     * @param outputStream outputstream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return printing history result
     */
    @Override
    public HashMap<String, Object> getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The status is -3 with an empty list, never null, so callers can read the list without a
        // null check.
        ArrayList<HashMap<String, Object>> rfidHistoryMetres = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("rfidHistoryMetresStatusCode", -3);
        map.put("rfidHistoryMetres", rfidHistoryMetres);
        return map;
    }

    /**
     * Get detailed information about the successful reading of printer labels B3S is not supported at the moment
     *
     * @param outputStream outputstream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return RFID success times result
     */
    @Override
    public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream
                                                                      outputStream, InputStream inputStream, Callback callback) {
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("RfidDefaultState", -3);
        map.put("RfidReadTotalNumber", -3);
        map.put("RfidReadSuccessNumber", -3);
        return map;
    }

    /**
     * Gets the mac address of the printer
     *
     * @param outputStream outputstream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return MAC
     */
    @Override
    public String getPrinterBluetoothAddress(OutputStream outputStream, InputStream
            inputStream, Callback callback) {
        // Hardware versions below 4.01 get -3 without any query being sent. Otherwise the reply is
        // tested for not-supported (-3), then for busy (-2), and only then parsed; a reply without
        // the success head gives -1.
        if (JCPrinter.sPrinterInfo.getPrinterHardwareVersionNumber() < 4.01) {
            return "-3";
        } else {
            byte[] data = DataSend.getPrinterBluetoothAddress(outputStream, inputStream,
                    Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD, 13, callback, false);
            if (DataCheck.isContainData(data, Constant.PRINTER_NOT_SUPPORTED)) {
                return "-3";
            } else if (DataCheck.isContainData(data, Constant.PRINTER_IS_BUSY)) {
                return "-2";
            } else {
                byte[] result = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD);
                if (result == null) {
                    return "-1";
                } else {
                    return DataCheck.checkPrinterMacAddress(result);
                }
            }
        }
    }

    /**
     * Get printer information
     *
     * @param outputStream outputstream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return Printer information
     */
    @Override
    public PrinterInfo getPrinterInformation(OutputStream
                                                     outputStream, InputStream inputStream, Callback callback) {
        // No query is sent. Only the support flag is set, to -3; every other field keeps its
        // PrinterInfo default.
        PrinterInfo defaultPrinterInfo = new PrinterInfo();
        defaultPrinterInfo.setIsSupportGetPrinterInfo(-3);
        return defaultPrinterInfo;
    }

    /**
     * b3s is not supported yet
     *
     * @param outputStream outputstream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return -3
     */
    @Override
    public int getPrinterNetworkState(OutputStream
                                              outputStream, InputStream inputStream, Callback callback) {
        // Always -3, and nothing is sent to the printer.
        return -3;
    }

    /**
     * b3s is not supported yet
     */
    @Override
    public int getPrinterSpeed(OutputStream outputStream, InputStream
            inputStream, Callback callback) {
        return -3;
    }

    @Override
    public int getPrintMode(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // A fixed value; the printer is not asked.
        return 1;
    }

    /**
     * These capability flags are always false, matching the -3 stubs for RFID and history above.
     */
    @Override
    public boolean isPrinterSupportWriteRfid() {
        return false;
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return false;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return false;
    }
}
