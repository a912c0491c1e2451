package com.melbebex.print.draw;

/**
 * Keys for intent extras plus request and result codes passed between screens. Senders and
 * receivers must use the same constants.
 */
public class DrawIntentParams {

    /**
     * Request codes for results. 1000 to 1003 belong to the template page and its menu, and 1101
     * to 1104 to the screens it jumps to. Each value must stay distinct so results can be told
     * apart.
     */
    public static class IntentRequestCode {
        public static final int TEMPLATE_PALETTE_APPLICATION_DETAIL_SETTING = 1103;//跳转到系统应用详情设置页面参数
        public static final int TEMPLATE_PALETTE_BLUETOOTH_SETTINGS = 1104;//跳转到系统蓝牙设置按钮被点击参数
        public static final int TEMPLATE_PALETTE_CONNECT_DEIVCE = 1102;//跳转到连接设备页面参数
        public static final int TEMPLATE_PALETTE_MENU_CREATE = 1003;//模板打印主菜单自由设计按钮点击参数
        public static final int TEMPLATE_PALETTE_MENU_INDUSTRY = 1001;//模板打印主菜单选择模板按钮点击参数
        public static final int TEMPLATE_PALETTE_MENU_SCAN = 1002;//模板打印主菜单导入文件按钮点击参数
        public static final int TEMPLATE_PALETTE_PRINTE_SETTING = 1101;//跳转到打印设置页面参数
        public static final int TEMPLATE_PALETTE_SETTING = 1000;//模板打印页面（选择/编辑）参数
    }

    /**
     * The string values are the extra keys themselves. Changing one breaks any screen that reads
     * the old key.
     */
    public static final String SCAN_CREATE = "scan_create";//导入excel表数据标识
    public static final String IXLEBEX_TEMPLATE_ID = "template_id";//模板打印标识
    public static final String IXLEBEX_GOODS_INFO = "ixlebexGoodsInfo";//商品数据标识
    public static final String IXLEBEX_IS_SHARE = "is_share";//是否是分享打开的页面
    public static final String IXLEBEX_DEFAULT_GOODS_NAME = "ixlebexDefaultGoodsName";//商品默认模板的名称
    public static final String IXLEBEX_HAS_GOODS_TEMPLATE = "hasGoodsTemplate";//是否有商品模板
    public static final String IXLEBEX_TEMPLATE = "ixlebexTemplate";//模板标识
    public static final String IXLEBEX_DRAW_DATA = "ixlebexDrawData";//模板数据标识
    public static final String TIP_PERIOD = "TIP_PERIOD";//提示框标识（不再提示复选框）
    public static final String IS_TEMPLATE_SETTING = "isTemplateSetting";//是否是模板设置
    public static final String IS_FROM_PALETTE = "isFromPalette";//是否来自画板
    /**
     * The 101 to 103 range does not overlap the IntentRequestCode values.
     */
    public static final int RESULT_SCAN_TAG = 101;//返回结果的扫码请求标识
    public static final int RESULT_LOGO_TAG = 102;//返回结果的图片请求标识
    public static final int RESULT_SWITCH_EXCEL_PAGE_TAG = 103;//返回结果的excel到模板页切换请求标识
    public static final String DEFAULT_PRINT_DENSITY_STR = "-1";//默认打印浓度值

    /**
     * Printer type and supplies type use the same numbers, so they can be compared directly.
     */
    public static class TypeData {
        public static final int PRINTER_TYPE_PAPER = 0;//纸张类型
        public static final int PRINTER_TYPE_CARD = 1;//吊牌类型

        public static final int SUPPLIES_TYPE_PAPER = 0;//纸张类型
        public static final int SUPPLIES_TYPE_CARD = 1;//吊牌类型

        /**
         * RFID kinds run from 0 to 3, and 0 means no RFID.
         */
        public static final int PRINTER_RFID_NOT = 0;//无RFID
        public static final int PRINTER_RFID_PAPER = 1;//纸张RFID
        public static final int PRINTER_RFID_CARD = 2;//吊牌RFID
        public static final int PRINTER_RFID_PAC = 3;//paperACT RFID

        //水平对齐
        public static final int PRINTER_ALIGN_TYPE_LEFT = 1;//左边
        /**
         * Alignment values start at 1, not 0.
         */
        public static final int PRINTER_ALIGN_TYPE_CENTER = 2;//居中
        public static final int PRINTER_ALIGN_TYPE_RIGHT = 3;//右边

    }

}
