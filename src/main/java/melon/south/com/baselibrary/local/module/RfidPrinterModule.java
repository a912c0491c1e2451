/*
 * Plain holder for a printer's RFID state: an id, an on/off flag, and a start time and deadline
 * time kept as text. Both constructors and the setters store values as given.
 */
package melon.south.com.baselibrary.local.module;

/**
 * 打印机的RFID状态。
 */
public class RfidPrinterModule {
    private Long id;
    /**
     * Independent of the two times; the flag is not worked out from them.
     */
    private boolean status;//是否启用
    /**
     * Times are plain strings; nothing here parses them or checks that the start comes before the
     * deadline.
     */
    private String enableStartTime;//启用时间
    private String enableDeadlineTime;//截止时间

    public RfidPrinterModule(Long id, boolean status, String enableStartTime, String enableDeadlineTime) {
        this.id = id;
        this.status = status;
        this.enableStartTime = enableStartTime;
        this.enableDeadlineTime = enableDeadlineTime;
    }

    public RfidPrinterModule() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getStatus() {
        return this.status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getEnableStartTime() {
        return this.enableStartTime;
    }

    public void setEnableStartTime(String enableStartTime) {
        this.enableStartTime = enableStartTime;
    }

    public String getEnableDeadlineTime() {
        return this.enableDeadlineTime;
    }

    public void setEnableDeadlineTime(String enableDeadlineTime) {
        this.enableDeadlineTime = enableDeadlineTime;
    }
}
