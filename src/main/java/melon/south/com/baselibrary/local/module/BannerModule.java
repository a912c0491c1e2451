/*
 * Holds one banner record as plain fields with getters and setters. Values are stored exactly as
 * given, with no checks on status or sort.
 */
package melon.south.com.baselibrary.local.module;

/**
 * 首页banner。path is the image URL, local_path the downloaded copy (empty until it is written).
 */
public class BannerModule {
    /**
     * A boxed Long, so it can be null before an id is assigned.
     */
    private Long id;
    private String name;
    private String path;//图片地址
    private String url;//跳转链接
    private String local_path;//本地图片
    private String add_time;
    /**
     * Kept as an int, not a boolean, so values other than 1 and 0 are stored unchanged.
     */
    private int status;//1 启用, 0 停用
    private int sort;//排序
    /**
     * type_id is an int, while the type_code and type_name that go with it are Strings.
     */
    private int type_id;
    private String type_code;
    private String type_name;

    /**
     * Takes all eleven fields positionally. Several neighbouring parameters share a type (path,
     * url, local_path and add_time are all Strings), so a misordered call still compiles.
     */
    public BannerModule(Long id, String name, String path, String url, String local_path, String add_time, int status, int sort, int type_id, String type_code, String type_name) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.url = url;
        this.local_path = local_path;
        this.add_time = add_time;
        this.status = status;
        this.sort = sort;
        this.type_id = type_id;
        this.type_code = type_code;
        this.type_name = type_name;
    }

    public BannerModule() {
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

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocal_path() {
        return this.local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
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

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getType_id() {
        return this.type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getType_code() {
        return this.type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public String getType_name() {
        return this.type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
