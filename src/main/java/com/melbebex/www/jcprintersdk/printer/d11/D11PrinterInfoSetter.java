/*
 * Drives configuration and firmware upgrades for one printer model over caller-supplied streams.
 * Most setters hand off to DataSend with a final true flag and return its code. Print mode and
 * network provisioning answer -3, and a main-control upgrade reports abnormal code 2. A firmware
 * upgrade runs on its own thread: it sends the upgrade request and checks the firmware CRC against
 * the caller's value. It then answers the printer's CRC request and serves block requests until
 * the printer reports completion. The static cancel flag and the last-reported progress are shared
 * with the calling thread, and each return path turns the heartbeat back on.
 */
package com.melbebex.www.jcprintersdk.printer.d11;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * D11打印机参数设置与固件升级
 */
public class D11PrinterInfoSetter implements PrinterInfoSetter {
    private static final String TAG = "D11PrinterInfoSetter";
    /**
     * 等待打印机应答的次数，每次50毫秒
     */
    private static final int TIME_OUT = 100;
    /**
     * 上次回调的升级进度
     */
    protected int mLastUpgradeProgress;
    /**
     * 是否终止升级
     */
    protected static volatile boolean isCancelUpdate;

    @Override
    public int setLabelType(int labelType, String softwareVersion, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerLabelSetterInstructionSend(labelType, outputStream, inputStream, callback, true);
    }

    @Override
    public int setPrinterDensity(String hardwareVersion, int density, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerDensitySetterInstructionSend(density, outputStream, inputStream, callback, true);
    }

    @Override
    public int setPrinterAutoShutDownTime(int autoShutDownTime, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerAutoShutDownTimeSetterInstructionSend(autoShutDownTime, outputStream, inputStream, callback, true);
    }

    @Override
    public int setPrinterSpeed(int speed, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerSpeedSetterInstructionSend(speed, outputStream, inputStream, callback, true);
    }

    @Override
    public int setPrinterLanguage(int language, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerLanguageSetterInstructionSend(language, outputStream, inputStream, callback, true);
    }

    /**
     * 只有热敏打印，不支持设置打印模式
     */
    @Override
    public int setPrintMode(int mode, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override
    public int setPositioningCalibration(int mode, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerLabelPositioningCalibrationSetterInstructionSend(mode, outputStream, inputStream, callback, true);
    }

    /**
     * 不支持配网
     */
    @Override
    public int setBluetoothDistributionNetwork(String ssid, String password, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override
    public int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerResetSetterInstructionSend(outputStream, inputStream, callback, true);
    }

    /**
     * 在新线程中升级，结果经回调返回
     */
    @Override
    public void setUpdateFirmwareRequest(final String version, String hardwareVersion, String softwareVersion, final byte[] firmware,
                                         final String checkValue, final OutputStream outputStream, final InputStream inputStream,
                                         final UpDateDeviceSoftWareCallback callback) {
        mLastUpgradeProgress = 0;
        isCancelUpdate = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null firmware skips building the request, and a null request from the
                // generator takes the same path. Code 4 is reported and the heartbeat resumes
                // without any traffic to the printer.
                byte[] instruction = firmware == null ? null : DataGenerator.generateUpdateFirmwareInstruction(false, version);
                if (instruction == null) {
                    callback.onUpdateAbnormal(4);
                    HeartBeatConstant.getInstance().setBeat(true);
                    return;
                }
                // The callback is invoked from this worker thread, not the caller's.
                setUpdateFirmwareRequestWithCyclicRedundancyCheck(checkValue, outputStream, inputStream, callback, firmware, instruction);
            }
        }, "FirmwareUpgrade").start();
    }

    @Override
    public void cancelUpdateFirmwareRequest() {
        isCancelUpdate = true;
    }

    /**
     * 不支持主控升级
     */
    @Override
    public void setMainControlPanelUpgrade(String version, String hardwareVersion, String softwareVersion, byte[] firmware, String checkValue,
                                           OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback callback) {
        callback.onUpdateAbnormal(2);
    }

    @Override
    public void cancelMainControlPanelUpgrade() {
        // No main control upgrade is ever started on this model.
    }

    /**
     * 发送升级请求，打印机接受后校验固件CRC、下发CRC，再按打印机的请求逐块发送固件。
     * 每个出口都恢复心跳
     *
     * @param checkValue  调用方给出的固件CRC
     * @param firmware    固件
     * @param instruction 升级请求
     */
    protected void setUpdateFirmwareRequestWithCyclicRedundancyCheck(String checkValue, OutputStream outputStream, InputStream inputStream,
                                                                     UpDateDeviceSoftWareCallback callback, byte[] firmware, byte[] instruction) {
        // A cancel that lands between starting the thread and this check ends the upgrade
        // silently, with no callback.
        if (isCancelUpdate) {
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        byte[] reply = DataSend.updateDeviceSoftwareVersionInstructionSend(instruction, outputStream, inputStream);
        int result;
        // A reply matching the pattern built from 0 counts as acceptance and leads to the
        // transfer. The pattern built from 1, or the busy marker, gives 5, and any other reply
        // gives 6.
        if (DataCheck.isContainData(reply, DataGenerator.generateUpdateFirmwareInstructionCheck(0, false))) {
            result = sendFirmware(checkValue, outputStream, inputStream, callback, firmware);
        } else if (DataCheck.isContainData(reply, DataGenerator.generateUpdateFirmwareInstructionCheck(1, false))
                || DataCheck.isContainData(reply, Constant.PRINTER_IS_BUSY)) {
            result = 5;
        } else {
            result = 6;
        }
        // The heartbeat resumes before the callback runs. A negative result ends with no callback
        // at all; for example, a cancel during the transfer gives -1, so neither onUpgradeSuccess
        // nor onUpdateAbnormal is called.
        HeartBeatConstant.getInstance().setBeat(true);
        if (result == 0) {
            callback.onUpgradeSuccess();
        } else if (result > 0) {
            LogFileUtils.e(TAG, "firmware upgrade failed " + result);
            callback.onUpdateAbnormal(result);
        }
    }

    /**
     * @return 0成功，-1已取消，4校验失败，6通讯异常
     */
    private int sendFirmware(String checkValue, OutputStream outputStream, InputStream inputStream,
                             UpDateDeviceSoftWareCallback callback, byte[] firmware) {
        int fileLength = firmware.length;
        // The CRC is checked before any transfer byte is written, so a mismatch returns 4 with
        // nothing sent. The comparison ignores hex letter case.
        if (!checkValue.equalsIgnoreCase(DataGenerator.generateCyclicRedundancyCheckValue(firmware))) {
            return 4;
        }
        try {
            byte[] reply = waitReply(inputStream);
            // The printer must first ask for the CRC; a timeout or any other reply returns 6.
            if (reply == null || !DataCheck.isContainData(reply, DataGenerator.generateCyclicRedundancyCheck(Constant.REQUEST_CRC))) {
                return 6;
            }
            DataSend.writeData(outputStream, DataGenerator.generateCyclicRedundancyCheckSendInstruction(checkValue));
            reply = waitReply(inputStream);
            // Each pass answers one block request: it validates the request, builds the block,
            // writes it and waits for the next request. Leaving the loop because waitReply
            // returned null means the printer went silent, which yields 6.
            while (reply != null) {
                // Cancel is checked once per block, so it takes effect before the next block is
                // written.
                if (isCancelUpdate) {
                    return -1;
                }
                int state = checkBlockRequest(reply, fileLength, callback);
                if (state < 0) {
                    return 6;
                }
                List<Byte> block = DataGenerator.generateSendInstructionWithCrc(reply, state, firmware, fileLength);
                byte[] data = new byte[block.size()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = block.get(i);
                }
                DataSend.writeData(outputStream, data);
                reply = waitReply(inputStream);
                // State 1 means the request reported all bytes received. The reply after that
                // block must be the completion marker, which is acknowledged and gives 0; any
                // other reply gives 4. A null reply falls out of the loop to 6.
                if (state == 1 && reply != null) {
                    if (DataCheck.isContainData(reply, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC))) {
                        DataSend.writeData(outputStream, DataGenerator.generateCyclicRedundancyCheck(Constant.CONFIRM_RECEIVE_DATA_SUCCESS_CRC));
                        return 0;
                    }
                    return 4;
                }
            }
            return 6;
        } catch (IOException e) {
            LogFileUtils.e(TAG, "firmware upgrade io failed: " + e.getMessage());
            return 6;
        }
    }

    /**
     * 等待打印机应答，最多5秒
     */
    private byte[] waitReply(InputStream inputStream) throws IOException {
        // Returns exactly the bytes available at the first non-empty poll, without waiting for
        // more.
        for (int i = 0; i < TIME_OUT; i++) {
            int available = inputStream.available();
            if (available > 0) {
                byte[] reply = new byte[available];
                DataSend.readData(inputStream, reply);
                LogFileUtils.i(TAG, "firmware reply " + ByteUtil.toHexLog(reply));
                return reply;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is treated like a timeout and returns null, which every caller
                // turns into code 6.
                return null;
            }
        }
        return null;
    }

    /**
     * 解析打印机的固件块请求：55 55 9A 已收块数(2) 块大小(2) CRC(4) AA AA，并回调进度
     *
     * @return -1请求无效，0继续发送，1已全部收到
     */
    private int checkBlockRequest(byte[] reply, int fileLength, UpDateDeviceSoftWareCallback callback) {
        // The frame is 13 bytes: 55 55 9A, a two-byte received-block count, a two-byte block size,
        // a 4-byte CRC and AA AA. A shorter reply or one with wrong markers gives -1; extra
        // trailing bytes are ignored.
        if (reply.length < 13 || reply[0] != 0x55 || reply[1] != 0x55 || reply[2] != (byte) 0x9A
                || reply[11] != (byte) 0xAA || reply[12] != (byte) 0xAA) {
            return -1;
        }
        // The CRC covers the command byte plus the count and size fields (bytes 2 to 6), and must
        // equal bytes 7 to 10 in order.
        byte[] crc = DataGenerator.generateCyclicRedundancyCheckInstruction(new byte[]{reply[2], reply[3], reply[4], reply[5], reply[6]});
        for (int i = 0; i < 4; i++) {
            if (reply[7 + i] != crc[i]) {
                return -1;
            }
        }
        // The count is big-endian and unsigned: bytes 0x01 0x02 give 258 blocks. Multiplied by the
        // block size, this is the byte offset already received.
        int received = (ByteUtil.byte2int(reply[3]) * 256 + ByteUtil.byte2int(reply[4])) * DataGenerator.FIRMWARE_BLOCK_SIZE;
        // The long cast keeps received*100 from overflowing int on large images. For example,
        // 2,500 of 10,000 bytes gives 25, and an offset past the end is capped at 100.
        int progress = (int) Math.min(100, (long) received * 100 / fileLength);
        if (progress != mLastUpgradeProgress) {
            mLastUpgradeProgress = progress;
            callback.onUpgradeProgress(String.valueOf(progress));
        }
        // Returns 0 while the offset is short of the image length, and 1 once it reaches or passes
        // it.
        return received < fileLength ? 0 : 1;
    }
}
