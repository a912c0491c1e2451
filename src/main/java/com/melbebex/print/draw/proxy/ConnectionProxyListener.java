/*
 * Callbacks for on/off state changes, cover status and a device connection's lifecycle, keyed by
 * address or device info with an int profile.
 */
package com.melbebex.print.draw.proxy;

import com.ixlebex.appframework_library.common.module.print.PDeviceInfo;

public interface ConnectionProxyListener {
    void onStateOn();

    void onStateOff();

    void onCoverStatus(int profile);

    void onClose(String address);

    void onDisConnect(String address);

    void onConnectSuccess(String address, int profile);

    void onConnected(PDeviceInfo info, int profile);
}
