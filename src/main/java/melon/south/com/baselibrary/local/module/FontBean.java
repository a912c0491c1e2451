/*
 * Plain holder for one font record: a numeric id, a code, a display name, the source url and a
 * local path. It is filled either through the five-argument constructor or through the empty
 * constructor and setters, and each getter returns the stored reference unchanged.
 */
package melon.south.com.baselibrary.local.module;

/**
 * 字体。url is the download address, local_path the file once downloaded.
 */
public class FontBean {
    /**
     * Boxed Long, so it is null until set, and getId can return null.
     */
    private Long id;
    private String code;
    private String name;
    private String url;
    private String local_path;

    public FontBean(Long id, String code, String name, String url, String local_path) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.url = url;
        this.local_path = local_path;
    }

    public FontBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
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
}
