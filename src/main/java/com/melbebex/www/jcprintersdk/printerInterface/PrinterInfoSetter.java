/*
 * Declares commands that change printer settings. Each command takes the connection's output and
 * input streams and a Callback, and most return an int result. Firmware and main-control-panel
 * upgrades return nothing. They take the firmware bytes with a check value, report through an
 * UpDateDeviceSoftWareCallback, and each has a cancel method without arguments.
 */
package com.melbebex.www.jcprintersdk.printerInterface;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;

import java.io.InputStream;
import java.io.OutputStream;

public interface PrinterInfoSetter {

    /**
     * The label type is an int code, while the software version is passed as text.
     */
    int setLabelType(int labelType, String softwareVersion, OutputStream os, InputStream is, final Callback callback);

    /**
     * Apart from the two upgrades, density is the only setter that needs the hardware version.
     */
    int setPrinterDensity(String hardwareVersion, int density, OutputStream os, InputStream is, final Callback callback);

    int setPrinterAutoShutDownTime(final int autoShutDownTime, OutputStream os, InputStream is, final Callback callback);

    int setPrinterSpeed(int rate, OutputStream os, InputStream is, final Callback callback);


    void setUpdateFirmwareRequest(String version, String hardwareVersion, String softwareVersion, byte[] firmware, String checkValue, OutputStream os, InputStream is, final UpDateDeviceSoftWareCallback callback);

    void cancelUpdateFirmwareRequest();

    int setPrinterLanguage(int language, OutputStream os, InputStream is, final Callback callback);

    int setPrintMode(int rfidMode, OutputStream os, InputStream is, final Callback callback);

    int setPositioningCalibration(int position, OutputStream os, InputStream is, final Callback callback);

    /**
     * The network name and password are handed over as strings along with the printer's streams.
     */
    int setBluetoothDistributionNetwork(String ssid, String password, OutputStream os, InputStream is, final Callback callback);



    void setMainControlPanelUpgrade(String version, String hardwareVersion, String softwareVersion, byte[] firmware, String checkValue, OutputStream os, InputStream is, final UpDateDeviceSoftWareCallback callback);

    void cancelMainControlPanelUpgrade();

    int setPrinterReset(OutputStream os, InputStream is, final Callback callback);

}
