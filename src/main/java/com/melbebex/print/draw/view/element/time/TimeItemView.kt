/*
 * Shows a date, and optionally a time, both formatted from one millisecond value, as the element's
 * text; all text attributes are delegated to a TextHandler. A saved element is rebuilt by parsing
 * its stored text back with the stored formats, after which date and time are reformatted from
 * dateTime and setText joins them into currentText. The menu writes dateTime, the formats and the
 * two strings directly, so it calls setText and then updateReviewImage after each change.
 */
package com.melbebex.print.draw.view.element.time

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemReviewBean
import com.melbebex.print.draw.view.element.text.TextHandler
import com.melbebex.print.draw.view.element.text.TextHandlerProxy
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.TimeItemModule
import com.ixlebex.appframework_library.utils.font.FontUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 时间元素：按日期格式与时间格式显示[dateTime]。The text is "date time", or the date alone when
 * the time format is "无" (none).
 */
@SuppressLint("ViewConstructor")
class TimeItemView(context: Context, private val textHandler: TextHandler) :
    BaseItemView(context), TextHandler by textHandler {

    companion object {
        /**
         * 时间格式为“无”时不显示时间
         */
        const val NO_TIME_FORMAT = "无"

        /**
         * fromBean runs before create, because create measures and previews the text that fromBean
         * has just set.
         */
        fun create(context: Context, module: TimeItemModule): TimeItemView {
            return TimeItemView(context, TextHandlerProxy(context)).apply {
                fromBean(module)
                create()
            }
        }
    }

    // 日期时间（毫秒）
    var dateTime: Long = System.currentTimeMillis()

    // 日期格式
    var dateType: String = "yyyy年MM月dd日"

    // 按日期格式显示的日期
    var date: String = ""

    // 时间格式
    var timeType: String = NO_TIME_FORMAT

    // 按时间格式显示的时间
    var time: String = ""

    // 打印时是否刷新为当前时间
    var dateIsRefresh = 0

    init {
        itemType = ItemType.TIME
    }

    /**
     * These limits come from the delegated TextHandler, so they follow the current font size.
     */
    override fun getItemDisplayMinWidth() = textItemMinWidth

    override fun getItemDisplayMaxWidth() = textItemMaxWidth

    override fun getItemDisplayMinHeight() = textItemMinHeight

    override fun getItemDisplayMaxHeight() = textItemMaxHeight

    /**
     * 用日期和时间重新生成文本
     */
    fun setText() {
        // The date stands alone when the time format is empty or "无", or when the time string is
        // empty, e.g. after a pattern that could not be applied; otherwise a single space joins
        // date and time.
        currentText = if (timeType.isEmpty() || timeType == NO_TIME_FORMAT || time.isEmpty()) date else "$date $time"
    }

    /**
     * An unparsable pattern leaves the text empty.
     */
    private fun format(pattern: String): String {
        return try {
            // SimpleDateFormat.format accepts a Long as epoch milliseconds; the fixed Locale.CHINA
            // makes the output independent of the device language.
            SimpleDateFormat(pattern, Locale.CHINA).format(dateTime)
        } catch (e: Exception) {
            ""
        }
    }

    private fun create() {
        // Like a text element, the width is kept and the height wraps the text.
        if (!isFromBean()) {
            // For a new element the width is the measured text in px plus 6, with a wrapping
            // height; a loaded element keeps the width of its existing layoutParams.
            layoutParams = ViewGroup.LayoutParams(textView.paint.measureText(currentText).toInt() + 6, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        reviewImage.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // The preview image is refreshed before it is attached, so the first layout already shows
        // the current text.
        updateReviewImage()
        addView(reviewImage)
    }

    override fun copy(): TimeItemView {
        // textProxyCopy gives the copy its own TextView; setText then rebuilds the copy's text
        // from the copied date and time, and create attaches a new preview image.
        return TimeItemView(context, textProxyCopy()).also {
            handleCopy(it)
            it.dateTime = dateTime
            it.dateType = dateType
            it.date = date
            it.timeType = timeType
            it.time = time
            it.dateIsRefresh = dateIsRefresh
            it.setText()
            it.create()
        }
    }

    override fun toBean(): TimeItemModule {
        return TimeItemModule().apply {
            // The bean's value is currentText, the formatted string, which fromBean later parses
            // back into dateTime.
            handleToBean(this)
            textProxyHandleToBean(this)
            dateFormat = dateType
            timeFormat = timeType
            dateIsRefresh = this@TimeItemView.dateIsRefresh
        }
    }

    override fun getReviewBean(): ItemReviewBean {
        // The first element's fontFamily is overwritten with the font code, and usedFonts maps
        // that code to its font file, next to the fixed default entry.
        val superBean = super.getReviewBean()
        (superBean.elements.firstOrNull() as? TimeItemModule)?.fontFamily = textStyle
        superBean.usedFonts[textStyle] = FontUtils.getFontFileName(textStyle)
        superBean.usedFonts["fontDefault"] = "ZT001.ttf"
        return superBean
    }

    /**
     * The stored value is the text shown when the template was saved; it is read back with the
     * stored formats, and the current time is used when it does not parse or is to be refreshed.
     */
    private fun fromBean(module: TimeItemModule) {
        handleFromBean(module)
        textProxyHandleFromBean(module)
        dateType = module.dateFormat
        timeType = module.timeFormat
        dateIsRefresh = module.dateIsRefresh
        // When dateIsRefresh is 1 or no text is stored, dateTime keeps the time at which this view
        // was constructed.
        if (dateIsRefresh != 1 && module.value.isNotEmpty()) {
            // The pattern has to match how setText joined the parts (dateType, one space,
            // timeType); for example, a value saved as the date alone is parsed with dateType
            // only.
            val pattern = if (timeType.isEmpty() || timeType == NO_TIME_FORMAT) dateType else "$dateType $timeType"
            try {
                // Any parse exception is ignored and dateTime stays unchanged.
                SimpleDateFormat(pattern, Locale.CHINA).parse(module.value)?.let { dateTime = it.time }
            } catch (e: Exception) {
            }
        }
        date = format(dateType)
        time = if (timeType == NO_TIME_FORMAT) "" else format(timeType)
        setText()
    }
}
