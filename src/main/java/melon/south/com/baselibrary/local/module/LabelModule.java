/*
 * Plain holder for one label paper record: a local key, server-side ids, display text, the adapted
 * machines as text, a size in two forms and a list of background images. Values go in through the
 * fourteen-argument constructor or through the empty constructor plus setters. Nothing is checked
 * or derived, so the string size and the float width and height can disagree.
 */
package melon.south.com.baselibrary.local.module;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签纸。adaptMachines is kept as JSON text; sqlId is the local key, id the server's.
 */
public class LabelModule {
    /**
     * Boxed Long, so it is null on a new instance, while the other ids are primitives and start at
     * 0.
     */
    private Long sqlId;
    private long id;//标签id
    private long categoryId;//分组id
    private long templateId;//模版id
    private long userId;
    private long machineId;
    private String name;//名称
    private String size;//尺寸
    private String thumbnail;//缩略图
    /**
     * Stored as given; this class neither parses nor validates the text.
     */
    private String adaptMachines;//适配机器
    private float width;//宽
    private float height;//高
    private boolean status;//是否启用
    /**
     * Starts as an empty list only for the empty constructor; the full constructor and
     * setBackgroundImages replace it with whatever list is passed, null included.
     */
    private List<String> backgroundImages = new ArrayList<>();//背景图

    public LabelModule(Long sqlId, long id, long categoryId, long templateId, long userId, long machineId, String name, String size, String thumbnail, String adaptMachines, float width, float height, boolean status, List<String> backgroundImages) {
        this.sqlId = sqlId;
        this.id = id;
        this.categoryId = categoryId;
        this.templateId = templateId;
        this.userId = userId;
        this.machineId = machineId;
        this.name = name;
        this.size = size;
        this.thumbnail = thumbnail;
        this.adaptMachines = adaptMachines;
        this.width = width;
        this.height = height;
        this.status = status;
        this.backgroundImages = backgroundImages;
    }

    public LabelModule() {
    }

    public Long getSqlId() {
        return this.sqlId;
    }

    public void setSqlId(Long sqlId) {
        this.sqlId = sqlId;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getTemplateId() {
        return this.templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getMachineId() {
        return this.machineId;
    }

    public void setMachineId(long machineId) {
        this.machineId = machineId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getAdaptMachines() {
        return this.adaptMachines;
    }

    public void setAdaptMachines(String adaptMachines) {
        this.adaptMachines = adaptMachines;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean getStatus() {
        return this.status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Returns the list object itself, so items a caller adds or removes change this label's list.
     */
    public List<String> getBackgroundImages() {
        return this.backgroundImages;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up here.
     */
    public void setBackgroundImages(List<String> backgroundImages) {
        this.backgroundImages = backgroundImages;
    }
}
