package com.melbebex.www.jcprintersdk.zxing.oned;

import com.melbebex.www.jcprintersdk.zxing.FormatException;

/**
 * UPC/EAN条码的校验位
 */
public final class UPCEANReader {

    private UPCEANReader() {
    }

    /**
     * 计算UPC/EAN的标准校验位：从右往左，奇数位乘3加偶数位，补足到10的倍数
     *
     * @param digits 不含校验位的数字
     * @return 校验位0-9
     * @throws FormatException 含非数字字符
     */
    public static int getStandardUPCEANChecksum(CharSequence digits) throws FormatException {
        int sum = 0;
        int length = digits.length();
        for (int i = 0; i < length; i++) {
            int digit = digits.charAt(length - 1 - i) - '0';
            if (digit < 0 || digit > 9) {
                throw new FormatException("not a digit at " + (length - 1 - i));
            }
            sum += (i % 2 == 0) ? digit * 3 : digit;
        }
        return (10 - sum % 10) % 10;
    }
}
