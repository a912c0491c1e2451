/*
 * Shows a print-settings dialog where the user picks a print density and a number of copies, then
 * passes both to a callback supplied by the caller. showDialog builds and shows the dialog, wires
 * the plus and minus buttons and the copies field, and keeps the chosen density and the last
 * accepted copies text in local variables that its listeners capture. Each copies change, whether
 * typed or stepped by a button, is parsed by getPrintPage and checked by a text watcher, which
 * restores the last accepted text when the value is 0 or above 999. Cancel and confirm both detach
 * that watcher before dismissing, and only confirm calls the callback, with copies resolved to at
 * least 1.
 */
package com.melbebex.print.draw.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.melbebex.print.draw.R
import com.melbebex.print.draw.manager.device.DeviceSerialManager
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.util.addAfterTextChangedx
import com.melbebex.print.draw.util.setOnNotDoubleClickListener

class PrintSettingDialogHandler {

    /**
     * 创建打印弹框
     * @param printAction Function2<@ParameterName(name = "density") Int, @ParameterName(name = "copies") Int, Unit>
     */
    fun showDialog(context: Context, printAction: (density: Int, copies: Int) -> Unit) {
        val deviceSerial = DeviceSerialManager.getDeviceSerial()
        //默认打印浓度
        val printDensityDef = if (deviceSerial?.name == "B21") 3 else 2
        // Density runs from 1 to this maximum. A null serial or any other name gets 2 as the
        // default and 3 as the maximum.
        val printDensityMax = if (deviceSerial?.name == "B21") 5 else 3
        var printDensity = printDensityDef

        val dialogWidth = SizeUtils.dp2px(270f)
        // The context must be an Activity or this cast throws. A height of -2 is the Android
        // WRAP_CONTENT value.
        val dialogPlus = DialogFactory.newBuild(context as Activity)
            .setLayout(R.layout.dialog_print_setting)
            .setWidth(dialogWidth)
            .setHeight(-2)
            .setDimAmount(0.5f)    //灰度深浅
            .setGravity(Gravity.CENTER)
            .create()
        dialogPlus.show()
        val holder = dialogPlus
        //密度减
        val densityReduceIcon = holder.view.findViewById<ImageView>(R.id.densityReduceIcon)
        //密度加
        val densityAddIcon = holder.view.findViewById<ImageView>(R.id.densityAddIcon)
        //密度值
        val densityValue = holder.view.findViewById<TextView>(R.id.densityValue)
        //页数减
        val pageReduceIcon = holder.view.findViewById<ImageView>(R.id.pageReduceIcon)
        //页数加
        val pageAddIcon = holder.view.findViewById<ImageView>(R.id.pageAddIcon)
        //页数值
        val pageValue = holder.view.findViewById<EditText>(R.id.pageValue)
        //取消打印
        val cancelPrint = holder.view.findViewById<View>(R.id.cancelPrint)
        //立即打印
        val confirmPrint = holder.view.findViewById<View>(R.id.confirmPrint)

        //密度视图刷新方法
        val setDensityAction = {
            densityReduceIcon.isEnabled = printDensity != 1
            densityAddIcon.isEnabled = printDensity != printDensityMax
            densityValue.text = printDensity.toString()
        }
        // Runs once so the density buttons and label match the default before any click.
        setDensityAction()
        densityReduceIcon.setOnNotDoubleClickListener {
            printDensity--
            setDensityAction()
        }
        densityAddIcon.setOnNotDoubleClickListener {
            printDensity++
            setDensityAction()
        }
        // Puts the cursor after any text the layout preloads into the copies field.
        if (pageValue.text.isNotEmpty()) {
            pageValue.setSelection(pageValue.length())
        }
        //当前页数值
        var currentText = pageValue.text.toString()
        //设置页接口
        val stepSetPageAction = { type: Int ->
            val page = getPrintPage(currentText, type)
            pageValue.setText(page.toString())
            pageReduceIcon.isEnabled = page != 1
            pageAddIcon.isEnabled = page != 999
        }
        // setText inside stepSetPageAction fires the watcher, which stores the new value in
        // currentText, so the next click steps from it. For example, "5" plus gives "6", and an
        // empty field minus gives 1.
        pageReduceIcon.setOnNotDoubleClickListener {
            stepSetPageAction(PageTypeDelete)
        }
        pageAddIcon.setOnNotDoubleClickListener {
            stepSetPageAction(PageTypeAdd)
        }
        //输入框监听
        val pageValueWatchers = pageValue.addAfterTextChangedx {
            // Runs on every edit, including the setText calls made by the buttons and by this
            // watcher itself.
            val text = it.text.toString()
            if (text.isNotEmpty()) {
                val page = getPrintPage(text, PageTypeCheck)
                // Unparsable text, including numbers too large for Int, parses as 0 and is
                // rejected here along with "0" and anything over 999, such as "1000".
                if (page == 0 || page > 999) {
                    // Restoring the text fires this watcher again with a value that is valid or
                    // empty, so the recursion ends after one more pass.
                    pageValue.setText(currentText)
                    if (currentText.isNotEmpty()) {
                        pageValue.setSelection(currentText.length)
                    }
                } else {
                    currentText = text
                    pageReduceIcon.isEnabled = page != 1
                    pageAddIcon.isEnabled = page != 999
                }
            } else {
                // An empty field is accepted while typing and is turned into 1 copy only when
                // confirm is pressed.
                currentText = text
            }
        }
        cancelPrint.setOnNotDoubleClickListener {
            // Detaching the watcher first keeps later text events on the dismissed view from
            // changing currentText.
            pageValue.removeTextChangedListener(pageValueWatchers)
            holder.dismiss()
        }
        confirmPrint.setOnNotDoubleClickListener {
            pageValue.removeTextChangedListener(pageValueWatchers)
            // Uses the last accepted text rather than the field itself, so rejected input never
            // reaches the callback.
            val page = getPrintPage(currentText)
            holder.dismiss()
            printAction(printDensity, page)
        }
    }

    /**
     * 格式化打印页参数
     * @param pageText String 数量
     * @param type Int 类型
     * @return Int 实际数量
     */
    private fun getPrintPage(pageText: String, type: Int = PageTypeNor): Int {
        var page = 0
        try {
            // Any parse failure leaves page at 0.
            page = pageText.toInt()
        } catch (ex: Exception) {
        }

        when (type) {
            //减
            PageTypeDelete -> {
                page--
            }
            //加
            PageTypeAdd -> {
                page++

            }
            //检查
            PageTypeCheck -> {
            }
            //初始化
            else -> {
            }
        }
        //除去检查类型外，默认是1份
        return if (type == PageTypeCheck) {
            // The check mode returns the raw value so the watcher can see 0 and reject it instead
            // of having it turned into 1.
            page
        } else {
            // Empty or unparsable text, or stepping down from 1 or from an empty field, falls back to
            // 1 copy.
            if (page <= 0) {
                1
            } else {
                page
            }
        }
    }

    /**
     * Modes for getPrintPage: plain parse, step down, step up, and raw check.
     */
    companion object {
        //常规格式化
        private const val PageTypeNor = 0

        //删减
        private const val PageTypeDelete = 1

        //增加
        private const val PageTypeAdd = 2

        //检查
        private const val PageTypeCheck = 3

    }
}
