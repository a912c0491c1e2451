package com.ixlebex.appframework_library.common.module.template.item.barcode;

import com.google.zxing.BarcodeFormat;

/**
 * 条形码类型：codeValue 为模板与打印机 SDK 使用的类型值（见 BarCodeUtil），codeName 为显示及 Excel
 * 中使用的名称，codeFormat 为 zxing 的格式。
 */
public enum JCBarcodeFormat {
    Code128(20, "CODE128", BarcodeFormat.CODE_128),
    UPC_A(21, "UPC-A", BarcodeFormat.UPC_A),
    UPC_E(22, "UPC-E", BarcodeFormat.UPC_E),
    EAN8(23, "EAN8", BarcodeFormat.EAN_8),
    EAN13(24, "EAN13", BarcodeFormat.EAN_13),
    Code93(25, "CODE93", BarcodeFormat.CODE_93),
    Code39(26, "CODE39", BarcodeFormat.CODE_39),
    CodeBar(27, "CODEBAR", BarcodeFormat.CODABAR),
    ITF25(28, "ITF25", BarcodeFormat.ITF);

    private final int codeValue;
    private final String codeName;
    private final BarcodeFormat codeFormat;

    JCBarcodeFormat(int codeValue, String codeName, BarcodeFormat codeFormat) {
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
    public static JCBarcodeFormat getJCBarcodeFormatByValue(int codeValue) {
        for (JCBarcodeFormat format : values()) {
            if (format.codeValue == codeValue) {
                return format;
            }
        }
        return null;
    }

    /**
     * Null when no type has this name (compared ignoring case).
     */
    public static JCBarcodeFormat getJCBarcodeFormatByName(String codeName) {
        for (JCBarcodeFormat format : values()) {
            if (format.codeName.equalsIgnoreCase(codeName)) {
                return format;
            }
        }
        return null;
    }

    /**
     * Null for a zxing format that is not a supported barcode type, e.g. QR_CODE.
     */
    public static JCBarcodeFormat getJCBarcodeFormatByFormat(BarcodeFormat codeFormat) {
        for (JCBarcodeFormat format : values()) {
            if (format.codeFormat == codeFormat) {
                return format;
            }
        }
        return null;
    }
}
