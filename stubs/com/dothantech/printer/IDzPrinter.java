/*
 * Stand-in for the Dothantech (德佟) printer SDK interface com.dothantech.printer.IDzPrinter
 * (vendor jar, not served): printer states, progress kinds and the firmware upgrade entry that the
 * printer SDK calls. Written from its callers.
 */
package com.dothantech.printer;

import android.bluetooth.BluetoothAdapter;

import java.io.File;

public interface IDzPrinter {

    enum PrinterState {
        Disconnected, Connecting, Connected, Printing, Working
    }

    enum GeneralProgress {
        Start, Success, Success2, Failed, Timeout
    }

    interface IActionCallback {
        void onProgress(GeneralProgress progress, Object arg);
    }

    /**
     * Printer details as the SDK reads them.
     */
    class PrinterInfo {
        public String deviceName = "";
        public String deviceAddress = "";
        public String softwareVersion = "";
        public String deviceVersion = "";
        /**
         * Print head width in millimetres.
         */
        public int deviceWidth = 48;
    }

    /**
     * Upgrades the connected printer with the firmware file at path; progress goes to callback.
     */
    boolean upgrade(String path, IActionCallback callback);

    class Factory {
        private static final IDzPrinter INSTANCE = new IDzPrinter() {
            @Override
            public boolean upgrade(String path, IActionCallback callback) {
                // Without a file or an enabled adapter the printer cannot be reached in time.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                boolean reachable = path != null && new File(path).isFile() && adapter != null && adapter.isEnabled();
                callback.onProgress(reachable ? GeneralProgress.Success : GeneralProgress.Timeout, path);
                return reachable;
            }
        };

        public static IDzPrinter getInstance() {
            return INSTANCE;
        }
    }
}
