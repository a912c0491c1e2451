/*
 * Builds and shows two modal print-error dialogs, and reports each showing, plus the shop click,
 * as an "UploadBuriedData" TemplateEvent on the default EventBus. The paper-error dialog picks its
 * text keys from RFIDConnectionProxyManager.isSupportCard and may hide the shop row and promo
 * image. A shop click dismisses, logs, then reaches gotoStore through LoginUtils.loginDoAction.
 * The RFID dialog runs the caller's action only from its print button and can store a deadline in
 * TIP_PERIOD.
 */
package com.melbebex.print.draw.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.melbebex.print.draw.Constant
import com.melbebex.print.draw.R
import com.melbebex.print.draw.module.event.BaseEventBean
import com.melbebex.print.draw.module.event.StoreUrlBean
import com.melbebex.print.draw.proxy.RFIDConnectionProxyManager
import com.ixlebex.appframework_library.common.module.eventbus.BuriedData
import com.ixlebex.appframework_library.common.module.eventbus.TemplateEvent
import com.ixlebex.appframework_library.dialog.SuperFactory
import com.ixlebex.appframework_library.utils.ImageLoader
import com.ixlebex.appframework_library.utils.LoginUtils
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.pelvalor.languagelibrary.LanguageTextView
import com.pelvalor.languagelibrary.utils.TextHookUtil
import org.greenrobot.eventbus.EventBus

object PrintPaperErrorDialogHandler {

    /**
     * errorType 1 reports the no-paper code and any other value reports the paper-error code;
     * templateCode and templateType are only used if the user reaches the store.
     */
    fun showPaperErrorDialog(
        context: Context,
        errorType: Int,
        templateCode: String,
        templateType: Int
    ) {
        val layoutId = R.layout.dialog_print_paper_error
        // The dialog is built not cancelable, so tvCancel and the shop row are the ways to close
        // it.
        val dialog = SuperFactory.createDialog(context)
            .setWidth(0.7f)
            .setLayout(layoutId)
            .setCancelable(false)
            .setDimAmount(0.5f)
            .build()
        dialog.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dialog.dismiss()
        }
        val shopView: View = dialog.findViewById(R.id.llShop)
        val ivFirstPurchase: ImageView = dialog.findViewById(R.id.ivFirstPurchase)
        val tvTextTitle: LanguageTextView = dialog.findViewById(R.id.tvTitle)
        val tvTextTips: LanguageTextView = dialog.findViewById(R.id.tvTips)
        // Key app00631 is the tip in one branch and the title in the other, so changing that key
        // changes both layouts.
        if (RFIDConnectionProxyManager.isSupportCard()) {
            tvTextTitle.setText("app00997")
            tvTextTips.setText("app00631")
        } else {
            tvTextTitle.setText("app00631")
            tvTextTips.setText("app01183")
        }
        // The click is logged before dismissing, and the store opens only once loginDoAction runs
        // its listener.
        shopView.setOnClickListener {
            val event = TemplateEvent()
            event.eventType = "UploadBuriedData"
            val buried = BuriedData()
            buried.code = Constant.CLICK_PRINT_PAPER_TO_SHOP
            buried.click = true
            event.eventData = buried.any2Json()
            EventBus.getDefault().post(event)
            dialog.dismiss()
            LoginUtils.loginDoAction(listener = {
                gotoStore(templateCode, templateType)
            })

        }
        // The shop row is hidden unless TextHookUtil reports isChina, so the click handler above
        // can only fire when that flag holds.
        if (!TextHookUtil.instance.isChina) {
            shopView.visibility = View.GONE
        }
        // An empty path, which is also the default when the key is absent, hides the promo image
        // instead of loading it.
        val firstPurchaseUrl = PreferencesUtils.getString("first_purchase_path", "")
        if (firstPurchaseUrl.isNotEmpty()) {
            ImageLoader.showImage(context, firstPurchaseUrl, ivFirstPurchase)
        } else {
            ivFirstPurchase.visibility = View.GONE
        }
        dialog.show()
        // The show event is posted after dialog.show(), once per display, and its payload is the
        // connected device name, or empty when no device is connected.
        val event = TemplateEvent()
        event.eventType = "UploadBuriedData"
        val buriedData = BuriedData()
        if (errorType == 1) {
            buriedData.code = Constant.CLICK_PRINT_NO_PAPER_SHOW
        } else {
            buriedData.code = Constant.CLICK_PRINT_PAPER_ERR_SHOW
        }
        buriedData.click = true
        buriedData.payload = RFIDConnectionProxyManager.connectedDevice?.deviceName ?: ""
        event.eventData = buriedData.any2Json()
        EventBus.getDefault().post(event)

    }

    /**
     * The action runs only from tvPrint, after the dismiss; tvStop just dismisses without calling
     * it.
     */
    fun showRfidPaperErrorDialog(context: Context, action: () -> Unit) {
        val dialog = SuperFactory.createDialog(context)
            .setWidth(0.8f)
            .setHeight(LinearLayout.LayoutParams.WRAP_CONTENT)
            .setLayout(R.layout.dialog_rfid_label_new)
            .setCancelable(false)
            .setDimAmount(0.5f)
            .build()
        val tvPrint: LanguageTextView = dialog.findViewById(R.id.tvPrint)
        val tvStop: LanguageTextView = dialog.findViewById(R.id.tvStop)
        val cbTime: ImageView = dialog.findViewById(R.id.cbTime)
        tvPrint.setOnClickListener {
            dialog.dismiss()
            action.invoke()
        }
        tvStop.setOnClickListener {
            dialog.dismiss()
        }
        // Selecting stores TIP_PERIOD as now plus 24 * 3,600,000 * 7 = 604,800,000 ms, which is
        // seven days and still fits in an Int before being added to the Long time; deselecting
        // stores 0L.
        cbTime.setOnClickListener {
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                (it as ImageView).setImageResource(R.drawable.ic_tip_cb_sel)
                // hide the tip for one week
                PreferencesUtils.put("TIP_PERIOD", System.currentTimeMillis() + 24 * 3600_000 * 7);
            } else {
                (it as ImageView).setImageResource(R.drawable.ic_tip_cb_nor)
                PreferencesUtils.put("TIP_PERIOD", 0L);
            }
        }
        dialog.show()

        val event = TemplateEvent()
        event.eventType = "UploadBuriedData"
        val buriedData = BuriedData()
        buriedData.code = Constant.CLICK_PRINT_RFID_ERR_SHOW
        buriedData.click = true
        event.eventData = buriedData.any2Json()
        EventBus.getDefault().post(event)
    }


    /** 去商城 */
    private fun gotoStore(templateCode: String, templateType: Int) {
        // The event is posted as its JSON string, not as an object, so subscribers must accept a
        // String to receive it.
        val eventDataBean = StoreUrlBean(templateCode, templateType)
        val event = BaseEventBean(eventDataBean).apply {
            operateCode = "GOTO_STORE"
        }
        EventBus.getDefault().post(event.any2Json())
    }
}
