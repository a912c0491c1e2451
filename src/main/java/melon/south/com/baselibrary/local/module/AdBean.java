/*
 * Holds one advertisement record as plain fields, with a no-argument constructor and a full
 * constructor that takes the values in field order. Nothing here checks or converts the values.
 */
package melon.south.com.baselibrary.local.module;

/**
 * 启动页广告。typeCoe: 1 图片, 2 视频, 3 GIF; imageUrl may hold several image URLs separated by commas.
 */
public class AdBean {
    /**
     * A boxed Long, so it can be null until an id is assigned.
     */
    private Long id;
    private String languageCode;//广告语言
    private boolean isActive;//是否启用
    private int typeCoe;//广告类型
    private String imageUrl;//广告图片
    private String backgroundUrl;//背景图片
    private String videoUrl;//广告视频

    /**
     * Arguments are assigned by position. imageUrl, backgroundUrl and videoUrl are all Strings, so
     * passing them in the wrong order compiles but silently swaps the values.
     */
    public AdBean(Long id, String languageCode, boolean isActive, int typeCoe, String imageUrl, String backgroundUrl, String videoUrl) {
        this.id = id;
        this.languageCode = languageCode;
        this.isActive = isActive;
        this.typeCoe = typeCoe;
        this.imageUrl = imageUrl;
        this.backgroundUrl = backgroundUrl;
        this.videoUrl = videoUrl;
    }

    public AdBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLanguageCode() {
        return this.languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * The boolean accessors are named getIsActive and setIsActive after the field.
     */
    public boolean getIsActive() {
        return this.isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public int getTypeCoe() {
        return this.typeCoe;
    }

    public void setTypeCoe(int typeCoe) {
        this.typeCoe = typeCoe;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBackgroundUrl() {
        return this.backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
