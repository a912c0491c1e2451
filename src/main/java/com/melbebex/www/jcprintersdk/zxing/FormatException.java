package com.melbebex.www.jcprintersdk.zxing;

/**
 * 条码内容格式错误
 */
public final class FormatException extends Exception {

    public FormatException(String message) {
        super(message);
    }
}
