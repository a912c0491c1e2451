/*
 * Holds a printer machine's settings: type, name, paper width range, solubility range and default,
 * speed range and default, and the paper choice strings. It uses a subset of DevicesModule's field
 * names but keeps them private, and it has only plain accessors. Nothing here converts or copies
 * between it and DevicesModule.
 */
package melon.south.com.baselibrary.local.module;

public class MachineModule {

    /**
     * No field has an initializer, so after the no-arg constructor id, name, add_time, paper_type
     * and paper_str are null and the ints are 0. DevicesModule's matching strings start empty
     * instead.
     */
    private Long id;
    private int type;
    private String name;
    private int width_set_start;//纸宽最小值
    private int width_set_end;//纸宽最大值
    private int solubility_set_default;//默认精度
    private int solubility_set_start;//精度最小值
    private int solubility_set_end;//精度最大值
    private String add_time;
    private int status;

    private int speed_default;//默认速度
    private int speed_min;//速度下限
    private int speed_max;//速度上限
    private String paper_type;//多纸选择
    private String paper_str;//纸张范围

    public MachineModule() {
    }

    /**
     * Arguments are positional, and the speed values come in the order default, min, max, while
     * DevicesModule's constructor takes min, max, default. A call meant as min 1, max 10, default
     * 5 but written in DevicesModule order as 1, 10, 5 stores default 1, min 10, max 5.
     */
    public MachineModule(Long id, int type, String name, int width_set_start,
            int width_set_end, int solubility_set_default,
            int solubility_set_start, int solubility_set_end, String add_time,
            int status, int speed_default, int speed_min, int speed_max,
            String paper_type, String paper_str) {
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
        this.speed_default = speed_default;
        this.speed_min = speed_min;
        this.speed_max = speed_max;
        this.paper_type = paper_type;
        this.paper_str = paper_str;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth_set_start() {
        return width_set_start;
    }

    /**
     * The width and solubility setters store values as given and never compare a start with its
     * end, so start 80 with end 40 is accepted.
     */
    public void setWidth_set_start(int width_set_start) {
        this.width_set_start = width_set_start;
    }

    public int getWidth_set_end() {
        return width_set_end;
    }

    public void setWidth_set_end(int width_set_end) {
        this.width_set_end = width_set_end;
    }

    public int getSolubility_set_default() {
        return solubility_set_default;
    }

    public void setSolubility_set_default(int solubility_set_default) {
        this.solubility_set_default = solubility_set_default;
    }

    public int getSolubility_set_start() {
        return solubility_set_start;
    }

    public void setSolubility_set_start(int solubility_set_start) {
        this.solubility_set_start = solubility_set_start;
    }

    public int getSolubility_set_end() {
        return solubility_set_end;
    }

    public void setSolubility_set_end(int solubility_set_end) {
        this.solubility_set_end = solubility_set_end;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSpeed_default() {
        return speed_default;
    }

    public void setSpeed_default(int speed_default) {
        this.speed_default = speed_default;
    }

    /**
     * The speed getters return the raw stored values; nothing checks that speed_min, speed_default
     * and speed_max are in order.
     */
    public int getSpeed_min() {
        return speed_min;
    }

    public void setSpeed_min(int speed_min) {
        this.speed_min = speed_min;
    }

    public int getSpeed_max() {
        return speed_max;
    }

    public void setSpeed_max(int speed_max) {
        this.speed_max = speed_max;
    }

    public String getPaper_type() {
        return paper_type;
    }

    public void setPaper_type(String paper_type) {
        this.paper_type = paper_type;
    }

    public String getPaper_str() {
        return paper_str;
    }

    public void setPaper_str(String paper_str) {
        this.paper_str = paper_str;
    }
}
