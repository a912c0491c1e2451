/*
 * Holds one classification with its ordering value, the hardware series it applies to, and a list
 * of Cat entries. The Cat list is not part of the constructor and has to be set separately.
 */
package melon.south.com.baselibrary.local.module;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业分类。cat is not a column: it is filled from CatDao by cid.
 */
public class ClassificationModule {
    private Long id;
    private String name;
    /**
     * A primitive long here, whereas Cat uses an int for its own sort_id.
     */
    private long sort_id;//排序
    private List<String> hardware_series_id = new ArrayList<>();//适配的硬件系列
    /**
     * Starts empty and is untouched by both constructors, so it stays an empty list until setCat
     * is called.
     */
    private List<Cat> cat = new ArrayList<>();//类目

    /**
     * The hardware_series_id argument replaces the initial empty list, so null passed in stays
     * null.
     */
    public ClassificationModule(Long id, String name, long sort_id, List<String> hardware_series_id) {
        this.id = id;
        this.name = name;
        this.sort_id = sort_id;
        this.hardware_series_id = hardware_series_id;
    }

    public ClassificationModule() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSort_id() {
        return this.sort_id;
    }

    public void setSort_id(long sort_id) {
        this.sort_id = sort_id;
    }

    public List<String> getHardware_series_id() {
        return this.hardware_series_id;
    }

    public void setHardware_series_id(List<String> hardware_series_id) {
        this.hardware_series_id = hardware_series_id;
    }

    public List<Cat> getCat() {
        return this.cat;
    }

    public void setCat(List<Cat> cat) {
        this.cat = cat;
    }
}
