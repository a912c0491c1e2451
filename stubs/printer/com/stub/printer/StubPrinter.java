/*
 * Stand-in for a label printer (a device, not code) speaking the printer SDK's frame protocol
 * 55 55 CMD LEN DATA XOR AA AA, or TSC text commands for type 255. It answers on the streams it is
 * attached to: a Bluetooth socket's piped streams (attach) or a TCP connection on loopback
 * (listen). Every answer comes from the state it holds: model type, versions, settings, battery,
 * cover, paper and RFID state, the pages and rows it received, and the firmware image it is sent.
 * The frame values are the ones Constant and DataGenerator of the SDK define.
 */
package com.stub.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.data.DataGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.CRC32;

public class StubPrinter {

    /**
     * One RFID record of the print history: roll id, limit and used count.
     */
    public static class HistoryRecord {
        public final byte[] uuid;
        public final int limit;
        public final int used;

        public HistoryRecord(byte[] uuid, int limit, int used) {
            this.uuid = uuid;
            this.limit = limit;
            this.used = used;
        }
    }

    /**
     * A page received: its size and the dots as rows of bits.
     */
    public static class Page {
        public int width;
        public int height;
        public int rows;
        public int blackDots;
        public int quantity = 1;
        public byte[] bits;

        /**
         * The received dots as a black-on-white bitmap.
         */
        public Bitmap toBitmap() {
            int lineBytes = (width + 7) / 8;
            Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if ((bits[y * lineBytes + x / 8] & (0x80 >> (x % 8))) != 0) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
            return bitmap;
        }
    }

    /*-------------------- state --------------------*/
    public final int printerType;
    public volatile String softwareVersion = "3.30";
    public volatile String hardwareVersion = "3.10";
    public volatile int density = 3;
    public volatile int speed = 3;
    public volatile int labelType = 1;
    public volatile int language = 1;
    public volatile int autoShutdownTime = 2;
    public volatile int printMode = 1;
    public volatile int battery = 4;
    public volatile boolean coverClosed = true;
    public volatile int paperState = 0;
    public volatile int rfidReadState = 1;
    public volatile boolean busy = false;
    public volatile boolean firmwareError = false;
    /**
     * Commands answered with "not supported".
     */
    public final Set<Integer> unsupported = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * A fault 1..8 the printer reports at its next print step, 0 for none.
     */
    public volatile int pendingFault = 0;
    public volatile byte[] serialNumber = {0x1A, 0x2B, 0x3C, 0x4D};
    public volatile byte[] bluetoothAddress = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
    public volatile String wifiIp = "0.0.0.0";
    public volatile String wifiName = "";
    public volatile String wifiPassword = "";
    public volatile boolean rfidTagPresent = true;
    public volatile byte[] rfidUuid = {1, 2, 3, 4, 5, 6, 7, 8};
    public volatile String rfidBarcode = "69012345";
    public volatile String rfidBatch = "B01";
    public volatile int rfidTotalMetres = 300;
    public volatile int rfidUsedMetres = 20;
    public volatile int rfidConsumableType = 1;
    public volatile int rfidReadTotal = 10;
    public volatile int rfidReadSuccess = 9;
    public final List<HistoryRecord> history = Collections.synchronizedList(new ArrayList<HistoryRecord>());
    /**
     * Printing: pages received, copies printed in the current job, jobs ended, cancels.
     */
    public final List<Page> pages = Collections.synchronizedList(new ArrayList<Page>());
    public volatile int printedCopies = 0;
    public volatile int jobsEnded = 0;
    public volatile int cancels = 0;
    public volatile int totalCopies = 0;
    /**
     * Firmware: the image of the last complete upgrade.
     */
    public volatile byte[] installedFirmware;
    /**
     * Last octet of the printer's IP: WiFi commands carry it.
     */
    public volatile int ipEnd = 1;

    private volatile InputStream in;
    private volatile OutputStream out;
    private volatile boolean running;
    private Thread thread;
    private ServerSocket serverSocket;

    // print job in progress
    private boolean jobStarted;
    private Page page;
    private int rowsInBlock;
    private int checksSent;
    private int pageCopies;
    private int quantity = 1;
    private volatile Thread printing;

    // firmware upgrade in progress
    private String upgradeVersion;
    private long upgradeCrc;
    private ByteArrayOutputStream firmware;

    public StubPrinter(int printerType) {
        this.printerType = printerType;
    }

    /**
     * Answers on these streams until detach or the host closes them.
     */
    public synchronized void attach(InputStream fromHost, OutputStream toHost) {
        in = fromHost;
        out = toHost;
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "StubPrinter-" + printerType);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Listens on a loopback TCP port as a WiFi printer.
     *
     * @param port 0 for any free port
     * @return the port
     */
    public synchronized int listen(int port) throws IOException {
        serverSocket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        ipEnd = serverSocket.getInetAddress().getAddress()[3] & 0xFF;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        Socket socket = serverSocket.accept();
                        socket.setTcpNoDelay(true);
                        attach(socket.getInputStream(), socket.getOutputStream());
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "StubPrinter-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    /**
     * Stops answering and closes the streams and the listening port.
     */
    public synchronized void detach() {
        running = false;
        try {
            if (out != null) {
                out.close();
            }
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
            // Already closed by the host.
        }
    }

    private void serve() {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        boolean piped = in instanceof PipedInputStream;
        while (running) {
            try {
                int read;
                if (piped) {
                    // Polled, so a host thread that wrote and then ended does not break the pipe.
                    int available = in.available();
                    if (available == 0) {
                        Thread.sleep(2);
                        continue;
                    }
                    read = in.read(buffer, 0, Math.min(buffer.length, available));
                } else {
                    read = in.read(buffer);
                }
                if (read < 0) {
                    return;
                }
                pending.write(buffer, 0, read);
                byte[] data = pending.toByteArray();
                int used = printerType == 255 ? handleCommands(data) : handleFrames(data);
                pending.reset();
                pending.write(data, used, data.length - used);
            } catch (IOException | InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Handles every complete frame in data.
     *
     * @return bytes consumed
     */
    private int handleFrames(byte[] data) throws IOException {
        int i = 0;
        while (i + 7 <= data.length) {
            if (data[i] != 0x55 || data[i + 1] != 0x55) {
                i++;
                continue;
            }
            int length = data[i + 3] & 0xFF;
            int end = i + length + 7;
            if (end > data.length) {
                break;
            }
            byte check = (byte) (data[i + 2] ^ data[i + 3]);
            for (int k = 0; k < length; k++) {
                check ^= data[i + 4 + k];
            }
            // A frame with a wrong check or tail is noise: skip to the next 55 55.
            if (check != data[end - 3] || data[end - 2] != (byte) 0xAA || data[end - 1] != (byte) 0xAA) {
                i++;
                continue;
            }
            handle(data[i + 2] & 0xFF, Arrays.copyOfRange(data, i + 4, i + 4 + length));
            i = end;
        }
        return i;
    }

    private void handle(int command, byte[] content) throws IOException {
        if (unsupported.contains(command)) {
            send(Constant.PRINTER_NOT_SUPPORTED);
            return;
        }
        boolean rows = command == 0x84 || command == 0x85;
        if (busy && !rows) {
            send(Constant.PRINTER_IS_BUSY);
            return;
        }
        int value = content.length > 0 ? content[0] : 0;
        switch (command) {
            case 0xC1:
                if (isForOtherPrinter(content)) {
                    return;
                }
                send(firmwareError ? Constant.FIRM_ERRORS : Constant.CONNECTED);
                break;
            case 0x40:
                if (isForOtherPrinter(content)) {
                    return;
                }
                answerQuery(value & 0xFF);
                break;
            case 0xB3:
                send(Constant.PRINTER_IS_FREE);
                break;
            case 0xDC:
                if (isForOtherPrinter(content)) {
                    return;
                }
                send(statusFrame());
                break;
            case 0x21:
                set(0x31, value >= -3 && value <= 15, () -> density = value);
                break;
            case 0x22:
                set(0x32, value >= 1 && value <= 5, () -> speed = value);
                break;
            case 0x23:
                set(0x33, value >= 1 && value <= 6, () -> labelType = value);
                break;
            case 0x26:
                set(0x36, value >= 0, () -> language = value);
                break;
            case 0x27:
                set(0x37, value >= 1 && value <= 4, () -> autoShutdownTime = value);
                break;
            case 0x28:
                set(0x38, true, this::reset);
                break;
            case 0x29:
                set(0x39, value == 1 || (value == 2 && printerType == 2049), () -> printMode = value);
                break;
            case 0x8E:
                set(0x8F, coverClosed && paperState == 0, () -> {
                });
                break;
            case 0xA5:
                answerInformation();
                break;
            case 0x1A:
                answerRfid();
                break;
            case 0x1C:
                send(Constant.frame(0x1D, rfidReadTotal >> 8, rfidReadTotal, rfidReadSuccess >> 8, rfidReadSuccess));
                break;
            case 0x52:
                answerHistory(value & 0xFF);
                break;
            case 0x9C:
                send(frame(0x9D, wifiIp.getBytes(StandardCharsets.US_ASCII)));
                break;
            case 0x9E:
                setWifi(content);
                break;
            case 0x70:
                send(Constant.WRITE_RFID_SUCCESS);
                break;
            default:
                handlePrint(command, content);
                break;
        }
    }

    private void handlePrint(int command, byte[] content) throws IOException {
        switch (command) {
            case 0x01:
                if (fault()) {
                    return;
                }
                if (!coverClosed || paperState != 0) {
                    send(DataGenerator.generateAbnormalResponse(!coverClosed ? 1 : 2));
                    return;
                }
                jobStarted = true;
                printedCopies = 0;
                send(Constant.ALLOW_START_PRINT);
                break;
            case 0x05:
                totalCopies = word(content, 0);
                send(Constant.RECEIVED_PAGE_NUMBER);
                break;
            case 0x03:
                send(jobStarted ? Constant.ALLOW_PAGE_PRINT : Constant.REFUSE_PAGE_PRINT);
                page = new Page();
                rowsInBlock = 0;
                checksSent = 0;
                quantity = 1;
                pageCopies = 0;
                break;
            case 0x13:
                if (page != null) {
                    page.height = word(content, 0);
                    page.width = content.length >= 4 ? word(content, 2) : page.width;
                    page.bits = new byte[(page.width + 7) / 8 * page.height];
                }
                send(Constant.RECEIVED_PAGE_HEIGHT);
                break;
            case 0x17:
                if (page != null) {
                    page.width = word(content, 0);
                }
                send(Constant.RECEIVED_PAGE_WIDTH);
                break;
            case 0x1E:
                send(Constant.RECEIVED_MARGIN_TOP_HEIGHT);
                break;
            case 0x15:
                quantity = word(content, 0);
                if (page != null) {
                    page.quantity = quantity;
                }
                send(Constant.RECEIVED_PRINT_QUANTITY);
                break;
            case 0x20:
                send(Constant.ALLOW_PRINT_CLEAR_SUCCESS);
                break;
            case 0x84:
            case 0x85:
                receiveRows(command, content);
                break;
            case 0xD5:
                // The host asks again for a block check.
                int block = word(content, 0);
                send(checksSent >= block ? DataGenerator.generateCheckData200(block, 0) : DataGenerator.generateCheckData200(block, 1));
                break;
            case 0xE3:
                endPage();
                break;
            case 0xF3:
                jobStarted = false;
                jobsEnded++;
                send(Constant.ALLOW_END_PRINT);
                break;
            case 0xDA:
                cancels++;
                Thread job = printing;
                if (job != null) {
                    job.interrupt();
                }
                send(Constant.ALLOW_CANCEL_PRINT_JOB);
                if (reportsProgress()) {
                    sendLater(150, progressFrame());
                }
                break;
            case 0xF0:
                requestUpgrade(content);
                break;
            case 0xF5:
                upgradeCrc = ((long) (content[0] & 0xFF) << 24) | ((content[1] & 0xFF) << 16) | ((content[2] & 0xFF) << 8) | (content[3] & 0xFF);
                firmware = new ByteArrayOutputStream();
                sendLater(50, blockRequest(0));
                break;
            case 0x9B:
                receiveFirmware(content);
                break;
            case 0xF2:
                if (content[0] == Constant.CONFIRM_RECEIVE_DATA_SUCCESS_CRC && installedFirmware != null) {
                    softwareVersion = upgradeVersion;
                    // The printer restarts with the new firmware, which ends the link.
                    detach();
                }
                break;
            default:
                send(Constant.PRINTER_NOT_SUPPORTED);
                break;
        }
    }

    private void receiveRows(int command, byte[] content) throws IOException {
        if (page == null || page.bits == null) {
            return;
        }
        int lineBytes = (page.width + 7) / 8;
        int count;
        if (command == 0x84) {
            count = content[2] & 0xFF;
        } else {
            count = content[5] & 0xFF;
            int length = Math.min(content.length - 6, lineBytes);
            for (int r = 0; r < count && page.rows + r < page.height; r++) {
                System.arraycopy(content, 6, page.bits, (page.rows + r) * lineBytes, length);
                for (int b = 0; b < length; b++) {
                    page.blackDots += Integer.bitCount(content[6 + b] & 0xFF);
                }
            }
        }
        page.rows += count;
        rowsInBlock += count;
        while (rowsInBlock >= 200) {
            rowsInBlock -= 200;
            checksSent++;
            if (fault()) {
                return;
            }
            send(DataGenerator.generateCheckData200(checksSent, 0));
        }
    }

    private void endPage() throws IOException {
        if (fault()) {
            return;
        }
        if (page == null || page.rows != page.height) {
            // Rows missing or too many: the page data was wrong.
            send(DataGenerator.generateAbnormalResponse(6));
            return;
        }
        pages.add(page);
        send(Constant.ALLOW_END_PAGE_PRINT);
        if (!reportsProgress()) {
            printedCopies += page.quantity;
            return;
        }
        final int copies = page.quantity;
        printing = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < copies; i++) {
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        return;
                    }
                    printedCopies++;
                    pageCopies++;
                    try {
                        send(progressFrame());
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "StubPrinter-print");
        printing.start();
    }

    /**
     * Models that report each printed copy with a 0xE0 frame: B32 counts per page, the others per job.
     */
    private boolean reportsProgress() {
        return printerType == 512 || printerType == 1536 || printerType == 1792 || printerType == 2049 || printerType == 1025;
    }

    private byte[] progressFrame() {
        int count = printerType == 2049 ? pageCopies : printedCopies;
        return Constant.frame(0xE0, count >> 8, count);
    }

    /**
     * Sends the pending fault instead of the normal answer.
     */
    private boolean fault() throws IOException {
        int fault = pendingFault;
        if (fault == 0) {
            return false;
        }
        pendingFault = 0;
        send(DataGenerator.generateAbnormalResponse(fault));
        return true;
    }

    private void answerQuery(int type) throws IOException {
        switch (type) {
            case 1:
                send(Constant.frame(0x41, density));
                break;
            case 2:
                send(Constant.frame(0x42, speed));
                break;
            case 3:
                send(Constant.frame(0x43, labelType));
                break;
            case 6:
                send(Constant.frame(0x46, language));
                break;
            case 7:
                send(Constant.frame(0x47, autoShutdownTime));
                break;
            case 8:
                send(Constant.frame(0x48, printerType >> 8, printerType));
                break;
            case 9:
                send(frame(0x49, version(softwareVersion)));
                break;
            case 10:
                send(Constant.frame(0x4A, battery));
                break;
            case 11:
                byte[] sn = Arrays.copyOf(serialNumber, 5);
                send(frame(0x4B, sn));
                break;
            case 12:
                send(frame(0x4C, version(hardwareVersion)));
                break;
            case 13:
                send(frame(0x4D, bluetoothAddress));
                break;
            case 14:
                send(Constant.frame(0x4E, printMode));
                break;
            default:
                send(Constant.PRINTER_NOT_SUPPORTED);
                break;
        }
    }

    /**
     * Versions are sent in hundredths, high byte first, by the D11; the others send whole and hundredths.
     */
    private byte[] version(String version) {
        int hundredths = (int) Math.round(Double.parseDouble(version) * 100);
        if (printerType == 512 || printerType == 1536) {
            return new byte[]{(byte) (hundredths >> 8), (byte) hundredths};
        }
        return new byte[]{(byte) (hundredths / 100), (byte) (hundredths % 100)};
    }

    private void answerInformation() throws IOException {
        if (printerType != 771 && printerType != 772) {
            send(Constant.PRINTER_NOT_SUPPORTED);
            return;
        }
        byte[] hw = version(hardwareVersion);
        byte[] sw = version(softwareVersion);
        send(frame(0xA6, new byte[]{hw[0], hw[1], sw[0], sw[1], 0x01, (byte) 0x80, (byte) 203, 0, 1, 0}));
    }

    /**
     * The heartbeat frame of this model: cover, battery, paper and RFID state at the model's places.
     */
    private byte[] statusFrame() {
        int cover = coverClosed ? 0 : 1;
        byte[] data;
        switch (printerType) {
            case 512:
            case 1536:
                data = new byte[10];
                data[8] = (byte) (coverClosed ? 1 : 0);
                data[9] = (byte) battery;
                break;
            case 1792:
                data = new byte[10];
                data[8] = (byte) cover;
                data[9] = (byte) battery;
                break;
            case 2049:
                data = new byte[19];
                data[15] = (byte) cover;
                data[16] = (byte) battery;
                data[17] = (byte) paperState;
                data[18] = (byte) rfidReadState;
                break;
            case 1025:
                data = new byte[20];
                data[18] = (byte) paperState;
                data[19] = (byte) rfidReadState;
                break;
            case 256:
                data = new byte[10];
                data[8] = (byte) cover;
                break;
            default:
                data = new byte[13];
                data[9] = (byte) cover;
                data[10] = (byte) battery;
                data[11] = (byte) paperState;
                data[12] = (byte) rfidReadState;
                break;
        }
        return frame(0xDD, data);
    }

    private void answerRfid() throws IOException {
        if (!rfidTagPresent) {
            send(Constant.ILLEGAL_RFID_PARAMETER);
            return;
        }
        byte[] barcode = rfidBarcode.getBytes(StandardCharsets.US_ASCII);
        byte[] batch = rfidBatch.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(rfidUuid, 0, 8);
        data.write(barcode.length);
        data.write(barcode, 0, barcode.length);
        data.write(batch.length);
        data.write(batch, 0, batch.length);
        data.write(rfidTotalMetres >> 8);
        data.write(rfidTotalMetres);
        data.write(rfidUsedMetres >> 8);
        data.write(rfidUsedMetres);
        data.write(rfidConsumableType);
        send(frame(0x1B, data.toByteArray()));
    }

    /**
     * Record index (from 1) as a 0x62 frame; past the last record the count and the pass frame.
     */
    private void answerHistory(int index) throws IOException {
        if (index >= 1 && index <= history.size()) {
            HistoryRecord record = history.get(index - 1);
            byte[] data = Arrays.copyOf(record.uuid, 12);
            data[8] = (byte) (record.limit >> 8);
            data[9] = (byte) record.limit;
            data[10] = (byte) (record.used >> 8);
            data[11] = (byte) record.used;
            send(frame(0x62, data));
            return;
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] count = Constant.frame(0x63, history.size());
        reply.write(count, 0, count.length);
        reply.write(Constant.GET_HISTORY_PRINTING_RETURN_PASS_HEADER, 0, Constant.GET_HISTORY_PRINTING_RETURN_PASS_HEADER.length);
        send(reply.toByteArray());
    }

    private void setWifi(byte[] content) throws IOException {
        int nameLength = content[0] & 0xFF;
        wifiName = new String(content, 1, nameLength, StandardCharsets.UTF_8);
        wifiPassword = content.length > nameLength + 1
                ? new String(content, nameLength + 2, content[nameLength + 1] & 0xFF, StandardCharsets.UTF_8) : "";
        wifiIp = InetAddress.getLoopbackAddress().getHostAddress();
        send(Constant.SET_PRINTER_WIFI_NAME_AND_PASSWORD_SUCCESS);
    }

    private void requestUpgrade(byte[] content) throws IOException {
        if (battery < 2) {
            send(DataGenerator.generateUpdateFirmwareInstructionCheck(1, false));
            return;
        }
        upgradeVersion = String.format(java.util.Locale.ENGLISH, "%d.%02d", content[0] & 0xFF, content[1] & 0xFF);
        installedFirmware = null;
        send(DataGenerator.generateUpdateFirmwareInstructionCheck(0, false));
        sendLater(100, DataGenerator.generateCyclicRedundancyCheck(Constant.REQUEST_CRC));
    }

    private void receiveFirmware(byte[] content) throws IOException {
        int block = word(content, 0);
        boolean last = content[2] == 1;
        byte[] data = Arrays.copyOfRange(content, 3, content.length - 4);
        long crc = ((long) (content[content.length - 4] & 0xFF) << 24) | ((content[content.length - 3] & 0xFF) << 16)
                | ((content[content.length - 2] & 0xFF) << 8) | (content[content.length - 1] & 0xFF);
        if (firmware == null) {
            send(DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_FAIL_CRC));
            return;
        }
        if (last) {
            byte[] image = firmware.toByteArray();
            boolean good = crc32(image) == crc && crc == upgradeCrc;
            installedFirmware = good ? image : null;
            sendLater(20, DataGenerator.generateCyclicRedundancyCheck(good
                    ? Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC : Constant.UPDATE_DATA_SEND_COMPLETE_FAIL_CRC));
            return;
        }
        // A block whose check fails, or out of order, is asked for again.
        if (crc32(data) == crc && block * DataGenerator.FIRMWARE_BLOCK_SIZE == firmware.size()) {
            firmware.write(data, 0, data.length);
            block++;
        }
        sendLater(20, blockRequest(block));
    }

    /**
     * 55 55 9A, blocks received (2), block size (2), CRC32 of bytes 2..6, AA AA.
     */
    private static byte[] blockRequest(int blocks) {
        byte[] content = {(byte) 0x9A, (byte) (blocks >> 8), (byte) blocks, 0, (byte) DataGenerator.FIRMWARE_BLOCK_SIZE};
        byte[] crc = DataGenerator.generateCyclicRedundancyCheckInstruction(content);
        return new byte[]{0x55, 0x55, content[0], content[1], content[2], content[3], content[4], crc[0], crc[1], crc[2], crc[3],
                (byte) 0xAA, (byte) 0xAA};
    }

    private boolean isForOtherPrinter(byte[] content) {
        return content.length == 2 && (content[1] & 0xFF) != ipEnd;
    }

    private interface Change {
        void apply();
    }

    private void set(int reply, boolean accepted, Change change) throws IOException {
        if (accepted) {
            change.apply();
        }
        send(Constant.frame(reply, accepted ? 1 : 0));
    }

    private void reset() {
        density = 3;
        speed = 3;
        labelType = 1;
        language = 1;
        autoShutdownTime = 2;
        printMode = 1;
    }

    /*-------------------- TSC commands (type 255) --------------------*/

    /**
     * Handles ESC ! ? status queries and complete command lines; BITMAP carries its dots inline.
     */
    private int handleCommands(byte[] data) throws IOException {
        int i = 0;
        while (i < data.length) {
            if (data[i] == 0x1B) {
                if (i + 3 > data.length) {
                    break;
                }
                if (data[i + 1] == 0x21 && data[i + 2] == 0x3F) {
                    int status = (coverClosed ? 0 : 0x01) | (paperState != 0 ? 0x04 : 0) | (printing != null && printing.isAlive() ? 0x20 : 0);
                    send(new byte[]{(byte) status});
                }
                i += 3;
                continue;
            }
            if (startsWith(data, i, "BITMAP ")) {
                // BITMAP x,y,widthBytes,height,mode,<dots>: the dots follow the fifth comma.
                int comma = i;
                for (int c = 0; c < 5 && comma >= 0; c++) {
                    comma = indexOf(data, comma + 1, (byte) ',');
                }
                if (comma < 0) {
                    break;
                }
                String[] args = new String(data, i + 7, comma - i - 7, StandardCharsets.US_ASCII).split(",");
                int widthBytes = Integer.parseInt(args[2].trim());
                int height = Integer.parseInt(args[3].trim());
                int end = comma + 1 + widthBytes * height;
                if (end + 2 > data.length) {
                    break;
                }
                tscBitmap(Arrays.copyOfRange(data, comma + 1, end), widthBytes, height);
                i = end + 2;
                continue;
            }
            int lineEnd = indexOf(data, i, (byte) '\n');
            if (lineEnd < 0) {
                break;
            }
            String line = new String(data, i, lineEnd - i, StandardCharsets.US_ASCII).trim();
            tscCommand(line);
            i = lineEnd + 1;
        }
        return i;
    }

    private void tscBitmap(byte[] dots, int widthBytes, int height) {
        page = new Page();
        page.width = widthBytes * 8;
        page.height = height;
        page.rows = height;
        page.bits = new byte[dots.length];
        // TSC bitmaps mark a printed dot with 0.
        for (int k = 0; k < dots.length; k++) {
            page.bits[k] = (byte) ~dots[k];
            page.blackDots += Integer.bitCount(page.bits[k] & 0xFF);
        }
    }

    private void tscCommand(String line) {
        if (line.startsWith("DENSITY")) {
            density = Integer.parseInt(line.substring(8).trim()) + 1;
        } else if (line.startsWith("GAP")) {
            labelType = line.startsWith("GAP 0") ? 3 : 1;
        } else if (line.startsWith("BLINE")) {
            labelType = 2;
        } else if (line.startsWith("PRINT") && page != null) {
            String[] args = line.substring(6).split(",");
            final int copies = Integer.parseInt(args[0].trim()) * (args.length > 1 ? Integer.parseInt(args[1].trim()) : 1);
            page.quantity = copies;
            pages.add(page);
            printing = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100L * copies);
                        printedCopies += copies;
                    } catch (InterruptedException ignored) {
                        // Cancelled.
                    }
                }
            }, "StubPrinter-print");
            printing.start();
        }
    }

    private static boolean startsWith(byte[] data, int from, String prefix) {
        byte[] bytes = prefix.getBytes(StandardCharsets.US_ASCII);
        if (from + bytes.length > data.length) {
            return false;
        }
        for (int k = 0; k < bytes.length; k++) {
            if (data[from + k] != bytes[k]) {
                return false;
            }
        }
        return true;
    }

    private static int indexOf(byte[] data, int from, byte value) {
        for (int k = from; k < data.length; k++) {
            if (data[k] == value) {
                return k;
            }
        }
        return -1;
    }

    /*-------------------- sending --------------------*/

    private synchronized void send(byte[] frame) throws IOException {
        OutputStream stream = out;
        if (stream == null) {
            return;
        }
        stream.write(frame);
        stream.flush();
    }

    /**
     * Sends after a pause, as the printer does when it has work to do first.
     */
    private void sendLater(final long delay, final byte[] frame) {
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                    send(frame);
                } catch (InterruptedException | IOException ignored) {
                    // The link is gone.
                }
            }
        }, "StubPrinter-reply");
        sender.setDaemon(true);
        sender.start();
    }

    private static byte[] frame(int command, byte[] data) {
        int[] values = new int[data.length];
        for (int k = 0; k < data.length; k++) {
            values[k] = data[k];
        }
        return Constant.frame(command, values);
    }

    private static int word(byte[] content, int offset) {
        return ((content[offset] & 0xFF) << 8) | (content[offset + 1] & 0xFF);
    }

    private static long crc32(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }
}
