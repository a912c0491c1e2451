/*
 * Stand-in for the Zicox (芝柯) Bluetooth printer SDK class zpSDK.zpSDK.zpBluetoothPrinter (vendor
 * jar, not served). The link is one per app, as the SDK uses it from two places; opening needs a
 * bonded device and an enabled adapter. Printed bitmaps are kept in memory. Written from the
 * printer SDK's calls.
 */
package zpSDK.zpSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class zpBluetoothPrinter {
    /**
     * State value of an open link.
     */
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_DISCONNECTED = 0;

    private static volatile String sConnectedAddress;
    private static volatile int sBlackness = 3;
    /**
     * Bitmaps printed on the open link.
     */
    public static final List<Bitmap> printed = new ArrayList<>();

    public zpBluetoothPrinter(Context context) {
    }

    public boolean openPrinterSync(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || address == null) {
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            return false;
        }
        sConnectedAddress = address;
        return true;
    }

    public void close() {
        sConnectedAddress = null;
    }

    public int getPrintersState() {
        return sConnectedAddress != null ? STATE_CONNECTED : STATE_DISCONNECTED;
    }

    /**
     * Print darkness 1..5.
     */
    public boolean settingblackness(int blackness) {
        if (sConnectedAddress == null || blackness < 1 || blackness > 5) {
            return false;
        }
        sBlackness = blackness;
        return true;
    }

    /**
     * Prints the bitmap region at x, y of width × height dots; paperType selects gap or continuous paper.
     */
    public boolean drawBitmap(Bitmap bitmap, int x, int y, int width, int height, int rotate, int paperType) {
        if (sConnectedAddress == null || bitmap == null) {
            return false;
        }
        synchronized (printed) {
            printed.add(Bitmap.createBitmap(bitmap, x, y, Math.min(width, bitmap.getWidth() - x), Math.min(height, bitmap.getHeight() - y)));
        }
        return true;
    }
}
