/*
 * Plain holder for one cloud file entry: id, name, owner id, time added as text, a local-deletion
 * flag and a local file path. The fields are public and also have getters and setters, so a write
 * through either route changes the same value.
 */
package melon.south.com.baselibrary.local.module;

/**
 * 云文件(Excel)列表项。isLocalDel marks a row deleted locally but not yet on the server.
 */
public class ListBean {
    /**
     * Boxed Long, so it is null on a new instance; user_id is a primitive int and starts at 0.
     */
    public Long id;
    public String name;
    public int user_id;
    public String add_time;//添加时间
    /**
     * Defaults to false; getIsLocalDel and setIsLocalDel keep the field name in their own names.
     */
    public boolean isLocalDel;//本地已删除
    public String excelPath;//本地文件

    public ListBean(Long id, String name, int user_id, String add_time, boolean isLocalDel, String excelPath) {
        this.id = id;
        this.name = name;
        this.user_id = user_id;
        this.add_time = add_time;
        this.isLocalDel = isLocalDel;
        this.excelPath = excelPath;
    }

    public ListBean() {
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

    public int getUser_id() {
        return this.user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getAdd_time() {
        return this.add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public boolean getIsLocalDel() {
        return this.isLocalDel;
    }

    public void setIsLocalDel(boolean isLocalDel) {
        this.isLocalDel = isLocalDel;
    }

    public String getExcelPath() {
        return this.excelPath;
    }

    public void setExcelPath(String excelPath) {
        this.excelPath = excelPath;
    }
}
