/*
 * Holds one print record: phone, location, template, machine, RFID and version details plus
 * counters and flags for a single print job. It is filled either through the 37-argument
 * constructor or through the no-argument constructor followed by setters, and read back through
 * getters. No method validates or converts anything: each setter stores its argument and each
 * getter returns its field unchanged. Coordinates, counters and the add time stay as text.
 */
package melon.south.com.baselibrary.module;

public class PrintDataBean {

    /**
     * Declared first but passed as the 33rd constructor argument, after all_times. It is read
     * through getCloudTemplate rather than an is-prefixed accessor.
     */
    private boolean cloudTemplate;

    /**
     * Boxed Long, so null means no id was given. The no-argument constructor leaves it null, while
     * the primitive fields start at zero or false.
     */
    private Long id;
    //机器类型： ZM(智能） PM（工业）
    private String machine_type;
    //手机品牌(打印时必传)
    private String phone_brand;
    //手机的系统版本(打印时必传)
    private String system_version;
    // 省(打印时必传)
    private String province;
    //经度(打印时必传)
    private String longitude;
    //切换模板后模板ID(打印时必传)
    private String templete_id;
    //当前用户的id(打印时必传)
    private String user_id;
    // 街道(打印时必传)
    private String street;
    //纬度(打印时必传)
    private String latitude;
    //门牌编号(打印时必传)
    private String number;
    //市(打印时必传)
    private String city;
    // 区/县(打印时必传)
    private String district;
    //手机型号(打印时必传)
    private String system_type;
    //国家(打印时必传)
    private String country;
    //添加时间(打印时必传)(格式为：yyyy-MM-dd HH:mm:ss)
    private String add_time;
    //机器编号(打印时必传)
    private String machine_id;
    //机器语系(打印时必传)
    private String lang;
    //机器内置RFID序列号(打印时必传)
    private String rfid_serial_number;
    //记录唯一编号(打印时必传)
    private String one_code;
    //MAC地址+34位打印机打印次数+14位RFID打印次数
    private String unique_value;
    //RFID打印次数
    private String rfid_print_number;
    //打印状态
    private int status;
    //打印方式  0：机器按键   1：虚拟按键   2：工具面板弹窗	 3：工具面板划出	 4：Excel导入时的打印操作	 5：蓝牙打印
    private int record_type;
    //硬件版本
    private String hardware_version;
    //固件版本
    private String firmware_version;
    //软件版本
    private String software_version;
    //打印类型：1：单张打印  2：bitmap打印  3：批量打印  4：二维码打印  5：自动分切打印  6 ：快速打印
    private int print_style;
    //应用程序版本
    private String application_version;
    //单位:mm
    private double paperLength;
    //成功针次
    public String success_times;
    //所有针次
    public String all_times;
    //Mac地址
    private String macNo;
    //色带显示打印量
    private double ribbonUsed;
    //打印记录的来源
    private int recordSource;

    //机器的连接状态
    private boolean machineStatus;

    /**
     * Copies each argument into its field with no checks or conversion. Argument order does not
     * follow field order: after application_version come the three ints print_style, status and
     * record_type, then paperLength, the two counter strings, cloudTemplate, macNo, ribbonUsed,
     * recordSource and machineStatus. Many neighbours share a type (three ints, long runs of
     * Strings), so swapped arguments still compile and land in the wrong field; match every call
     * to this exact order.
     */
    public PrintDataBean(Long id, String machine_type, String phone_brand, String system_version, String province,
                         String longitude, String templete_id, String user_id, String street, String latitude,
                         String number, String city, String district, String system_type, String country, String add_time,
                         String machine_id, String lang, String rfid_serial_number, String one_code, String unique_value,
                         String rfid_print_number, String hardware_version, String firmware_version, String software_version,
                         String application_version, int print_style, int status, int record_type, double paperLength,
                         String success_times, String all_times, boolean cloudTemplate, String macNo, double ribbonUsed, int recordSource,
                         boolean machineStatus) {
        // May be null, which the boxed type allows.
        this.id = id;
        this.machine_type = machine_type;
        this.phone_brand = phone_brand;
        this.system_version = system_version;
        this.province = province;
        this.longitude = longitude;
        this.templete_id = templete_id;
        this.user_id = user_id;
        this.street = street;
        this.latitude = latitude;
        this.number = number;
        this.city = city;
        this.district = district;
        this.system_type = system_type;
        this.country = country;
        this.add_time = add_time;
        this.machine_id = machine_id;
        this.lang = lang;
        this.rfid_serial_number = rfid_serial_number;
        this.one_code = one_code;
        this.unique_value = unique_value;
        this.rfid_print_number = rfid_print_number;
        this.hardware_version = hardware_version;
        this.firmware_version = firmware_version;
        this.software_version = software_version;
        this.application_version = application_version;
        // print_style comes before status and record_type in the parameter list; a call that
        // passes them in field-declaration order silently swaps their meanings.
        this.print_style = print_style;
        this.status = status;
        this.record_type = record_type;
        // Stored as a double in millimetres, as given; nothing here rounds or converts it.
        this.paperLength = paperLength;
        // The two counters are also public fields, so callers can write them without going through
        // these assignments or their setters.
        this.success_times = success_times;
        this.all_times = all_times;
        this.cloudTemplate = cloudTemplate;
        this.macNo = macNo;
        this.ribbonUsed = ribbonUsed;
        this.recordSource = recordSource;
        this.machineStatus = machineStatus;
    }

    /**
     * Leaves every field at its Java default: Strings and id null, ints and doubles zero, booleans
     * false. Callers then set only the fields they need.
     */
    public PrintDataBean() {
    }

    /**
     * Returns the stored length with no unit conversion.
     */
    public double getPaperLength() {
        return paperLength;
    }

    public void setPaperLength(double paperLength) {
        this.paperLength = paperLength;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getPhone_brand() {
        return phone_brand;
    }

    public void setPhone_brand(String phone_brand) {
        this.phone_brand = phone_brand;
    }

    public String getSystem_version() {
        return system_version;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Returns the text last set; callers that need a number must parse it themselves.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTemplete_id() {
        return templete_id;
    }

    public void setTemplete_id(String templete_id) {
        this.templete_id = templete_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getSystem_type() {
        return system_type;
    }

    public void setSystem_type(String system_type) {
        this.system_type = system_type;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Returns the text as stored; the yyyy-MM-dd HH:mm:ss format is not checked anywhere in this
     * class.
     */
    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public String getMachine_type() {
        return machine_type;
    }

    public void setMachine_type(String machine_type) {
        this.machine_type = machine_type;
    }

    public String getOne_code() {
        return one_code;
    }

    public void setOne_code(String one_code) {
        this.one_code = one_code;
    }

    /**
     * Can return null when the record was built without an id.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRfid_serial_number() {
        return rfid_serial_number;
    }

    public void setRfid_serial_number(String rfid_serial_number) {
        this.rfid_serial_number = rfid_serial_number;
    }

    /**
     * Returned exactly as set; this class does not assemble it from the MAC address and print
     * counts, so whoever sets it must build the combined value.
     */
    public String getUnique_value() {
        return unique_value;
    }

    public void setUnique_value(String unique_value) {
        this.unique_value = unique_value;
    }

    public String getRfid_print_number() {
        return rfid_print_number;
    }

    public void setRfid_print_number(String rfid_print_number) {
        this.rfid_print_number = rfid_print_number;
    }

    /**
     * Returns zero when never set, because status is a primitive int.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRecord_type() {
        return record_type;
    }

    public void setRecord_type(int record_type) {
        this.record_type = record_type;
    }

    public String getHardware_version() {
        return hardware_version;
    }

    public void setHardware_version(String hardware_version) {
        this.hardware_version = hardware_version;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public String getSoftware_version() {
        return software_version;
    }

    public void setSoftware_version(String software_version) {
        this.software_version = software_version;
    }

    /**
     * Zero when never set, which is not one of the listed print types 1 to 6.
     */
    public int getPrint_style() {
        return print_style;
    }

    public void setPrint_style(int print_style) {
        this.print_style = print_style;
    }

    public String getApplication_version() {
        return application_version;
    }

    public void setApplication_version(String application_version) {
        this.application_version = application_version;
    }

    /**
     * Because success_times is public, this returns whatever was last written, directly or through
     * the setter.
     */
    public String getSuccess_times() {
        return success_times;
    }

    public void setSuccess_times(String success_times) {
        this.success_times = success_times;
    }

    public String getAll_times() {
        return all_times;
    }

    public void setAll_times(String all_times) {
        this.all_times = all_times;
    }

    public String getMacNo() {
        return macNo;
    }

    public void setMacNo(String macNo) {
        this.macNo = macNo;
    }

    /**
     * Returns the double as stored, zero if never set.
     */
    public double getRibbonUsed() {
        return ribbonUsed;
    }

    public void setRibbonUsed(double ribbonUsed) {
        this.ribbonUsed = ribbonUsed;
    }

    public int getRecordSource() {
        return recordSource;
    }

    public void setRecordSource(int recordSource) {
        this.recordSource = recordSource;
    }

    /**
     * Uses a get prefix for a boolean, so code that looks only for isCloudTemplate will not find
     * it.
     */
    public boolean getCloudTemplate() {
        return cloudTemplate;
    }

    public void setCloudTemplate(boolean cloudTemplate) {
        this.cloudTemplate = cloudTemplate;
    }

    /**
     * Reads the same field as getMachineStatus, so both accessor names always agree.
     */
    public boolean isMachineStatus() {
        return machineStatus;
    }

    public void setMachineStatus(boolean machineStatus) {
        this.machineStatus = machineStatus;
    }

    /**
     * A second accessor for machineStatus, returning the same value as isMachineStatus.
     */
    public boolean getMachineStatus() {
        return machineStatus;
    }
}
