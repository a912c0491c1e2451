/*
 * Validates and repairs barcode content before printing, keyed by the integer type codes declared
 * below. barcodeFormatCheck routes to a per-symbology check that returns a status: 0 acceptable, 1
 * a length or digit-rule problem with otherwise legal characters, 2 right length but illegal
 * characters, 3 wrong length and illegal characters, 4 null or blank, and -1 unknown type.
 * barcodeContentFormat routes to a per-symbology formatter that runs the same check and uses the
 * status to choose a repair: keep, truncate to 80 characters, zero-pad, replace illegal
 * characters, or rebuild the check digit. Numeric symbologies share getFormatString and
 * character-set symbologies share getRegularFormatString. getCheckNumber supplies EAN/UPC check
 * digits to both the checks and the repairs.
 */
package com.melbebex.www.jcprintersdk.util;

import com.melbebex.www.jcprintersdk.zxing.FormatException;
import com.melbebex.www.jcprintersdk.zxing.oned.UPCEANReader;
import com.melbebex.www.jcprintersdk.zxing.oned.UPCEReader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BarCodeUtil {

    /**
     * Type codes accepted by barcodeFormatCheck and barcodeContentFormat; any other value gives -1
     * from the check and plain 80-character truncation from the formatter.
     */
    public static final int BARCODE_TYPE_CODE128 = 20;
    public static final int BARCODE_TYPE_UPC_A = 21;
    public static final int BARCODE_TYPE_UPC_E = 22;
    public static final int BARCODE_TYPE_EAN8 = 23;
    public static final int BARCODE_TYPE_EAN13 = 24;
    public static final int BARCODE_TYPE_CODE93 = 25;
    public static final int BARCODE_TYPE_CODE39 = 26;
    public static final int BARCODE_TYPE_CODE_BAR = 27;
    public static final int BARCODE_TYPE_ITF25 = 28;

    /**
     * 获取检验位
     * @param type 条码类型
     * @param code 不含校验位的条码内容
     * @return 校验位，无法计算时返回-1
     */
    public static int getCheckNumber(int type, String code){
        // Stays -1 unless the payload has 7, 11 or 12 characters, which are the EAN-8, UPC-A and
        // EAN-13 bodies or a 7-digit UPC-E with its number-system digit; a FormatException from
        // the checksum routine is printed and also leaves -1.
        int checkSum = -1;
        int slef_codeSize=code.length();
        if(slef_codeSize == 7 || slef_codeSize == 11 || slef_codeSize == 12){
            if(type == BarCodeUtil.BARCODE_TYPE_UPC_E) {
                try {
                    // UPC-E is first expanded to its UPC-A form and the digit is computed on that
                    // expansion, because a UPC-E code carries the check digit of its equivalent
                    // UPC-A code.
                    checkSum = (UPCEANReader.getStandardUPCEANChecksum(UPCEReader.convertUPCEtoUPCA(code)));
                } catch (FormatException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Standard mod-10 digit, e.g. body 400638133393: counting from the right,
                    // alternate digits 3,3,3,8,6,0 sum to 23 and weigh 3 (69), the others
                    // 9,3,1,3,0,4 sum to 20, total 89, and (1000 - 89) mod 10 gives 1.
                    checkSum = UPCEANReader.getStandardUPCEANChecksum(code);
                } catch (FormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return checkSum;
    }


    /**
     * 条码二维码内容格式校验
     * @param type 条码类型
     * @param content 条码内容
     * @return 校验结果
     */
    public static int barcodeFormatCheck(int type, String content) {
        // Null content short-circuits to 4 before the type is looked at, so an unknown type with
        // null content also gives 4; -1 is kept only for non-null content of an unlisted type.
        int result = -1;
        if (content == null) {
            //输入的是null
            result = 4;
        } else {
            switch (type) {
                case BARCODE_TYPE_CODE93:
                    //CODE93码
                    result = code93FormatCheck(content);
                    break;
                case BARCODE_TYPE_CODE39:
                    //CODE39码
                    result = code39FormatCheck(content);
                    break;
                case BARCODE_TYPE_CODE128:
                    //CODE128码
                    result = code128FormatCheck(content);
                    break;
                case BARCODE_TYPE_ITF25:
                    //ITF25码
                    result = itf25FormatCheck(content);
                    break;
                case BARCODE_TYPE_EAN13:
                    //EAN13码
                    result = ean13FormatCheck(content);
                    break;
                case BARCODE_TYPE_EAN8:
                    //EAN8码
                    result = ean8FormatCheck(content);
                    break;
                case BARCODE_TYPE_UPC_A:
                    //UPC-A码
                    result = upcAFormatCheck(content);
                    break;
                case BARCODE_TYPE_UPC_E:
                    //UPC-E码
                    result = upcEFormatCheck(content);
                    break;
                case BARCODE_TYPE_CODE_BAR:
                    //code bar码校验
                    result = codeBarFormatCheck(content);
                    break;
                default:
                    result = -1;
            }
        }
        return result;
    }

    /**
     * 条码格式化
     * @param type 条码类型
     * @param content 条码内容
     * @return 内容转成格式化的条形码原始数据
     */
    public static String barcodeContentFormat(int type, String content) {
        // Each formatter handles null or blank content itself and returns a per-type default such
        // as "0", a run of zeros for EAN/UPC or "A00A" for Codabar, so no null check is needed
        // here.
        String result;
        switch (type) {
            case BARCODE_TYPE_CODE93:
                //CODE93码
                result = code93ContentFormat(content);
                break;
            case BARCODE_TYPE_CODE39:
                //CODE39码
                result = code39ContentFormat(content);
                break;
            case BARCODE_TYPE_CODE128:
                //CODE128码
                result = code128ContentFormat(content);
                break;
            case BARCODE_TYPE_ITF25:
                //ITF25码
                result = itf25ContentFormat(content);
                break;
            case BARCODE_TYPE_EAN13:
                //EAN13码
                result = ean13ContentFormat(content);
                break;
            case BARCODE_TYPE_EAN8:
                //EAN8码
                result = ean8ContentFormat(content);
                break;
            case BARCODE_TYPE_UPC_A:
                //UPC-A码
                result = upcAContentFormat(content);
                break;
            case BARCODE_TYPE_UPC_E:
                //UPC-E码
                result = upcEContentFormat(content);
                break;
            case BARCODE_TYPE_CODE_BAR:
                //code_bar码
                result = codeBarContentFormat(content);
                break;
            default:
                //除开以上码制，其他的码制都直接按字符串返回（超过80字节时截取）
                result = codeContentFormat(content);
                break;
        }
        return result;
    }

    /**
     * code93码内容格式
     * @param content 条码内容
     * @return 内容转成格式化的条形码原始数据
     */
    private static String code93ContentFormat(String content) {
        // Blank input becomes "0"; otherwise the status decides: each character outside upper-case
        // letters, digits, whitespace and $ % + - / . is replaced by "0", and the result is cut to
        // 80 characters, e.g. "ab-1" gives status 2 and becomes "00-1".
        String result;
        int checkData = -1;
        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = "0";
        } else {
            checkData = code93FormatCheck(content);
            result = getRegularFormatString(content,"0",checkData,"[^A-Z0-9 $%+\\-/.\\s]{1,1}","0");
        }
        return result;
    }

    /**
     * code39码内容格式
     * @param content 条码内容
     * @return 内容转成格式化的条形码原始数据
     */
    private static String code39ContentFormat(String content) {
        // Same flow as the Code 93 formatter with the Code 39 character set; lower-case letters
        // count as illegal, so "Item 7" becomes "I000 7".
        String result;
        int checkData = -1;
        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = "0";
        } else {
            checkData = code39FormatCheck(content);
            result = getRegularFormatString(content,"0",checkData,"[^A-Z0-9$%+\\-/.\\s]{1,1}","0");
        }
        return result;
    }

    /**
     * code128码内容格式
     * @param content 条码内容
     * @return 内容转成格式化的条形码原始数据
     */
    private static String code128ContentFormat(String content) {
        // Statuses 2 and 3 replace every character above code 127 with '?', and statuses 1 and 3
        // are cut to the first 80 characters by codeContentFormat; e.g. "héllo" becomes "h?llo".
        String result = "0";
        int checkData = -1;
        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = "0";
        } else {
            checkData = code128FormatCheck(content);
            switch (checkData) {
                case 0:
                    //输入合法
                    result = content;
                    break;
                case 2:
                    //含有非ASCII字符，替换为'?'
                    result = codeContentFormat(replaceToString(content,'?'));
                    break;
                case 1:
                    //输入字符串超过80字节
                    result = codeContentFormat(content);
                    break;
                case 3:
                    //输入字符串超过80字节且含有非ASCII字符
                    result = codeContentFormat(replaceToString(content,'?'));
                    break;
                case -1:
                    //未定义
                default:
                    result = "0";
                    break;
            }
        }
        return result;
    }

    /**
     * ean13码格式化
     * @param content 条码内容
     * @return 内容转成格式化的条形码原始数据
     */
    private static String ean13ContentFormat(String content) {
        // A valid 12-digit body is returned unchanged with no check digit added, a 13-digit code
        // with a wrong final digit gets a recomputed one, and other input is cut or zero-padded to
        // 12 digits plus a computed check digit.
        String result="0000000000000";
        int checkData = -1;
        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = "0000000000000";
        } else {
            checkData = ean13FormatCheck(content);
            //获取处理后的数据
            result = getFormatString(content,"0000000000000",checkData,13,BARCODE_TYPE_EAN13);
        }
        return result;
    }

    /**
     * ean13格式检测
     * @param content 条码内容
     * @return 检测结果
     */
    private static int ean13FormatCheck(String content) {
        // Length 12 is accepted as a body without check digit, and length 13 must also end in the
        // computed digit, e.g. 4006381333931 passes and 4006381333930 gives 1. Other lengths give
        // 1 when all digits and 3 otherwise.
        int result = -1;
        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = 4;
        } else {
            int slef_codeSize = content.length();
            if (slef_codeSize == 12){
                Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(content);
                if (m.matches()) {
                    //输入内容全为数字，长度等于12
                    result = 0;
                } else {
                    //输入内容含非数字字符
                    result = 2;
                }
            } else if (slef_codeSize == 13){
                Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(content);
                if (m.matches()) {
                    //输入内容全为数字，长度等于13，且校验位正确
                    String code1 = content.substring(12, 13);
                    // Any type other than UPC-E makes getCheckNumber use the plain mod-10 digit,
                    // which is what the 12-digit body needs.
                    String code2 = String.valueOf(getCheckNumber(BARCODE_TYPE_EAN8,content.substring(0, 12)));
                    if(code1.equals(code2)) {
                        result = 0;
                    } else {
                        //校验位错误
                        result = 1;
                    }
                } else {
                    //输入内容含非数字字符
                    result = 2;
                }
            } else {
                //13位以上或者12位以下检查字符串是否全为数字
                Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(content);
                if(!m.matches()) {
                    //输入内容含非数字字符
                    result = 3;
                } else {
                    result = 1;
                }
            }
        }
        return result;
    }

    /**
     * ean8码格式化
     * @param content 条码内容
     * @return 内容转成格式化的条形码原始数据
     */
    private static String ean8ContentFormat(String content) {
        // Same repairs as EAN-13 with an 8-character target; e.g. "12a4" has a letter, so it
        // becomes 1204, is padded to 1204000 and gets check digit 1, giving 12040001.
        String result="00000000";
        int checkData = -1;
        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = "00000000";
        } else {
            checkData = ean8FormatCheck(content);
            //获取处理后的数据
            result = getFormatString(content,"00000000",checkData,8,BARCODE_TYPE_EAN13);
        }
        return result;
    }

    /**
     * ean8格式检测
     * @param content 条码内容
     * @return 检测结果
     */
    private static int ean8FormatCheck(String content) {
        // Mirrors the EAN-13 check with 7 as the body length and 8 as the full length; 96385074
        // passes because the digit computed from 9638507 is 4.
        int result = -1;
        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = 4;
        } else {
            int slef_codeSize = content.length();
            if (slef_codeSize == 7){
                Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(content);
                if (m.matches()) {
                    //输入内容全为数字，长度等于7
                    result = 0;
                } else {
                    //输入内容含非数字字符
                    result = 2;
                }
            } else if (slef_codeSize == 8){
                Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(content);
                if (m.matches()) {
                    //输入内容全为数字，长度等于8，且校验位正确
                    String code1 = content.substring(7, 8);
                    String code2 = String.valueOf(getCheckNumber(BARCODE_TYPE_EAN13,content.substring(0, 7)));
                    if(code1.equals(code2)) {
                        result = 0;
                    } else {
                        //校验位错误
                        result = 1;
                    }
                } else {
                    //输入内容含非数字字符
                    result = 2;
                }
            } else {
                //8位以上或者7位以下检查字符串是否全为数字
                Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(content);
                if(!m.matches()) {
                    //输入内容含非数字字符
                    result = 3;
                } else {
                    result = 1;
                }
            }
        }
        return result;
    }

    /**
     * upc-a码格式化
     * @param content 条码内容
     * @return 内容转成格式化的条形码原始数据
     */
    private static String upcAContentFormat(String content) {
        // Same repairs as EAN-13 with a 12-character target; a valid 11-digit body is returned
        // unchanged.
        String result="000000000000";
        int checkData = -1;
        if (content == null || "".equals(content.trim())) {
            //为null
            result = "000000000000";
        } else {
            checkData = upcAFormatCheck(content);
            //获取处理后的数据
            result = getFormatString(content,"000000000000",checkData,12,BARCODE_TYPE_EAN13);
        }
        return result;
    }

    /**
     * upc-a格式检测
     * @param content 条码内容
     * @return 检测结果
     */
    private static int upcAFormatCheck(String content) {
        // 11 digits form a body, and 12 digits must end in the computed check digit, e.g.
        // 036000291452 passes because 03600029145 yields 2; other all-digit lengths give 1 and
        // other non-digit lengths give 3.
        int result = -1;
        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = 4;
        } else {
            int slef_codeSize = content.length();
            if (slef_codeSize == 11){
                Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(content);
                if (m.matches()) {
                    //输入内容全为数字，长度等于11
                    result = 0;
                } else {
                    //输入内容含非数字字符
                    result = 2;
                }
            } else if (slef_codeSize == 12){
                Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(content);
                if (m.matches()) {
                    //输入内容全为数字，长度等于12，且校验位正确
                    String code1 = content.substring(11, 12);
                    String code2 = String.valueOf(getCheckNumber(BARCODE_TYPE_UPC_A,content.substring(0, 11)));
                    if(code1.equals(code2)) {
                        result = 0;
                    } else {
                        //校验位错误
                        result = 1;
                    }
                } else {
                    //输入内容含非数字字符
                    result = 2;
                }
            } else {
                //12位以上或者11位以下检查字符串是否全为数字
                Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(content);
                if(!m.matches()) {
                    //输入内容含非数字字符
                    result = 3;
                } else {
                    result = 1;
                }
            }
        }
        return result;
    }

    /**
     * upc-e码格式化
     * @param content 条码内容
     * @return 内容转成格式化的条形码原始数据
     */
    private static String upcEContentFormat(String content) {
        // Statuses 0 and 1 return the input as given, so all-digit input of any length is not
        // reshaped here; only input with illegal characters (status 2 or 3) is rebuilt to 7 digits
        // plus a computed UPC-E check digit.
        String result="00000000";
        int checkData = -1;
        if (content == null || "".equals(content.trim())) {
            //为null
            result = "00000000";
        } else {
            String returnData="";
            checkData =upcEFormatCheck(content);
            // Content is non-blank here, so index 0 exists.
            char ch = content.charAt(0);
            int slef_codeSize=content.length();
            switch (checkData){
                case 0:
                    //合法输入
                    returnData=content;
                    break;
                case 1:
                    //内容全为数字，但长度或校验位不合法，原样返回
                    returnData=content;
                    break;
                case 2:
                    //含非数字字符的数据处理
                    if (ch == '0' || ch == '1') {
                        if (slef_codeSize > 7) {
                            returnData = content.substring(0, 7);
                        } else {
                            int num = 7 - slef_codeSize;
                            StringBuilder s = new StringBuilder();
                            if (num != 0) {
                                for (int i = 0; i < num; i++) {
                                    s.append("0");
                                }
                            }
                            returnData = content + s.toString();
                        }
                    } else {
                        // Any other first character makes the number system 0: with 7 or more
                        // characters that first character is dropped ("9876543x" becomes
                        // "0876543"), with 6 all six follow the "0", and shorter input is
                        // zero-padded to 6 after the "0".
                        if (slef_codeSize >= 7) {
                            returnData = "0" + content.substring(1, 7);
                        } else if (slef_codeSize == 6) {
                            returnData = "0" + content;
                        } else {
                            int num = 6 - slef_codeSize;
                            StringBuilder s = new StringBuilder();
                            if (num != 0) {
                                for (int i = 0; i < num; i++) {
                                    s.append("0");
                                }
                            }
                            returnData = "0" + content + s.toString();
                        }
                    }

                    // Non-digits become 0 only after the length is fixed, so getCheckNumber
                    // receives 7 digits; e.g. input "5ab" is shaped to "05ab000", becomes
                    // "0500000", and then gets its check digit.
                    returnData = replaceToNumString(returnData);
                    returnData = returnData + String.valueOf(getCheckNumber(BARCODE_TYPE_UPC_E,returnData));
                    break;
                // Identical to the status-2 repair; only the reason differs, a wrong length as
                // well as illegal characters.
                case 3:
                    //含非数字字符的数据处理
                    if (ch == '0' || ch == '1') {
                        if (slef_codeSize > 7) {
                            returnData = content.substring(0, 7);
                        } else {
                            int num = 7 - slef_codeSize;
                            StringBuilder s = new StringBuilder();
                            if (num != 0) {
                                for (int i = 0; i < num; i++) {
                                    s.append("0");
                                }
                            }
                            returnData = content + s.toString();
                        }
                    } else {
                        if (slef_codeSize >= 7) {
                            returnData = "0" + content.substring(1, 7);
                        } else if (slef_codeSize == 6) {
                            returnData = "0" + content;
                        } else {
                            int num = 6 - slef_codeSize;
                            StringBuilder s = new StringBuilder();
                            if (num != 0) {
                                for (int i = 0; i < num; i++) {
                                    s.append("0");
                                }
                            }
                            returnData = "0" + content + s.toString();
                        }
                    }

                    returnData = replaceToNumString(returnData);
                    returnData = returnData + String.valueOf(getCheckNumber(BARCODE_TYPE_UPC_E,returnData));
                    break;
                case 4:
                    //输入的是null
                    returnData = "00000000";
                    break;
                default:
                    break;
            }

            //获取处理后的数据
            result = returnData;
        }
        return result;
    }

    /**
     * upc-e格式检测
     * @param content 条码内容
     * @return 检测结果
     */
    private static int upcEFormatCheck(String content) {
        // 6 digits are taken as the compressed body, 7 digits must start with number system 0 or
        // 1, and 8 digits must also end in the UPC-E check digit. All-digit input of any other
        // length gives 1, while illegal characters give 2 at lengths 6 to 8 and 3 otherwise.
        int result = -1;
        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = 4;
        } else {
            int slef_codeSize = content.length();
            if (slef_codeSize == 6) {
                if (content.matches("[0-9]+")) {
                    //输入内容全为数字，长度等于6
                    result = 0;
                } else {
                    //输入内容含非数字字符
                    result = 2;
                }
            } else if (slef_codeSize == 7) {
                Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(content);
                if (m.matches()) {
                    //输入内容全为数字，长度等于7
                    char ch = content.charAt(0);
                    if(ch == '0' || ch == '1'){
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else {
                    //输入内容含非数字字符
                    result = 2;
                }
            } else if (slef_codeSize == 8) {
                Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(content);
                if (m.matches()) {
                    //输入内容全为数字，长度等于8，且校验位正确
                    String code1 = content.substring(7, 8);
                    String code2 = String.valueOf(getCheckNumber(BARCODE_TYPE_UPC_E,content.substring(0, 7)));
                    if(code1.equals(code2)) {
                        char ch = content.charAt(0);
                        if(ch == '0' || ch == '1'){
                            result = 0;
                        } else {
                            //首位不是0或1
                            result = 1;
                        }
                    } else {
                        //校验位错误
                        result = 1;
                    }
                } else {
                    //输入内容含非数字字符
                    result = 2;
                }
            } else {
                //8位以上或者6位以下检查字符串是否全为数字
                Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(content);
                if(!m.matches()) {
                    //输入内容含非数字字符
                    result = 3;
                } else {
                    result = 1;
                }
            }
        }
        return result;
    }

    /**
     * itf25码内容格式化
     * @param content 条码内容
     * @return 内容转成格式化的条形码原始数据
     */
    private static String itf25ContentFormat(String content) {
        // ITF encodes digits in pairs, so odd-length input gets a leading 0 ("12345" becomes
        // "012345"), and input over 80 characters is cut to its first 80, which is already even.
        String result = "00";
        int checkData = -1;
        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = "00";
        } else {
            int slef_codeSize=content.length();
            checkData = itf25FormatCheck(content);
            //获取处理后的数据
            switch (checkData) {
                case 0:
                    //输入合法
                case 1:
                    //输入为数字，但长度为奇数或超过80字节
                    if (slef_codeSize > 80) {
                        result = content.substring(0, 80);
                    } else {
                        if (slef_codeSize % 2 != 0) {
                            result = "0" + content;
                        } else {
                            result = content;
                        }
                    }
                    break;
                case 2:
                    //输入含非数字字符
                case 3:
                    //输入含非数字字符
                    content = replaceToNumString(content);
                    if (slef_codeSize > 80) {
                        result = content.substring(0, 80);
                    } else {
                        if (slef_codeSize % 2 != 0) {
                            result = "0" + content;
                        } else {
                            result = content;
                        }
                    }
                    break;
                default:
                    result = "00";
                    break;
            }
        }
        return result;
    }

    /**
     * itf25码格式检测
     * @param content 条码内容
     * @return 检测结果
     */
    private static int itf25FormatCheck(String content) {
        // Status 0 needs all digits with an even length of at most 80; an odd or over-80 length
        // gives 1 for digits and 3 otherwise, and an acceptable length with a non-digit gives 2.
        int result = -1;
        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = 4;
        } else {
            int slef_codeSize = content.length();
            if (slef_codeSize == 0 || slef_codeSize % 2 != 0 || slef_codeSize > 80) {
                Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(content);
                if (m.matches()) {
                    //输入内容全为数字，但长度为奇数或超过80
                    result = 1;
                } else {
                    //输入内容含非数字字符
                    result = 3;
                }
            } else {
                Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(content);
                if (m.matches()) {
                    //输入内容全为数字，长度为偶数且不超过80
                    result = 0;
                } else {
                    //输入内容含非数字字符
                    result = 2;
                }
            }
        }
        return result;
    }

    /**
     * Legal characters are upper-case A to Z, digits, $ % + - / . and any whitespace; up to 80
     * characters gives 0 or 2 and longer gives 1 or 3, depending on whether every character is
     * legal.
     */
    private static int code39FormatCheck(String content) {
        int result = -1;
        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = 4;
        } else {
            int slef_codeSize = content.length();
            if (slef_codeSize == 0 || slef_codeSize > 80) {
                Pattern p = Pattern.compile("[A-Z0-9$%+\\-/.\\s]*");
                Matcher m = p.matcher(content);
                if (m.matches()) {
                    //输入内容合法，且长度大于80
                    result = 1;
                } else {
                    //输入内容含非法字符
                    result = 3;
                }
            } else {
                Pattern p = Pattern.compile("[A-Z0-9$%+\\-/.\\s]*");
                Matcher m = p.matcher(content);
                if (m.matches()) {
                    //输入内容合法，长度不超过80
                    result = 0;
                } else {
                    //输入内容含非法字符
                    result = 2;
                }
            }
        }
        return result;
    }

    /**
     * code系列内容格式化
     * @param content 条码内容
     * @return 内容转成格式化的条形码原始数据
     */
    private static String codeContentFormat(String content) {
        // Shared by every character-set formatter and by the default branch of
        // barcodeContentFormat, so changing the 80 here changes all of them, while the format
        // checks compare against 80 on their own.
        String result;
        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = "0";
        } else {
            int slef_codeSize = content.length();
            //获取处理后的数据
            if (slef_codeSize > 80) {
                //字符串超过80字节，截取前80字节
                result = content.substring(0, 80);
            } else {
                //字节不超过80字节，直接返回原始数据
                result = content;
            }
        }
        return result;
    }

    /**
     * Same rules as the Code 39 check; the explicit space is already covered by \s, so both checks
     * accept the same characters.
     */
    private static int code93FormatCheck(String content) {
        int result = -1;
        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = 4;
        } else {
            int slef_codeSize = content.length();
            if (slef_codeSize == 0 || slef_codeSize > 80) {
                Pattern p = Pattern.compile("[A-Z0-9 $%+\\-/.\\s]*");
                Matcher m = p.matcher(content);
                if (m.matches()) {
                    //输入内容合法，且长度大于80
                    result = 1;
                } else {
                    //输入内容含非法字符
                    result = 3;
                }
            } else {
                Pattern p = Pattern.compile("[A-Z0-9 $%+\\-/.\\s]*");
                Matcher m = p.matcher(content);
                if (m.matches()) {
                    //输入内容合法，长度不超过80
                    result = 0;
                } else {
                    //输入内容含非法字符
                    result = 2;
                }
            }
        }
        return result;
    }

    /**
     * A single character gives 1. When the first and last characters are equal and one of A B C D
     * T N * E, only the text between them is checked; otherwise the whole string is, so differing
     * end letters fail. E.g. "A12B" gives 2, while "A12A" and "12" give 0.
     */
    private static int codeBarFormatCheck(String content) {
        int result = -1;
        String codeBarStr = "[ABCDTN\\*E]";       //code_bar开头结尾的字符范围

        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = 4;
        } else {
            String temp = content;
            int slef_codeSize = temp.length();
            // Content has at least one character here, so both substrings are in range.
            String start = temp.substring(0, 1);
            String end = temp.substring(slef_codeSize - 1, slef_codeSize);

            if (slef_codeSize == 1) {
                //一位字符
                result = 1;
            } else {
                if (start.equals(end)) {
                    if (start.matches(codeBarStr)) {
                        //首尾一样，且是合法的首尾字符，只校验中间部分
                        temp = temp.substring(1, slef_codeSize - 1);
                    }
                }

                // The class holds no letters, so CASE_INSENSITIVE changes nothing and any letter
                // in the checked part fails.
                Pattern p = Pattern.compile("[0-9$+\\-/.:]*", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(temp);
                if (m.matches()) {
                    //输入内容合法
                    result = 0;
                } else {
                    //输入内容含非法字符
                    result = 2;
                }
            }
        }
        return result;
    }

    /**
     * Shapes Codabar content by its length and its first and last characters, then runs
     * codeBarFormatCheck on the shaped text to choose the final repair, mapping start/stop letters
     * T, N, * and E to A, B, C and D.
     */
    private static String codeBarContentFormat(String content) {
        final String defaultContent = "A00A";
        String result;
        String codeBarStr = "[ABCDTN*E]";       //code bar开头结尾的字符范围
        String temp = content;
        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = defaultContent;
        } else {
            int slef_codeSize = content.length();
            // One character: a start/stop letter is doubled around "00" ("B" becomes "B00B"),
            // anything else has an illegal character replaced by 0 and gets "0" appended ("7"
            // becomes "70"); this result skips the later check and letter mapping.
            if (slef_codeSize == 1) {
                //只有一个字符直在中间直接补零
                if (content.matches(codeBarStr)) {
                    temp = content + "00" + content;
                } else {
                    temp = regReplace(content, "[^0-9$+\\-/.:]{1,1}", "0") + "0";
                }
            } else {
                String middle = defaultContent;   //校验结果无法处理时的返回值
                String start = temp.substring(0, 1);
                String end = temp.substring(slef_codeSize - 1, slef_codeSize);
                // Two characters: "AB" becomes "A00A", "A5" becomes "A50A", "5B" becomes "50", and
                // input with neither end in the set is left for the check below; "T5" becomes
                // "T50T" and then "A50A".
                if (slef_codeSize == 2) {
                    //仅有两个字符
                    if (start.matches(codeBarStr) && end.matches(codeBarStr)) {
                        //输入首尾都为：ABCDTN*E ，中间补00，首字符重复作为尾字符
                        temp = start + "00" + start;
                    } else if (start.matches(codeBarStr) && (!end.matches(codeBarStr))) {
                        //输入首为：ABCDTN*E，尾不为：ABCDTN*E ，中间补0，首字符重复作为尾字符
                        temp = start + end + "0" + start;
                    } else if ((!start.matches(codeBarStr) && end.matches(codeBarStr))) {
                        //输入首不为：ABCDTN*E，尾为：ABCDTN*E ，非法字符转换为0
                        temp = regReplace(temp, "[^0-9$+\\-/.:]{1,1}", "0");
                    }

                    temp = codeBarReplaceHeadAndEnd(temp, start);
                } else {
                    // Three or more characters: with letters at both ends a one-character middle
                    // is padded ("A5B" becomes "A50B") and the middle is stored for the default
                    // case; with only a leading letter the rest has illegal characters set to 0
                    // and is wrapped in that letter ("A1x" becomes "A10A").
                    if (start.matches(codeBarStr)) {
                        if (end.matches(codeBarStr)) {
                            //输入首尾都为：ABCDTN*E ，截取中间部分，判定长度
                            middle = temp.substring(1, slef_codeSize - 1);
                            if (middle.length() == 1) {
                                //中间长度为1，补一个0
                                temp = temp.substring(0, 1) + middle + "0" + temp.substring(slef_codeSize - 1, slef_codeSize);
                            }
                        } else {
                            //输入首为：ABCDTN*E，尾不为：ABCDTN*E ，非法字符转换为0，再将首字符重复作为尾字符
                            temp = regReplace(temp.substring(1, slef_codeSize), "[^0-9$+\\-/.:]{1,1}", "0");
                            temp = start + temp + start;
                        }
                    }
                }

                // The check runs on the shaped text, so start and size are re-read from it; e.g.
                // "A50B" has differing ends and gives 2, so its middle "50" is wrapped in the
                // first letter, giving "A50A".
                int flag = codeBarFormatCheck(temp);
                start = temp.substring(0, 1);
                slef_codeSize = temp.length();
                switch (flag) {
                    case 0:
                        //格式合法，替换首尾字符
                        temp = codeBarReplaceHeadAndEnd(temp,start);
                        break;
                    case 2:
                    case 3:
                        if (start.matches(codeBarStr)) {
                            //如果首字符为ABCDTN*E,中间非法字符替换为0，首字符重复作为尾字符
                            String s = regReplace(temp.substring(1, slef_codeSize - 1), "[^0-9$+\\-/.:]{1,1}", "0");
                            temp = start + s + start;
                            //统一替换
                            temp = codeBarReplaceHeadAndEnd(temp,start);
                        } else {
                            //其他首字符的码制非法字符都替换为0
                            temp = regReplace(temp, "[^0-9$+\\-/.:]{1,1}", "0");
                        }
                        break;
                    default:
                        // Statuses other than 0, 2 and 3 fall back to middle, which is "A00A"
                        // unless the both-ends branch above stored the inner text.
                        temp = middle;
                        break;
                }
            }
            result = temp;
        }
        return result;
    }

    /**
     * Replaces every occurrence of the given start letter, not only the ends, e.g. "T50T" with
     * start "T" becomes "A50A"; starts A, B, C, D or any other character leave the content
     * unchanged.
     */
    private static String codeBarReplaceHeadAndEnd(String content,String start) {
        final String defaultContent = "A00A";
        String result;
        if (content == null || "".equals(content.trim())) {
            //输入的是null
            result = defaultContent;
        } else {
            if(start.equals("T")) {
                result = content.replace("T", "A");
            } else if(start.equals("N")) {
                result = content.replace("N", "B");
            } else if(start.equals("*")) {
                result = content.replace("*", "C");
            } else if(start.equals("E")) {
                result = content.replace("E", "D");
            } else {
                result = content;
            }
        }
        return result;
    }

    /**
     * Any char above 127 marks the content as non-ASCII; length 1 to 80 gives 0 or 2, longer gives
     * 1 or 3. Length counts Java chars, so a character outside the Basic Multilingual Plane counts
     * as two.
     */
    private static int code128FormatCheck(String content) {
        int result = -1;
        if (content == null || "".equals(content.trim())) {
            //输入的是null或空字符串
            result = 4;
        } else {
            int slef_codeSize = content.length();
            boolean overLoadFilter = false;
            if(slef_codeSize >= 1 && slef_codeSize <= 80) {
                for(int i=0; i< slef_codeSize;i++) {
                    if(content.charAt(i)>127) {
                        //字节不符合ACSII码值的非法字符（大于127）
                        overLoadFilter=true;
                        break;
                    }
                }

                if(overLoadFilter) {
                    //长度正常，但含有不符合ACSII码值的非法字符
                    result = 2;
                } else {
                    result = 0;
                }
            } else {
                boolean ifLongEnogh = false;
                for(int i=0; i< slef_codeSize;i++) {
                    if(content.charAt(i)>127) {
                        //字节不符合ACSII码值的非法字符（大于127）
                        ifLongEnogh=true;
                        break;
                    }
                }

                if(ifLongEnogh) {
                    //超过80字节，且含有不符合ASCII值的字符
                    result = 3;
                } else {
                    //超过80字节
                    result = 1;
                }
            }
        }
        return result;
    }

    /**
     * 字符串正则替换
     *
     * @param content 条形码延伸内容（字符串）
     * @param regular 替代规则
     * @param replace 替换元字符
     * @return 替换后的字符串
     */
    public static String regReplace(String content, String regular, String replace) {
        // replace is a Matcher replacement string, so $ and \ in it act as group references and
        // escapes; every match is replaced, so a one-character negated class with "0" turns each
        // illegal character into one 0 and keeps the length.
        Pattern p = Pattern.compile(regular);
        Matcher m = p.matcher(content);
        return m.replaceAll(replace);
    }

    /**
     * 将非数字字符替换为0
     *
     * @param content 条形码延伸内容（字符串）
     * @return 替换后的字符串
     */
    public static String replaceToNumString(String content) {
        // Maps each character outside '0' to '9' to '0' and keeps the length, e.g. "A1-2" becomes
        // "0102".
        String result = content;
        if (content == null || "".equals(content.trim())) {
            //输入的是null或空字符串，原样返回
            result = content;
        } else {
            char[] chars = content.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char ch = chars[i];
                if (ch < '0' || ch > '9') {
                    chars[i] = '0';
                }
            }
            result = new String(chars);
        }
        return result;
    }

    /**
     * 将非ASCII字符替换为指定字符
     *
     * @param content 条形码延伸内容（字符串）
     * @param replace 替换元字符
     * @return 替换后的字符串
     */
    public static String replaceToString(String content, char replace) {
        // Works per char, so the length is kept; the Code 128 formatter uses it with '?', turning
        // "héllo" into "h?llo".
        String result = content;
        if (content == null || "".equals(content.trim())) {
            //输入的是null或空字符串，原样返回
            result = content;
        } else {
            char[] chars = content.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char ch = chars[i];
                if (ch > 127) {
                    //字节不符合ACSII码值的非法字符（大于127）
                    chars[i] = replace;
                }
            }
            result = new String(chars);
        }
        return result;
    }

    /**
     * 含非数字字符时格式化：非数字替换为0，截取或补齐长度后加校验位
     *
     * @param content 条形码延伸内容（字符串）
     * @param length  需要修理的字符串长度
     * @param barcodeType 条码类型
     * @return 格式化后的字符串
     */
    private static String getHandlingAbnormalDataStr(String content, int length, int barcodeType) {
        //获取字节数
        int slef_codeSize = content.length();
        // The target length includes the check digit: digits are cut or zero-padded to length - 1
        // and the computed digit appended, e.g. EAN-13 input "12ab" becomes 120000000000 and then
        // 1200000000003.
        String returnData = replaceToNumString(content);

        if (slef_codeSize >= length) {
            //超长时截取，留出校验位
            returnData = returnData.substring(0, length - 1);
        } else {
            int num = length - 1 - slef_codeSize;
            StringBuilder s = new StringBuilder();
            if (num != 0) {
                for (int i = 0; i < num; i++) {
                    s.append("0");
                }
            }
            returnData = returnData + s.toString();
        }
        returnData = returnData + String.valueOf(getCheckNumber(barcodeType, returnData));
        return returnData;
    }

    /**
     * 长度或校验位不合法时格式化：截取或补齐长度后重新计算校验位
     *
     * @param content 条形码延伸内容（字符串）
     * @param length  需要修理的字符串长度
     * @param barcodeType 条码类型
     * @return 格式化后的字符串
     */
    private static String lengthInterceptStr(String content, int length, int barcodeType) {
        //获取字节数
        int slef_codeSize = content.length();
        String returnData = "";
        // At the right length the existing final digit is kept if it matches the computed one,
        // otherwise the first length - 1 characters get a fresh digit, e.g. 4006381333930 becomes
        // 4006381333931.
        if (slef_codeSize == length) {
            //长度正确时检查最后一位校验位
            String code1 = content.substring(length - 1, length);
            String code2 = String.valueOf(getCheckNumber(barcodeType, content.substring(0, length - 1)));
            if (code1.equals(code2)) {
                returnData = content;
            } else {
                //如果字符串的最后一位不等于校验位
                String[] fields = new String[length + 1];
                for (int i = 0; i < length; i++) {
                    fields[i] = content.substring(i, i + 1);
                }
                returnData = "";
                for (int i = 0; i < length - 1; i++) {
                    returnData += fields[i];
                }
                String data = String.valueOf(getCheckNumber(barcodeType, returnData));
                returnData = returnData + data;
            }
        } else {
            // Too long: fields.length - 2 equals length - 1, so only that many leading characters
            // are kept before a new check digit, e.g. a 14-digit EAN-13 input loses its last two
            // digits.
            if (slef_codeSize > length) {
                String[] fields = new String[length + 1];
                for (int i = 0; i < fields.length - 2; i++) {
                    fields[i] = content.substring(i, i + 1);
                }
                returnData = "";
                for (int i = 0; i < fields.length - 2; i++) {
                    returnData += fields[i];
                }
                String data = String.valueOf(getCheckNumber(barcodeType, returnData));
                returnData = returnData + data;
            } else {
                // Too short: zero-padded on the right to length - 1 before the check digit, e.g.
                // EAN-13 "12345" gives 1234500000003.
                int num = length - 1 - slef_codeSize;
                StringBuilder s = new StringBuilder();
                for (int i = 0; i < num; i++) {
                    s.append("0");
                }
                returnData = content + s.toString();
                String data = String.valueOf(getCheckNumber(barcodeType, returnData));
                returnData = returnData + data;
            }
        }
        return returnData;
    }

    /**
     * Maps a numeric-type status to its repair; length is the full code length including the check
     * digit, and barcodeType matters to getCheckNumber only when it is UPC-E. Statuses without a
     * case return defaultValue.
     */
    private static String getFormatString(String content, String defaultValue, int checkType, int length, int barcodeType) {
        String result = defaultValue;
        switch (checkType) {
            case 0:
                //合法输入
                result = content;
                break;
            case 1:
                //长度或校验位不合法
                result = lengthInterceptStr(content, length, barcodeType);
                break;
            case 2:
                //含非数字字符的数据处理
            case 3:
                //含非数字字符的数据处理
                result = getHandlingAbnormalDataStr(content, length, barcodeType);
                break;
            case 4:
                //输入的是null
                result = defaultValue;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Character-set counterpart of getFormatString: status 1 only truncates to 80, statuses 2 and
     * 3 replace each match of regular with replace and then truncate, and other statuses return
     * defaultValue.
     */
    private static String getRegularFormatString(String content, String defaultValue, int checkType,String regular,String replace) {
        String result = defaultValue;
        switch (checkType) {
            case 0:
                //合法输入
                result = content;
                break;
            case 1:
                //长度不合法
                result = codeContentFormat(content);
                break;
            case 2:
                //含非法字符的数据处理
            case 3:
                //含非法字符的数据处理
                String temp = regReplace(content,regular,replace);
                result = codeContentFormat(temp);
                break;
            case 4:
                //输入的是null
                result = defaultValue;
                break;
            default:
                break;
        }
        return result;
    }

}
