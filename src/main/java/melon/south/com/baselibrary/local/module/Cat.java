/*
 * Holds one category entry with an ordering value and the list of hardware series it applies to.
 * cid is a nullable Long while id is a primitive int.
 */
package melon.south.com.baselibrary.local.module;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类下的类目。cid is the id of the ClassificationModule it belongs to.
 */
public class Cat {
    private int id;
    private Long cid;//所属分类id
    private String name;
    private int sort_id;//排序
    /**
     * Starts as an empty list, so an object made with the no-argument constructor never returns
     * null here.
     */
    private List<String> hardware_series_id = new ArrayList<>();//适配的硬件系列

    /**
     * Replaces the initial empty list with the argument itself, so passing null leaves the field
     * null.
     */
    public Cat(int id, Long cid, String name, int sort_id, List<String> hardware_series_id) {
        this.id = id;
        this.cid = cid;
        this.name = name;
        this.sort_id = sort_id;
        this.hardware_series_id = hardware_series_id;
    }

    public Cat() {
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getCid() {
        return this.cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort_id() {
        return this.sort_id;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }

    public List<String> getHardware_series_id() {
        return this.hardware_series_id;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through this
     * object.
     */
    public void setHardware_series_id(List<String> hardware_series_id) {
        this.hardware_series_id = hardware_series_id;
    }
}
