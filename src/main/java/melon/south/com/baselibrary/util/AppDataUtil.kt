/*
 * Holds process-wide mutable state shared across the app: connection and init flags, shop
 * settings, the RFID template, print strategies and first-purchase data. The two strategy lists
 * are written to preferences in their setters before the field changes. updateShopFirstPurchase
 * keeps the stored first-purchase path in step with the bean.
 */
package melon.south.com.baselibrary.util

import com.ixlebex.utiliylibray.util.PreferencesUtils

import melon.south.com.baselibrary.JCApi
import melon.south.com.baselibrary.local.module.StrategyModule
import melon.south.com.baselibrary.local.module.TemplateModule
import melon.south.com.baselibrary.module.PrintDataBean
import melon.south.com.baselibrary.module.ShopFirstPurchaseBean

object AppDataUtil {
    /**
     *  开盖状态
     */
    var coverIsOpen = false

    /**
     * 是否需要加载一些基础信息打印、更新状态
     */
    var isDbInit = true


    /**
     * 是否初始化完成
     */
    var isInitConnect = false

    var shopHome = JCApi.SHOP_CONSUMABLES
    /**
     * 刷新tab
     */
    var isStoreFragmentShow = false

    var shopIsService = false


    /**
     * 单页  标签小票
     */

    var rfidTemplateModule: TemplateModule? = null


    /**
     * 标签小票
     */
    var printStrategy = arrayListOf<StrategyModule>()
        set(value) {
            // Persists the new list under "rfid_strategy" first. Only whole assignments are saved,
            // not in-place adds to the list.
            PreferencesUtils.put("rfid_strategy", value)
            field = value
        }

    /**
     * 色带小票
     */
    var printStrategyRibbon = arrayListOf<StrategyModule>()
        set(value) {

            PreferencesUtils.put("rfid_strategy_ribbon", value)
            field = value
        }


    /**
     * 普通打印
     */
    private val printDataModels = arrayListOf<PrintDataBean>()

    /**
     * Returns the single shared list, so a caller that modifies it changes it for every other
     * user.
     */
    fun getPrintDataModels() = printDataModels

    /**
     * 首购
     */
    var shopFirstPurchase = ShopFirstPurchaseBean()

    /**
     * 更新首购
     */
    fun updateShopFirstPurchase(firstPurchase: ShopFirstPurchaseBean) {
        shopFirstPurchase = firstPurchase
        // The path is stored only when isFirst is 1 and the path is non-empty. For example,
        // isFirst 0 or an empty path both store "".
        if (shopFirstPurchase.isFirst == 1) {
            if (shopFirstPurchase.exception.path.isNotEmpty()
            ) {
                PreferencesUtils.put(
                    "first_purchase_path",
                    shopFirstPurchase.exception.path
                )
            } else {
                PreferencesUtils.put(
                    "first_purchase_path",
                    ""
                )
            }
        } else {
            PreferencesUtils.put(
                "first_purchase_path",
                ""
            )
        }


    }


}
