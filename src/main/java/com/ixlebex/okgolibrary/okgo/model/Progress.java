package com.ixlebex.okgolibrary.okgo.model;

/**
 * How far a download has come: bytes written so far, the total when the server names it
 * (else -1), and their ratio from 0 to 1.
 */
public class Progress {

    public String filePath;
    public long currentSize;
    public long totalSize = -1;
    public float fraction;

    public Progress(String filePath) {
        this.filePath = filePath;
    }

    /**
     * A copy to hand to another thread while this one goes on counting.
     */
    public Progress copy() {
        Progress copy = new Progress(filePath);
        copy.currentSize = currentSize;
        copy.totalSize = totalSize;
        copy.fraction = fraction;
        return copy;
    }
}
