/*
 * Stand-in for the native image SDK's result type com.jingchen.jcimagesdk.ImageParam (vendor
 * library with native code, not served): a raster of width × height pixels of `channels` bytes
 * each. Print data has one channel (grey, 0 black to 255 white); previews have four (R, G, B, A).
 */
package com.jingchen.jcimagesdk;

public class ImageParam {
    public int width;
    public int height;
    public int channels;
    public byte[] data;

    public ImageParam(int width, int height, int channels, byte[] data) {
        this.width = width;
        this.height = height;
        this.channels = channels;
        this.data = data;
    }
}
