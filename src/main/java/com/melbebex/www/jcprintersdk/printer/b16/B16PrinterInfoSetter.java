/*
 * Applies printer settings and runs firmware upgrades for this model by overriding the D11 setter.
 * Label type and density are checked here first; out-of-range values return -3 and nothing is
 * sent. Otherwise the DataSend result is returned as is. The firmware upgrade runs asynchronously:
 * the request resets the inherited progress and cancel state and starts a worker thread. The
 * worker checks its inputs, builds the upgrade command and passes everything to the inherited
 * CRC-checked transfer, reporting early failures through the callback.
 */
package com.melbebex.www.jcprintersdk.printer.b16;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoSetter;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * B16打印机参数信息设置
 *
 */
public class B16PrinterInfoSetter extends D11PrinterInfoSetter {
    /**
     * setLabelType accepts exactly the values 1 and 5; 2, 3 and 4 are rejected even though they
     * lie between them.
     */
    private static final int MIN_LABEL_TYPE = 1;
    private static final int MAX_LABEL_TYPE = 5;
    /**
     * Density bounds are inclusive: -2 through 3 pass, while 4 or -3 are rejected.
     */
    private static final int MIN_PRINT_DENSITY_LEVEL = -2;
    private static final int MAX_PRINT_DENSITY_LEVEL = 3;

    /**
     * 设置标签类型
     *
     * @param labelType    标签类型，仅支持1或5
     * @param softwareVersion 软件版本
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     Callback
     */
    @Override
    public int setLabelType(int labelType, String softwareVersion, OutputStream outputStream,
                            InputStream inputStream, Callback callback) {

        if (labelType != MIN_LABEL_TYPE && labelType != MAX_LABEL_TYPE) {
            return -3;
        }

        // The label type is sent only after it passes the check.
        return DataSend.printerLabelSetterInstructionSend(
                labelType, outputStream, inputStream, callback, true);
    }

    /**
     * 设置打印浓度
     *
     * @param hardwareVersion   硬件版本
     * @param density 打印浓度
     * @param outputStream   输出流
     * @param inputStream    输入流
     * @param callback       Callback
     */
    @Override
    public int setPrinterDensity(String hardwareVersion, int density,
                                 OutputStream outputStream, InputStream inputStream, Callback callback) {
        if (density > MAX_PRINT_DENSITY_LEVEL || density < MIN_PRINT_DENSITY_LEVEL) {
            return -3;
        }

        return DataSend.printerDensitySetterInstructionSend(
                density, outputStream, inputStream, callback, true);
    }

    /**
     * 在新线程中执行固件升级
     */
    @Override
    public void setUpdateFirmwareRequest(String version, String hardwareVersion, String softwareVersion,
                                         byte[] firmware, String checkValue, OutputStream outputStream,
                                         InputStream inputStream, UpDateDeviceSoftWareCallback callback) {
        // The inherited progress and cancel flag are reset before the thread starts, so a cancel
        // left from an earlier upgrade is cleared; this call returns at once, and results arrive
        // through the callback.
        mLastUpgradeProgress = 0;
        isCancelUpdate = false;

        UpgradeThread upgradeThread = new UpgradeThread(version, hardwareVersion, softwareVersion, firmware,
                checkValue, outputStream, inputStream, callback);
        upgradeThread.start();
    }

    /**
     * 设置定位校准
     *
     * @param model        校准模式
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     Callback
     */
    @Override
    public int setPositioningCalibration(int model, OutputStream outputStream, InputStream inputStream,
                                         Callback callback) {
        // The calibration mode is passed on without a local range check.
        return DataSend.printerLabelPositioningCalibrationSetterInstructionSend(
                model, outputStream, inputStream, callback, false);
    }

    /**
     * Inner non-static thread, so it can call the enclosing setter's upgrade method with the
     * arguments captured at construction.
     */
    class UpgradeThread extends Thread {
        private final String mVersion;
        private final String mHardwareVersion;
        private final String mSoftwareVersion;
        private final String mCheckValue;
        private final OutputStream mOutputStream;
        private final InputStream mInputStream;
        private final UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback;
        private byte[] firmware;

        UpgradeThread(String mVersion, String mHardwareVersion, String mSoftwareVersion, byte[] firmware, String checkValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback) {
            this.mVersion = mVersion;
            this.mHardwareVersion = mHardwareVersion;
            this.mSoftwareVersion = mSoftwareVersion;
            this.firmware = firmware;
            this.mCheckValue = checkValue;
            this.mOutputStream = mOutputStream;
            this.mInputStream = mInputStream;
            this.mUpDateDeviceSoftWareCallback = mUpDateDeviceSoftWareCallback;
        }

        @Override
        public void run() {
            // The thread was created without a Runnable, so super.run() does nothing, and the work
            // is the synchronous upgrade call below.
            super.run();
            setUpdateFirmwareRequestSync(mVersion, mHardwareVersion, mSoftwareVersion, firmware,
                    mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback);
        }
    }

    private void setUpdateFirmwareRequestSync(String updateDeviceSoftWareVersion, String hardWareVersion,
                                              String softWareVersion, byte[] firmware,
                                              String checkValue, OutputStream outputStream,
                                              InputStream inputStream, UpDateDeviceSoftWareCallback callback) {

        //固件文件为空
        if (firmware == null) {
            // Both early exits report abnormal code 4 and switch the heartbeat back on before
            // returning; this one covers a missing firmware file.
            callback.onUpdateAbnormal(4);
            //恢复心跳线程
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }

        //生成升级指令
        byte[] updateFirmwareInstruction =
                DataGenerator.generateUpdateFirmwareInstruction(false, updateDeviceSoftWareVersion);
        // A null command from DataGenerator, built from the target version, is handled the same
        // way as missing firmware.
        if (updateFirmwareInstruction == null) {
            callback.onUpdateAbnormal(4);
            //恢复心跳线程
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        // The check value, firmware and built command go to the inherited transfer, which keeps
        // running on this worker thread.
        setUpdateFirmwareRequestWithCyclicRedundancyCheck(checkValue, outputStream, inputStream, callback, firmware, updateFirmwareInstruction);
    }
}
