/*
 * Holds one device series record as plain fields: guide image and name, hardware series id, print
 * width and density ranges, company, precision and type identifiers, and two capability flags.
 * Values pass through the constructor or setters unchanged, with no parsing or range checks. The
 * print widths are Strings while the densities are ints.
 */
package melon.south.com.baselibrary.local.module;

/**
 * 设备系列，及其连接引导页。
 */
public class DeviceSeriesModule {
    /**
     * A boxed Long, so it can be null until an id is assigned.
     */
    private Long id;
    private String guide_image;//引导图
    private int sort;
    private String update_time;
    /**
     * A single String here, whereas Cat and ClassificationModule keep hardware_series_id as a
     * List<String>.
     */
    private String hardware_series_id;//硬件系列id
    private String series_name;
    /**
     * Stored as Strings, so a caller that needs numbers must parse them. Compared as text, "100"
     * sorts before "58".
     */
    private String print_width_min;
    private String print_width_max;
    /**
     * The three densities are stored as given. Nothing keeps min <= default <= max, so any
     * ordering is up to whoever fills them.
     */
    private int print_density_min;
    private int print_density_default;
    private int print_density_max;
    private int company_id;
    private String company_name;
    private int precision_id;
    private String precision_name;
    private int type_id;
    private String type_name;
    private String machine_name;
    private String guide_name;
    /**
     * Both flags are ints, so values other than 0 and 1 are kept unchanged.
     */
    private int is_wifi;//是否支持wifi
    private int is_rfid;//是否支持RFID

    /**
     * Takes all twenty-one fields positionally in declaration order. Runs of same-typed
     * parameters, such as the three density ints or company_id and precision_id, mean a swapped
     * argument still compiles but lands in the wrong field.
     */
    public DeviceSeriesModule(Long id, String guide_image, int sort, String update_time, String hardware_series_id, String series_name, String print_width_min, String print_width_max, int print_density_min, int print_density_default, int print_density_max, int company_id, String company_name, int precision_id, String precision_name, int type_id, String type_name, String machine_name, String guide_name, int is_wifi, int is_rfid) {
        this.id = id;
        this.guide_image = guide_image;
        this.sort = sort;
        this.update_time = update_time;
        this.hardware_series_id = hardware_series_id;
        this.series_name = series_name;
        this.print_width_min = print_width_min;
        this.print_width_max = print_width_max;
        this.print_density_min = print_density_min;
        this.print_density_default = print_density_default;
        this.print_density_max = print_density_max;
        this.company_id = company_id;
        this.company_name = company_name;
        this.precision_id = precision_id;
        this.precision_name = precision_name;
        this.type_id = type_id;
        this.type_name = type_name;
        this.machine_name = machine_name;
        this.guide_name = guide_name;
        this.is_wifi = is_wifi;
        this.is_rfid = is_rfid;
    }

    /**
     * Leaves every field at its default: null for id and the Strings, 0 for the ints.
     */
    public DeviceSeriesModule() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGuide_image() {
        return this.guide_image;
    }

    public void setGuide_image(String guide_image) {
        this.guide_image = guide_image;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getUpdate_time() {
        return this.update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getHardware_series_id() {
        return this.hardware_series_id;
    }

    public void setHardware_series_id(String hardware_series_id) {
        this.hardware_series_id = hardware_series_id;
    }

    public String getSeries_name() {
        return this.series_name;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    /**
     * Returns the width text exactly as stored, possibly null.
     */
    public String getPrint_width_min() {
        return this.print_width_min;
    }

    public void setPrint_width_min(String print_width_min) {
        this.print_width_min = print_width_min;
    }

    public String getPrint_width_max() {
        return this.print_width_max;
    }

    public void setPrint_width_max(String print_width_max) {
        this.print_width_max = print_width_max;
    }

    public int getPrint_density_min() {
        return this.print_density_min;
    }

    public void setPrint_density_min(int print_density_min) {
        this.print_density_min = print_density_min;
    }

    public int getPrint_density_default() {
        return this.print_density_default;
    }

    public void setPrint_density_default(int print_density_default) {
        this.print_density_default = print_density_default;
    }

    public int getPrint_density_max() {
        return this.print_density_max;
    }

    public void setPrint_density_max(int print_density_max) {
        this.print_density_max = print_density_max;
    }

    public int getCompany_id() {
        return this.company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return this.company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public int getPrecision_id() {
        return this.precision_id;
    }

    public void setPrecision_id(int precision_id) {
        this.precision_id = precision_id;
    }

    public String getPrecision_name() {
        return this.precision_name;
    }

    public void setPrecision_name(String precision_name) {
        this.precision_name = precision_name;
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

    public String getMachine_name() {
        return this.machine_name;
    }

    public void setMachine_name(String machine_name) {
        this.machine_name = machine_name;
    }

    public String getGuide_name() {
        return this.guide_name;
    }

    public void setGuide_name(String guide_name) {
        this.guide_name = guide_name;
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
