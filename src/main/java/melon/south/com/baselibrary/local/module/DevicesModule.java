/*
 * Holds one printer model's capability record. It covers the paper width range, the solubility
 * range and default, the speed range and default, the print offsets, the paper choices, the
 * interface, the wifi and RFID firmware version lists, and the default label size. There is no
 * logic. Values come in through the all-fields constructor or one by one through setters, and the
 * early fields are also public, so callers can read or write them directly. Nothing here checks
 * that a start value stays at or below its end value, or that a default lies inside its range, so
 * the code that fills the object must keep those rules.
 */
package melon.south.com.baselibrary.local.module;

import java.util.List;

public class DevicesModule{

    /**
     * id is a boxed Long left null by default, so null means no id has been assigned yet; unboxing
     * it to a long before it is set throws NullPointerException.
     */
    public Long id = null;
    /**
     * The public fields from here down to paper_str start as zero or empty strings, so after the
     * no-arg constructor their getters return "" rather than null unless a caller stores null.
     */
    public int type = 0;
    public String name = "";
    public int width_set_start = 0;//纸宽最小值
    public int width_set_end = 0;//纸宽最大值
    public int solubility_set_default = 0;//默认精度
    public int solubility_set_start = 0;//精度最小值
    public int solubility_set_end = 0;//精度最大值
    public String add_time = "";
    public int status = 0;
    public String print_method_id = "";//打印方式
    public String print_method_name = "";
    public String hardware_series_id = "";//硬件系列
    public String thumb = "";//图片路径
    public int speed_min = 0;//速度下限
    public int speed_max = 0;//速度上限
    public int speed_default = 0;//默认速度
    public int sort2 = 0;
    public int sort = 0;
    /**
     * The offsets are float, unlike the int ranges above, so fractional values are kept;
     * PrintOffsetModule holds its vertical and horizontal offsets as boxed Float instead.
     */
    public float print_vertical_offset = 0;//垂直打印偏移
    public float print_horizontal_offset = 0;//水平打印偏移
    public String paper_type = "";//多纸选择
    public String paper_str = "";//纸张范围
    /**
     * From here on the fields are private and reachable only through accessors. interface_type,
     * interfaceName, display_boot_page and blind_zone have initializers, but from is_wifi down
     * nothing does, so the ints start at 0, the doubles at 0.0, and paccuracyName and both version
     * lists start null.
     */
    private int interface_type = 0;//支持的接口
    private String interfaceName = "";//当前支持的接口名称
    private int display_boot_page = 0;//是否支持开机界面设置
    private String blind_zone= "";// 固件盲区

    private int is_wifi;//是否支持wifi配网
    private int print_align;//印字方式
    private int fake;
    private int securityAction;// 安全行为
    private int paccuracy;//支持的精度
    private String paccuracyName;//精度名称
    /**
     * Both version lists are stored as the caller's own reference by the constructor and by the
     * setters, and the getters hand back that same object, so a caller that edits the list also
     * changes this record.
     */
    private List<String> rfid_support_versions;//支持的rfid固件版本号列表
    private List<String> wifiNotSupportVersions;//不支持wifi的固件版本号列表
    private int pDirection;//支持的打印方向
    private double defaultWidth;//默认宽度
    private double defaultHeigth;//默认高度

    /**
     * Leaves every field at its declared or language default, so paccuracyName and the two lists
     * stay null until a setter fills them.
     */
    public DevicesModule(){
    }

    /**
     * Arguments are positional and each is copied into the field of the same name, in field
     * declaration order. Many neighbours share a type, such as the three speed ints, the two
     * offset floats and the two default size doubles, so swapping two of them compiles and
     * silently stores the wrong value. MachineModule takes its speed arguments in a different
     * order.
     */
    public DevicesModule(Long id, int type, String name, int width_set_start,
            int width_set_end, int solubility_set_default,
            int solubility_set_start, int solubility_set_end, String add_time,
            int status, String print_method_id, String print_method_name,
            String hardware_series_id, String thumb, int speed_min, int speed_max,
            int speed_default, int sort2, int sort, float print_vertical_offset,
            float print_horizontal_offset, String paper_type, String paper_str,
            int interface_type, String interfaceName, int display_boot_page,
            String blind_zone, int is_wifi, int print_align, int fake,
            int securityAction, int paccuracy, String paccuracyName,
            List<String> rfid_support_versions, List<String> wifiNotSupportVersions,
            int pDirection,double defaultWidth, double defaultHeigth) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.width_set_start = width_set_start;
        this.width_set_end = width_set_end;
        this.solubility_set_default = solubility_set_default;
        this.solubility_set_start = solubility_set_start;
        this.solubility_set_end = solubility_set_end;
        this.add_time = add_time;
        this.status = status;
        this.print_method_id = print_method_id;
        this.print_method_name = print_method_name;
        this.hardware_series_id = hardware_series_id;
        this.thumb = thumb;
        this.speed_min = speed_min;
        this.speed_max = speed_max;
        this.speed_default = speed_default;
        this.sort2 = sort2;
        this.sort = sort;
        this.print_vertical_offset = print_vertical_offset;
        this.print_horizontal_offset = print_horizontal_offset;
        this.paper_type = paper_type;
        this.paper_str = paper_str;
        this.interface_type = interface_type;
        this.interfaceName = interfaceName;
        this.display_boot_page = display_boot_page;
        this.blind_zone = blind_zone;
        this.is_wifi = is_wifi;
        this.print_align = print_align;
        this.fake = fake;
        this.securityAction = securityAction;
        this.paccuracy = paccuracy;
        this.paccuracyName = paccuracyName;
        this.rfid_support_versions = rfid_support_versions;
        this.wifiNotSupportVersions = wifiNotSupportVersions;
        this.pDirection = pDirection;
        this.defaultWidth = defaultWidth;
        this.defaultHeigth = defaultHeigth;
    }
    /**
     * interfaceName and interface_type are stored separately; setting one never updates the other,
     * so a caller changing the interface must set both.
     */
    public String getInterfaceName() {
        return this.interfaceName;
    }
    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }
    /**
     * paccuracy and paccuracyName are likewise independent, and nothing keeps the name in step
     * with the number.
     */
    public int getPaccuracy() {
        return this.paccuracy;
    }
    public void setPaccuracy(int paccuracy) {
        this.paccuracy = paccuracy;
    }
    public String getPaccuracyName() {
        return this.paccuracyName;
    }
    public void setPaccuracyName(String paccuracyName) {
        this.paccuracyName = paccuracyName;
    }
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth_set_start() {
        return this.width_set_start;
    }

    public void setWidth_set_start(int width_set_start) {
        this.width_set_start = width_set_start;
    }

    public int getWidth_set_end() {
        return this.width_set_end;
    }

    public void setWidth_set_end(int width_set_end) {
        this.width_set_end = width_set_end;
    }

    public int getSolubility_set_default() {
        return this.solubility_set_default;
    }

    /**
     * The default is stored as given, with no comparison to the start and end values; with start
     * 200 and end 300, a default of 150 is kept as 150.
     */
    public void setSolubility_set_default(int solubility_set_default) {
        this.solubility_set_default = solubility_set_default;
    }

    public int getSolubility_set_start() {
        return this.solubility_set_start;
    }

    public void setSolubility_set_start(int solubility_set_start) {
        this.solubility_set_start = solubility_set_start;
    }

    public int getSolubility_set_end() {
        return this.solubility_set_end;
    }

    public void setSolubility_set_end(int solubility_set_end) {
        this.solubility_set_end = solubility_set_end;
    }

    public String getAdd_time() {
        return this.add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPrint_method_id() {
        return this.print_method_id;
    }

    public void setPrint_method_id(String print_method_id) {
        this.print_method_id = print_method_id;
    }

    public String getPrint_method_name() {
        return this.print_method_name;
    }

    public void setPrint_method_name(String print_method_name) {
        this.print_method_name = print_method_name;
    }

    public String getHardware_series_id() {
        return this.hardware_series_id;
    }

    public void setHardware_series_id(String hardware_series_id) {
        this.hardware_series_id = hardware_series_id;
    }

    public String getThumb() {
        return this.thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getSpeed_min() {
        return this.speed_min;
    }

    /**
     * setSpeed_min and setSpeed_max do not check each other or speed_default, so min 10 with max 5
     * is accepted.
     */
    public void setSpeed_min(int speed_min) {
        this.speed_min = speed_min;
    }

    public int getSpeed_max() {
        return this.speed_max;
    }

    public void setSpeed_max(int speed_max) {
        this.speed_max = speed_max;
    }

    public int getSpeed_default() {
        return this.speed_default;
    }

    public void setSpeed_default(int speed_default) {
        this.speed_default = speed_default;
    }

    public int getSort2() {
        return this.sort2;
    }

    public void setSort2(int sort2) {
        this.sort2 = sort2;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public float getPrint_vertical_offset() {
        return this.print_vertical_offset;
    }

    public void setPrint_vertical_offset(float print_vertical_offset) {
        this.print_vertical_offset = print_vertical_offset;
    }

    public float getPrint_horizontal_offset() {
        return this.print_horizontal_offset;
    }

    public void setPrint_horizontal_offset(float print_horizontal_offset) {
        this.print_horizontal_offset = print_horizontal_offset;
    }

    public String getPaper_type() {
        return this.paper_type;
    }

    public void setPaper_type(String paper_type) {
        this.paper_type = paper_type;
    }

    public String getPaper_str() {
        return this.paper_str;
    }

    public void setPaper_str(String paper_str) {
        this.paper_str = paper_str;
    }

    public int getInterface_type() {
        return this.interface_type;
    }

    public void setInterface_type(int interface_type) {
        this.interface_type = interface_type;
    }

    public int getDisplay_boot_page() {
        return this.display_boot_page;
    }

    public void setDisplay_boot_page(int display_boot_page) {
        this.display_boot_page = display_boot_page;
    }

    public String getBlind_zone() {
        return this.blind_zone;
    }

    public void setBlind_zone(String blind_zone) {
        this.blind_zone = blind_zone;
    }

    /**
     * is_wifi is an int rather than a boolean, and the getter returns the raw stored number
     * without mapping it.
     */
    public int getIs_wifi() {
        return this.is_wifi;
    }

    public void setIs_wifi(int is_wifi) {
        this.is_wifi = is_wifi;
    }

    public int getPrint_align() {
        return this.print_align;
    }

    public void setPrint_align(int print_align) {
        this.print_align = print_align;
    }

    public int getFake() {
        return this.fake;
    }

    public void setFake(int fake) {
        this.fake = fake;
    }

    public int getSecurityAction() {
        return this.securityAction;
    }

    public void setSecurityAction(int securityAction) {
        this.securityAction = securityAction;
    }

    /**
     * Returns null when the no-arg constructor was used and no list was set, so callers that
     * iterate must check for null first.
     */
    public List<String> getRfid_support_versions() {
        return this.rfid_support_versions;
    }

    public void setRfid_support_versions(List<String> rfid_support_versions) {
        this.rfid_support_versions = rfid_support_versions;
    }

    /**
     * Under JavaBeans naming this accessor pair maps to the property name PDirection, not
     * pDirection, because the first two letters after get are both upper case.
     */
    public int getPDirection() {
        return this.pDirection;
    }

    public void setPDirection(int pDirection) {
        this.pDirection = pDirection;
    }

    /**
     * Like the RFID list, this may be null and is the same object the caller passed in.
     */
    public List<String> getWifiNotSupportVersions() {
        return this.wifiNotSupportVersions;
    }

    public void setWifiNotSupportVersions(List<String> wifiNotSupportVersions) {
        this.wifiNotSupportVersions = wifiNotSupportVersions;
    }

    /**
     * Both default size values are double, unlike the int width range, and they are 0.0 until set.
     */
    public double getDefaultWidth() {
        return this.defaultWidth;
    }

    public void setDefaultWidth(double defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    public double getDefaultHeigth() {
        return this.defaultHeigth;
    }

    public void setDefaultHeigth(double defaultHeigth) {
        this.defaultHeigth = defaultHeigth;
    }
}
