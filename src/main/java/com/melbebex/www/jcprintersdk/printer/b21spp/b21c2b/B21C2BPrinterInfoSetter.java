package com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * <pre>
 *     desc  : 相关设备 B21C2B 设备设置类
 * </pre>
 */
public class B21C2BPrinterInfoSetter extends B21PrinterInfoSetter {

    /**
     * 设置打印机浓度
     *
     * @param hardwareVersion 硬件版本
     * @param density      待设置的浓度值
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     通讯异常回调
     * @return 结果码
     */
    @Override
    public int setPrinterDensity(String hardwareVersion, int density, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The hardwareVersion argument is not used. The density is sent over the given streams.
        return DataSend.printerDensitySetterInstructionSend(density, outputStream, inputStream, callback, false);

    }

    /**
     * 设置打印机速度
     *
     * @param speed        待设置的速度值
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     通讯异常回调
     * @return 结果码
     */
    @Override
    public int setPrinterSpeed(int speed, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The device's result code is returned as is, with no local range check on speed.
        return DataSend.printerSpeedSetterInstructionSend(speed, outputStream, inputStream, callback, false);

    }

    /**
     * 设置打印机标签纸类型
     *
     * @param label        标签纸类型
     * @param softwareVersion 软件版本
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     通讯异常回调
     * @return 结果码
     */
    @Override
    public int setLabelType(int label, String softwareVersion, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // softwareVersion is not used, so the same label command is sent for every version.
        return DataSend.printerLabelSetterInstructionSend(label, outputStream, inputStream, callback, false);
    }

    /**
     * 设置打印机校准模式
     *
     * @param positioningCalibration 校准模式
     * @param outputStream           输出流
     * @param inputStream            输入流
     * @param callback               通讯异常回调
     * @return 结果码
     */
    @Override
    public int setPositioningCalibration(int positioningCalibration, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The result code from the device is passed straight back to the caller.
        return DataSend.printerLabelPositioningCalibrationSetterInstructionSend(positioningCalibration, outputStream, inputStream, callback, false);
    }

    /**
     * 设置打印机重置
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     通讯异常回调
     * @return 结果码
     */
    @Override
    public int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The reset command takes no arguments. Its result code is returned without change.
        return DataSend.printerResetSetterInstructionSend(outputStream, inputStream, callback, false);
    }

    /**
     * 设置打印机自动关机时间
     *
     * @param autoShutDownTime 自动关机时间
     * @param outputStream     输出流
     * @param inputStream      输入流
     * @param callback         通讯异常回调
     * @return 结果码
     */
    @Override
    public int setPrinterAutoShutDownTime(int autoShutDownTime, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // autoShutDownTime is sent as given, with no conversion or bounds check here.
        return DataSend.printerAutoShutDownTimeSetterInstructionSend(autoShutDownTime, outputStream, inputStream, callback, false);
    }

    /**
     * 通过蓝牙连接打印机进行配网
     *
     * @param wifiInfo     wifi 信息
     * @param password     wifi 密码
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     通讯异常回调
     * @return 不支持配网功能，固定返回 -3
     */
    @Override
    public int setBluetoothDistributionNetwork(String wifiInfo, String password, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The streams are never touched, and wifiInfo and password are ignored.
        return -3;
    }

    /**
     * 设置打印模式
     *
     * @param printMode    打印模式
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     通讯异常回调
     * @return 不支持该功能，固定返回 -3
     */
    @Override
    public int setPrintMode(int printMode, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // No command is sent. Every printMode value gives -3.
        return -3;
    }
}
