/*
 * Holds the text attributes of one element and mirrors the ones that affect rendering onto an
 * off-screen TextView. The size setter converts mm to display px, and the bold, underline and skew
 * setters write to the view's paint; alignment reaches the view only through applyTextAlign.
 * Elements delegate TextHandler to an instance of this class, copy it with textProxyCopy, and
 * persist it through the two bean methods, which use matching codes so that a save followed by a
 * load restores the same attributes. Hint, font code, font name, letter spacing and line spacing
 * are kept here as plain values.
 */
package com.melbebex.print.draw.view.element.text

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.view.element.ScaleMode
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import com.ixlebex.appframework_library.utils.font.FontUtils

/**
 * Keeps the text attributes in an off-screen TextView, sized in display px from the physical
 * values, so that the text can be measured; maps them to and from [TextItemModule].
 */
open class TextHandlerProxy(private val context: Context) : TextHandler {

    /**
     * Starts at the default size, entry 4 of the physical size list (3.2 mm).
     */
    override val textView: TextView = TextView(context).apply {
        // The view is built before currentTextSize is initialised, so it is given the same default
        // size here; a Kotlin property initialiser does not run the custom setter.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, MultipleTranslateUtils.getDisplayPxByPhysicalMm(MultipleTranslateUtils.getPhysicalTextSizeList()[4]).toFloat())
    }

    /**
     * The text lives in the TextView itself rather than in a backing field, so currentText is
     * always the text that gets measured.
     */
    override var currentText: String
        get() = textView.text.toString()
        set(value) {
            textView.text = value
        }

    override var mHint: String = ""

    override var textStyle: String = FontUtils.DEFAULT_FONT_CODE

    override var textFontName: String = FontUtils.getDefaultFontName()

    override var currentTextSize: Float = MultipleTranslateUtils.getPhysicalTextSizeList()[4]
        set(value) {
            field = value
            // Sizing in COMPLEX_UNIT_PX bypasses the system font scale, so the measured width
            // depends only on the mm value and the display conversion.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MultipleTranslateUtils.getDisplayPxByPhysicalMm(value).toFloat())
        }

    override var horizontalAlign: Int = Gravity.START

    override var verticalAlign: Int = Gravity.CENTER_VERTICAL

    override var textLetterSpacing: Float = 0f

    override var textLineSpacing: Float = 0f

    /**
     * Text keeps its wrapping height, so only the width is dragged.
     */
    override var scaleMode: ScaleMode = ScaleMode.SCALE_X

    override var textBold: Boolean = false
        set(value) {
            field = value
            textView.paint.isFakeBoldText = value
            // Fake bold and the bold default typeface are both applied; clearing the flag sets
            // Typeface.DEFAULT, not any typeface the view had before.
            textView.typeface = if (value) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }

    override var textUnderline: Boolean = false
        set(value) {
            field = value
            // Only the underline bit is toggled; the other paint flags are kept.
            textView.paintFlags = if (value) {
                textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            } else {
                textView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            }
        }

    override var textSkewX: Float = 0f
        set(value) {
            field = value
            // Any non-zero value, positive or negative, is saved as "italic" by
            // textProxyHandleToBean.
            textView.paint.textSkewX = value
        }

    override var onTextHandlerListener: TextHandler.OnTextHandlerListener? = null

    /**
     * One character of the current size: 3.2 mm text cannot be narrowed below 3.2 mm.
     */
    override val textItemMinWidth: Int
        get() = MultipleTranslateUtils.getDisplayPxByPhysicalMm(currentTextSize)

    /**
     * Both maxima are a fixed 300 mm, converted to px at the current display scale.
     */
    override val textItemMaxWidth: Int
        get() = MultipleTranslateUtils.getDisplayPxByPhysicalMm(300f)

    /**
     * The minimum height, like the minimum width, is one text size, so a smaller font lowers both
     * limits.
     */
    override val textItemMinHeight: Int
        get() = MultipleTranslateUtils.getDisplayPxByPhysicalMm(currentTextSize)

    override val textItemMaxHeight: Int
        get() = MultipleTranslateUtils.getDisplayPxByPhysicalMm(300f)

    override fun setFontType(fontCode: String, fontName: String) {
        // Only the code and name are stored; the TextView typeface changes only through textBold.
        textStyle = fontCode
        textFontName = fontName
    }

    override fun applyTextAlign() {
        // Horizontal and vertical Gravity constants use separate bits, so OR-ing them gives one
        // combined gravity, e.g. START or CENTER_VERTICAL for the defaults.
        textView.gravity = horizontalAlign or verticalAlign
    }

    override fun textProxyCopy(): TextHandler {
        // Each value goes through the new proxy's setters, so its own TextView picks up the size,
        // bold, underline and skew; alignment is applied last because the alignment setters do not
        // touch the view. The listener is not copied.
        return TextHandlerProxy(context).also {
            it.currentText = currentText
            it.mHint = mHint
            it.textStyle = textStyle
            it.textFontName = textFontName
            it.currentTextSize = currentTextSize
            it.horizontalAlign = horizontalAlign
            it.verticalAlign = verticalAlign
            it.textLetterSpacing = textLetterSpacing
            it.textLineSpacing = textLineSpacing
            it.scaleMode = scaleMode
            it.textBold = textBold
            it.textUnderline = textUnderline
            it.textSkewX = textSkewX
            it.applyTextAlign()
        }
    }

    /**
     * Gravity is stored as 0/1/2 for start/centre/end (top/middle/bottom), italic as "italic"
     * whenever there is a skew, as the table cells do.
     */
    override fun textProxyHandleToBean(item: TextItemModule) {
        item.value = currentText
        item.fontCode = textStyle
        item.fontFamily = textFontName
        item.fontSize = currentTextSize
        // Any other gravity value, e.g. a combined one, is saved as 0 (start).
        item.textAlignHorizonral = when (horizontalAlign) {
            Gravity.START -> 0
            Gravity.CENTER_HORIZONTAL -> 1
            Gravity.END -> 2
            else -> 0
        }
        // An unknown vertical gravity is saved as 1 (centre), the same default the loader falls
        // back to.
        item.textAlignVertical = when (verticalAlign) {
            Gravity.TOP -> 0
            Gravity.CENTER_VERTICAL -> 1
            Gravity.BOTTOM -> 2
            else -> 1
        }
        item.letterSpacing = textLetterSpacing
        item.lineSpacing = textLineSpacing
        // A new list is built each time, in the fixed order bold, underline, italic; with bold and
        // underline on, it holds exactly those two strings.
        item.fontStyle = arrayListOf<String>().apply {
            if (textBold) add("bold")
            if (textUnderline) add("underline")
            if (textSkewX != 0f) add("italic")
        }
    }

    override fun textProxyHandleFromBean(item: TextItemModule) {
        // The setters run in turn and update the TextView as they are assigned; the gravities
        // reach the view only through the applyTextAlign call at the end.
        currentText = item.value
        textStyle = item.fontCode
        textFontName = item.fontFamily
        // A bean without a size keeps the default size.
        if (item.fontSize > 0f) {
            currentTextSize = item.fontSize
        }
        // Codes other than 1 and 2, including 0, map to START; e.g. 1 gives CENTER_HORIZONTAL.
        horizontalAlign = when (item.textAlignHorizonral) {
            1 -> Gravity.CENTER_HORIZONTAL
            2 -> Gravity.END
            else -> Gravity.START
        }
        // Vertical codes other than 0 and 2 map to the centre, matching the default of 1 used when
        // writing.
        verticalAlign = when (item.textAlignVertical) {
            0 -> Gravity.TOP
            2 -> Gravity.BOTTOM
            else -> Gravity.CENTER_VERTICAL
        }
        textLetterSpacing = item.letterSpacing
        textLineSpacing = item.lineSpacing
        textBold = item.fontStyle.contains("bold")
        textUnderline = item.fontStyle.contains("underline")
        // Loading sets the fixed -0.5 whatever skew was saved; only the presence of "italic" is
        // read.
        textSkewX = if (item.fontStyle.contains("italic")) -0.5f else 0f
        applyTextAlign()
    }
}
