/*
 * Sets B32 printer options and runs its firmware upgrade over a given pair of streams. Each setter
 * checks its argument against the ranges below, returns -3 if the value is out of range, and
 * otherwise hands the value to a DataSend routine and returns that routine's result. A firmware
 * upgrade starts a background thread. That thread sends the upgrade instruction and checks the
 * firmware against the caller's check value. It then exchanges that check with the printer and
 * sends the firmware block by block, following the block offsets the printer reports. The static
 * cancel flag can stop it between steps. The global heartbeat flag is set back to true on each
 * handled exit.
 */
package com.melbebex.www.jcprintersdk.printer.b32;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Keeps no per-printer state apart from the last reported upgrade progress, and the cancel flag is
 * static, so it is shared by every instance.
 */
public class B32PrinterInfoSetter implements PrinterInfoSetter {
    /**
     * Tag passed to every LogFileUtils call in the upgrade path.
     */
    private static final String TAG = "B32PrinterInfoSetter";
    /**
     * 标签打印密度的最低等级
     */
    private static final int MIN_PRINT_DENSITY_LEVEL = 1;
    /**
     * 标签打印密度的最高等级
     */
    private static final int MAX_PRINT_DENSITY_LEVEL = 10;
    /**
     * 标签纸的最小类型值
     */
    private static final int MIN_LABEL_TYPE = 1;
    /**
     * 标签纸的最大类型值
     */
    private static final int MAX_LABEL_TYPE = 5;
    /**
     * 标签纸的无效类型值
     */
    private static final int NO_SUPPORT_LABEL_TYPE = 4;
    /**
     * 自动关机时间的最大等级
     */
    private static final int MAX_AUTO_SHUT_DOWN_TIME_LEVEL = 4;
    /**
     * 自动关机时间的最小等级
     */
    private static final int MIN_AUTO_SHUT_DOWN_TIME_LEVEL = 1;
    /**
     * 打印机发送指令超时响应的次数
     */
    private static final int TIME_OUT = 100;
    /**
     * 设置升级的进度
     */
    private int mLastUpgradeProgress;
    /**
     * 是否终止升级
     */
    private static volatile boolean isCancelUpdate;


    /**
     * Only levels 1 to 10 are sent; the hardware version is not used.
     */
    @Override
    public int setPrinterDensity(String hardwareVersion, int density, OutputStream outputStream, InputStream inputStream, Callback callback) {
        //XXX 判断密度是否有效
        if (density > MAX_PRINT_DENSITY_LEVEL || density < MIN_PRINT_DENSITY_LEVEL) {
            //XXX B32密度设置无效，密度值超限
            return -3;
        }
        // The range is inclusive, so 1 and 10 are sent, while 0 or 11 return -3 before anything is
        // written.
        return DataSend.printerDensitySetterInstructionSend(density, outputStream, inputStream, callback, false);
    }

    /**
     * Accepts only 1, 2, 3 and 5: the value 4 is rejected separately even though it lies inside
     * the 1..5 range.
     */
    @Override
    public int setLabelType(int labelType, String softwareVersion, OutputStream outputStream, InputStream inputStream, Callback callback) {
        //过滤无效类型
        if (labelType == NO_SUPPORT_LABEL_TYPE) {
            //XXX B32暂时不支持该类型设置
            return -3;
        } else if (labelType > MAX_LABEL_TYPE) {
            //XXX 超过最大的标签值
            return -3;
        } else if (labelType < MIN_LABEL_TYPE) {
            //XXX 小于最小的标签值
            return -3;
        }
        // Reached only for an accepted type; DataSend's return value is passed back unchanged.
        return DataSend.printerLabelSetterInstructionSend(labelType, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPositioningCalibration(int arg, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // No range check is done here, so any calibration argument is sent.
        return DataSend.printerLabelPositioningCalibrationSetterInstructionSend(arg, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterAutoShutDownTime(int time, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Accepts levels 1 to 4 inclusive; for example 5 returns -3 without writing to the
        // printer.
        if (time > MAX_AUTO_SHUT_DOWN_TIME_LEVEL || time < MIN_AUTO_SHUT_DOWN_TIME_LEVEL) {
            //XXX B32自动关机时间设置无效，时间值超限
            return -3;
        }
        return DataSend.printerAutoShutDownTimeSetterInstructionSend(time, outputStream, inputStream, callback, false);

    }

    @Override
    public int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Sends the reset instruction with no precondition and returns DataSend's result.
        return DataSend.printerResetSetterInstructionSend(outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterSpeed(int speed, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Ignores the speed and both streams, and returns -3 on every call.
        return -3;
    }

    @Override
    public int setPrintMode(int mode, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Mode is passed unchecked, and this DataSend call takes no trailing boolean, unlike the
        // other setters.
        return DataSend.setPrintMode(mode, outputStream, inputStream, callback);
    }

    @Override
    public int setPrinterLanguage(int language, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Language value is forwarded without a range check.
        return DataSend.printerLanguageSetterInstructionSend(language, outputStream, inputStream, callback, false);
    }

    @Override
    public int setBluetoothDistributionNetwork(String wifiName, String wifiPassword, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Gates on the connected printer's software version read from the shared JCPrinter info;
        // versions below 1.27 return -3 and send nothing.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() >= 1.27) {
            return DataSend.printerSetterWifiNameAndWifiPasswordSend(outputStream, inputStream, wifiName, wifiPassword, callback, false);
        } else {
            return -3;
        }
    }

    @Override
    public void setUpdateFirmwareRequest(String version, String hardwareVersion, String softwareVersion, byte[] firmware, String checkValue, OutputStream outputStream, InputStream inputStream,
                                         UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // Resets progress so the first callback fires on the first nonzero percentage; a first
        // reply worth 0% is not reported because it equals this value.
        mLastUpgradeProgress = 0;
        //XXX 重置标识
        isCancelUpdate = false;
        // Returns at once, and every result arrives through the callback on the upgrade thread.
        // firmware being null is reported there as 4.
        new UpgradeThread(version,firmware,checkValue,outputStream,inputStream,upDateDeviceSoftWareCallback).start();
    }

    /**
     * Runs on the upgrade thread; the version string goes into the upgrade instruction, and the
     * firmware bytes and check value are used later by the block transfer.
     */
    private void setUpdateFirmwareRequestSync(String updateDeviceSoftWareVersion, byte[] bytes, String checkValue, OutputStream outputStream, InputStream inputStream,
                                          UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        //XXX 读取文件失败
        if (bytes == null) {
            //XXX 设置可以心跳
            HeartBeatConstant.getInstance().setBeat(true);
            upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
        } else {
            // Builds the instruction that asks the printer to enter upgrade mode for the given
            // version.
            byte[] sendData = DataGenerator.generateUpdateFirmwareInstruction(false,updateDeviceSoftWareVersion);
            // Hands both the firmware and the prepared instruction to the handshake step, which
            // sends the instruction first.
            setUpdateFirmwareRequestWithCyclicRedundancyCheck(checkValue, outputStream, inputStream, upDateDeviceSoftWareCallback, bytes, sendData);
        }
    }

    /**
     * Sends the upgrade request and branches on the printer's reply: accepted, refused, busy or no
     * recognisable reply.
     */
    private void setUpdateFirmwareRequestWithCyclicRedundancyCheck(String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback, byte[] bytes, byte[] sendData) {
        // A cancel issued before the handshake ends the upgrade silently, with no callback, but
        // heartbeat is still re-enabled.
        if (isCancelUpdate) {
            //XXX 设置可以心跳
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        // Blocks inside DataSend until the printer replies or that routine gives up, and returns
        // the raw reply bytes.
        byte[] returnData = DataSend.updateDeviceSoftwareVersionInstructionSend(sendData, outputStream, inputStream);
        // A reply containing the check pattern built from 0 means the printer accepted the
        // request, so the firmware transfer starts.
        if (DataCheck.isContainData(returnData, DataGenerator.generateUpdateFirmwareInstructionCheck(0, false))) {
            sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(checkValue, outputStream, inputStream, upDateDeviceSoftWareCallback, bytes);
        } else if (DataCheck.isContainData(returnData, DataGenerator.generateUpdateFirmwareInstructionCheck(1, false))) {
            //XXX 设置可以心跳
            HeartBeatConstant.getInstance().setBeat(true);
            // A reply matching the pattern built from 1 is reported as abnormal code 5, the same
            // code as the busy case below.
            upDateDeviceSoftWareCallback.onUpdateAbnormal(5);
        } else if (DataCheck.isContainData(returnData, Constant.PRINTER_IS_BUSY)) {
            //XXX 设置可以心跳
            HeartBeatConstant.getInstance().setBeat(true);
            // A busy reply ends the upgrade with the same code 5.
            upDateDeviceSoftWareCallback.onUpdateAbnormal(5);
        } else {
            LogFileUtils.e(TAG, "SDK-功能测试-升级测试-打印机通讯超时");
            //XXX 设置可以心跳
            HeartBeatConstant.getInstance().setBeat(true);
            // Any other reply, including an empty one, is treated as a timeout and reported as
            // code 6.
            upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
        }
    }

    /**
     * Verifies the firmware locally, then waits for the printer's CRC request, answers it, and
     * loops sending blocks until the printer reports completion, failure or silence. The outcome
     * is collected in isSuccess: 1 means success, 2 cancelled, 3 communication failure and 4
     * failed final check. It is reported once after the loop.
     */
    private void sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback, byte[] bytes) {
        //XXX 文件的长度
        int fileLength = bytes.length;
        //XXX 固件crc校验是否通过
        String crc = DataGenerator.generateCyclicRedundancyCheckValue(bytes);
        // The comparison ignores case, so a check value in upper- or lower-case hex matches the
        // same computed CRC.
        if (checkValue.equalsIgnoreCase(crc)) {
            //XXX 应答逻辑是否成功标识
            boolean isRight = false;
            //XXX 按包依次发送升级数据
            byte[] returnData = new byte[20];
            // Any IOException from reading or writing lands in the single catch below and is
            // reported as code 6.
            try {
                int j = 0;
                int bytesAvailable = 0;
                // Polls up to TIME_OUT times with 50 ms sleeps, about 5 seconds in all, for the
                // printer's first reply after accepting the upgrade.
                for (; j < TIME_OUT; j++) {
                    if (inputStream.available() > 0) {
                        bytesAvailable = inputStream.available();
                        isRight = true;
                        break;
                    } else {
                        //每50毫秒读取一次打印机返回值
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                //XXX 接收到打印机数据
                if (isRight) {
                    //XXX 读取打印机应答
                    if (bytesAvailable > 0) {
                        // Resizes the buffer to exactly the available byte count, so later
                        // matching sees only this reply; the 20-byte default stays only if nothing
                        // was counted.
                        returnData = new byte[bytesAvailable];
                    }
                    // A single read may return fewer bytes than the buffer holds; the buffer is
                    // still matched in full.
                    inputStream.read(returnData);
                    LogFileUtils.i(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-接受打印机数据:" + ByteUtil.toHexLog(returnData));
                    //XXX 读取打印机是否应答crc校验通过
                    if (DataCheck.isContainData(returnData, DataGenerator.generateCyclicRedundancyCheck(Constant.REQUEST_CRC))) {
                        //XXX 防止上包数据没清除干净
                        DataSend.clearStream(inputStream, returnData);
                        //XXX 发送本地校验打印机校验通过指令
                        outputStream.write(DataGenerator.generateCyclicRedundancyCheckSendInstruction(checkValue));
                        //XXX 防止上包数据没清除干净
                        DataSend.clearStream(inputStream, returnData);
                        //XXX 是否发送成功
                        boolean isSendSuccess = false;
                        //循环100次，每次等待50毫秒，每次读取一次，共5秒，判断是否有数据返回
                        int i = 0;
                        // Second 5-second wait, this time for the printer's reply to the check
                        // value that was just sent.
                        for (; i < TIME_OUT; i++) {
                            if (inputStream.available() > 0) {
                                bytesAvailable = inputStream.available();
                                isSendSuccess = true;
                                break;
                            } else {
                                //每50毫秒读取一次打印机返回值
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        //XXX 读取到数据
                        if (isSendSuccess) {
                            //XXX 读取打印机应答
                            if (bytesAvailable > 0) {
                                returnData = new byte[bytesAvailable];
                            }
                            // This reply is expected to be the first block request that the frame
                            // parser below decodes.
                            inputStream.read(returnData);
                            LogFileUtils.i(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-接受打印机数据:" + ByteUtil.toHexLog(returnData));
                            //XXX  校验固件块数据是否正确并发起下载指令
                            int isSuccess = 0;
                            //XXX 是否取消更新
                            boolean isCancel = false;
                            // Each pass parses the printer's latest reply and sends either the
                            // next block or the last one. It stops on cancel, on timeout, on a bad
                            // frame, or when the final reply matches the success or failure
                            // pattern.
                            while (!isCancel) {
                                // Cancel is checked once per block, so an in-flight block still
                                // completes its send-and-wait before the loop stops.
                                if (isCancelUpdate) {
                                    isSuccess = 2;
                                    isCancel = true;
                                    break;
                                }
                                // Returns 0 while data remains, 1 once the reported offset reaches
                                // the file length, and -1 for a frame that fails its checks.
                                int blockState = updateFirmwareRequestProcessingWithCrc(returnData, fileLength, upDateDeviceSoftWareCallback);
                                if (blockState == 0) {
                                    //XXX 上一个块数据校验通过，继续向后段发送数据
                                    List<Byte> sendDataCrc = DataGenerator.generateSendInstructionWithCrc(returnData, 0, bytes,fileLength);
                                    // Copies the boxed List of bytes into a primitive array,
                                    // because OutputStream.write needs a byte array.
                                    int size = sendDataCrc.size();
                                    byte[] sendDataFinal = new byte[size];
                                    for (int j1 = 0; j1 < size; j1++) {
                                        sendDataFinal[j1] = sendDataCrc.get(j1);
                                    }
                                    //XXX 防止上包数据没清除干净
                                    DataSend.clearStream(inputStream, returnData);
                                    //XXX 发送数据
                                    outputStream.write(sendDataFinal);
                                    // Logs each outgoing block in hex; the last block below is
                                    // written without this log line.
                                    LogFileUtils.i(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-发送数据:" + ByteUtil.toHexLog(sendDataFinal));
                                    //XXX 接受数据
                                    boolean isGet = false;
                                    //循环100次，每次等待50毫秒，每次读取一次，共5秒，判断是否有数据返回
                                    for (int k = 0; k < TIME_OUT; k++) {
                                        // Only availability is checked here, and the read below
                                        // reuses the existing buffer, so the reply is read at that
                                        // buffer's current size.
                                        if (inputStream.available() > 0) {
                                            isGet = true;
                                            break;
                                        } else {
                                            //每50毫秒读取一次打印机返回值
                                            try {
                                                Thread.sleep(50);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    //XXX 读取到数据
                                    if (isGet) {
                                        //XXX 读取打印机应答
                                        inputStream.read(returnData);
                                    } else {
                                        //XXX 固件升级异常
                                        isCancel = true;
                                        // No reply to a block within about 5 seconds ends the loop
                                        // as a communication failure.
                                        isSuccess = 3;
                                        break;
                                    }
                                } else if (blockState == 1) {
                                    //XXX 发送最后一块数据
                                    List<Byte> sendDataCrc = DataGenerator.generateSendInstructionWithCrc(returnData, 1, bytes,fileLength);
                                    // Mode 1 asks the generator for the final block, which the
                                    // generator derives from the same reply and file length.
                                    int size = sendDataCrc.size();
                                    byte[] sendDataFinal = new byte[size];
                                    for (int j1 = 0; j1 < size; j1++) {
                                        sendDataFinal[j1] = sendDataCrc.get(j1);
                                    }
                                    //XXX 防止上包数据没清除干净
                                    DataSend.clearStream(inputStream, returnData);
                                    //XXX 发送数据
                                    outputStream.write(sendDataFinal);
                                    //XXX 接受数据
                                    boolean isGet = false;
                                    //循环100次，每次等待50毫秒，每次读取一次，共5秒，判断是否有数据返回
                                    for (int k = 0; k < TIME_OUT; k++) {
                                        // Same 5-second wait for the printer's verdict on the
                                        // complete transfer.
                                        if (inputStream.available() > 0) {
                                            isGet = true;
                                            break;
                                        } else {
                                            //每50毫秒读取一次打印机返回值
                                            try {
                                                Thread.sleep(50);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    //XXX 读取到数据
                                    if (isGet) {
                                        //XXX 读取打印机应答
                                        inputStream.read(returnData);
                                        // The verdict is matched against the success pattern
                                        // first, then the failure pattern.
                                        LogFileUtils.i(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-接受打印机数据:" + ByteUtil.toHexLog(returnData));
                                        //XXX 判断固件发送数据结尾校验是否通过
                                        if (DataCheck.isContainData(returnData, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC))) {
                                            //XXX 防止上包数据没清除干净
                                            DataSend.clearStream(inputStream, returnData);
                                            //XXX 发送确认接受数据正确指令
                                            outputStream.write(DataGenerator.generateCyclicRedundancyCheck(Constant.CONFIRM_RECEIVE_DATA_SUCCESS_CRC));
                                            // On success the confirmation is written before the
                                            // loop ends, so the printer receives it before
                                            // onUpgradeSuccess is called.
                                            isSuccess = 1;
                                            isCancel = true;
                                        } else if (DataCheck.isContainData(returnData, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_FAIL_CRC))) {
                                            // A failed final check falls to the last branch after
                                            // the loop, where it is reported as code 4, the same
                                            // code as a local CRC mismatch.
                                            isSuccess = 4;
                                            isCancel = true;
                                        }
                                    } else {
                                        //XXX 固件升级异常
                                        isCancel = true;
                                        // Silence after the last block counts as a communication
                                        // failure, code 6.
                                        isSuccess = 3;
                                    }
                                } else {
                                    //XXX 固件升级异常
                                    isCancel = true;
                                    // A frame that the parser rejects with -1 also ends the loop
                                    // as code 6.
                                    isSuccess = 3;
                                }
                            }
                            //XXX 判定固件升级模块是否成功
                            if (isSuccess == 1) {
                                //XXX 设置可以心跳
                                HeartBeatConstant.getInstance().setBeat(true);
                                // Heartbeat is re-enabled before the success callback, so the
                                // callback's code can rely on it.
                                upDateDeviceSoftWareCallback.onUpgradeSuccess();
                            } else if (isSuccess == 2) {
                                //XXX 设置可以心跳
                                HeartBeatConstant.getInstance().setBeat(true);
                            } else if (isSuccess == 3) {
                                // A cancel in the branch above re-enables heartbeat but calls no
                                // callback; here the failure is logged with the heartbeat state
                                // before it is re-enabled.
                                LogFileUtils.e(TAG, "SDK-功能测试-升级测试-发送升级数据通讯异常是否心跳：" + HeartBeatConstant.getInstance().isBeat());
                                //XXX 固件升级异常
                                upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                                //XXX 设置可以心跳
                                HeartBeatConstant.getInstance().setBeat(true);
                            } else {
                                // Covers isSuccess 4, the printer's failed final check, reported
                                // with the same code 4 as a local CRC mismatch.
                                LogFileUtils.e(TAG, "SDK-功能测试-升级测试-固件校验失败是否心跳：" + HeartBeatConstant.getInstance().isBeat());
                                //XXX 固件校验异常
                                upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
                                //XXX 设置可以心跳
                                HeartBeatConstant.getInstance().setBeat(true);
                            }
                        } else {
                            // The printer sent nothing within 5 seconds after receiving the check
                            // value.
                            LogFileUtils.e(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-未接受到打印机数据是否心跳：" + HeartBeatConstant.getInstance().isBeat());
                            //XXX 设置可以心跳
                            HeartBeatConstant.getInstance().setBeat(true);
                            //XXX 固件升级异常
                            upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                        }
                    } else {
                        // The first reply did not contain the CRC request pattern.
                        LogFileUtils.e(TAG, "SDK-功能测试-升级测试-打印机crc校验失败是否心跳：" + HeartBeatConstant.getInstance().isBeat());
                        //XXX 固件升级异常
                        upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                        //XXX 设置可以心跳
                        HeartBeatConstant.getInstance().setBeat(true);
                    }
                } else {
                    // No first reply arrived within 5 seconds of the accepted upgrade request.
                    LogFileUtils.e(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-未接受到打印机超时退出数据是否心跳：" + HeartBeatConstant.getInstance().isBeat());
                    //XXX 设置可以心跳
                    HeartBeatConstant.getInstance().setBeat(true);
                    //XXX 固件升级异常
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                }
            } catch (IOException e) {
                // Reached from any stream read or write in the transfer; the exception is printed
                // and logged, then reported as code 6.
                e.printStackTrace();
                LogFileUtils.e(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-异常退出是否心跳：" + HeartBeatConstant.getInstance().isBeat());
                //XXX 设置可以心跳
                HeartBeatConstant.getInstance().setBeat(true);
                //XXX 固件升级异常
                upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
            }
        } else {
            // Local CRC mismatch: nothing after the upgrade request has been sent, and the failure
            // is reported as code 4.
            LogFileUtils.e(TAG, "SDK-功能测试-升级测试-本地检测crc校验失败是否心跳：" + HeartBeatConstant.getInstance().isBeat());
            upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            //XXX 设置可以心跳
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    /**
     * @param returnData
     * @param fileLength
     * @return -1 校验异常 0表示校验通过 1表示发送完毕
     */
    private int updateFirmwareRequestProcessingWithCrc(byte[] returnData, int fileLength, UpDateDeviceSoftWareCallback callback) {
        // A reply shorter than 13 bytes returns -1, because indexes up to 12 are read. The four bytes at
        // 7..10 must equal the check computed over bytes 2..6, and bytes 0, 1, 2, 11 and 12 must
        // hold the fixed values below. Any other frame returns -1.
        if (returnData.length < 13) {
            // Guards the fixed indexes read below, so a short or empty reply yields -1 instead of
            // an ArrayIndexOutOfBoundsException.
            return -1;
        }
        // The check covers the command byte and the four payload bytes, indexes 2 to 6.
        byte[] crcContent = new byte[]{returnData[2], returnData[3], returnData[4], returnData[5], returnData[6]};
        // Only the first four bytes of the generated check are compared with reply bytes 7 to 10.
        byte[] crcCurrent = DataGenerator.generateCyclicRedundancyCheckInstruction(crcContent);
        // Frame layout: two 0x55 header bytes, 0x9A command, a 2-byte block count, two more bytes,
        // a 4-byte check, then two 0xAA trailer bytes.
        if (returnData[0] == (byte) 0x55 && returnData[1] == (byte) 0x55
                && returnData[2] == (byte) 0x9A && returnData[11] == (byte) 0xAA
                && returnData[12] == (byte) 0xAA && returnData[7] == crcCurrent[0]
                && returnData[8] == crcCurrent[1] && returnData[9] == crcCurrent[2]
                && returnData[10] == crcCurrent[3]) {
            //上一个块返回的已发送的数据长度
            int lastSendDataLength = (ByteUtil.byte2int(returnData[3]) * 256 + ByteUtil.byte2int(returnData[4])) * DataGenerator.FIRMWARE_BLOCK_SIZE;
            // Block count is big-endian over bytes 3 and 4, for example 0x01,0x02 giving 258,
            // times the block size; bytes 5 and 6 are covered by the check but not used here.
            DecimalFormat df = new DecimalFormat("#.00");
            // For example 40,000 bytes sent of a 100,000-byte file gives a ratio of 0.4, which the
            // next step truncates to progress 40.
            final double sentRatio = (double) lastSendDataLength / fileLength;
            df.format(sentRatio);
            //XXX 显示升级进度
            int progress = (int) (sentRatio * 100);
            // Fires the progress callback only when the whole percentage changes, so repeated
            // replies at the same percent stay silent.
            if (mLastUpgradeProgress != progress) {
                mLastUpgradeProgress = progress;
                callback.onUpgradeProgress(String.valueOf(mLastUpgradeProgress));
            }
            // Equal or greater means the whole file is covered, so the caller sends the final
            // block next.
            if (lastSendDataLength < fileLength) {
                return 0;
            } else {
                return 1;
            }
        }
        return -1;
    }

    @Override
    public void cancelUpdateFirmwareRequest() {
        // Shared across threads through the volatile static field; the upgrade thread sees it only
        // at its checkpoints.
        isCancelUpdate = true;
    }

    @Override
    public void setMainControlPanelUpgrade(String version, String hardwareVersion, String softwareVersion, byte[] firmware, String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // Main control panel upgrade is not performed for this model: the callback gets code 2 at
        // once and nothing is sent.
        upDateDeviceSoftWareCallback.onUpdateAbnormal(2);
    }

    @Override
    public void cancelMainControlPanelUpgrade() {

    }

    /**
     * Non-static inner thread, so it calls the outer instance's sync method and updates that
     * instance's progress field.
     */
    class UpgradeThread extends Thread{
        private final String mUpdateDeviceSoftWareVersion;
        private byte[] firmware;
        private final String mCheckValue;
        private final OutputStream mOutputStream;
        private final InputStream mInputStream;
        private final UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback;

        UpgradeThread(String updateDeviceSoftWareVersion, byte[] bytes, String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
            mUpdateDeviceSoftWareVersion = updateDeviceSoftWareVersion;
            // Holds the caller's array reference as is; the bytes are read later on this thread.
            firmware = bytes;
            mCheckValue = checkValue;
            mOutputStream = outputStream;
            mInputStream = inputStream;
            mUpDateDeviceSoftWareCallback = upDateDeviceSoftWareCallback;
        }

        @Override
        public void run() {
            super.run();
            // All I/O and every callback happen on this thread, so callback code must not assume
            // it runs on the caller's thread.
            setUpdateFirmwareRequestSync(mUpdateDeviceSoftWareVersion,firmware,mCheckValue,mOutputStream,mInputStream,mUpDateDeviceSoftWareCallback);
        }
    }
}
