/*
 * Maps each 2D code type between three forms: its template value, its name and its zxing format.
 * Each lookup scans values() in order and returns the first match, or null.
 */
package com.ixlebex.appframework_library.common.module.template.item.qrcode;

import com.google.zxing.BarcodeFormat;

/**
 * 二维码类型：codeValue 为模板使用的类型值，codeName 为显示及 Excel 中使用的名称，codeFormat 为 zxing 的格式。
 */
public enum JCQrCodeFormat {
    /**
     * The values 31 to 34 lie above the barcode types' 20 to 28, so the value ranges of the two
     * enums do not overlap.
     */
    QR_CODE(31, "QR_CODE", BarcodeFormat.QR_CODE),
    PDF417(32, "PDF417", BarcodeFormat.PDF_417),
    DATA_MATRIX(33, "DATA_MATRIX", BarcodeFormat.DATA_MATRIX),
    AZTEC(34, "AZTEC", BarcodeFormat.AZTEC);

    private final int codeValue;
    private final String codeName;
    private final BarcodeFormat codeFormat;

    JCQrCodeFormat(int codeValue, String codeName, BarcodeFormat codeFormat) {
        this.codeValue = codeValue;
        this.codeName = codeName;
        this.codeFormat = codeFormat;
    }

    public int getCodeValue() {
        return codeValue;
    }

    public String getCodeName() {
        return codeName;
    }

    public BarcodeFormat getCodeFormat() {
        return codeFormat;
    }

    /**
     * Null when no type has this value.
     */
    public static JCQrCodeFormat getJCQrCodeFormatByValue(int codeValue) {
        for (JCQrCodeFormat format : values()) {
            if (format.codeValue == codeValue) {
                return format;
            }
        }
        return null;
    }

    /**
     * Null when no type has this name (compared ignoring case).
     */
    public static JCQrCodeFormat getJCQrCodeFormatByName(String codeName) {
        for (JCQrCodeFormat format : values()) {
            // equalsIgnoreCase returns false for a null argument, so a null name yields null
            // instead of throwing.
            if (format.codeName.equalsIgnoreCase(codeName)) {
                return format;
            }
        }
        return null;
    }

    /**
     * Null for a zxing format outside these four, e.g. CODE_128.
     */
    public static JCQrCodeFormat getJCQrCodeFormatByFormat(BarcodeFormat codeFormat) {
        for (JCQrCodeFormat format : values()) {
            if (format.codeFormat == codeFormat) {
                return format;
            }
        }
        return null;
    }
}
