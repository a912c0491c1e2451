/*
 * Serializable here, while PictureSelector 2.x's LocalMedia is Parcelable and also carries the
 * original path, MIME type and more.
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * Stands in for PictureSelector 2.x's picked-media entity (com.luck.picture.lib), which is not
 * served: the picked file's cropped and compressed copies, its size and EXIF orientation.
 */
public class LocalMedia implements Serializable {

    private String cutPath;
    private String compressPath;
    private boolean compressed;
    private int orientation;
    private int width;
    private int height;

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
