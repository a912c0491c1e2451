package com.melbebex.www.jcprintersdk.zxing.oned;

/**
 * UPC-E条码
 */
public final class UPCEReader {

    private UPCEReader() {
    }

    /**
     * UPC-E展开为UPC-A：首位为数制，后6位按最后一位的规则补0展开；带第8位校验位时保留
     *
     * @param upce 7位或8位UPC-E
     * @return 11位或12位UPC-A
     */
    public static String convertUPCEtoUPCA(String upce) {
        String body = upce.substring(1, 7);
        String manufacturer;
        String product;
        char last = body.charAt(5);
        switch (last) {
            case '0':
            case '1':
            case '2':
                manufacturer = body.substring(0, 2) + last + "00";
                product = "00" + body.substring(2, 5);
                break;
            case '3':
                manufacturer = body.substring(0, 3) + "00";
                product = "000" + body.substring(3, 5);
                break;
            case '4':
                manufacturer = body.substring(0, 4) + "0";
                product = "0000" + body.charAt(4);
                break;
            default:
                manufacturer = body.substring(0, 5);
                product = "0000" + last;
                break;
        }
        StringBuilder upca = new StringBuilder(12);
        upca.append(upce.charAt(0)).append(manufacturer).append(product);
        if (upce.length() >= 8) {
            upca.append(upce.charAt(7));
        }
        return upca.toString();
    }
}
