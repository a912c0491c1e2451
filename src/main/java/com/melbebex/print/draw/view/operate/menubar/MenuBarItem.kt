/*
 * Each constant pairs a tab title with a panel layout, and once initMenuBarItem has run it holds
 * the RadioButton and the inflated panel it added to the menu bar. Enum constants are single
 * shared instances, so these views and the listener list belong to whichever menu bar initialised
 * the constant last, until destroy drops them. Checking a tab switches its panel between VISIBLE
 * and GONE and passes the new state to the registered listeners.
 */
package com.melbebex.print.draw.view.operate.menubar

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.melbebex.print.draw.R
import com.pelvalor.languagelibrary.LanguageRadioButton

/**
 * 菜单栏的一页：标题栏里的一个RadioButton和内容区里的一个面板。
 * Checking the tab shows its panel and tells the registered listeners.
 */
enum class MenuBarItem(@StringRes private val title: Int, @LayoutRes private val layoutId: Int) {
    INPUT(R.string.draw_menu_input, R.layout.menu_bar_input),
    LOCATION(R.string.draw_menu_location, R.layout.menu_bar_location),
    CONTENT_CODING(R.string.draw_menu_content_coding, R.layout.menu_bar_content_coding),
    BARCODE_STYLE(R.string.draw_menu_barcode_style, R.layout.menu_bar_barcode_style),
    FLOW_RULE(R.string.draw_menu_flow_rule, R.layout.menu_bar_flow_rule),
    FONT(R.string.draw_menu_font, R.layout.menu_bar_font),
    FONT_STYLE(R.string.draw_menu_font_style, R.layout.menu_bar_font_style),
    FONT_MARGIN(R.string.draw_menu_font_margin, R.layout.menu_bar_font_margin),
    LINE(R.string.draw_menu_line, R.layout.menu_bar_line),
    SHAPE(R.string.draw_menu_shape, R.layout.menu_bar_shape),
    /**
     * The stroke panel reuses the line menu layout.
     */
    SHAPE_STROKE(R.string.draw_menu_shape_stroke, R.layout.menu_bar_line),
    TABLE_COMMON(R.string.draw_menu_table_common, R.layout.menu_bar_table_common),
    TABLE_CELL_SIZE(R.string.draw_menu_table_cell_size, R.layout.menu_bar_table_cell_size),
    TIME(R.string.draw_menu_time, R.layout.menu_bar_time),
    IMPORT(R.string.draw_menu_import, R.layout.menu_bar_import);

    /**
     * Set only by initMenuBarItem and destroy; reading it before initMenuBarItem throws
     * UninitializedPropertyAccessException.
     */
    lateinit var radioButton: RadioButton
        private set

    lateinit var contentView: View
        private set

    private val checkStatusListeners = ArrayList<CheckStatusListener>()

    /**
     * 创建标题和面板并加入菜单栏；面板在标题选中时显示
     */
    fun initMenuBarItem(radioGroup: RadioGroup, content: ViewGroup): MenuBarItem {
        val context = radioGroup.context
        radioButton = LanguageRadioButton(context).apply {
            id = View.generateViewId()
            // With the button drawable removed, only the text remains as the tab, and the checked
            // look comes from the text colour state list.
            buttonDrawable = null
            gravity = Gravity.CENTER
            setPadding(16.dp(this), 0, 16.dp(this), 0)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ContextCompat.getColorStateList(context, R.color.menu_bar_item_text))
            layoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.MATCH_PARENT
            )
            text = context.getString(title)
        }
        // The panel is inflated against content but not attached, so it gets layout params from
        // content, and it starts hidden until its tab is checked.
        contentView = LayoutInflater.from(context).inflate(layoutId, content, false).apply {
            visibility = View.GONE
        }
        radioGroup.addView(radioButton)
        content.addView(contentView)
        radioButton.setOnCheckedChangeListener { _, isChecked ->
            contentView.visibility = if (isChecked) View.VISIBLE else View.GONE
            // The list is copied before the loop, so a listener that registers another listener
            // while it is being called does not disturb the iteration.
            ArrayList(checkStatusListeners).forEach {
                it.applyCheckStatus(isChecked)
            }
        }
        return this
    }

    /**
     * A listener replaces the one registered before from the same place (the same listener class),
     * so binding the same menu again does not stack listeners.
     */
    fun registerCheckStatusListener(listener: CheckStatusListener) {
        checkStatusListeners.removeAll { it.javaClass == listener.javaClass }
        checkStatusListeners.add(listener)
    }

    /**
     * 菜单回收时解除监听
     */
    fun destroy() {
        checkStatusListeners.clear()
        if (this::radioButton.isInitialized) {
            radioButton.setOnCheckedChangeListener(null)
            // Replacing the button and the panel with plain views on the application context means
            // the constant no longer references the old views or their context; the lateinit
            // fields stay initialised.
            radioButton = RadioButton(radioButton.context.applicationContext)
        }
        if (this::contentView.isInitialized) {
            contentView = View(contentView.context.applicationContext)
        }
    }

    /**
     * E.g. 16 at density 2.75 gives 44 px; any fraction is truncated.
     */
    private fun Int.dp(view: View) = (this * view.resources.displayMetrics.density).toInt()

    interface CheckStatusListener {
        fun applyCheckStatus(isChecked: Boolean)
    }
}
