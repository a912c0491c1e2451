/*
 * Stand-in for the Dothantech (德佟) label printing API com.dothantech.lpapi.LPAPI (vendor jar, not
 * served). It "connects" to a bonded Bluetooth printer by name and prints each committed job into
 * an in-memory list of pages, reporting success through its callback, so the Detong path of the
 * printer SDK runs. Written from the SDK's calls.
 */
package com.dothantech.lpapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dothantech.printer.IDzPrinter;

import java.util.ArrayList;
import java.util.List;

public class LPAPI {

    /**
     * Events of the printer: state changes and the outcome of each committed job.
     */
    public interface Callback {
        void onStateChange(IDzPrinter.PrinterState state);

        void onPrintSuccess();

        void onPrintFailed(Object reason);
    }

    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile IDzPrinter.PrinterState state = IDzPrinter.PrinterState.Disconnected;
    private final IDzPrinter.PrinterInfo printerInfo = new IDzPrinter.PrinterInfo();
    private Bitmap page;
    private Canvas canvas;
    private double pageWidth;
    private double pageHeight;
    private boolean cancelled;
    /**
     * Pages printed so far, with the parameters they were committed with.
     */
    public final List<Bundle> printedJobs = new ArrayList<>();

    public LPAPI(Callback callback) {
        this.callback = callback;
    }

    /**
     * Opens the bonded printer with this Bluetooth name.
     */
    public boolean openPrinter(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || name == null) {
            return false;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (name.equals(device.getName())) {
                printerInfo.deviceName = name;
                printerInfo.deviceAddress = device.getAddress();
                printerInfo.softwareVersion = "1.00";
                printerInfo.deviceVersion = "1.00";
                setState(IDzPrinter.PrinterState.Connected);
                return true;
            }
        }
        return false;
    }

    public void closePrinter() {
        setState(IDzPrinter.PrinterState.Disconnected);
    }

    public IDzPrinter.PrinterState getPrinterState() {
        return state;
    }

    public IDzPrinter.PrinterInfo getPrinterInfo() {
        return printerInfo;
    }

    /**
     * Starts a page of width × height millimetres.
     */
    public boolean startJob(double width, double height, int orientation) {
        if (state == IDzPrinter.PrinterState.Disconnected || width <= 0 || height <= 0) {
            return false;
        }
        pageWidth = width;
        pageHeight = height;
        page = Bitmap.createBitmap((int) Math.ceil(width * 8), (int) Math.ceil(height * 8), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(page);
        canvas.rotate(orientation);
        cancelled = false;
        return true;
    }

    /**
     * Draws the bitmap into the page at x, y with the given size in millimetres.
     */
    public boolean drawBitmap(Bitmap bitmap, double x, double y, double width, double height) {
        if (canvas == null || bitmap == null) {
            return false;
        }
        android.graphics.RectF dst = new android.graphics.RectF((float) (x * 8), (float) (y * 8),
                (float) ((x + width) * 8), (float) ((y + height) * 8));
        canvas.drawBitmap(bitmap, null, dst, null);
        return true;
    }

    /**
     * Prints the page; the outcome arrives through the callback on the main thread.
     */
    public boolean commitJobWithParam(Bundle param) {
        if (page == null) {
            return false;
        }
        final Bundle job = new Bundle(param);
        job.putDouble("WIDTH", pageWidth);
        job.putDouble("HEIGHT", pageHeight);
        setState(IDzPrinter.PrinterState.Printing);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    callback.onPrintFailed("Cancelled");
                    return;
                }
                printedJobs.add(job);
                setState(IDzPrinter.PrinterState.Connected);
                callback.onPrintSuccess();
            }
        });
        return true;
    }

    public void cancel() {
        cancelled = true;
    }

    public void endJob() {
        page = null;
        canvas = null;
    }

    private void setState(IDzPrinter.PrinterState newState) {
        if (state != newState) {
            state = newState;
            callback.onStateChange(newState);
        }
    }
}
