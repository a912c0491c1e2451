package com.melbebex.www.jcprintersdk.data;

import android.os.SystemClock;
import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every member is static, so the class keeps no per-instance state and each method works on the
 * stream pair its caller passes in.
 */
public class DataSend {

    /**
     * Volatile so that a value set on one thread is seen by other threads without locking.
     */
    public static volatile boolean sCancelJob;

    /**
     * Monitor taken only by the public sendCommand, so only calls through that method are
     * serialised against each other; the other helpers run unsynchronised on the same streams.
     */
    private static volatile Object lock = new Object();
    /**
     * A count of polling rounds, not milliseconds: with the 10 ms sleep used when no input is
     * waiting, 50 rounds give a wait of roughly half a second per attempt.
     */
    private static final int TIME_OUT = 50;
    private static final String TAG = "DataSend";

    /**
     * Default attempt count for most retry loops here. It is static and not final, so changing it
     * alters every helper that reads it; ten attempts of up to about 500 ms each bound a silent
     * printer at roughly five seconds.
     */
    private static int sRepeatRequestCounts = 10; // 循环请求次数

    /**
     * 查询打印机是否忙碌指令发送
     * @return 0空闲,2304忙碌,-1打印机无应答,5632连接异常
     */
    public static int queryPrinterIsBusyInstructionSend(OutputStream outputStream, InputStream inputStream, Callback callback,
                                                        boolean userDefined) {
        // Goes through the eight-argument repeatRequestAndTimeoutProcessing with PRINTER_IS_FREE
        // as the success pattern and PRINTER_IS_BUSY as the refusal, which yields 0 or 2304, or -1
        // once its attempts run out. That helper reads each reply into a fresh array, so this
        // 20-byte buffer only bounds the drain of stale input before each send.
        byte[] receivedData = new byte[20];
        try {
            return repeatRequestAndTimeoutProcessing(outputStream,
                    inputStream,
                    receivedData,
                    Constant.PRINTER_FREE,
                    Constant.PRINTER_IS_FREE,
                    Constant.PRINTER_IS_BUSY,
                    callback,
                    userDefined);
        } catch (IOException e) {
            return 5632;
        }
    }

    /**
     * Sends CONNECT without any success test and returns whatever the one-shot framed reader left
     * in the 20-byte buffer: a complete frame if one arrived, otherwise partial or zeroed bytes
     * the caller must inspect. An I/O failure becomes a PrinterException carrying 5632 instead of
     * a return value.
     */
    public static byte[] getConnectData(OutputStream outputStream, InputStream inputStream)
            throws JCPrinter.PrinterException {
        byte[] receivedData = new byte[20];
        try {
            return repeatRequestAndTimeoutProcessing(outputStream,
                    inputStream,
                    receivedData,
                    Constant.CONNECT);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
    }

    /**
     * Returns 0 on CONNECTED and also when the reply contains FIRM_ERRORS, -2 when it shows busy,
     * and -1 on refusal, on exhausted attempts or on an I/O failure, so -1 alone does not tell
     * those cases apart. Busy is tested before refusal, so a reply containing both counts as busy.
     */
    public static int printerConnectInstructionSend(OutputStream outputStream, InputStream inputStream, Callback callback,
                                                    boolean userDefined) {
        byte[] receivedData = new byte[20];
        try {
            return repeatRequestAndTimeoutWithRefuseProcessingForConnect(outputStream,
                    inputStream,
                    receivedData,
                    Constant.CONNECT,
                    Constant.CONNECTED,
                    Constant.DISCONNECT,
                    Constant.PRINTER_IS_BUSY, callback, userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Frames a one-byte parameter as 55 55, command 0x21, length 0x01, value, check, AA AA, where
     * the check is the XOR of command, length and value; 0x20 is 0x21 ^ 0x01 folded into one
     * constant.
     */
    public static int printerDensitySetterInstructionSend(int density, OutputStream outputStream, InputStream inputStream,
                                                          Callback callback, boolean userDefined) {
        byte checkCode;
        // Negative values are moved up by 256 before the cast; only the low eight bits are sent
        // either way, so -1 becomes 255 and goes out as 0xFF.
        if (density < 0) {
            density += 256;
        }
        // Example: density 3 gives 0x20 ^ 0x03 = 0x23, so the frame is 55 55 21 01 03 23 AA AA.
        checkCode = (byte) (0x20 ^ (byte) density);
        byte[] data = new byte[]{(byte) 0x55, (byte) 0x55, (byte) 0x21, (byte) 0x01, (byte) density, checkCode, (byte) 0xAA, (byte) 0xAA};
        byte[] receivedData = new byte[20];
        try {
            return repeatRequestAndTimeoutWithRefuseProcessing(outputStream,
                    inputStream,
                    receivedData,
                    data,
                    Constant.SET_PRINT_DENSITY_SUCCESS,
                    Constant.SET_PRINT_DENSITY_REFUSE,
                    callback,
                    userDefined);
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Uses the PrintCallback overload of repeatRequestAndTimeoutProcessing, so besides 0 and 5632
     * it can throw PrinterException; only an I/O failure produces -1.
     */
    public static int allowPrintClearInstructionSend(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        byte[] receivedData = new byte[20];
        try {
            return repeatRequestAndTimeoutProcessing(
                    outputStream,
                    inputStream,
                    callback,
                    receivedData,
                    Constant.ALLOW_PRINT_CLEAR,
                    Constant.ALLOW_PRINT_CLEAR_SUCCESS);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Requests info type 1 through DataGenerator and hands the array returned by the
     * header-and-check matcher to DataCheck.checkPrinterInfo with index 0, returning its result.
     * The matcher returns a new array, so the local buffer only bounds the stale-input drain, and
     * after 15 fruitless attempts checkPrinterInfo receives an all-zero array.
     */
    public static int printerDensityGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] header,
                                                          int checkBit, Callback callback, boolean userDefined) {
        byte[] data = DataGenerator.generateGetPrinterInfoType(1);
        byte[] receivedData = new byte[20];
        try {
            return DataCheck.checkPrinterInfo(0, repeatRequestAndTimeoutOrOtherProcessing(outputStream,
                    inputStream,
                    receivedData,
                    data,
                    header,
                    checkBit,
                    callback,
                    userDefined));
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same one-byte frame as the density setter with command 0x22: the check slot is left 0, then
     * filled at data.length - 3 (index 5) with 0x23 (0x22 ^ 0x01) XOR the value; speedIndex 2
     * gives 0x21. Unlike the density setter, a negative index is cast directly.
     */
    public static int printerSpeedSetterInstructionSend(int speedIndex, OutputStream outputStream, InputStream inputStream,
                                                        Callback callback, boolean userDefined) {
        byte[] receivedData = new byte[20];
        byte checkCode;
        byte[] data = new byte[]{(byte) 0x55, (byte) 0x55, (byte) 0x22, (byte) 0x01, (byte) speedIndex, 0,
                (byte) 0xAA, (byte) 0xAA};
        checkCode = (byte) (0x23 ^ (byte) speedIndex);
        data[data.length - 3] = checkCode;

        try {
            return repeatRequestAndTimeoutWithRefuseProcessing(outputStream,
                    inputStream,
                    receivedData,
                    data,
                    Constant.SET_PRINT_SPEED_SUCCESS,
                    Constant.SET_PRINT_SPEED_REFUSE,
                    callback,
                    userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Reads info type 2 and decodes it through checkPrinterInfo with index 1; reply handling is
     * the same as in the density getter.
     */
    public static int printerSpeedGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] header,
                                                        int checkBit, Callback callback, boolean userDefined) {
        byte[] data = DataGenerator.generateGetPrinterInfoType(2);
        byte[] receivedData = new byte[20];
        try {
            return DataCheck.checkPrinterInfo(1, repeatRequestAndTimeoutOrOtherProcessing(outputStream,
                    inputStream,
                    receivedData,
                    data,
                    header,
                    checkBit,
                    callback,
                    userDefined));
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Command 0x23 with check 0x22 ^ labelType (0x23 ^ 0x01 folded in), e.g. labelType 1 gives
     * check 0x23; the refusal helper's codes 0, -1, -2 or -3 are returned, and -1 on an I/O
     * failure.
     */
    public static int printerLabelSetterInstructionSend(int labelType, OutputStream outputStream, InputStream inputStream, Callback callback,
                                                        boolean userDefined) {
        byte checkCode;
        byte[] data = new byte[]{(byte) 0x55, (byte) 0x55, (byte) 0x23, (byte) 0x01, (byte) labelType, 0, (byte) 0xAA, (byte) 0xAA};
        checkCode = (byte) (0x22 ^ (byte) labelType);
        data[data.length - 3] = checkCode;
        byte[] receivedData = new byte[20];

        try {
            return repeatRequestAndTimeoutWithRefuseProcessing(outputStream,
                    inputStream,
                    receivedData,
                    data,
                    Constant.SET_LABEL_TYPE_SUCCESS,
                    Constant.SET_LABEL_TYPE_REFUSE,
                    callback,
                    userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Command 0x8E with check 0x8F ^ mode (0x8E ^ 0x01), e.g. mode 0 gives check 0x8F. The 30-byte
     * buffer only bounds the stale-input drain, because the helper reads each reply into a new
     * array.
     */
    public static int printerLabelPositioningCalibrationSetterInstructionSend(int mode, OutputStream outputStream, InputStream inputStream, Callback callback,
                                                                              boolean userDefined) {
        byte checkCode;
        byte[] origin = new byte[]{(byte) 0x55, (byte) 0x55, (byte) 0x8E, (byte) 0x01, (byte) mode, 0, (byte) 0xAA, (byte) 0xAA};
        checkCode = (byte) (0x8F ^ (byte) mode);
        origin[origin.length - 3] = checkCode; //校验位
        byte[] receiveData = new byte[30];

        try {
            return repeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, receiveData, origin, Constant.CALIBRATION_SUCCESS, Constant.CALIBRATION_FAIL, callback, userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Sends the given frame once and returns the framed reader's buffer, holding a complete frame,
     * a partial read or zeros; on an I/O failure the same buffer comes back in whatever state the
     * failure left it.
     */
    public static byte[] updateDeviceSoftwareVersionInstructionSend(byte[] data, OutputStream outputStream, InputStream inputStream) {
        byte[] receivedData = new byte[20];
        try {
            return repeatRequestAndTimeoutProcessing(outputStream, inputStream, receivedData, data);
        } catch (IOException e) {
            e.printStackTrace();
            return receivedData;
        }
    }

    /**
     * Info type 3, decoded by checkPrinterInfo with index 2.
     */
    public static int printerLabelGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] header,
                                                        int checkBit, Callback callback, boolean userDefined) {
        byte[] data = DataGenerator.generateGetPrinterInfoType(3);

        byte[] receivedData = new byte[20];
        try {
            return DataCheck.checkPrinterInfo(2, repeatRequestAndTimeoutOrOtherProcessing(outputStream,
                    inputStream,
                    receivedData,
                    data,
                    header, checkBit, callback, userDefined));
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Command 0x27 with check 0x26 ^ number (0x27 ^ 0x01), e.g. number 4 gives check 0x22.
     */
    public static int printerAutoShutDownTimeSetterInstructionSend(int number, OutputStream outputStream, InputStream inputStream,
                                                                   Callback callback, boolean userDefined) {
        byte checkCode;
        byte[] data = new byte[]{(byte) 0x55, (byte) 0x55, (byte) 0x27, (byte) 0x01, (byte) number, 0, (byte) 0xAA, (byte) 0xAA};

        checkCode = (byte) (0x26 ^ (byte) number);//校验码
        data[data.length - 3] = checkCode;
        //第五位是需要设置的项码
        byte[] receivedData = new byte[20];
        try {
            return repeatRequestAndTimeoutWithRefuseProcessing(outputStream,
                    inputStream,
                    receivedData,
                    data,
                    Constant.SET_AUTO_SHUT_DOWN_TIME_SUCCESS,
                    Constant.SET_AUTO_SHUT_DOWN_TIME_REFUSE,
                    callback,
                    userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the matcher's reply for info type 7 undecoded; after 15 fruitless attempts that is
     * an all-zero array whose length depends on the last read, and on an I/O failure it is the
     * local 20-byte buffer.
     */
    public static byte[] printerAutoShutDownTimeGetterInstructionSend(OutputStream outputStream, InputStream inputStream,
                                                                      byte[] header, int checkBit, Callback callback, boolean userDefined) {
        byte[] data = DataGenerator.generateGetPrinterInfoType(7);
        byte[] receivedData = new byte[20];
        try {
            return repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receivedData, data, header, checkBit, callback, userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return receivedData;
        }
    }

    /**
     * Command 0x26 with check 0x27 ^ languageIndex, e.g. index 1 gives 0x26. The seven-argument
     * helper used here returns -1 at the first reply that is not success, not-supported or busy,
     * and resends only when nothing arrives within the wait.
     */
    public static int printerLanguageSetterInstructionSend(int languageIndex, OutputStream outputStream, InputStream inputStream,
                                                           Callback callback, boolean userDefined) {
        byte checkCode;
        checkCode = (byte) (0x27 ^ (byte) languageIndex);
        byte[] data = new byte[]{(byte) 0x55, (byte) 0x55, (byte) 0x26, (byte) 0x01, (byte) languageIndex, 0, (byte) 0xAA, (byte) 0xAA};
        data[data.length - 3] = checkCode;
        byte[] receivedData = new byte[20];

        try {
            return repeatRequestAndTimeoutProcessing(outputStream,
                    inputStream,
                    receivedData,
                    data,
                    Constant.SET_LANGUAGE_TYPE_SUCCESS,
                    callback,
                    userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Raw reply for info type 6, with the same zero-array outcomes as the auto shut-down getter.
     */
    public static byte[] printerLanguageGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] header,
                                                              int checkBit, Callback callback, boolean userDefined) {
        byte[] data = DataGenerator.generateGetPrinterInfoType(6);

        byte[] receivedData = new byte[20];
        try {
            return repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receivedData, data, header, checkBit, callback, userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return receivedData;
        }
    }

    /**
     * Sends the SET_PRINTER_RESET constant and maps the reply through the refusal helper to 0, -1,
     * -2 or -3.
     */
    public static int printerResetSetterInstructionSend(OutputStream outputStream, InputStream inputStream, Callback callback,
                                                        boolean userDefined) {
        byte[] receivedData = new byte[20];

        try {
            return repeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, receivedData, Constant.SET_PRINTER_RESET, Constant.SET_RESET_SUCCESS, Constant.SET_RESET_REFUSE, callback, userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Configures Wi-Fi in two phases: it sends name and password, and once the printer accepts
     * them it waits, then polls for an IP address until a usable one arrives. It returns 0 only
     * when both phases succeed, passes -3 and -2 through from the first phase, and gives -1 for
     * every other outcome, including a null or empty name, a refusal, a timeout, an interrupted
     * wait or an I/O failure.
     */
    public static int printerSetterWifiNameAndWifiPasswordSend(OutputStream outputStream, InputStream inputStream, String wifiName,
                                                               String wifiPassword, Callback callback, boolean userDefined) {
        int result;

        byte[] data;
        byte[] receivedData = new byte[40];
        if (wifiName == null || wifiName.isEmpty()) {
            return -1;
        }
        try {

            // A null or empty password sends no password field at all, so the frame carries only
            // the name length and name bytes.
            data = generateVariableInstructionData(Constant.SET_PRINTER_WIFI_NAME_AND_PASSWORD_HEADER, wifiName, wifiPassword);

            LogFileUtils.e(TAG, "SDK-功能测试-生成发送打印机配网指令：" + data.length);
            result = repeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, receivedData, data,
                    Constant.SET_PRINTER_WIFI_NAME_AND_PASSWORD_SUCCESS,
                    Constant.SET_PRINTER_WIFI_NAME_AND_PASSWORD_FAIL,
                    callback,
                    userDefined);
            if (result == 0) {
                try {
                    // Gives the printer five seconds after accepting the credentials before the
                    // first IP query; with up to 30 query rounds of about one second each, the
                    // method can block for about 35 seconds.
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return -1;
                }
                // wait is true here, so polling runs up to 30 rounds and keeps querying while the
                // printer reports an unusable IP.
                boolean isSuccess = repeatRequestAndTimeoutWithRefuseProcessingToWifi(outputStream, inputStream, true, receivedData,
                        Constant.GET_PRINTER_WIFI_IP,
                        Constant.GET_PRINTER_WIFI_IP_RETURN_HEADER, callback, userDefined);
                return isSuccess ? 0 : -1;
            } else if (result == -3) {
                return -3;
            } else if (result == -2) {
                return -2;
            } else {
                return -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The getters for info types 9 to 14 share one pattern: the header-and-check matcher's reply
     * is returned undecoded, and the caller must tell a real reply from the all-zero array left by
     * exhausted attempts.
     */
    public static byte[] printerSoftWareVersionGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] header,
                                                                     int checkBit, Callback callback, boolean userDefined) {
        byte[] data = DataGenerator.generateGetPrinterInfoType(9);
        byte[] receivedData = new byte[20];
        try {
            return repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receivedData, data, header, checkBit, callback, userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return receivedData;
        }
    }

    public static byte[] printerElectricityGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] header,
                                                                int checkBit, Callback callback, boolean userDefined) {
        byte[] data = DataGenerator.generateGetPrinterInfoType(10);
        byte[] receivedData = new byte[20];
        try {
            return repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receivedData, data, header, checkBit, callback, userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return receivedData;
        }
    }


    public static byte[] printerSnGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] header,
                                                        int checkBit, Callback callback, boolean userDefined) {
        byte[] data = DataGenerator.generateGetPrinterInfoType(11);
        byte[] receivedData = new byte[20];
        try {
            return repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receivedData, data, header, checkBit, callback, userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return receivedData;
        }
    }

    public static byte[] printerHardWareVersionGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] header,
                                                                     int checkBit, Callback callback, boolean userDefined) {
        byte[] data = DataGenerator.generateGetPrinterInfoType(12);
        byte[] receivedData = new byte[20];
        try {
            return repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receivedData, data, header, checkBit, callback, userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return receivedData;
        }
    }

    /**
     * Uses the seven-argument framed reader, matching on the header alone; that reader fills the
     * caller's 20-byte buffer in place and makes up to sRepeatRequestCounts attempts instead of
     * 15.
     */
    public static byte[] printerTypeGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] header,
                                                          int checkBit, Callback callback, boolean userDefined) {
        byte[] data = DataGenerator.generateGetPrinterInfoType(8);
        byte[] receivedData = new byte[20];
        try {
            return repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receivedData, data, header, callback, userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return receivedData;
        }
    }

    /**
     * Sends PRINTER_FREE once and answers true only when the 30-byte buffer then contains
     * PRINTER_IS_FREE; a busy reply, a timeout or an I/O failure all give false.
     */
    public static boolean getPrinterQueryIsFree(OutputStream outputStream, InputStream inputStream) {
        byte[] receivedData = new byte[30];
        try {
            DataSend.repeatRequestAndTimeoutProcessing(outputStream,
                    inputStream,
                    receivedData,
                    Constant.PRINTER_FREE);
        } catch (IOException e) {
            return false;
        }

        return DataCheck.isContainData(receivedData, Constant.PRINTER_IS_FREE);
    }

    /**
     * 80 bytes is the most the framed reader will accumulate here; a reply frame longer than that
     * never completes, so the query is resent until attempts run out and the last attempt's
     * partial bytes are returned.
     */
    public static byte[] printerRFIDInfoGetterInstructionSend(OutputStream outputStream, InputStream inputStream, Callback callback,
                                                              boolean userDefined) {
        byte[] data = Constant.QUERY_RFID_PARAMETER;
        byte[] receivedData = new byte[80];
        try {
            return repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receivedData, data,
                    Constant.QUERY_RFID_SUCCESS_HEAD, callback, userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return receivedData;
        }
    }

    /**
     * Reads the RFID success-count reply into the 20-byte buffer in place; the caller gets that
     * buffer back whether or not a matching frame arrived.
     */
    public static byte[] getPrinterRfidSuccessTimes(OutputStream outputStream, InputStream inputStream, Callback callback,
                                                    boolean userDefined) {
        byte[] data = Constant.GET_PRINTER_RFID_SUCCESS_TIMES;
        byte[] receivedData = new byte[20];
        try {
            return repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receivedData, data,
                    Constant.GET_PRINTER_RFID_SUCCESS_TIMES_HEADER, callback, userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return receivedData;
        }
    }

    /**
     * Collects the print history record by record; an I/O failure anywhere yields an empty array,
     * as does a history that never ends with the pass reply.
     */
    public static byte[] printerPrintingHistorySend(OutputStream outputStream, InputStream inputStream, Callback callback,
                                                    boolean userDefined) {
        byte[] tempData = new byte[0];
        try {
            return repeatRequestAndTimeoutProcessingHistory(outputStream, inputStream, callback, userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return tempData;
        }
    }

    public static byte[] getPrinterBluetoothAddress(OutputStream outputStream, InputStream inputStream, byte[] header,
                                                    int checkBit, Callback callback, boolean userDefined) {
        byte[] data = DataGenerator.generateGetPrinterInfoType(13);
        byte[] receivedData = new byte[20];
        try {
            return DataSend.repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receivedData, data, header, checkBit, callback, userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return receivedData;
        }
    }

    public static byte[] getPrinterPrintMode(OutputStream outputStream, InputStream inputStream, byte[] header,
                                             int checkBit, Callback callback, boolean userDefined) {
        byte[] data = DataGenerator.generateGetPrinterInfoType(14);
        byte[] receivedData = new byte[20];
        try {
            return DataSend.repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receivedData, data, header, checkBit, callback, userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return receivedData;
        }
    }


    /**
     * Printer information goes through the framed reader with an 80-byte buffer, the same size
     * limit as the RFID query.
     */
    public static byte[] getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback callback, boolean userDefined) {
        byte[] data = Constant.GET_PRINTER_INFORMATION;
        byte[] receivedData = new byte[80];
        try {
            return repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receivedData, data,
                    Constant.GET_PRINTER_INFORMATION_SUCCESS_HEAD, callback, userDefined);
        } catch (IOException e) {
            e.printStackTrace();
            return receivedData;
        }
    }

    /**
     * 发送取消打印作业指令
     *
     * @return 0取消打印成功，返回其他表示取消打印失败
     */
    public static int cancelPrintInstructionSend(OutputStream outputStream, InputStream inputStream) {
        // Sends CANCEL_PRINT_JOB with the default attempt count and no callback. Apart from 0 it
        // returns 5641 when all attempts time out and -1 on an I/O failure, or throws
        // PrinterException, where appendErrorState turns an error of 1536 into 1542.
        byte[] receivedData = new byte[30];
        try {
            return repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(sRepeatRequestCounts, outputStream, inputStream, null,
                    receivedData, Constant.CANCEL_PRINT_JOB, Constant.ALLOW_CANCEL_PRINT_JOB, Constant.REFUSE_CANCEL_PRINT_JOB);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 打印开始指令
     *
     * @return 0表示成功，返回其他表示打印指令发送失败
     */
    public static int printStartInstructionSend(OutputStream outputStream, InputStream inputStream) {
        // Delegates to sendPrintStart, so results are 0, 2306 on refusal, 2304 on busy, 5639 after
        // the attempts run out, or a PrinterException.
        byte[] receivedData = new byte[30];
        try {
            return sendPrintStart(outputStream, inputStream, receivedData, Constant.START_PRINT, Constant.ALLOW_START_PRINT, Constant.REFUSE_START_PRINT);
        } catch (IOException e) {
            return 5632;//表示传送到打印机指令失败
        }
    }

    /**
     * 打印页面开始指令
     *
     * @return 0表示成功，返回其他表示页开始指令发送失败
     */
    public static int printPageStartInstructionSend(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Shares the command matcher used by cancel and page end: a timeout comes back as 5637 via
        // appendErrorState, and an error of 1536 is raised as 1543.
        byte[] result = new byte[30];
        try {
            return repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(sRepeatRequestCounts, outputStream, inputStream, callback, result, Constant.START_PAGE_PRINT, Constant.ALLOW_PAGE_PRINT, Constant.REFUSE_PAGE_PRINT);
        } catch (IOException e) {
            return 5632;
        }
    }


    /**
     * 发送页码指令
     *
     * @param pageNumber 页码
     * @return 0表示成功，返回其他表示页码指令发送失败
     */
    public static int printPageNumberInstructionSend(int pageNumber, OutputStream outputStream, InputStream inputStream,
                                                     PrintCallback callback) {
        // Encodes the page number as two bytes, high then low, behind command 0x05 and length
        // 0x02; the check is 0x07 (0x05 ^ 0x02) XOR high XOR low.
        byte[] receivedData = new byte[30];
        try {
            // Example: page 300 gives high 1 and low 44 (0x2C), check 0x07 ^ 0x01 ^ 0x2C = 0x2A,
            // frame 55 55 05 02 01 2C 2A AA AA. Values above 65535 lose their upper bits in the
            // byte cast.
            int high = pageNumber / 256;
            int low = pageNumber % 256;
            int check = 0x07 ^ high ^ low;
            byte[] pageNumberData = new byte[]{(byte) 0x55, (byte) 0x55, (byte) 0x05, (byte) 0x02, (byte) high, (byte) low, (byte) check, (byte) 0xAA, (byte) 0xAA};
            return repeatRequestAndTimeoutProcessing(
                    outputStream,
                    inputStream,
                    callback,
                    receivedData,
                    pageNumberData,
                    Constant.RECEIVED_PAGE_NUMBER);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送打印高度
     *
     * @param height 标签或连续纸打印高度
     * @return 0表示成功，返回其他表示高度指令发送失败
     */
    public static int printPageHeightInstructionSend(int height,
                                                     OutputStream outputStream,
                                                     InputStream inputStream,
                                                     PrintCallback callback) {
        // Command 0x13, length 2, same high/low layout and check rule as the page number; the
        // check base 0x11 is 0x13 ^ 0x02.
        byte[] receivedData = new byte[30];

        try {
            // Example: height 400 gives high 1, low 144 (0x90) and check 0x11 ^ 0x01 ^ 0x90 =
            // 0x80.
            int high = height / 256;
            int low = height % 256;
            int check = 0x11 ^ high ^ low;
            byte[] pageHeight = new byte[]{(byte) 0x55, (byte) 0x55, (byte) 0x13, (byte) 0x02, (byte) high, (byte) low, (byte) check, (byte) 0xAA, (byte) 0xAA};
            return repeatRequestAndTimeoutProcessing(outputStream, inputStream, callback, receivedData, pageHeight, Constant.RECEIVED_PAGE_HEIGHT);
        } catch (IOException e) {
            return 5632;// 表示传送到打印机指令失败
        }
    }

    /**
     * 发送页高和页宽
     *
     * @param pageHeight  页高
     * @param pageWidth   页宽
     * @param outputStream 输出流
     * @param inputStream   输入流
     * @param callback 打印机回调
     * @return 错误码
     */
    public static int sendPageSize(int pageHeight, int pageWidth, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Sends height and width together under command 0x13 with length 4 and waits for the same
        // RECEIVED_PAGE_HEIGHT acknowledgement as the height-only command; the check base 0x17 is
        // 0x13 ^ 0x04.
        byte[] receivedData = new byte[30];

        try {
            byte pageHeightHigh = (byte) (pageHeight / 256);
            byte pageHeightLow = (byte) (pageHeight % 256);
            byte pageWidthHigh = (byte) (pageWidth / 256);
            byte pageWidthLow = (byte) (pageWidth % 256);

            // Example: height 400 and width 240 give bytes 01 90 00 F0 and check 0x90 ^ 0x01 ^
            // 0x17 ^ 0x00 ^ 0xF0 = 0x76; sign extension of the negative byte values does not
            // matter because only the low eight bits survive the cast.
            byte check = (byte) (pageHeightLow ^ pageHeightHigh ^ 0x17 ^ pageWidthHigh ^ pageWidthLow);
            byte[] pageSizeData = new byte[]{(byte) 0x55, (byte) 0x55, (byte) 0x13, (byte) 0x04, pageHeightHigh, pageHeightLow, pageWidthHigh, pageWidthLow, check, (byte) 0xAA, (byte) 0xAA};
            return repeatRequestAndTimeoutProcessing(
                    outputStream,
                    inputStream,
                    callback,
                    receivedData,
                    pageSizeData,
                    Constant.RECEIVED_PAGE_HEIGHT);
        } catch (IOException e) {
            LogFileUtils.d(TAG, "SDK-功能测试-页高宽io异常");

            return 5632;// 表示传送到打印机指令失败
        }
    }

    /**
     * 发送打印起始纵坐标指令
     *
     * @param top 打印起始纵坐标
     * @return 0表示成功，返回其他表示打印机起始纵坐标指令发送失败
     */
    public static int printMarginTopInstructionSend(int top, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Command 0x1E with length 2; the check base 0x1C is 0x1E ^ 0x02.
        byte[] result = new byte[30];
        try {
            // Example: top 10 gives bytes 00 0A and check 0x1C ^ 0x0A = 0x16.
            int high = top / 256;
            int low = top % 256;
            int check = 0x1C ^ high ^ low;
            byte[] topData = new byte[]{(byte) 0x55, (byte) 0x55, (byte) 0x1E, (byte) 0x02, (byte) high, (byte) low, (byte) check, (byte) 0xAA, (byte) 0xAA};
            return repeatRequestAndTimeoutProcessing(outputStream, inputStream, callback, result, topData, Constant.RECEIVED_MARGIN_TOP_HEIGHT);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送打印份数指令
     *
     * @param quantity 打印份数
     * @return 0表示成功，返回其他表示打印份数指令发送失败
     */
    public static int printTimesInstructionSend(int quantity, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // The quantity frame comes from DataGenerator.generateSendPrintQuantity; acknowledgement
        // handling is the PrintCallback matcher's, so 0, 5632 or a PrinterException, and -1 only
        // on an I/O failure.
        byte[] receivedData = new byte[30];
        try {
            return repeatRequestAndTimeoutProcessing(outputStream, inputStream, callback, receivedData,
                    DataGenerator.generateSendPrintQuantity(quantity), Constant.RECEIVED_PRINT_QUANTITY);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 打印页面结束指令
     *
     * @param resendCount 重发次数
     * @return 0表示成功，返回其他表示页结束指令发送失败
     */
    public static int printPageEndInstructionSend(int resendCount, OutputStream outputStream, InputStream inputStream,
                                                  PrintCallback callback) {
        // resendCount bounds the attempts; with 0 or less nothing is sent and the method returns
        // 5638 at once, the END_PAGE_PRINT timeout code from appendErrorState.
        byte[] receivedData = new byte[30];
        try {
            return repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(resendCount, outputStream, inputStream, callback,
                    receivedData, Constant.END_PAGE_PRINT, Constant.ALLOW_END_PAGE_PRINT, Constant.REFUSE_END_PAGE_PRINT);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 打印结束指令
     *
     * @param resendCount 重发次数
     * @return 0表示成功，返回其他表示总结束指令发送失败
     */
    public static int printEndInstructionSend(int resendCount, OutputStream outputStream, InputStream inputStream,
                                              PrintCallback callback) {
        // Same matcher with END_PRINT, so a timeout reports 5640 and an error of 1536 is raised as
        // 1545; a resendCount of 0 or less returns 5640 without sending.
        byte[] receivedData = new byte[30];
        try {
            return repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(resendCount, outputStream, inputStream, callback,
                    receivedData, Constant.END_PRINT, Constant.ALLOW_END_PRINT, Constant.REFUSE_END_PRINT);
        } catch (IOException e) {
            e.printStackTrace();
            return 5632;
        }
    }

    /**
     * 发送一次指令，等待读取一条完整的返回数据（0x55 0x55 开头，0xAA 0xAA 结尾）
     */
    public static byte[] repeatRequestAndTimeoutProcessing(OutputStream outputStream, InputStream inputStream,
                                                           byte[] receivedData, byte[] send) throws IOException {
        // Waits through up to sRepeatRequestCounts × TIME_OUT rounds, 500 by default, sleeping 10
        // ms in each idle round, so a silent printer is waited on for roughly five seconds. The
        // buffer is zeroed first and filled in place, and the caller gets it back whether or not a
        // frame completed.
        resetBytes(receivedData);
        outputStream.write(send);
        LogFileUtils.e(TAG, "SDK-功能测试-返回不确定数据长度数据-打印机发送指令：" + ByteUtil.toHexLog(send));

        int max = receivedData.length; //最大读到的字节数
        int receivedDataLength = 0;
        int start = 0;
        boolean isContain = false;
        for (int count = 0; count < sRepeatRequestCounts; count++) {
            for (int i = 0; i < TIME_OUT; i++) {
                if (inputStream.available() > 0) {
                    // Reads append at receivedDataLength, so a frame split across several arrivals
                    // is reassembled; once the buffer is full, further reads ask for zero bytes
                    // and nothing past max is taken from the stream.
                    receivedDataLength += inputStream.read(receivedData, receivedDataLength, max - receivedDataLength);
                    for (int j = 0; j < max; j++) {
                        if (j + 4 > max) {
                            break;
                        }
                        // At a 0x55 0x55 pair the length byte at j+3 is kept in start, and the
                        // trailer is expected at j+5+start and j+6+start, after command, length,
                        // payload and check; start carries over to later offsets until another
                        // pair is found. Example: a frame with a one-byte payload at offset 0 has
                        // start 1 and its AA AA at indexes 6 and 7.
                        if (receivedData[j] == (byte) 0x55 &&
                                receivedData[j + 1] == (byte) 0x55) {
                            start = ByteUtil.byte2int(receivedData[j + 3]);
                        }
                        // Stops scanning once the trailer for this length would lie past the
                        // buffer end, meaning the frame has not completed (or cannot fit), so
                        // polling continues.
                        if (j + 7 + start > max) {
                            break;
                        }
                        if (receivedData[j + 4 + start + 1] == (byte) 0xAA &&
                                receivedData[j + 4 + start + 2] == (byte) 0xAA) {
                            isContain = true;
                            break;
                        }
                    }
                    if (isContain) {
                        return receivedData;
                    }
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached when no complete frame appears; the buffer may hold a partial frame or nothing,
        // and the caller has to judge its contents.
        return receivedData;
    }

    /**
     * Performs one read of at most the buffer's length, so a reply arriving in pieces may be only
     * partly copied, and then logs the whole buffer including untouched bytes.
     */
    public static void readData(InputStream inputStream, byte[] receivedData) throws IOException {
        inputStream.read(receivedData);
        LogFileUtils.logReceiveData(receivedData);
    }

    /**
     * 发送心跳并读取返回数据
     */
    public static byte[] repeatRequestAndTimeoutProcessingForHeart(OutputStream outputStream, InputStream inputStream,
                                                                   byte[] receivedData, byte[] send) throws IOException {
        // Runs a single attempt: drain and zero the buffer, send the heartbeat, wait up to about
        // 500 ms, then read once into the caller's buffer. On no answer the buffer is zeroed
        // again, so a silent printer yields an all-zero buffer.
        int count = 1;
        while (count-- > 0) {
            LogFileUtils.d(TAG, "SDK-功能测试-心跳发送前清除数据：" + ByteUtil.toHexLog(receivedData));
            clearStream(inputStream, receivedData);
            writeData(outputStream, send);
            LogFileUtils.d(TAG, "SDK-功能测试-发送心跳：" + ByteUtil.toHexLog(send));
            if (waitResponse(inputStream)) {
                readData(inputStream, receivedData);
                LogFileUtils.d(TAG, "SDK-功能测试-接收心跳：" + ByteUtil.toHexLog(receivedData));
                break;
            }
            LogFileUtils.d(TAG, "SDK-功能测试-收到心跳后清除数据：" + ByteUtil.toHexLog(receivedData));
            resetBytes(receivedData);
        }
        return receivedData;
    }

    /**
     * 打印页面宽，返回页面高指令（直接打印到连续纸）
     * 发送打印标签页面宽
     *
     * @param pageWidth 标签页面宽
     * @return 0表示成功，返回其他表示宽指令发送失败
     */
    public static int printPageWidthInstructionSend(int pageWidth,
                                                    OutputStream outputStream,
                                                    InputStream inputStream,
                                                    PrintCallback callback) {
        // Command 0x17 with length 2 and check base 0x15 (0x17 ^ 0x02); it goes through the locked
        // sendCommand, so besides 0 and -1 it can return -3 when the width acknowledgement was
        // already waiting before the send.
        byte[] receivedData = new byte[30];
        try {
            // Example: width 384 gives high 1, low 128 (0x80) and check 0x15 ^ 0x01 ^ 0x80 = 0x94.
            int high = pageWidth / 256;
            int low = pageWidth % 256;
            int check = 0x15 ^ high ^ low;
            byte[] widthData = new byte[]{(byte) 0x55, (byte) 0x55, (byte) 0x17, (byte) 0x02, (byte) high, (byte) low, (byte) check, (byte) 0xAA, (byte) 0xAA};
            return sendCommand(outputStream, inputStream, callback, receivedData, widthData, Constant.RECEIVED_PAGE_WIDTH);
        } catch (IOException e) {
            e.printStackTrace();
            return -1; // 表示传送到打印机指令失败
        }
    }

    /**
     * 发送指令并校验返回数据
     *
     * @return 0成功，-3发送前已收到应答，-1超时
     */
    public static int sendCommand(OutputStream outputStream, InputStream inputStream, PrintCallback callback, byte[] receivedData, byte[] send, byte[] keywords) throws IOException {
        // Holds the class lock for the whole exchange, so two threads in this method cannot
        // interleave their sends and reads. Each attempt first inspects input already waiting: a
        // parsed error throws, and a waiting acknowledgement returns -3 without sending. Otherwise
        // it drains, sends, waits up to 500 ms and reads once; an error throws, the keywords give
        // 0, and anything else is discarded and the send repeated.
        synchronized (lock) {
            int count = sRepeatRequestCounts;
            while (count-- > 0) {
                LogFileUtils.e(TAG, "SDK-功能测试-发送页高及打印次数所在线程：" + Thread.currentThread().getName());
                if (inputStream.available() > 0) {
                    inputStream.read(receivedData);
                    int error = DataProcess.parseException(receivedData);
                    if (error != 0) {
                        throw new JCPrinter.PrinterException(error);
                    } else if (DataCheck.isContainData(receivedData, keywords)) {
                        return -3;
                    }
                }
                // Pending input that did not decide the outcome is discarded here, together with
                // anything newer that fits in the buffer.
                clearStream(inputStream, receivedData);
                outputStream.write(send);
                LogFileUtils.e(TAG, "SDK-功能测试-发送页高-或者打印次数：" + ByteUtil.toHexLog(send));
                if (waitInputStreamAvailable(inputStream, 500L, 10L)) {
                    inputStream.read(receivedData);

                    int error = DataProcess.parseException(receivedData);
                    if (error != 0) {
                        throw new JCPrinter.PrinterException(error);
                    } else {
                        LogFileUtils.e(TAG, "SDK-功能测试-发送页高-或者打印次数-接收数据1：" + ByteUtil.toHexLog(receivedData));
                        if (!DataCheck.isContainData(receivedData, keywords)) {
                            resetBytes(receivedData);
                        } else {
                            return 0;
                        }
                    }

                }
            }
            // Reached after sRepeatRequestCounts attempts without the keywords in a reply; the
            // lock is released on return or throw alike.
            return -1;
        }


    }

    /**
     * Resends only while replies are missing or unrecognised: 0 on succeed, -2 on refuse, -4 on
     * busy, -1 after the attempts run out. Replies are read into the caller's buffer in place and
     * are not checked for printer errors.
     */
    private static int sendCommand(OutputStream outputStream, InputStream inputStream, PrintCallback callback, byte[] receivedData, byte[] send, byte[] succeed, byte[] refuse) throws IOException {
        int count = sRepeatRequestCounts;
        while (count > 0) {
            clearStream(inputStream, receivedData);
            outputStream.write(send);
            LogFileUtils.e(TAG, "SDK-功能测试-总开始：" + ByteUtil.toHexLog(send));

            if (waitInputStreamAvailable(inputStream, 500L, 10L)) {
                inputStream.read(receivedData);
                LogFileUtils.e(TAG, "SDK-功能测试-总开始-接收数据：" + ByteUtil.toHexLog(send));
                if (DataCheck.isContainData(receivedData, succeed)) { // 接收到允许打印，直接返回
                    return 0;
                } else if (DataCheck.isContainData(receivedData, refuse)) {
                    return -2; // 拒绝打印直接退出
                } else if (DataCheck.isContainData(receivedData, Constant.PRINTER_IS_BUSY)) {
                    return -4; // 打印机忙碌
                }

            }
            count--;
        }
        return -1; //超时
    }

    /**
     * Sends and, once input appears within 500 ms, waits for the available byte count to settle,
     * then reads that many bytes into a new array, which is returned whatever it holds. Only when
     * no input appears in any of the sRepeatRequestCounts attempts is a zeroed 20-byte array
     * returned; nothing is drained before sending.
     */
    private static byte[] sendCommand(OutputStream outputStream, InputStream inputStream, byte[] send, Callback callback, boolean userDefined) throws IOException {
        byte[] receivedData = new byte[20];
        int count = sRepeatRequestCounts;
        while (count-- > 0) {
            outputStream.write(send);

            boolean isAvailable = waitInputStreamAvailable(inputStream, 500L, 10L);
            if (!isAvailable) {
                continue;
            }

            // 等待可读长度连续稳定后再读取
            int length = 0;
            int repeatCount = 0;
            int tempLength;
            // Polls available() every 10 ms and exits only after six consecutive polls see the
            // same count, about 60 ms without new bytes; each change restarts the count. Example:
            // counts 8, 20, 20, 20, 20, 20, 20, 20 exit with length 20.
            do {
                tempLength = inputStream.available();
                if (length != tempLength) {
                    length = inputStream.available();
                    repeatCount = 0;

                } else {
                    repeatCount++;
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (repeatCount <= 5);

            // The array is sized to the settled count, so the returned reply's length varies from
            // call to call; the single read may still copy fewer bytes if the stream yields less.
            byte[] received = new byte[length];

            inputStream.read(received);
            LogFileUtils.e(TAG, "SDK-功能测试-获取历史记录: " + ByteUtil.toHexLog(received));
            if (userDefined)
                DataProcess.electricityChangeProcess(received, callback);
            return received;


        }
        return receivedData; //超时
    }

    /**
     * Connection handshake with an extra busy pattern: each attempt drains, sends, waits about 500
     * ms and reads everything available into a new array, passing it to electricityChangeProcess
     * when userDefined is set before matching. Unrecognised replies are zeroed and the command
     * resent, at most sRepeatRequestCounts times.
     */
    public static int repeatRequestAndTimeoutWithRefuseProcessingForConnect(OutputStream outputStream,
                                                                            InputStream inputStream,
                                                                            byte[] receivedData,
                                                                            byte[] send,
                                                                            byte[] success,
                                                                            byte[] refuse,
                                                                            byte[] busy,
                                                                            Callback callback,
                                                                            boolean userDefined) throws IOException {
        int count = sRepeatRequestCounts;
        while (count > 0) {
            clearStream(inputStream, receivedData);
            writeData(outputStream, send);

            LogFileUtils.e(TAG, "SDK-功能测试-发送打印机连接:" + ByteUtil.toHexLog(send));

            if (waitResponse(inputStream)) {
                receivedData = new byte[inputStream.available()];
                readData(inputStream, receivedData);
                LogFileUtils.e(TAG, "SDK-功能测试-收到打印机连接指令:" + ByteUtil.toHexLog(receivedData));
                if (userDefined)
                    DataProcess.electricityChangeProcess(receivedData, callback);
                if (DataCheck.isContainData(receivedData, success)) { // 连接成功，直接返回
                    return 0;
                } else if (DataCheck.isContainData(receivedData, busy)) {
                    return -2; // 打印机忙碌
                } else if (DataCheck.isContainData(receivedData, refuse)) {
                    return -1; // 拒绝连接
                } else if (DataCheck.isContainData(receivedData, Constant.FIRM_ERRORS)) {
                    if (callback != null) {
                        callback.onFirmErrors();
                    }
                    return 0;
                } else {
                    resetBytes(receivedData);
                }


            }

            count--;
        }
        return -1; //超时
    }

    /**
     * Sends up to 15 times, each time draining stale input, waiting about 500 ms and reading what
     * is available into a new array. The array is returned as soon as DataCheck matches it against
     * succeed with check, or it shows not-supported or busy, so callers must tell those apart by
     * content; unrecognised replies are zeroed and resent.
     */
    public static byte[] repeatRequestAndTimeoutOrOtherProcessing(OutputStream outputStream,
                                                                  InputStream inputStream,
                                                                  byte[] receivedData,
                                                                  byte[] send,
                                                                  byte[] succeed,
                                                                  int check,
                                                                  Callback callback,
                                                                  boolean userDefined) throws IOException {
        int count = 15;
        while (count-- > 0) {

            clearStream(inputStream, receivedData);
            writeData(outputStream, send);
            LogFileUtils.d(TAG, "SDK-功能测试-发送数据:" + ByteUtil.toHexLog(send));
            if (waitResponse(inputStream)) {

                // The parameter is reassigned to a new array sized to the bytes available, so the
                // caller's buffer never receives the reply; only the returned reference does. If
                // every attempt fails the result is all zeros, either this new array after
                // resetBytes or the caller's buffer zeroed by clearStream.
                receivedData = new byte[inputStream.available()];
                readData(inputStream, receivedData);

                if (userDefined)
                    DataProcess.electricityChangeProcess(receivedData, callback);
                if (DataCheck.isContainData(receivedData, succeed, check)) {
                    LogFileUtils.d(TAG, "SDK-功能测试-接收数据:" + ByteUtil.toHexLog(receivedData));
                    return receivedData; // 如果是成功，直接退出，如果是其他情况，循环发送
                } else if (DataCheck.isContainData(receivedData, Constant.PRINTER_NOT_SUPPORTED)) {
                    LogFileUtils.e(TAG, "SDK-功能测试-接收不支持数据:" + ByteUtil.toHexLog(receivedData));
                    return receivedData;
                } else if (DataCheck.isContainData(receivedData, Constant.PRINTER_IS_BUSY)) {
                    LogFileUtils.e(TAG, "SDK-功能测试-接收忙碌:" + ByteUtil.toHexLog(receivedData));
                    return receivedData;
                } else {
                    resetBytes(receivedData);
                }
            }

        }
        return receivedData;
    }


    /**
     * 同步检测数据
     *
     * @param send         发送数据拼接即可
     * @param succeed      允许打印数据
     * @param refuse       拒绝数据
     * @return 0成功，-1拒绝或超时，-2忙碌，-3不支持
     */
    public static int repeatRequestAndTimeoutWithRefuseProcessing(
            OutputStream outputStream,
            InputStream inputStream,
            byte[] receivedData,
            byte[] send,
            byte[] succeed,
            byte[] refuse,
            Callback callback,
            boolean userDefined) throws IOException {
        // Each pass drains stale input, sends, waits about 500 ms and reads everything available
        // into a fresh array. Patterns are tested in the order succeed, refuse, not-supported,
        // busy, so a reply containing several takes the first; an unrecognised reply is zeroed and
        // the command resent, and a missing reply also uses up an attempt.
        int count = sRepeatRequestCounts;
        while (count > 0) {
            clearStream(inputStream, receivedData);
            writeData(outputStream, send);
            LogFileUtils.d(TAG, "SDK-功能测试-发送打印机指令：" + ByteUtil.toHexLog(send));

            if (waitResponse(inputStream)) {
                receivedData = new byte[inputStream.available()];
                readData(inputStream, receivedData);
                LogFileUtils.d(TAG, "SDK-功能测试-打印机指令发送后接收数据：" + ByteUtil.toHexLog(receivedData));
                if (userDefined)
                    DataProcess.electricityChangeProcess(receivedData, callback);
                if (DataCheck.isContainData(receivedData, succeed)) { // 接收到允许打印，直接返回
                    return 0;
                } else if (DataCheck.isContainData(receivedData, refuse)) {
                    return -1; // 拒绝打印直接退出
                } else if (DataCheck.isContainData(receivedData, Constant.PRINTER_NOT_SUPPORTED)) {
                    return -3;// 当前打印机无法识别
                } else if (DataCheck.isContainData(receivedData, Constant.PRINTER_IS_BUSY)) {
                    return -2;
                } else {
                    resetBytes(receivedData);
                }
            }
            count--;
        }
        return -1; //超时
    }

    public static boolean repeatRequestAndTimeoutWithRefuseProcessingToWifi(OutputStream outputStream, InputStream inputStream,
                                                                            boolean wait, byte[] receivedData, byte[] send,
                                                                            byte[] succeed, Callback callback,
                                                                            boolean userDefined) throws IOException {
        int count = sRepeatRequestCounts;
        if (wait) {
            count = 30;
        }
        while (count > 0) {
            clearStream(inputStream, receivedData);
            writeData(outputStream, send);
            LogFileUtils.d(TAG, "SDK-功能测试-查询打印机是否配网：" + ByteUtil.toHexLog(send));

            if (waitResponse(inputStream)) {
                receivedData = new byte[inputStream.available()];
                readData(inputStream, receivedData);
                LogFileUtils.d(TAG, "SDK-功能测试-接受打印机配网状态：" + ByteUtil.toHexLog(receivedData));
                if (userDefined)
                    DataProcess.electricityChangeProcess(receivedData, callback);
                boolean result = DataCheck.isContainVariableData(receivedData, succeed);
                LogFileUtils.d(TAG, "SDK-功能测试-校验数据是否通过：" + result);
                if (result) {
                    //解析返回的ip，ip有效表示配网成功
                    byte[] ipByte = DataCheck.parseContainHeadData(receivedData, succeed);
                    // A null parse result is treated like an unrecognised reply: the buffer is
                    // zeroed and the query resent, even when wait is false.
                    if (ipByte != null) {
                        // The bytes are decoded with the platform default charset.
                        String ip = new String(ipByte);
                        LogFileUtils.d(TAG, "SDK-功能测试-获取的ip地址:" + ip);
                        if (!ip.equals("0.0.0.0") && !TextUtils.isEmpty(ip) && ipByte[0] != 0x00) {
                            return true;
                        }
                        LogFileUtils.d(TAG, "SDK-功能测试-是否配网状态:" + wait);
                        if (!wait) {
                            return false;
                        }
                        //需要一直等待
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                resetBytes(receivedData);
            }
            count--;
        }
        return false; //超时
    }

    /**
     * Unlike the refusal helper, any reply other than succeed, not-supported or busy returns -1 at
     * once without a resend; only a missing reply leads to another attempt, up to
     * sRepeatRequestCounts.
     */
    public static int repeatRequestAndTimeoutProcessing(OutputStream outputStream, InputStream inputStream, byte[] receivedData, byte[] send, byte[] succeed, Callback callback, boolean userDefined) throws IOException {
        int count = sRepeatRequestCounts;
        while (count > 0) {
            clearStream(inputStream, receivedData);
            writeData(outputStream, send);
            if (waitResponse(inputStream)) {
                receivedData = new byte[inputStream.available()];
                readData(inputStream, receivedData);

                if (userDefined)
                    DataProcess.electricityChangeProcess(receivedData, callback);

                if (DataCheck.isContainData(receivedData, succeed)) {
                    return 0;
                } else if (DataCheck.isContainData(receivedData, Constant.PRINTER_NOT_SUPPORTED)) {
                    return -3;// 当前打印机无法识别
                } else if (DataCheck.isContainData(receivedData, Constant.PRINTER_IS_BUSY)) {
                    return -2;
                } else {
                    return -1;
                }
            }
            count--;
        }
        return -1; //超时
    }

    /**
     * 发送指令并等待成功或拒绝数据
     *
     * @return true 收到成功数据，false 收到拒绝数据或超时
     */
    public static boolean repeatRequestAndTimeoutProcessing(OutputStream outputStream, InputStream inputStream, byte[] receivedData, byte[] data, byte[] success, byte[] refuse) throws IOException {
        // Uses a fixed ten attempts rather than sRepeatRequestCounts and does not pass replies to
        // electricityChangeProcess; refusal and timeout both give false.
        int resendCount = 10;

        while (resendCount-- > 0) {
            clearStream(inputStream, receivedData);
            writeData(outputStream, data);
            LogFileUtils.d(TAG, "SDK-功能测试-发送纸张标定数据：" + ByteUtil.toHexLog(data));

            if (waitResponse(inputStream)) {
                receivedData = new byte[inputStream.available()];
                readData(inputStream, receivedData);
                LogFileUtils.d(TAG, "SDK-功能测试-发送纸张标定数据_返回参数：" + ByteUtil.toHexLog(receivedData));
                if (DataCheck.isContainData(receivedData, success)) {
                    return true;
                } else if (DataCheck.isContainData(receivedData, refuse)) {
                    return false;
                } else {
                    resetBytes(receivedData);
                }
            }
        }

        return false;
    }

    /**
     * 发送指令并等待成功或拒绝数据
     *
     * @return 0成功，2304收到拒绝数据，-1超时
     */
    public static int repeatRequestAndTimeoutProcessing(OutputStream outputStream, InputStream inputStream, byte[] receivedData, byte[] send,
                                                        byte[] succeed, byte[] refuse, Callback callback, boolean userDefined) throws IOException {
        // Matches succeed, then refuse, on a fresh array per reply; not-supported or busy patterns
        // get no code of their own and fall under the zero-and-resend branch like any unrecognised
        // reply.
        int count = sRepeatRequestCounts;
        while (count > 0) {
            clearStream(inputStream, receivedData);
            writeData(outputStream, send);
            if (waitResponse(inputStream)) {
                receivedData = new byte[inputStream.available()];
                readData(inputStream, receivedData);

                if (userDefined)
                    DataProcess.electricityChangeProcess(receivedData, callback);

                if (DataCheck.isContainData(receivedData, succeed)) {
                    return 0;
                } else if (DataCheck.isContainData(receivedData, refuse)) {
                    return 2304;
                } else {
                    resetBytes(receivedData);
                }
            }
            count--;
        }
        return -1; //超时
    }


    /**
     * 发送打印参数指令，检验结果
     *
     * @return 0成功，5632不支持或超时
     */
    public static int repeatRequestAndTimeoutProcessing(OutputStream outputStream,
                                                        InputStream inputStream,
                                                        PrintCallback callback,
                                                        byte[] receivedData,
                                                        byte[] send,
                                                        byte[] succeed) throws IOException {

        // Before each send it inspects input already waiting, so an acknowledgement delayed from
        // an earlier attempt returns 0 without resending; a parsed error there throws, and a
        // waiting not-supported pattern returns 5632. Replies are read into the caller's buffer in
        // place.
        int count = sRepeatRequestCounts;
        while (count-- > 0) {
            if (inputStream.available() > 0) {
                readData(inputStream, receivedData);
                int error = DataProcess.parseException(receivedData);
                if (error != 0) {
                    throw new JCPrinter.PrinterException(error);
                } else if (DataCheck.isContainData(receivedData, succeed)) {
                    return 0;
                } else if (DataCheck.isContainData(receivedData, Constant.PRINTER_NOT_SUPPORTED)) {
                    return 5632;
                }

            }
            clearStream(inputStream, receivedData);
            writeData(outputStream, send);
            LogFileUtils.d(TAG, "SDK-功能测试-发送页高-或者打印次数：" + ByteUtil.toHexLog(send));
            if (waitResponse(inputStream)) {
                readData(inputStream, receivedData);
                // After the send, a parsed error is raised only when a callback was given; with a
                // null callback an error reply is zeroed like any other non-matching reply and the
                // command resent.
                if (callback != null) {
                    int error = DataProcess.parseException(receivedData);
                    if (error != 0) {
                        throw new JCPrinter.PrinterException(error);
                    }
                }
                LogFileUtils.d(TAG, "SDK-功能测试-发送页高-或者打印次数-接收数据2：" + ByteUtil.toHexLog(receivedData));
                if (!DataCheck.isContainData(receivedData, succeed)) {
                    resetBytes(receivedData);
                } else {
                    return 0;
                }
            }
        }
        // 5632 covers both exhausted attempts and a not-supported reply found waiting before a
        // send, so the code alone does not say which occurred.
        return 5632;
    }

    /**
     * 发送打印开始指令
     *
     * @return 错误码
     */
    private static int sendPrintStart(OutputStream outputStream, InputStream inputStream, byte[] receivedData, byte[] sendPrintStart, byte[] allowPrint, byte[] refusePrint) throws IOException {
        // Each attempt drains, sends, waits about 500 ms and reads once into the caller's buffer;
        // a parsed printer error throws before any pattern test. Allow, refuse and busy are
        // checked in that order, and an unrecognised reply stays in the buffer until the next
        // clearStream zeroes it.
        int status;
        int count = sRepeatRequestCounts;
        while (count-- > 0) {
            LogFileUtils.d(TAG, "SDK-功能测试-总开始前清除数据：" + ByteUtil.toHexLog(receivedData));
            clearStream(inputStream, receivedData); // 读取缓冲区消除旧指令
            writeData(outputStream, sendPrintStart); //发送打印指令
            LogFileUtils.d(TAG, "SDK-功能测试-总开始：" + ByteUtil.toHexLog(sendPrintStart));

            if (waitResponse(inputStream)) {

                readData(inputStream, receivedData);
                LogFileUtils.d(TAG, "SDK-功能测试-总开始-接收数据：" + ByteUtil.toHexLog(receivedData));
                status = DataProcess.parseException(receivedData);
                if (status != 0) {
                    throw new JCPrinter.PrinterException(status);
                }

                if (DataCheck.isContainData(receivedData, allowPrint)) { // 接收到允许打印，直接返回
                    return 0;
                } else if (DataCheck.isContainData(receivedData, refusePrint)) {
                    return 2306;
                } else if (DataCheck.isContainData(receivedData, Constant.PRINTER_IS_BUSY)) {
                    return 2304;
                }

            }
        }
        // Returned after sRepeatRequestCounts attempts without allow, refuse or busy.
        return 5639; //超时
    }

    /**
     * Most helpers send through here so that each outgoing frame is logged; the framed readers and
     * the sendCommand overloads write to the stream directly.
     */
    public static void writeData(OutputStream outputStream, byte[] orderText) throws IOException {
        outputStream.write(orderText);
        LogFileUtils.logSendData(orderText);
    }

    private static int repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(int resendInstructionCount,
                                                                               OutputStream outputStream,
                                                                               InputStream inputStream,
                                                                               PrintCallback callback,
                                                                               byte[] receivedData,
                                                                               byte[] sendData,
                                                                               byte[] respond,
                                                                               byte[] refuse) throws IOException {
        int error;

        // Serves cancel, page start, page end, print end and RFID write. Each attempt has three
        // stages: inspect input already waiting; send and read one reply; and if that reply is
        // neither the response nor a refusal, keep reading for up to TIME_OUT rounds in case an
        // earlier send's answer arrives late. Any stage returns 0 on the response pattern, and
        // printer errors are thrown after appendErrorState refines them.
        for (int count = 0; count < resendInstructionCount; count++) {

            LogFileUtils.e(TAG, "SDK-功能测试-取消指令,页开始,页结束,总结束所在线程：" + Thread.currentThread().getName());
            //清除数据
            if (inputStream.available() > 0) {
                readData(inputStream, receivedData);

                if (DataCheck.isContainData(sendData, Constant.END_PAGE_PRINT)) {
                    LogFileUtils.d(TAG, "SDK-功能测试-清除缓存-页结束收到指令:" + ByteUtil.toHexLog(receivedData));
                }

                if (DataCheck.isContainData(sendData, Constant.END_PRINT)) {
                    LogFileUtils.d(TAG, "SDK-功能测试-清除缓存-总结束收到指令:" + ByteUtil.toHexLog(receivedData));
                }

                if (DataCheck.isContainData(sendData, Constant.START_PAGE_PRINT)) {
                    LogFileUtils.d(TAG, "SDK-功能测试-清除缓存-页开始收到指令:" + ByteUtil.toHexLog(receivedData));
                }
                if (DataCheck.isContainData(sendData, Constant.CANCEL_PRINT_JOB)) {
                    LogFileUtils.d(TAG, "SDK-功能测试-清除缓存取消打印收到指令:" + ByteUtil.toHexLog(receivedData));
                }
                error = DataProcess.parseException(receivedData);


                if (DataCheck.isContainData(receivedData, respond)) {
                    return 0;
                } else if (error != 0) {// 有错误抛出
                    error = appendErrorState(error, sendData);
                    throw new JCPrinter.PrinterException(error);
                }

            }

            clearStream(inputStream, receivedData);
            writeData(outputStream, sendData);

            if (waitResponse(inputStream)) {

                readData(inputStream, receivedData);

                if (DataCheck.isContainData(sendData, Constant.END_PAGE_PRINT)) {
                    LogFileUtils.d(TAG, "SDK-功能测试-第" + count + "次-页结束收到指令:" + ByteUtil.toHexLog(receivedData));
                }

                if (DataCheck.isContainData(sendData, Constant.END_PRINT)) {
                    LogFileUtils.d(TAG, "SDK-功能测试-第" + count + "次-总结束收到指令:" + ByteUtil.toHexLog(receivedData));
                }

                if (DataCheck.isContainData(sendData, Constant.START_PAGE_PRINT)) {
                    LogFileUtils.d(TAG, "SDK-功能测试-第" + count + "次页开始收到指令:" + ByteUtil.toHexLog(receivedData));
                }

                error = DataProcess.parseException(receivedData);
                if (error != 0) {
                    error = appendErrorState(error, sendData);
                    throw new JCPrinter.PrinterException(error);
                }

                if (DataCheck.isContainData(receivedData, respond)) {
                    return 0;
                } else if (DataCheck.isContainData(receivedData, refuse)) {
                    resetBytes(receivedData);
                    SystemClock.sleep(500);
                } else { //若打印机端没有收到指令会进下面的逻辑

                    resetBytes(receivedData);

                    //若出现打印机第一次指令接收不到，马上执行第二次可能会出现这样的情况，第一次发送的没处理好，这里就不断的读取返回
                    int rCount = 0;
                    // Up to 50 rounds, sleeping 10 ms when idle, about 500 ms in all; each read
                    // overwrites the buffer from the start, and when the rounds end the outer loop
                    // resends if attempts remain.
                    while (rCount < TIME_OUT) {
                        if (inputStream.available() > 0) {

                            readData(inputStream, receivedData);

                            if (DataCheck.isContainData(sendData, Constant.END_PAGE_PRINT)) {
                                LogFileUtils.d(TAG, "SDK-功能测试-未收到数据后重新接受-页结束收到指令:" + ByteUtil.toHexLog(receivedData));
                            }

                            if (DataCheck.isContainData(sendData, Constant.END_PRINT)) {
                                LogFileUtils.d(TAG, "SDK-功能测试-未收到数据后重新接受-总结束收到指令:" + ByteUtil.toHexLog(receivedData));
                            }

                            if (DataCheck.isContainData(sendData, Constant.START_PAGE_PRINT)) {
                                LogFileUtils.d(TAG, "SDK-功能测试-未收到数据后重新接受—页开始收到指令:" + ByteUtil.toHexLog(receivedData));
                            }

                            error = DataProcess.parseException(receivedData);
                            if (error != 0) {
                                error = appendErrorState(error, sendData);
                                throw new JCPrinter.PrinterException(error);
                            }

                            boolean containData = DataCheck.isContainData(receivedData, respond);

                            LogFileUtils.d(TAG, "SDK-功能测试-比对数据：\n收到的数据：" + ByteUtil.toHexLog(receivedData) + "\n比对数据：" + ByteUtil.toHexLog(respond) + "\n是否通过：" + containData);
                            if (containData) {
                                //退出上层循环
                                return 0;

                            }

                        } else {
                            SystemClock.sleep(10);
                        }
                        rCount++;
                    }

                }

            }
        }
        // Timeout path: 5632 becomes a command-specific code when sendData equals one of the four
        // constants, e.g. 5641 for CANCEL_PRINT_JOB; any other frame keeps 5632.
        return appendErrorState(5632, sendData);
    }


    /**
     * Refines two generic codes by the exact command sent, compared with Arrays.equals so only the
     * constant arrays themselves match: 1536 becomes 1542 to 1545 and 5632 becomes 5641, 5637,
     * 5638 or 5640 for cancel, page start, page end and print end respectively. Every other code
     * passes through unchanged.
     */
    private static int appendErrorState(int state, byte[] data) {

        if (state == 1536) { // 打印机执行指令失败，要具体分析

            if (Arrays.equals(data, Constant.CANCEL_PRINT_JOB)) {
                state = 1542;

            } else if (Arrays.equals(data, Constant.START_PAGE_PRINT)) {
                state = 1543;

            } else if (Arrays.equals(data, Constant.END_PAGE_PRINT)) {
                state = 1544;

            } else if (Arrays.equals(data, Constant.END_PRINT)) {
                state = 1545;
            }
        }


        if (state == 5632) { // 指令超时，要具体分析

            if (Arrays.equals(data, Constant.CANCEL_PRINT_JOB)) {
                state = 5641;

            } else if (Arrays.equals(data, Constant.START_PAGE_PRINT)) {
                state = 5637;

            } else if (Arrays.equals(data, Constant.END_PAGE_PRINT)) {
                state = 5638;

            } else if (Arrays.equals(data, Constant.END_PRINT)) {
                state = 5640;
            }
        }
        return state;
    }

    /**
     * Checks availability up to TIME_OUT (50) times with a 10 ms sleep after each empty check, so
     * it answers true as soon as a byte is waiting and false after about 500 ms. An IOException
     * from available() propagates to the caller.
     */
    static boolean waitResponse(InputStream inputStream) throws IOException {
        boolean isAvailable;
        int count = 0;
        while (true) {
            if (count++ < TIME_OUT) {
                if (inputStream.available() > 0) {
                    isAvailable = true;
                    break;
                }
            } else {
                isAvailable = false;
                break;
            }
            SystemClock.sleep(10);

        }
        return isAvailable;
    }

    public static byte[] repeatRequestAndTimeoutOrOtherProcessing(OutputStream outputStream, InputStream inputStream,
                                                                  byte[] receivedData, byte[] sendData,
                                                                  byte[] succeedHead, Callback callback, boolean userDefined) throws IOException {

        // Makes up to sRepeatRequestCounts attempts, each zeroing the caller's buffer, sending
        // without draining stale input, and assembling a complete frame within TIME_OUT polling
        // rounds. A complete frame matching succeedHead, not-supported or busy is returned; any
        // other complete frame is zeroed and the command resent. The buffer is filled in place and
        // returned on every path.
        int count = sRepeatRequestCounts;

        while (count-- > 0) {

            resetBytes(receivedData);

            outputStream.write(sendData);
            LogFileUtils.e(TAG, "SDK-功能测试-返回不确定数据长度数据-打印机发送指令：" + ByteUtil.toHexLog(sendData));

            boolean isContain = false;

            // The read offset restarts at zero each attempt, so pieces of one attempt's reply are
            // never joined to another's.
            int receivedDataLength = 0;
            int max = receivedData.length; //最大读到的字节数

            int start = 0;
            for (int i = 0; i < TIME_OUT; i++) {
                if (inputStream.available() > 0) {
                    receivedDataLength += inputStream.read(receivedData, receivedDataLength, max - receivedDataLength);
                    for (int j = 0; j < max; j++) {
                        //数据不完整时继续读取
                        if (j + 4 > max) {
                            break;
                        }
                        if (receivedData[j] == (byte) 0x55 &&
                                receivedData[j + 1] == (byte) 0x55) {
                            start = ByteUtil.byte2int(receivedData[j + 3]);
                        }
                        //数据不完整时继续读取
                        if (j + 7 + start > max) {
                            break;
                        }
                        if (receivedData[j + 4 + start + 1] == (byte) 0xAA &&
                                receivedData[j + 4 + start + 2] == (byte) 0xAA
                        ) {
                            isContain = true;
                            break;
                        }
                    }
                    if (isContain) {
                        break;
                    }
                } else {

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            }


            if (isContain) {
                LogFileUtils.e(TAG, "SDK-功能测试-返回不确定数据长度数据-获取数据：" + ByteUtil.toHexLog(receivedData));
                if (userDefined)
                    DataProcess.electricityChangeProcess(receivedData, callback);
                if (DataCheck.isContainVariableData(receivedData, succeedHead)) { // 如果是成功，直接退出，如果是其他情况，循环发送
                    return receivedData;
                } else if (DataCheck.isContainVariableData(receivedData, Constant.PRINTER_NOT_SUPPORTED)) {
                    return receivedData;// 当前打印机无法识别
                } else if (DataCheck.isContainVariableData(receivedData, Constant.PRINTER_IS_BUSY)) {
                    return receivedData;
                } else {
                    resetBytes(receivedData);
                }
            }

        }
        // After the last attempt the buffer holds that attempt's partial read, or zeros if it
        // completed an unrecognised frame.
        return receivedData;
    }

    public static byte[] repeatRequestAndTimeoutProcessingHistory(OutputStream outputStream, InputStream inputStream, Callback callback, boolean userDefined) throws IOException {
        // Pages through the history: each request asks for one record by index, starting at 1, and
        // the loop ends after ten requests, after two empty replies not separated by a record, or
        // when the pass reply arrives. Only the pass reply produces a non-empty result; otherwise
        // an empty array is returned, except that a not-supported or busy reply is returned raw at
        // once.
        int count = 0;
        int emptyReplyCount = 0; // 连续收到空白数据的次数
        byte[] result = new byte[0];
        byte[] emptyData = new byte[10];
        byte[] reply;
        ArrayList<byte[]> receivedDataList = new ArrayList<>();
        int totalLength = 0;
        int index = 1;
        while (count < 10 && emptyReplyCount < 2) {
            // The check byte is 0x52 ^ 0x01 ^ index; index 3 gives 0x50 and the frame 55 55 52 01
            // 03 50 AA AA. index never exceeds 10 because count caps the loop at ten requests.
            byte[] data = new byte[]{(byte) 0x55, (byte) 0x55, (byte) 0x52, (byte) 0x01, (byte) index, (byte) (0x52 ^ 0x01 ^ index), (byte) 0xAA, (byte) 0xAA};
            reply = repeatRequestAndTimeoutSingleStripProcessingHistory(outputStream, inputStream, data, callback, userDefined);
            if (DataCheck.isContainData(reply, Constant.PRINTER_NOT_SUPPORTED)) {
                return reply;
            }
            if (DataCheck.isContainData(reply, Constant.PRINTER_IS_BUSY)) {
                return reply;
            }
            count++;
            // totalLength counts every reply, and the empty-reply branch subtracts its own length
            // again, so it always equals the summed lengths of the arrays kept in receivedDataList
            // and the copy below fits exactly.
            totalLength += reply.length;
            // A single-record reply moves on to the next index and resets the empty counter; a
            // reply matching no pattern (last branch) is kept, but the same index is requested
            // again.
            if (DataCheck.isContainVariableData(reply, Constant.GET_HISTORY_PRINTING_SINGLE_PRINT_DATA_ACQUISITION_HEADER)) {
                receivedDataList.add(reply);
                index++;
                emptyReplyCount = 0;
            } else if (DataCheck.isContainData(reply, Constant.GET_HISTORY_PRINTING_RETURN_PASS_HEADER)) {
                receivedDataList.add(reply);
                // The pass reply is appended last and all kept replies are concatenated in arrival
                // order. Example: two 20-byte records and a 9-byte pass reply give a 49-byte
                // result.
                result = new byte[totalLength];
                int position = 0;
                for (int i = 0; i < receivedDataList.size(); i++) {
                    int oneArrayLength = receivedDataList.get(i).length;
                    System.arraycopy(receivedDataList.get(i), 0, result, position, oneArrayLength);
                    position += oneArrayLength;
                }
                break;
            } else if (DataCheck.isContainData(reply, emptyData)) {
                emptyReplyCount++;
                totalLength -= reply.length;
            } else {
                receivedDataList.add(reply);
            }
        }
        return result;
    }


    /**
     * Fetches one history record: sends without draining, waits about 500 ms for input, lets the
     * available count settle, and returns exactly that many bytes in a new array. After
     * sRepeatRequestCounts silent attempts a zeroed 20-byte array comes back, which the caller
     * then tests like any reply.
     */
    private static byte[] repeatRequestAndTimeoutSingleStripProcessingHistory(OutputStream outputStream, InputStream inputStream,
                                                                              byte[] data, Callback callback, boolean userDefined) throws IOException {
        int count = sRepeatRequestCounts;
        byte[] receivedData = new byte[20];
        while (count-- > 0) {
            writeData(outputStream, data);
            LogFileUtils.d(TAG, "SDK-功能测试-获取历史记录:" + ByteUtil.toHexLog(data));
            if (waitResponse(inputStream)) {

                // 等待可读长度连续稳定后再读取
                int length = 0;
                int repeatCount = 0;
                int tempLength;
                // Same settling rule as the private sendCommand: six unchanged polls 10 ms apart
                // end the wait, and any change restarts the count.
                do {
                    tempLength = inputStream.available();
                    if (length != tempLength) {
                        length = inputStream.available();
                        repeatCount = 0;

                    } else {
                        repeatCount++;
                    }

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (repeatCount <= 5);

                byte[] received = new byte[length];

                inputStream.read(received);
                LogFileUtils.d(TAG, "SDK-功能测试-获取历史记录: " + ByteUtil.toHexLog(received));
                if (userDefined)
                    DataProcess.electricityChangeProcess(received, callback);
                return received;

            }
        }
        return receivedData;

    }

    /**
     * Discards pending input with one read of at most the buffer's length, so any excess stays in
     * the stream. The buffer is zeroed afterwards in every case.
     */
    public static void clearStream(InputStream inputStream, byte[] receivedData) throws IOException {
        int length = receivedData.length;

        if (inputStream.available() > 0) {
            readData(inputStream, receivedData);
            for (int i = 0; i < length; i++) {
                receivedData[i] = 0;
            }

        } else {
            for (int i = 0; i < length; i++) {
                receivedData[i] = 0;
            }
        }
    }


    /**
     * Zeroes the buffer in place so bytes from a rejected reply cannot be matched again on a later
     * pass.
     */
    private static void resetBytes(byte[] receivedData) {
        int length = receivedData.length;
        for (int i = 0; i < length; i++) {
            receivedData[i] = 0;
        }
    }


    /**
     * Builds 55 55, head, length, data, check, AA AA, where the check is head XOR length XOR every
     * data byte. Example: head 0x70 with data 01 02 gives 55 55 70 02 01 02 71 AA AA. A length
     * above 255 is written as its low eight bits by ByteArrayOutputStream.write.
     */
    private static byte[] generateVariableInstructionData(byte head, byte[] data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int dataLength = data.length;
        bos.write(0x55);
        bos.write(0x55);
        bos.write(head);
        byte check = (byte) (head ^ dataLength);
        bos.write(dataLength);
        for (int i = 0; i < data.length; i++) {
            check = (byte) (check ^ data[i]);
            bos.write(data[i]);
        }
        bos.write(check);
        bos.write(0xAA);
        bos.write(0xAA);
        return bos.toByteArray();
    }

    /**
     * Builds the Wi-Fi frame: the head array, a total-length byte, the name length and name bytes,
     * then the password length and bytes only when the password is non-empty, a check byte and AA
     * AA. Strings are encoded with the platform default charset, and lengths above 255 lose their
     * upper bits in the byte casts.
     */
    private static byte[] generateVariableInstructionData(byte[] head, String wifiName, String wifiPassword) {
        //配网的数据中参数的长度是可变的
        byte[] nameByteArray = wifiName.getBytes();
        boolean isPasswordExist = wifiPassword != null && !wifiPassword.isEmpty();
        byte[] passwordByteArray = new byte[0];

        int headLength = head.length;
        int wifiNameLength = nameByteArray.length;
        byte headOnly = head[2];


        int wifiPasswordLength = 0;
        byte[] data = null;
        if (isPasswordExist) {
            passwordByteArray = wifiPassword.getBytes();
            wifiPasswordLength = passwordByteArray.length;
            // Size is the head, the total-length byte, the name-length byte, the name, an optional
            // password-length byte and password, plus check and two trailer bytes. Example: name
            // "ab" and password "xyz" need head.length + 11 bytes.
            data = new byte[headLength + 1 + 1 + wifiNameLength + 1 + wifiPasswordLength + 3];
        } else {
            data = new byte[headLength + 1 + 1 + wifiNameLength + 3];
        }

        //写入头
        System.arraycopy(head, 0, data, 0, head.length);


        //总长度
        if (isPasswordExist) {
            // The total length counts the name-length byte and name, plus the password-length byte
            // and password when present: 2 + 1 + 1 + 3 = 7 for the example above, while "ab"
            // without a password gives 3.
            data[headLength] = (byte) (wifiNameLength + 1 + 1 + wifiPasswordLength);
        } else {
            data[headLength] = (byte) (wifiNameLength + 1);
        }


        // The check starts as head[2] XOR the total length and then takes in every byte written
        // after that, up to the last password byte; head[2] is the only head byte included.
        int index = headLength + 1;
        //校验和初始
        int verify = headOnly ^ data[headLength];

        //写入ssid长度
        data[index] = (byte) wifiNameLength;
        index++;
        verify ^= data[index - 1];


        for (byte temp : nameByteArray) {
            data[index] = temp;
            verify ^= data[index];
            index++;
        }

        if (isPasswordExist) {
            data[index] = (byte) wifiPasswordLength;
            verify ^= data[index];
            index++;
            for (byte temp : passwordByteArray) {
                data[index] = temp;
                verify ^= data[index];
                index++;
            }
        }
        // Only the low eight bits of the int accumulator are stored; sign extension of negative
        // bytes during the XORs does not change them.
        data[index] = (byte) verify;
        index++;
        data[index] = (byte) 0xAA;
        index++;
        data[index] = (byte) 0xAA;
        return data;
    }


    /**
     * One attempt only: zero and drain the buffer, send, wait up to 500 ms and read once into the
     * caller's buffer, which is returned either way and is zeroed when nothing arrived.
     */
    public static byte[] sendCommand(OutputStream outputStream, InputStream inputStream, byte[] receivedData, byte[] send) throws IOException {
        int count = 1;
        while (count-- > 0) {
            resetBytes(receivedData);
            clearStream(inputStream, receivedData);
            outputStream.write(send);
            boolean isAvailable = waitInputStreamAvailable(inputStream, 500L, 10L);
            if (isAvailable) {
                inputStream.read(receivedData);
                return receivedData;
            }
        }
        return receivedData;
    }


    /**
     * Time-based rather than count-based: polls every intervalMs until input is available or
     * timeoutMs has passed on the wall clock, then reports the final availability. Unlike
     * waitResponse, it catches an IOException and reports false.
     */
    private static boolean waitInputStreamAvailable(final InputStream inputStream, long timeoutMs, long intervalMs) {
        long startTime = System.currentTimeMillis();
        try {
            //判断超时时间，没到超时时间就循环判断
            while (System.currentTimeMillis() - startTime < timeoutMs && inputStream.available() <= 0) {
                SystemClock.sleep(intervalMs);
            }
            return inputStream.available() > 0;
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * 发送rfid写入指令
     *
     * @param data          标签纸信息
     * @return 0表示成功，返回其他表示写入失败
     * @throws IOException
     */
    public static int sendWriteRFID(byte[] data, OutputStream outputStream, InputStream inputStream, PrintCallback callback) throws IOException {
        // Wraps the tag data in a variable-length frame with command 0x70 and sends it through the
        // print-job command matcher, so refusals are resent after 500 ms and a timeout returns
        // appendErrorState's code for this frame. An IOException is not caught here and reaches
        // the caller.
        byte[] receivedData = new byte[30];
        byte[] sendData = generateVariableInstructionData((byte) 0x70, data);
        return repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(sRepeatRequestCounts, outputStream, inputStream, callback, receivedData, sendData, Constant.WRITE_RFID_SUCCESS, Constant.WRITE_RFID_REFUSE);
    }

    /**
     * 打印模式配置
     *
     * @param printMode    打印模式，1热敏，2热转印
     * @return 0成功，-3不支持的模式或打印机无法识别，其他表示失败
     */
    public static int setPrintMode(int printMode, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Only modes 1 and 2 are sent, as the THERMAL and HEAT_TRANSFER constants; any other value
        // returns -3 without touching the streams, the same code the helper uses for a
        // not-supported reply.
        byte[] data;
        switch (printMode) {
            case 1:
                data = Constant.SET_PRINT_MODE_THERMAL;
                break;
            case 2:
                data = Constant.SET_PRINT_MODE_HEAT_TRANSFER;
                break;
            default:
                return -3;
        }
        byte[] receivedData = new byte[20];
        try {
            // userDefined is fixed to false, so replies never reach electricityChangeProcess. On
            // an I/O failure the callback's onDisConnect is invoked before -1 is returned, so
            // callback is dereferenced on that path.
            return repeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, receivedData, data, Constant.SET_PRINT_MODE_ACCEPT, Constant.SET_PRINT_MODE_REJECT, callback, false);
        } catch (IOException e) {
            //打印机连接断开
            callback.onDisConnect();
            return -1;
        }
    }

}
