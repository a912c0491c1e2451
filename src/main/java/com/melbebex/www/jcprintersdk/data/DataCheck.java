/*
 * Parses and checks the byte frames a printer sends back, and runs the handshakes that confirm
 * page-end, job-end and 200-line checkpoints during printing. Most frames checked here share one
 * shape: two 0x55 bytes, a command byte, a length byte, the payload, an XOR checksum, then two
 * 0xAA bytes. The search helpers at the top find such frames in a raw read buffer, and the parsers
 * below reuse them. Several query parsers turn payloads into versions, serials, RFID maps, history
 * lists or PrinterInfo, and report busy or unsupported replies as -2 and -3. Status parsing
 * compares each value with a last value kept in Constant and calls Callback only on a change, so
 * that state carries across calls.
 */
package com.melbebex.www.jcprintersdk.data;

import android.os.SystemClock;
import android.util.Log;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 打印相关数据校验
 */
public class DataCheck {

    private static final int TIME_OUT = 50;
    /**
     * 连续请求计数的计数最大值
     */
    private static final int REPEAT_REQUEST_COUNTS = 10;

    /**
     * 页结束填空数据类型
     */
    public static final int END_PAGE_PRINT = 1;
    private static final String TAG = "DataCheck";
    public static boolean sAllowReportException = true;

    /**
     * 检测数据包中是否包含对端的协议数据
     *
     * @param source  原数据
     * @param dataToCheck 检查数据
     * @return
     */
    public static boolean isContainData(byte[] source, byte[] dataToCheck) {
        // Plain substring search. At each index whose byte equals dataToCheck[0], and from which
        // the whole pattern still fits, the remaining bytes are compared one by one. For source
        // {1,2,3,4} and pattern {3,4}, i=2 passes the fit test (2+2<=4), j=1 matches 4, j reaches
        // 2 and the method returns true.
        int length1 = source.length;
        int length2 = dataToCheck.length;

        // If either array is empty the result is false, which also keeps dataToCheck[0] from being
        // read out of range.
        if (length1 == 0 || length2 == 0) {
            return false;
        }

        for (int i = 0; i < length1; i++) {
            // The fit test keeps source[i + j] inside the array, so a pattern that would run past
            // the end is never compared.
            if (source[i] == dataToCheck[0] && i + length2 <= length1) {
                int j;

                for (j = 1; j < length2; j++) {
                    if (source[i + j] != dataToCheck[j]) {
                        break;
                    }
                }

                // j equals length2 only when the inner loop finished without a mismatch. For a
                // one-byte pattern the loop is skipped, so the first equal byte is a match.
                if (j == length2) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 检查数据包中是否包含对端的协议数据
     *
     * @param datatoCheck
     * @param protocol
     * @param length
     * @return
     */
    public static boolean isContainData(byte[] datatoCheck,
                                        byte[] protocol, int length) {
        // Looks for a whole frame of length bytes that starts with protocol, has a valid XOR
        // checksum and ends in two 0xAA bytes. flag records that every protocol byte after the
        // first matched at a position.
        int flag = 0;
        int datatoCheckLength = datatoCheck.length;
        int protocolLength = protocol.length;
        int checkLength = length;

        if (datatoCheckLength == 0 || checkLength == 0) {
            return false;
        }

        for (int i = 0; i < datatoCheckLength; i++) {
            // Only positions from which the full frame of length bytes fits are tried, which keeps
            // the later indexes inside datatoCheck.
            if (datatoCheck[i] == protocol[0] && i + checkLength <= datatoCheckLength) {
                for (int j = 1; j < protocolLength; j++) {
                    if (datatoCheck[i + j] != protocol[j]) {
                        break;
                    }

                    if (j == protocolLength - 1) {
                        flag = 1;
                    }
                }

                if (flag == 1) {
                    // The XOR starts at the last protocol byte and runs to frame offset length-4,
                    // and the checksum sits at offset length-3. For a 3-byte protocol and length
                    // 10, bytes 2 to 6 are XORed and compared with byte 7, and bytes 8 and 9 must
                    // both be 0xAA.
                    byte check = datatoCheck[i + protocolLength - 1];

                    for (int k = 1; k < length - protocolLength - 2; k++) {
                        check = (byte) (check ^ datatoCheck[i + protocolLength - 1 + k]);
                    }

                    // These index sums reduce to i+length-3, i+length-2 and i+length-1, which are
                    // the last three bytes of the frame.
                    if (check == datatoCheck[i + protocolLength + length - protocolLength - 3]
                            && datatoCheck[i + protocolLength + length
                            - protocolLength - 2] == (byte) 0xAA
                            && datatoCheck[i + protocolLength + length
                            - protocolLength - 1] == (byte) 0xAA) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 检测数据
     *
     * @param datatoCheck
     * @param protocol
     * @param length
     * @return
     */
    public static boolean isContainDataHead(byte[] datatoCheck,
                                            byte[] protocol, int length) {
        // Works like the checksum variant above but stops at the head. It returns true as soon as
        // every protocol byte matches at a position from which length bytes remain. The payload,
        // checksum and tail are not examined.
        int datatoCheckLength = datatoCheck.length;
        int protocolLength = protocol.length;
        int checkLength = length;

        if (datatoCheckLength == 0 || checkLength == 0) {
            return false;
        }

        for (int i = 0; i < datatoCheckLength; i++) {
            if (datatoCheck[i] == protocol[0] && i + checkLength <= datatoCheckLength) {
                for (int j = 1; j < protocolLength; j++) {
                    if (datatoCheck[i + j] != protocol[j]) {
                        break;
                    }

                    if (j == protocolLength - 1) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 检查数据包中是否包含对端的为测试数据
     *
     * @param datatoCheck
     * @param protocol
     * @return
     */
    static boolean isContainVariableData(byte[] datatoCheck, byte[] protocol) {
        // Finds protocol at a 0x55 byte, then rebuilds the frame from the command byte (offset 2)
        // up to the first pair of 0xAA bytes. It checks that the XOR of all collected bytes but
        // the last equals the last one. Only the first position where protocol matches decides the
        // result; null input gives false.
        if (datatoCheck != null && protocol != null) {
            int datatoCheckLength = datatoCheck.length;
            int protocolLength = protocol.length;

            for (int i = 0; i < datatoCheckLength; i++) {
                if (datatoCheck[i] == 0x55 && i + protocolLength + 1 < datatoCheckLength) {
                    boolean flag = true;

                    for (int j = 0; j < protocolLength; j++) {
                        if (datatoCheck[i + j] != protocol[j]) {
                            flag = false;
                            break;
                        }
                    }

                    if (flag) {
                        // The frame size is the length byte that follows protocol plus 7 bytes of
                        // framing. With a length byte of 2 the frame is 9 bytes, and a buffer that
                        // ends before i+9 returns false at once.
                        int dataLength = 6 + ByteUtil.byte2int(datatoCheck[i
                                + protocolLength]) + 1;

                        if (datatoCheckLength < i + dataLength) {
                            return false;
                        }

                        List<Byte> dataList = new ArrayList<>();

                        // Collection stops at the first j where byte j and byte j+1 are both 0xAA,
                        // so the tail is left out. For 55 55 01 02 0B 0C 04 AA AA the list is 01
                        // 02 0B 0C 04.
                        for (int j = i + 2; j < datatoCheckLength; j++) {
                            if (j + 1 < datatoCheckLength) {
                                if (datatoCheck[j] == datatoCheck[j + 1]
                                        && datatoCheck[j + 1] == (byte) 0xAA) {
                                    break;
                                }

                                dataList.add(datatoCheck[j]);
                            } else {
                                dataList.add(datatoCheck[j]);
                            }
                        }

                        int startlength = dataList.size();
                        byte check = 0;

                        // This is the XOR of every collected byte except the last. For the list
                        // above, 01^02^0B^0C gives 04, which equals the final byte, so the method
                        // returns true.
                        for (int j = 0; j < startlength - 1; j++) {
                            if (j == 0) {
                                check = dataList.get(j);
                            } else {
                                check = (byte) (check ^ dataList.get(j));
                            }
                        }

                        //校验是否通过 校验完成后退出
                        return check == dataList.get(dataList.size() - 1);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks one advanced-parameter reply frame and sends cover, battery, paper, RFID and free
     * states to callBack. The expected frame length depends on printerModel, and so do the offsets
     * of the status bytes. Only the first frame at or after start that passes the checksum is
     * used, and nothing is reported when no frame passes.
     */
    public static void parsePrinterAdvancedData(int printerModel, int start, byte[] srcBytes, Callback callBack) {

        int srcLength = srcBytes.length;
        boolean flag = false;
        byte[] head = Constant.GET_PRINTER_ADVANCED_PARAMETERS_SUCCESS_HEAD;
        // 协议头长度
        int headLength = 3;

        int checkLength = 0;
        // Each listed model value maps to a fixed reply length from Constant. Values outside these
        // groups leave checkLength at 0.
        if (printerModel == 512
                || printerModel == 256
                || printerModel == 1792) {
            checkLength = Constant.HEART_BEAT_DATA_LENGTH_17;
        } else if (printerModel == 2049) {
            checkLength = Constant.HEART_BEAT_DATA_LENGTH_26;
        } else if (printerModel == 1025) {
            checkLength = Constant.HEART_BEAT_DATA_LENGTH_27;
        } else if (printerModel == 768 || printerModel == 769
                || printerModel == 770 || printerModel == 771 || printerModel == 772
                || printerModel == 773 || printerModel == 774) {
            checkLength = Constant.HEART_BEAT_DATA_LENGTH_20;
        }

        // Unlisted models are logged and ignored, so adding a model needs both a length here and
        // an offset branch below.
        if (checkLength == 0) {
            LogFileUtils.w(TAG, "srcLength is 0! printType is "+ printerModel);
            return;
        }

        if (srcLength != 0) {
            // Scanning begins at start. A head is tried only when its whole checkLength frame fits
            // in srcBytes, and only the first three bytes of the Constant head are compared.
            for (int i = start; i < srcLength; i++) {
                if (srcBytes[i] == head[0] && i + checkLength <= srcLength) {
                    for (int j = 1; j < headLength; j++) {
                        if (srcBytes[i + j] != head[j]) {
                            break;
                        }

                        if (j == headLength - 1) {
                            flag = true;
                        }
                    }

                    if (flag) {
                        // The XOR covers frame offsets 2 to checkLength-4, the checksum is at
                        // checkLength-3, and the last two bytes must be 0xAA. This is the same
                        // layout as the three-argument isContainData. If checkLength is below 5,
                        // the method logs it and parses nothing.
                        int remainingDataLength = checkLength - headLength - 1 - 1;
                        if (remainingDataLength < 0) {
                            LogFileUtils.i(TAG, "remainingDataLength:" + remainingDataLength);
                            return;
                        }
                        byte check = srcBytes[i + headLength - 1];

                        for (int k = 1; k < remainingDataLength; k++) {
                            check = (byte) (check ^ srcBytes[i + headLength - 1 + k]);
                        }

                        // These indexes reduce to i+checkLength-3, i+checkLength-2 and
                        // i+checkLength-1.
                        if (check == srcBytes[i + headLength + checkLength - headLength - 3]
                                && srcBytes[i + headLength + checkLength - headLength - 2] == (byte) 0xAA
                                && srcBytes[i + headLength + checkLength - headLength - 1] == (byte) 0xAA) {
                            // Offsets are counted from the byte after the head, so headLength + 10
                            // is frame byte 13. For this model group a passing frame also marks
                            // the printer free, which is reported once, when lastFreeOrBusy
                            // changes to 1.
                            if (printerModel == 768
                                    || printerModel == 769
                                    || printerModel == 770
                                    || printerModel == 771
                                    || printerModel == 772
                                    || printerModel == 773
                                    || printerModel == 774) {
                                if (Constant.lastFreeOrBusy != 1) {
                                    Constant.lastFreeOrBusy = 1;
                                    callBack.onPrinterIsFree(Constant.lastFreeOrBusy);
                                }
                                parseClosingState(callBack, srcBytes[i + headLength + 10], printerModel);
                                parsePowerLevel(callBack, srcBytes[i + headLength + 11]);
                                parsePaperState(callBack, srcBytes[i + headLength + 12]);
                                parseRfidReadState(callBack, srcBytes[i + headLength + 13], printerModel);
                            }  else if (printerModel == 512
                                    || printerModel == 1792) {
                                parseClosingState(callBack, srcBytes[i + headLength + 9], printerModel);
                                parsePowerLevel(callBack, srcBytes[i + headLength + 10]);
                                parseRfidReadState(callBack, srcBytes[i + headLength + 9], printerModel);

                            } else if (printerModel == 256) {
                                parseClosingState(callBack, srcBytes[i + headLength + 9], printerModel);
                            } else if (printerModel == 2049) {
                                parseClosingState(callBack, srcBytes[i + headLength + 16], printerModel);
                                parsePowerLevel(callBack, srcBytes[i + headLength + 17]);
                                parsePaperState(callBack, srcBytes[i + headLength + 18]);
                                parseRfidReadState(callBack, srcBytes[i + headLength + 19], printerModel);
                            } else if (printerModel == 1025) {
                                parsePaperState(callBack, srcBytes[i + headLength + 19]);
                                parseRfidReadState(callBack, srcBytes[i + headLength + 20], printerModel);
                            }
                            // The method returns after the first passing frame, so later frames in
                            // srcBytes are ignored.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 解析电池状态
     *
     * @param data
     */
    private static void parsePowerLevel(Callback callBack, byte data) {
        // The byte is read as unsigned (0 to 255). It is reported only when it differs from
        // Constant.lastPowerLevel, so repeated frames with the same level stay silent.
        int electricityStatus = ByteUtil.byte2int(data);
        if (Constant.lastPowerLevel != electricityStatus) {
            Constant.lastPowerLevel = electricityStatus;
            callBack.onElectricityChange(Constant.lastPowerLevel);
        }
    }

    /**
     * 解析打印机仓盖状态回调
     *
     * @param callBack
     * @param data
     */
    private static void parseClosingState(Callback callBack, byte data, int printType) {
        int closingStatus = ByteUtil.byte2int(data);
        // For every model except 512 the raw byte becomes 0 or 1: a raw 0 becomes 1 and any other
        // value becomes 0. Model 512 passes the raw byte through unchanged.
        if (printType != 512) {
            if (closingStatus == 0) {
                closingStatus = 1;
            } else {
                closingStatus = 0;
            }
        }
        // The state is reported only when it differs from Constant.lastClosingState, which all
        // callers share.
        if (Constant.lastClosingState != closingStatus) {
            Constant.lastClosingState = closingStatus;
            callBack.onCoverStatus(Constant.lastClosingState);
        }
    }

    /**
     * 解析纸张状态
     *
     * @param callBack
     * @param data
     */
    private static void parsePaperState(Callback callBack, byte data) {
        int paperStatus = ByteUtil.byte2int(data);
        // The same change-only reporting applies here, against Constant.lastPaperState.
        if (Constant.lastPaperState != paperStatus) {
            Constant.lastPaperState = paperStatus;
            callBack.onPaperStatus(Constant.lastPaperState);
        }
    }

    /**
     * 解析Rfid读取状态
     *
     * @param callBack
     * @param data
     */
    private static void parseRfidReadState(Callback callBack, byte data, int printType) {
        int rfidReadStatus = ByteUtil.byte2int(data);
        // Only model 1792 inverts the byte (0 becomes 1, anything else becomes 0). Other models
        // report the raw value.
        if (printType == 1792) {
            if (rfidReadStatus == 0) {
                rfidReadStatus = 1;
            } else {
                rfidReadStatus = 0;
            }
        }
        // The log and the callback run only when the value differs from
        // Constant.lastRfidReadState.
        if (Constant.lastRfidReadState != rfidReadStatus) {
            LogFileUtils.d(TAG, "SDK-功能测试-B21读取Rfid状态回调:" + rfidReadStatus);
            Constant.lastRfidReadState = rfidReadStatus;
            callBack.onRfidReadStatus(Constant.lastRfidReadState);
        }
    }

    /**
     * 解析打印机版本号、打印机类型、打印机序列号和打印机宽度
     *
     * @param parameterType
     * @param data
     * @return
     */
    public static int checkPrinterInfo(int parameterType, byte[] data) {
        boolean isCommand;
        int checkData;
        int length = data.length;
        byte[] buffer = new byte[length];

        System.arraycopy(data, 0, buffer, 0, data.length);

        // Reads one single-byte parameter from an 8-byte reply. A not-supported pattern anywhere
        // in data gives -3 and takes precedence over busy (-2). Otherwise the scan looks for 55 55
        // cmd len value check AA AA and returns value when cmd matches parameterType and the
        // checksum agrees.
        if (isContainData(data, Constant.PRINTER_NOT_SUPPORTED)) {
            return -3; // 该命令打印机不支持异常
        } else if (isContainData(data, Constant.PRINTER_IS_BUSY)) {
            return -2; // 打印机忙碌中异常
        } else {
            for (int i = 0; i < length; i++) {
                // Stopping once i+7 is past the end keeps buffer[i+7] in range, so only complete
                // 8-byte frames are examined.
                if (i + 7 >= length) {
                    break;
                }

                if (85 == buffer[i] && buffer[i + 1] == 85
                    && buffer[i + 7 - 1] == -86 && buffer[i + 7] == -86) {
                    // getCheckData XORs cmd, len and len payload bytes. With len 1 and the frame
                    // 55 55 03 01 05 07 AA AA it gives 03^01^05 = 07, which matches byte 5.
                    checkData = getCheckData(buffer, i);
                    isCommand = false;

                    // parameterType selects the expected command byte: 0, 1, 2, 5, 6, 7 and 9 map
                    // to GET_PARAMETER_COMMAND_WORD[0] through [6] in order. Any other type never
                    // matches and ends with -1.
                    switch (parameterType) {
                    case 0:
                        if (buffer[i + 2] == Constant.GET_PARAMETER_COMMAND_WORD[0]) {
                            isCommand = true;
                        }

                        break;

                    case 1:
                        if (buffer[i + 2] == Constant.GET_PARAMETER_COMMAND_WORD[1]) {
                            isCommand = true;
                        }

                        break;

                    case 2:
                        if (buffer[i + 2] == Constant.GET_PARAMETER_COMMAND_WORD[2]) {
                            isCommand = true;
                        }

                        break;

                    case 5:
                        if (buffer[i + 2] == Constant.GET_PARAMETER_COMMAND_WORD[3]) {
                            isCommand = true;
                        }

                        break;

                    case 6:
                        if (buffer[i + 2] == Constant.GET_PARAMETER_COMMAND_WORD[4]) {
                            isCommand = true;
                        }

                        break;

                    case 7:
                        if (buffer[i + 2] == Constant.GET_PARAMETER_COMMAND_WORD[5]) {
                            isCommand = true;
                        }

                        break;

                    case 9:
                        if (buffer[i + 2] == Constant.GET_PARAMETER_COMMAND_WORD[6]) {
                            isCommand = true;
                        }

                        break;

                    default:
                        break;
                    }

                    // The value byte is returned as a signed Java byte, so it lies between -128
                    // and 127. A raw 0xC8 comes back as -56.
                    if (isCommand && checkData == buffer[i + 5]) {
                        return buffer[i + 4];
                    }
                }
            }
        }

        // -1 covers no frame, a command mismatch and a failed checksum alike.
        return -1;
    }

    public static String checkPrinterSoftWareVersion(byte[] data, boolean isB3) {
        // Only a 2-byte array is accepted; any other length gives the string "-1".
        if (data.length != 2) {
            return "-1";
        } else {
            return getWareVersion(data, isB3);
        }
    }

    /**
     * 转换硬件和软件版本号至String类型
     * @param data
     * @param isB3
     * @return
     */
    private static String getWareVersion(byte[] data, boolean isB3) {
        if ((data != null) && (data.length == 2)) {
            double version;

            // The B3 format reads the two bytes as one big-endian number in hundredths, so 0x01
            // 0x2C is 300, shown as 3.00. Otherwise the first byte is the whole part and the
            // second is added as hundredths: 3 and 5 give 3.05, and 3 and 150 give 4.50.
            if (isB3) {
                int high = ByteUtil.byte2int(data[0]) * 256;
                int low = ByteUtil.byte2int(data[1]);
                int all = high+low;
                version = all / 100.0;
            } else {
                double high = ByteUtil.byte2int(data[0]);
                double lower = ByteUtil.byte2int(data[1]) / 100.0;
                version = high + lower;
            }

            // Locale.ENGLISH fixes '.' as the decimal point whatever the device locale. Setting
            // both digit limits to 2 forces exactly two decimals.
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
            nf.setMinimumFractionDigits(2);
            nf.setMaximumFractionDigits(2);

            //保留两位小数
            return nf.format(version);
        } else {
            return "-1";
        }
    }

    /**
     * 解析是否是支持的打印机类型
     * @param data
     * @return
     */
    public static int checkPrinterType(byte[] data) {
        // Builds the model number that the model-dependent parsers compare against. A single byte
        // is taken as the high byte, so {0x02} gives 512, and two bytes are read big-endian, so
        // {0x08, 0x01} gives 2049. null or any other length gives -1.
        if (data == null) {
            return -1;
        } else if (data.length == 1) {
            return ByteUtil.byte2int(data[0]) * 256;
        } else if (data.length == 2) {
            return ByteUtil.byte2int(data[0]) * 256 + ByteUtil.byte2int(data[1]);
        } else {
            return -1;
        }
    }

    /**
     * 解析序列号
     * @param data
     * @return
     */
    public static String checkPrinterSn(byte[] data) {
        String sn;

        // Requires exactly 5 bytes, otherwise the result is "-1". OR-ing with 0xFFFFFF00 makes
        // toHexString return 8 characters, so substring(6) yields a zero-padded pair: 0x0A becomes
        // "ffffff0a" and then "0a". The pairs for data[0] to data[3] are joined and upper-cased,
        // so 0A 1B 2C 3D gives "0A1B2C3D".
        if (data.length != 5) {
            sn = "-1";
        } else {
            String data0 = Integer.toHexString(data[0] & 0xFF | 0xFFFFFF00).substring(6);
            String data1 = Integer.toHexString(data[1] & 0xFF | 0xFFFFFF00).substring(6);
            String data2 = Integer.toHexString(data[2] & 0xFF | 0xFFFFFF00).substring(6);
            String data3 = Integer.toHexString(data[3] & 0xFF | 0xFFFFFF00).substring(6);
            sn = (data0 + data1 + data2 + data3).toUpperCase();
        }

        return sn;
    }

    /**
     * 解析硬件版本号
     * @param data
     * @param isB3
     * @return
     */
    public static String checkPrinterHardWareVersion(byte[] data, boolean isB3) {
        // Uses the same 2-byte check and formatting as the software version, so both versions
        // follow the same isB3 rules.
        if (data.length != 2) {
            return "-1";
        } else {
            return getWareVersion(data, isB3);
        }
    }

    /**
     * 解析Rfid参数
     * @param data
     * @return
     */
    public static HashMap<String, Object> checkPrinterRfidParameter(byte[] data) {
        HashMap<String, Object> rfidData = new HashMap<>(7);

        // The order of checks matters. A reply that contains the RFID success head is tested for
        // the illegal-parameter pattern and, if that is absent, parsed. Only replies without the
        // head are tested for not-supported (-3) and busy (-2). Each failure path returns the
        // setFailData keys plus RfidDefaultState.
        if (isContainData(data, Constant.QUERY_RFID_SUCCESS_HEAD)) {
            if (isContainData(data, Constant.ILLEGAL_RFID_PARAMETER)) { // 查询RFID参数错误
                setFailData(rfidData);
                rfidData.put("RfidDefaultState", -1);

                return rfidData;
            } else {
                return parseContainRfidHeadData(data);
            }
        } else if (isContainData(data, Constant.PRINTER_NOT_SUPPORTED)) {
            setFailData(rfidData);
            rfidData.put("RfidDefaultState", -3);

            return rfidData;
        } else if (isContainData(data, Constant.PRINTER_IS_BUSY)) {
            setFailData(rfidData);
            rfidData.put("RfidDefaultState", -2);

            return rfidData;
        }

        setFailData(rfidData);
        rfidData.put("RfidDefaultState", -1);

        return rfidData;
    }

    public static void setFailData(HashMap<String, Object> rfidData) {
        // Fills the six RFID keys with empty strings or -1, matching the key set of a successful
        // parse. Callers add RfidDefaultState themselves.
        rfidData.put("RfidUuid", "");
        rfidData.put("RfidBarCode", "");
        rfidData.put("RfidBatchSerialNumber", "");
        rfidData.put("RfidAllPaperMetres", -1);
        rfidData.put("RfidUsedPaperMetres", -1);
        rfidData.put("RfidConsumablesType", -1);
    }

    /**
     * 检查并获取包含Rfid头的数据
     * @param srcBytes
     * @param head
     * @return
     */
    public static byte[] parseContainHeadData(byte[] srcBytes, byte[] head) {
        // Returns the payload of the first frame that matches head and passes the XOR and tail
        // test, or null. Only head[2] is compared with the third byte; the first two bytes must be
        // 0x55. The byte after the head gives the payload length.
        byte[] data = null;
        byte[] headOne = {0x55};

        int srcLength = srcBytes.length;
        int headLength = head.length;
        int dataLength = 0;

        boolean checkHead = false;

        for (int i = 0; i < srcLength; i++) {
            if (srcBytes[i] == headOne[0] && i + headLength + 1 < srcLength
                && srcBytes[i + 1] == headOne[0] && srcBytes[i + 2] == head[2]) {
                checkHead = true;
                dataLength = ByteUtil.byte2int(srcBytes[i + 3]);
                // A zero length byte at the first matching head ends the whole search with null
                // instead of moving on.
                if (dataLength == 0) {
                    return null;
                }
                data = new byte[dataLength];

                // 帧长
                int frameLength = dataLength + 7;
                // The frame is the payload plus 7 bytes: two 0x55, the command, the length, the
                // checksum and two 0xAA. A frame that runs past srcLength is skipped and the scan
                // continues.
                boolean flag = srcBytes[i] == 0x55 && i + frameLength <= srcLength;

                if (checkHead && (flag)) {
                    byte check = srcBytes[i + headLength - 1];

                    // 数据长度
                    int checkedLength = frameLength - headLength - 2;
                    // With a 3-byte head, checkedLength is payload + 2 and the XOR covers command,
                    // length and payload. The checksum then sits at i+payload+4, followed by the
                    // two 0xAA bytes.
                    for (int j = 1; j < checkedLength; j++) {
                        check = (byte) (check ^ srcBytes[i + headLength - 1 + j]);
                    }

                    if (check == srcBytes[i + headLength + checkedLength - 1]
                        && srcBytes[i + headLength + checkedLength] == (byte) 0xAA
                        && srcBytes[i + headLength + checkedLength + 1] == (byte) 0xAA) {
                        // With a 3-byte head the payload starts at i+4, so 55 55 cmd 02 D1 D2 chk
                        // AA AA returns {D1, D2}.
                        for (int k = 0; k < dataLength; k++) {
                            data[k] = srcBytes[i + headLength + 1 + k];
                        }

                        checkHead = false;

                        return data;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 解析包含Rfid头的数据
     * @param srcBytes
     * @return
     */
    private static HashMap<String, Object> parseContainRfidHeadData(byte[] srcBytes) {
        // Checks the RFID reply frame with the same XOR and 0xAA tail test as
        // parseContainHeadData, then hands the whole buffer to getRfidData. dataLength carries
        // across loop iterations; it is set only at a position holding 55 55 and the third byte of
        // the RFID head.
        byte[] bytes = new byte[srcBytes.length];
        byte[] headOne = 
        {0x55};

        int length = srcBytes.length;
        int frameLength;
        int dataLength = 0;
        int checkedLength = 0;

        byte check;
        System.arraycopy(srcBytes, 0, bytes, 0, srcBytes.length);

        HashMap<String, Object> rfidData = new HashMap<>(7);

        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == headOne[0] && i + 3 + 1 < bytes.length &&
                bytes[i + 1] == headOne[0] && bytes[i + 2] == Constant.QUERY_RFID_SUCCESS_HEAD[2]) {
                dataLength = ByteUtil.byte2int(bytes[i + 3]);
            }

            // A zero dataLength returns the failure map with RfidDefaultState -1. This happens
            // whether the zero was read from the frame or is still the initial value because no
            // head has been matched.
            if (dataLength == 0) {
                setFailData(rfidData);
                rfidData.put("RfidDefaultState", -1);

                return rfidData;
            }

            // 帧长
            frameLength = dataLength + 7;

            // The checksum test runs at any 0x55 byte where dataLength+7 bytes fit, using the most
            // recent length. The XOR covers offsets 2 to dataLength+3, the checksum is at
            // dataLength+4, and 0xAA is expected at dataLength+5 and dataLength+6.
            if (bytes[i] == headOne[0] && i + frameLength <= length) {
                check = bytes[i + 3 - 1];
                // 数据长度
                checkedLength = frameLength - 3 - 2;

                for (int k = 1; k < checkedLength; k++) {
                    check = (byte) (check ^ bytes[i + 3 - 1 + k]);
                }

                if (check == bytes[i + 3 + checkedLength - 1] &&
                    bytes[i + 3 + checkedLength] == (byte) 0xAA &&
                    bytes[i + 3 + checkedLength + 1] == (byte) 0xAA) {

                    // getRfidData reads at fixed offsets from index 0, not from i, so its layout
                    // assumes the frame starts the buffer.
                    return getRfidData(bytes);
                }
            }
        }

        setFailData(rfidData);
        rfidData.put("RfidDefaultState", -1);

        return rfidData;
    }

    private static HashMap<String, Object> getRfidData(byte[] src) {
        // Decodes an RFID reply laid out from index 0. Bytes 4 to 11 are the UUID, and byte 12 is
        // the barcode length L, followed by L barcode bytes. Next come a serial length S, S serial
        // bytes, total metres and used metres (2 bytes each, big-endian) and one consumables-type
        // byte. With L=3 and S=2 the barcode is bytes 13-15, the serial is 17-18, total is 19-20,
        // used is 21-22 and type is 23.
        byte[] bytes = new byte[src.length];

        int count = 0;
        int len = src.length;

        System.arraycopy(src, 0, bytes, 0, len);

        HashMap<String, Object> rfidData = new HashMap<>(7);

        byte[] uuid = new byte[8];

        for (int j = 4; j < 12; j++) {
            uuid[count] = bytes[j];
            count++;
        }

        rfidData.put("RfidUuid", ByteUtil.toHex(uuid));

        // From here len holds the barcode length, not the array length.
        len = ByteUtil.byte2int(bytes[12]);
        byte[] barCodeByte = new byte[len];

        count = 0;

        for (int j = 13; j < 12 + len + 1; j++) {
            barCodeByte[count] = bytes[j];
            count++;
        }

        // new String decodes the barcode bytes with the platform default charset; the serial below
        // is decoded the same way.
        rfidData.put("RfidBarCode", new String(barCodeByte));

        int serialLen = ByteUtil.byte2int(bytes[12 + len + 1]);
        byte[] batchSerialCode = new byte[serialLen];

        count = 0;

        for (int j = 12 + len + 2; j < 12 + len + 1 + serialLen + 1; j++) {
            batchSerialCode[count] = bytes[j];
            count++;
        }

        rfidData.put("RfidBatchSerialNumber", new String(batchSerialCode));

        // Each 2-byte count is big-endian, so 0x01 0x2C gives 300.
        rfidData.put("RfidAllPaperMetres", ByteUtil.byte2int(bytes[12 + len + 1 + serialLen + 1]) * 256 +
            ByteUtil.byte2int(bytes[12 + len + 1 + serialLen + 1 + 1]));

        rfidData.put("RfidUsedPaperMetres", ByteUtil.byte2int(bytes[12 + len + 1 + serialLen + 1 + 1 + 1]) * 256 +
            ByteUtil.byte2int(bytes[12 + len + 1 + serialLen + 1 + 1 + 1 + 1]));

        rfidData.put("RfidConsumablesType", ByteUtil.byte2int(bytes[12 + len + 1 + serialLen + 1 + 1 + 1 + 1 + 1]));
        // 0 marks success; the failure paths use -1, -2 or -3.
        rfidData.put("RfidDefaultState", 0);

        return rfidData;
    }

    /**
     * 检测页是否打印完成
     * @param resendCount
     * @param outputStream
     * @param inputStream
     * @return
     */
    public static int checkEndPage(int resendCount, OutputStream outputStream, InputStream inputStream, PrintCallback callBack) {
        // Delegates entirely to DataSend and returns whatever printPageEndInstructionSend reports.
        return DataSend.printPageEndInstructionSend(resendCount, outputStream, inputStream, callBack);
    }

    /**
     * 检测作业是否完成
     * @param resendCount
     * @param outputStream
     * @param inputStream
     * @return
     */
    public static int checkEndJob(int resendCount, OutputStream outputStream, InputStream inputStream, PrintCallback callBack) {
        // Delegates entirely to DataSend and returns whatever printEndInstructionSend reports.
        return DataSend.printEndInstructionSend(resendCount, outputStream, inputStream, callBack);
    }

    /**
     * 指令对直
     */
    public static boolean checkResponseData(int resendCount, int checkType, OutputStream outputStream, InputStream inputStream, PrintCallback btCallback, boolean needFilterEx) {
        int checkEndPage;
        int checkState;

        // On the page-end path, any result other than -1 means the printer answered, and only 0
        // counts as success. A -1 either throws PrinterException 5638 or, when needFilterEx is
        // set, sets the heartbeat flag and returns false.
        if (checkType == END_PAGE_PRINT) {
            checkEndPage = DataSend.printPageEndInstructionSend(resendCount, outputStream, inputStream, btCallback);

            if (checkEndPage != -1) {
                return checkEndPage == 0;
            }

            //需要过滤异常
            if (!needFilterEx) {
                throw new JCPrinter.PrinterException(5638);
            }

            // Only the page-end failure sets this HeartBeatConstant flag; the job-end path does
            // not.
            HeartBeatConstant.getInstance().setBeat(true);
            return false;
        } else {
            // Every checkType other than END_PAGE_PRINT takes this job-end path.
            checkState = DataSend.printEndInstructionSend(resendCount, outputStream, inputStream, btCallback);
            LogFileUtils.e(TAG, "SDK-功能测试-完成总结束-结束状态：" + checkState);

            // A -1 from the job-end send returns false whether or not needFilterEx is set; nothing
            // is thrown on this path.
            if (checkState != -1) {
                return checkState == 0;
            }

            if (needFilterEx) {
                return false;
            }

            if (Constant.isExceptionExitPrint) {
            }

            return false;
        }
    }

    /**
     * 200行校验
     * @param outputStream
     * @param inputStream
     * @param maxRepeatSendCount
     * @param printTimes
     * @param needFilterEx
     * @return
     */
    public static boolean printCheckData200(OutputStream outputStream, InputStream inputStream, int maxRepeatSendCount, int printTimes, boolean needFilterEx) {
        boolean flag;
        // Builds three variants of the 200-line check frame from printTimes, with indexes 0, 1 and
        // 2. A reply that contains variant 0 confirms the checkpoint. Otherwise repeatCheckData
        // resends variant 2 and waits for variant 0 again.
        byte[] checkData1 = DataGenerator.generateCheckData200(printTimes, 0);
        byte[] checkData2 = DataGenerator.generateCheckData200(printTimes, 1);
        byte[] checkData3 = DataGenerator.generateCheckData200(printTimes, 2);

        try {
            byte[] b = new byte[20];

            if (DataSend.waitResponse(inputStream)) {
                DataSend.readData(inputStream, b);

                //解析是否含有异常信息
                LogFileUtils.e(TAG, "SDK-功能测试-200行校验—接受数据：" + ByteUtil.toHexLog(b));
                // Any exception code parsed from the reply is thrown at once, with 1536 rewritten
                // to 1539 first.
                int err = DataProcess.parseException(b);
                if (err != 0) {
                    if (err == 1536) {
                        err = 1539;
                    }
                    throw new JCPrinter.PrinterException(err);
                }

                flag = isContainData(b, checkData1);
                LogFileUtils.e(TAG, "SDK-功能测试-200行校验—第一次接收200行校验数据：" + ByteUtil.toHexLog(b) + "\n校验是否通过:" + flag);

                if (flag) {
                    return true;
                }
            }

            // repeatCheckData either returns true or throws. The final return false is therefore
            // reached only after an IOException while needFilterEx is set.
            if (repeatCheckData(outputStream, inputStream, maxRepeatSendCount, needFilterEx, checkData1, checkData2, checkData3)) {
                return true;
            }

        } catch (IOException e) {
            Log.e(TAG, "SDK-功能测试-200行校验进入io异常: ");
            // An IOException from reading or resending becomes PrinterException 5632 unless
            // needFilterEx is set.
            if (!needFilterEx) {
                throw new JCPrinter.PrinterException(5632);
            }
        }

        return false;
    }

    private static boolean repeatCheckData(OutputStream outputStream, InputStream inputStream, int maxRepeatSendCount, boolean needFilterEx,
                                           byte[] checkData1, byte[] checkData2, byte[] checkData3) throws IOException {
        // Each round sends checkData3, waits for a reply and reads up to 20 bytes; if the reply
        // contains variant 0, the method returns true. If maxRepeatSendCount is 0 or less, the
        // loop is skipped and 5643 is thrown at once.
        for (int i = 0; i < maxRepeatSendCount; i++) {

            byte[] buf = new byte[20];

            //发送拒绝指令
            DataSend.writeData(outputStream, checkData3);
            LogFileUtils.e(TAG, "SDK-功能测试-200行第" + i + "次拒绝重发：" + ByteUtil.toHexLog(checkData3));

            int err;
            boolean flag;

            // When waitResponse reports no reply, the round ends without a pause and the next send
            // follows immediately.
            if (DataSend.waitResponse(inputStream)) {
                DataSend.readData(inputStream, buf);
                LogFileUtils.e(TAG, "SDK-功能测试-200行校验拒绝重发后—接受：" + ByteUtil.toHexLog(buf));

                // The same exception mapping as the first read applies, so a code found during
                // retries also ends the loop.
                err = DataProcess.parseException(buf);
                if (err != 0) {
                    if (err == 1536) {
                        err = 1539;
                    }
                    throw new JCPrinter.PrinterException(err);
                }

                flag = isContainData(buf, checkData1);
                LogFileUtils.e(TAG, "SDK-功能测试-200行校验拒绝重发后—接收数据：" + ByteUtil.toHexLog(buf) + "\n比对数据:" + ByteUtil.toHexLog(checkData1) + "\n校验是否通过:" + flag);

                if (flag) {
                    return true;
                }

                // Both branches sleep 100 ms before the next send, so the variant-1 test does not
                // change the timing.
                if (isContainData(buf, checkData2)) {
                    int dataRetry = 100;
                    LogFileUtils.e(TAG, "SDK-功能测试-200行校验拒绝-休眠" + dataRetry + "毫秒");
                    SystemClock.sleep(dataRetry);
                } else {
                    int dataRetry = 100;
                    LogFileUtils.e(TAG, "SDK-功能测试-200行校验拒绝-休眠" + dataRetry + "毫秒");
                    SystemClock.sleep(dataRetry);
                }
            }

        }

        // After maxRepeatSendCount rounds without variant 0, PrinterException 5643 is thrown.
        throw new JCPrinter.PrinterException(5643);
    }


    /**
     * 解析打印历史数据
     * @param src
     * @param callBack
     * @return
     */
    public static ArrayList<PrintingHistoryData> printingHistoryData(byte[] src, Callback callBack) {
        // Collects print-history records from a raw reply. Not-supported and busy replies give a
        // one-element list marked -3 or -2. Otherwise the buffer is split into record frames
        // (command 0x62) and a count frame (command 0x63). Records that pass the checksum are
        // appended, the count frame gives the expected number, and a mismatch adds a -1 marker.
        ArrayList<PrintingHistoryData> historyDataArrayList = new ArrayList<>();

        if (isContainData(src, Constant.PRINTER_NOT_SUPPORTED)) {
            PrintingHistoryData printingHistoryData = new PrintingHistoryData();

            printingHistoryData.setAlreadyUsedNumberl(-3);
            printingHistoryData.setLimitNumber(-3);
            printingHistoryData.setUuId("-3");

            historyDataArrayList.add(printingHistoryData);

            return historyDataArrayList;
        } else if (isContainData(src, Constant.PRINTER_IS_BUSY)) {
            PrintingHistoryData printingHistoryData = new PrintingHistoryData();

            printingHistoryData.setAlreadyUsedNumberl(-2);
            printingHistoryData.setLimitNumber(-2);
            printingHistoryData.setUuId("-2");

            historyDataArrayList.add(printingHistoryData);

            return historyDataArrayList;
        }

        int srcDataLength = src.length;
        int historyNumber = 0;
        boolean flag;
        int dataHeadLength = 3;

        for (int k = 0; k < srcDataLength; k++) {
            flag = false;
            int length = 0;

            // k+3 must lie inside src so that src[k+3], the length byte, can be read.
            if ((k + dataHeadLength) < srcDataLength) {

                if ((src[k] == (byte) 0x55) && (src[k + 1] == (byte) 0x55) && (src[k + 2] == (byte) 0x62)) {
                    flag = true;

                    // The frame length is the 3 head bytes, the length byte, L payload bytes and 3
                    // trailing bytes (the checksum and two 0xAA). For L=24 this gives 31.
                    length = dataHeadLength + 1 + ByteUtil.byte2int(src[k + 3]) + 3;

                    // A frame that would pass the end of src is skipped, and the scan
                    // moves on by one byte.
                    if (k + length > srcDataLength) {
                        continue;
                    }

                    byte[] ss = new byte[length];
                    System.arraycopy(src, k, ss, 0, length);

                    getAnalyticalData(callBack, historyDataArrayList, ss);
                } else if ((src[k] == (byte) 0x55) && (src[k + 1] == (byte) 0x55) && (src[k + 2] == (byte) 0x63)) {
                    //查询历史打印次数命令返回
                    length = dataHeadLength + 1 + ByteUtil.byte2int(src[k + 3]) + 3;

                    // A count frame that runs past the end of src is skipped, like a record frame.
                    if (k + length > srcDataLength) {
                        continue;
                    }

                    byte[] ss = new byte[length];
                    System.arraycopy(src, k, ss, 0, length);

                    flag = true;

                    // The count is read from byte 4, the first payload byte, only when the copied
                    // frame starts 55 55 63 and ends AA AA. break then ends the scan, so frames
                    // after the count frame are not read.
                    if ((ss[0] == (byte) 0x55) && (ss[1] == (byte) 0x55) && (ss[2] == (byte) 0x63) && (ss[ss.length - 1]
                        == (byte) 0xAA) && (ss[ss.length - 2] == (byte) 0xAA)) {
                        //目前使用次数
                        historyNumber = ByteUtil.byte2int(ss[4]);

                        break;
                    }
                }

                // After a matched frame, k jumps to the frame's last byte, and the loop's k++
                // resumes right after it.
                if (flag) {
                    k = k + length - 1;
                }
            }
        }

        // errorNumber is the expected count minus the records decoded. For a count of 5, three
        // records give 2 and no marker, while two records give 3 and a -1 entry is appended.
        // Having more records than the count also appends the marker, after the records.
        int errorNumber = historyNumber - historyDataArrayList.size();

        if (errorNumber >= 3 || errorNumber < 0) {
            //无效数据
            PrintingHistoryData printingHistoryData = new PrintingHistoryData();

            printingHistoryData.setAlreadyUsedNumberl(-1);
            printingHistoryData.setLimitNumber(-1);
            printingHistoryData.setUuId("-1");

            historyDataArrayList.add(printingHistoryData);
        }

        return historyDataArrayList;
    }

    /**
     * 获取打印机Rfid成功与失败次数
     * @param srcData
     * @return
     */
    public static HashMap<String, Object> getPrinterRfidSuccessTimes(byte[] srcData) {
        // Busy is tested before not-supported here, the reverse of the other query parsers, so a
        // reply containing both patterns gives -2.
        HashMap<String, Object> rfidSuccessTimesData = new HashMap<>(3);

        if (isContainData(srcData, Constant.PRINTER_IS_BUSY)) {
            rfidSuccessTimesData.put("RfidDefaultState", -2);
            rfidSuccessTimesData.put("RfidReadTotalNumber", -1);
            rfidSuccessTimesData.put("RfidReadSuccessNumber", -1);

            return rfidSuccessTimesData;
        } else if (isContainData(srcData, Constant.PRINTER_NOT_SUPPORTED)) {
            rfidSuccessTimesData.put("RfidDefaultState", -3);
            rfidSuccessTimesData.put("RfidReadTotalNumber", -1);
            rfidSuccessTimesData.put("RfidReadSuccessNumber", -1);

            return rfidSuccessTimesData;
        }

        // parseContainHeadData returns the payload of the first frame that passes. null, or a
        // payload that is not exactly 4 bytes, gives -1 values.
        byte[] successTimesData = parseContainHeadData(srcData, Constant.GET_PRINTER_RFID_SUCCESS_TIMES_HEADER);

        if (successTimesData == null) {
            rfidSuccessTimesData.put("RfidDefaultState", -1);
            rfidSuccessTimesData.put("RfidReadTotalNumber", -1);
            rfidSuccessTimesData.put("RfidReadSuccessNumber", -1);

            return rfidSuccessTimesData;
        } else {
            if (successTimesData.length != 4) {
                rfidSuccessTimesData.put("RfidDefaultState", -1);
                rfidSuccessTimesData.put("RfidReadTotalNumber", -1);
                rfidSuccessTimesData.put("RfidReadSuccessNumber", -1);

                return rfidSuccessTimesData;
            } else {
                rfidSuccessTimesData.put("RfidDefaultState", 0);
                // Both counts are 2-byte big-endian values, so the payload 01 2C 00 FA gives 300
                // reads in total and 250 successful ones.
                rfidSuccessTimesData.put("RfidReadTotalNumber", ByteUtil.byte2int(successTimesData[0]) * 256 + ByteUtil.byte2int(successTimesData[1]));
                rfidSuccessTimesData.put("RfidReadSuccessNumber", ByteUtil.byte2int(successTimesData[2]) * 256 + ByteUtil.byte2int(successTimesData[3]));

                return rfidSuccessTimesData;
            }
        }
    }

    /**
     * 解析电量剩余与打印历史
     * @param callBack
     * @param historyDataArrayList
     * @param ss
     */
    private static void getAnalyticalData(Callback callBack, ArrayList<PrintingHistoryData> historyDataArrayList, byte[] ss) {
        // A 0x62 frame is decoded into 12-byte history records. Any other frame goes to
        // DataProcess.electricityChangeProcess as a battery update.
        if ((ss.length > 3) && (ss[0] == (byte) 0x55) && (ss[1] == (byte) 0x55) && (ss[2] == (byte) 0x62)) {
            // The checksum starts from the length byte XOR the command 0x62 and then takes in each
            // payload byte; the two 0x55 bytes are left out.
            int check = ByteUtil.byte2int(ss[3]) ^ 0x62;
            byte[] bs = new byte[12];
            int lengths = 0;
            List<PrintingHistoryData> temporaryCacheAddLinkedList = new ArrayList<>();

            // The payload runs from index 4 to ss.length-4, stopping before the checksum and the
            // 0xAA pair. Every 12 bytes form one record: 8 UUID bytes, a 2-byte big-endian limit
            // and a 2-byte big-endian used count. A 24-byte payload yields two records, and bytes
            // left after the last full 12 form no record.
            for (int m = 3 + 1; m < ss.length - 3; m++) {
                check = check ^ ss[m];
                bs[lengths] = ss[m];

                if (lengths == 11) {
                    PrintingHistoryData printingHistoryData = new PrintingHistoryData();

                    byte[] uuidInHex = new byte[8];
                    System.arraycopy(bs, 0, uuidInHex, 0, 8);
                    printingHistoryData.setUuId(ByteUtil.toHex(uuidInHex));//UUID
                    printingHistoryData.setLimitNumber(ByteUtil.byte2int(bs[8]) * 256 + ByteUtil.byte2int(bs[9]));//最大使用次数
                    printingHistoryData.setAlreadyUsedNumberl(ByteUtil.byte2int(bs[10]) * 256 + ByteUtil.byte2int(bs[11]));//目前使用次数

                    temporaryCacheAddLinkedList.add(printingHistoryData);

                    lengths = 0;
                } else {
                    lengths++;
                }
            }

            // Records are held in a temporary list and added only when the XOR equals the checksum
            // byte, so a corrupt frame adds nothing.
            if (check == ss[ss.length - 3]) {
                historyDataArrayList.addAll(temporaryCacheAddLinkedList);
            }

        } else {
            //电量变化处理
            DataProcess.electricityChangeProcess(ss, callBack);
        }
    }

    /**
     * 解析打印机MAC地址
     * @param data
     * @return
     */
    public static String checkPrinterMacAddress(byte[] data) {
        // Accepts only 6 bytes. Each byte's ByteUtil.toHex text is upper-cased and the results are
        // joined with a colon between bytes and none after the last. null or any other length
        // gives "-1".
        if (data == null) {
            return "-1";
        } else {
            int macLength = data.length;

            if (macLength != 6) {
                return "-1";
            } else {
                StringBuffer sb = new StringBuffer();

                for (int i = 0; i < macLength; i++) {
                    sb.append(ByteUtil.toHex(data[i]).toUpperCase());

                    if (i != 5) {
                        sb.append(":");
                    }
                }

                return sb.toString();
            }
        }
    }

    /**
     * 返回校验和
     * @param srcData
     * @param startIndex
     * @return
     */
    static int getCheckData(byte[] srcData, int startIndex) {
        // XORs the command byte at startIndex+2, the length byte at startIndex+3 and the length
        // bytes that follow. The length byte is read as a signed value.
        int checkResult = srcData[startIndex + 2] ^ srcData[startIndex + 3];

        int length = srcData[startIndex + 3];

        // The range test keeps startIndex+3+length inside srcData; otherwise -1 is returned
        // instead of a checksum. For an 8-byte frame at index 0 with length 1, the test 1 < 5
        // passes and bytes 2, 3 and 4 are XORed.
        if (length < srcData.length - 3 - startIndex) {
            for (int i = 1; i <= length; i++) {
                checkResult = checkResult ^ srcData[startIndex + 3 + i];
            }

            return checkResult;
        }

        return -1;
    }

    /**
     * 清除输入流未读数据
     *
     * @param inputStream
     * @param responseData
     * @throws IOException
     */
    public static void clearCatchStream(InputStream inputStream, byte[] responseData) throws IOException {
        // Reads pending input once into responseData and keeps it only when it contains both 55 55
        // and AA AA. Otherwise, or when nothing is available, the array is zero-filled, so a
        // buffer that is not all zeros contains both marker pairs.
        int responseDataLength = responseData.length;

        if (inputStream.available() > 0) {
            // This is a single read call, which may return fewer bytes than the array holds; it is
            // not repeated.
            inputStream.read(responseData);

            byte[] frameHead = {(byte) 0x55, (byte) 0x55};
            byte[] frameTail = {(byte) 0xaa, (byte) 0xaa};

            if (isContainData(responseData, frameHead) && isContainData(responseData, frameTail)) {
                return;
            } else {
                for (int i = 0; i < responseDataLength; i++) {
                    responseData[i] = (byte) 0;
                }
            }
        } else {
            //清空数据
            for (int i = 0; i < responseDataLength; i++) {
                responseData[i] = (byte) 0;
            }
        }

    }

    /**
     * 解析打印机信息
     * @param srcData
     * @param isB3
     * @return
     */
    public static PrinterInfo checkPrinterInformation(byte[] srcData, boolean isB3) {
        // Fills PrinterInfo from the first information frame that passes the checks. If there is
        // no such frame, or its payload is under 10 bytes, IsSupportGetPrinterInfo is set to -1
        // and no other field is set.
        PrinterInfo printerInfo = new PrinterInfo();
        byte[] bytesOfPrinterInfomation = parseContainHeadData(srcData, Constant.GET_PRINTER_INFORMATION_SUCCESS_HEAD);

        if (bytesOfPrinterInfomation != null && bytesOfPrinterInfomation.length >= 10) { // 检测长度是否正确
            byte[] hardWareArr = new byte[2];

            // Payload layout: bytes 0-1 hardware version, 2-3 software version, 4-5 head width, 6
            // accuracy, 7 head alignment, 8 RFID support and 9 RFID write support. Bytes past 9
            // are ignored.
            System.arraycopy(bytesOfPrinterInfomation, 0, hardWareArr, 0, 2);
            printerInfo.setPrinterHardwareVersion(getWareVersion(hardWareArr, isB3));

            byte[] softWareArr = new byte[2];

            System.arraycopy(bytesOfPrinterInfomation, 2, softWareArr, 0, 2);
            printerInfo.setPrinterSoftwareVersion(getWareVersion(softWareArr, isB3));

            byte[] headWidthArr = new byte[2];

            System.arraycopy(bytesOfPrinterInfomation, 4, headWidthArr, 0, 2);
            // The high byte is used as a signed byte and the low byte as unsigned, so 0x01 0x80
            // gives 384.
            printerInfo.setPrinterHeadWidth(headWidthArr[0] * 256 + ByteUtil.byte2int(headWidthArr[1]));

            // 打印精度
            printerInfo.setPrintingAccuracy(ByteUtil.byte2int(bytesOfPrinterInfomation[6]));

            // 打印头对齐
            printerInfo.setPrintHeadAlignment(ByteUtil.byte2int(bytesOfPrinterInfomation[7]));

            // 是否支持RFID
            printerInfo.setSupportRfid(bytesOfPrinterInfomation[8] == 1);

            // 是否支持rfid设置
            printerInfo.setPrinterSupportrWriteRfid(bytesOfPrinterInfomation[9] == 1);
            // 0 marks that the information frame was parsed; both RFID flags above are true only
            // for a byte equal to exactly 1.
            printerInfo.setIsSupportGetPrinterInfo(0);
        } else {
            printerInfo.setIsSupportGetPrinterInfo(-1);
        }
        return printerInfo;
    }

}
