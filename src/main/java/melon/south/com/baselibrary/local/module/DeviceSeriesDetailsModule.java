/*
 * Holds the type details of one device series as plain fields: an id, a type id and name, and two
 * int flags. Nothing here validates them.
 */
package melon.south.com.baselibrary.local.module;

/**
 * 设备系列的类型详情。
 */
public class DeviceSeriesDetailsModule {
    private int id;
    private int type_id;
    private String type_name;
    /**
     * is_wifi and is_rfid are ints, not booleans, so any stored value is kept as is.
     */
    private int is_wifi;
    private int is_rfid;

    /**
     * Four of the five parameters are ints, so a misordered call compiles without complaint.
     */
    public DeviceSeriesDetailsModule(int id, int type_id, String type_name, int is_wifi, int is_rfid) {
        this.id = id;
        this.type_id = type_id;
        this.type_name = type_name;
        this.is_wifi = is_wifi;
        this.is_rfid = is_rfid;
    }

    public DeviceSeriesDetailsModule() {
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType_id() {
        return this.type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return this.type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getIs_wifi() {
        return this.is_wifi;
    }

    public void setIs_wifi(int is_wifi) {
        this.is_wifi = is_wifi;
    }

    public int getIs_rfid() {
        return this.is_rfid;
    }

    public void setIs_rfid(int is_rfid) {
        this.is_rfid = is_rfid;
    }
}
