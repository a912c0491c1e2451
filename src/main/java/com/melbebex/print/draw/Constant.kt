/*
 * Holds shared values for the draw module in one singleton: request URLs built from
 * IxlebexDrawConfig.ROOT_URL, fixed file locations under /sdcard/testData, and click-event name
 * strings. Nothing here sends requests or touches files; callers only read the values. Because the
 * object is built on first access, ROOT_URL must already hold its intended value before any member
 * of Constant is read.
 */
package com.melbebex.print.draw

import com.melbebex.print.draw.api.IxlebexDrawConfig
import java.io.File

object Constant {
    /**
     * A const val is copied into each place that uses it, so changing this string needs the
     * callers recompiled as well.
     */
    const val IXLEBEX_DRAW_TAG = "IxlebexDrawView"
    /**
     * Each URL is joined to IxlebexDrawConfig.ROOT_URL once, when this object is first used.
     * Changing ROOT_URL afterwards does not update these values. The var ones can be reassigned
     * directly, but the val ones stay as first built.
     */
    var GET_FONT_LIB_LIST: String = IxlebexDrawConfig.ROOT_URL.plus("/kraken/operation/fontlib/list")
    var MATERIAL_CATEGORY_LIST: String = IxlebexDrawConfig.ROOT_URL.plus("/kraken/print/board/getMaterialCategory")
    var MATERIAL_PAGE: String = IxlebexDrawConfig.ROOT_URL.plus("/kraken/print/board/getMaterialPage")
    var GET_LABEL_CATEGORY: String = IxlebexDrawConfig.ROOT_URL.plus("/kraken/print/label/category/list")
    var GET_LABEL_LIST: String = IxlebexDrawConfig.ROOT_URL.plus("/kraken/print/label/list")
    val GET_LABEL_DETAIL: String = IxlebexDrawConfig.ROOT_URL.plus("/kraken/print/label/get")
    var GET_LABEL_SIZE_ID_BY_CONTENT: String = IxlebexDrawConfig.ROOT_URL.plus("/kraken/print/label/getSizeId")//标签ID 匹配 尺寸结构ID
    var UPLOAD_CPRINTER_PRINT_RECORD: String = IxlebexDrawConfig.ROOT_URL.plus("/kraken/imprint/create")//厂商打印接口
    val GET_IMPRINT_CONTENT: String = IxlebexDrawConfig.ROOT_URL.plus("/kraken/imprint/get")//获取元数据
    /**
     * TEST_JSON_FILE and TEST_THUMB_FILE are built from their own literal paths, so reassigning
     * TEST_DIRS does not move either file.
     */
    var TEST_DIRS: File = File("/sdcard/testData/")
    val TEST_JSON_FILE: File = File("/sdcard/testData/test.json")
    var TEST_THUMB_FILE: File = File("/sdcard/testData/thumb.png")//模板缩略图
    var PRINT_STRATEGY: String = IxlebexDrawConfig.ROOT_URL.plus("/kraken/print/board/rfid/getRfidPrintStrategy")
    var SHOP_FIRST_PURCHASE: String = IxlebexDrawConfig.ROOT_URL.plus("/mobile/v35/ad/getDataForIcon")//商城首次购买返回数据
    var IS_SHOP_SWITCH: String = IxlebexDrawConfig.ROOT_URL.plus("/shop/isShopSwitch")
    var GET_MACHINE_CASCADE_DETAIL: String = IxlebexDrawConfig.ROOT_URL.plus("/firmware/machineCascadeDetail")
    var GET_RFID_LABEL_INFO: String = IxlebexDrawConfig.ROOT_URL.plus("/kraken/print/board/rfid/getRfid")
    /**
     * These three event names are compile-time constants, unlike the five lateinit names below,
     * which are set at runtime.
     */
    const val CLICK_TEMPLATE_PALETTE_MENU_CREATE = "click_artboard_blank_template"
    const val CLICK_TEMPLATE_PALETTE_MENU_SCAN = "click_artboard_scan_template"
    const val CLICK_TEMPLATE_PALETTE_MENU_INDUSTRY = "click_artboard_choose_template"
    /**
     * Any class can read this name, but only code inside Constant can assign it. The init block
     * sets it while the object is being built, so outside reads never find it unset.
     */
    lateinit var CLICK_PRINT_RFID_ERR_SHOW: String
        private set
    lateinit var CLICK_PRINT_NO_PAPER_SHOW: String
        private set
    lateinit var CLICK_PRINT_PAPER_ERR_SHOW: String
        private set
    lateinit var CLICK_PRINT_RFID_ERR_TO_SHOP: String
        private set
    lateinit var CLICK_PRINT_PAPER_TO_SHOP: String
        private set

    /**
     * Runs after the property initializers above, in declaration order, and gives each lateinit
     * event name its fixed string.
     */
    init {
        CLICK_PRINT_RFID_ERR_SHOW = "click_print_rfid_err_show"
        CLICK_PRINT_NO_PAPER_SHOW = "click_print_no_paper_show"
        CLICK_PRINT_PAPER_ERR_SHOW = "click_print_paper_err_show"
        CLICK_PRINT_RFID_ERR_TO_SHOP = "click_print_rfid_err_to_shop"
        CLICK_PRINT_PAPER_TO_SHOP = "click_print_paper_to_shop"
    }
}
