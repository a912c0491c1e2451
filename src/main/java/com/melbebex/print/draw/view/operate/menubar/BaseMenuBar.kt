/*
 * Builds and refreshes the menu bar for the selected element. When the content container is empty,
 * the subclass fills the item list and each item is set up in the radio group and content. Each
 * call then updates the bar for the element, applies the text-style, import and location handlers,
 * forwards item check changes to the outside listener and picks a checked button. recycle empties
 * both containers and the list, so the next call rebuilds.
 */
package com.melbebex.print.draw.view.operate.menubar

import android.view.ViewGroup
import android.widget.RadioGroup
import com.melbebex.print.draw.dialog.InputDialogHandler
import com.melbebex.print.draw.manager.excel.ImportHandler
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.text.TextHandler
import com.melbebex.print.draw.view.operate.menubar.detail.common.ImportMenuHandler
import com.melbebex.print.draw.view.operate.menubar.detail.common.LocationMenuHandler
import com.melbebex.print.draw.view.operate.menubar.detail.common.TextStyleMenuHandler

/**
 * 描述：BaseMenuBar
 */
abstract class BaseMenuBar {
    /**
     * These lateinit fields must be assigned before handleMenuBar or recycle runs, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var menuBarContent: ViewGroup
    lateinit var menuBarRadioGroup: RadioGroup
    lateinit var menuBarItems: ArrayList<MenuBarItem>

    lateinit var locationMenuHandler: LocationMenuHandler
    var textStyleMenuHandler: TextStyleMenuHandler? = null

    var menuBarItemCheckStatusListener: MenuBarItemCheckStatusListener? = null
    var inputDialogHandler: InputDialogHandler? = null
    var importMenuHandler: ImportMenuHandler? = null

    fun handleMenuBar(
        itemView: BaseItemView? = null,
        notCheckInputMenu: Boolean = false,
        isDoubleClick: Boolean = false
    ) {
        // 根据menuBarContent是否有子view判断是否需要重新初始化
        if (menuBarContent.childCount <= 0) {
            // fillMenuBar runs before the loop below, so it must populate menuBarItems for them to
            // be initialised.
            fillMenuBar(itemView)
            menuBarItems.forEach { item ->
                item.initMenuBarItem(menuBarRadioGroup, menuBarContent)
            }
        }
        updateMenuBar(itemView)

        // 文本菜单区处理
        if (itemView is TextHandler) {
            // Runs only when the element implements TextHandler and a handler is set.
            textStyleMenuHandler?.handleFontStyleMenu(
                menuBarItems,
                menuBarRadioGroup,
                menuBarContent,
                itemView
            )
        }

        // Excel导入菜单区处理
        if (itemView is ImportHandler) {
            importMenuHandler?.handleImportMenu(itemView)
        }

        // 位置菜单区处理
        locationMenuHandler.handleLocationMenu(menuBarItems, menuBarRadioGroup, menuBarContent)

        menuBarItems.forEach { menuBarItem ->
            menuBarItem.registerCheckStatusListener(object : MenuBarItem.CheckStatusListener {
                override fun applyCheckStatus(isChecked: Boolean) {
                    menuBarItemCheckStatusListener?.checkStatusChanged(menuBarItem, isChecked)
                }
            })
        }

        // If nothing is checked, item 1 is chosen when notCheckInputMenu is set and there are at
        // least two items, otherwise item 0. For example, three items with the flag set checks
        // item 1. A double click always returns to item 0.
        if (menuBarItems.all { !it.radioButton.isChecked }) {
            // 判断是否确定是否检索输入菜单
            if (notCheckInputMenu && menuBarItems.size > 1) {
                menuBarItems.getOrNull(1)?.radioButton?.isChecked = true
            } else {
                menuBarItems.getOrNull(0)?.radioButton?.isChecked = true
            }
        } else {
            if (isDoubleClick) {
                menuBarItems.getOrNull(0)?.radioButton?.isChecked = true
            }
        }
    }

    open fun recycle() {
        locationMenuHandler.recycle()
        textStyleMenuHandler?.recycle()

        menuBarRadioGroup.removeAllViews()
        menuBarContent.removeAllViews()

        menuBarItems.forEach {
            it.destroy()
        }
        // The containers are emptied above, so childCount is 0 and the next handleMenuBar runs
        // fillMenuBar again.
        menuBarItems.clear()

        menuBarItemCheckStatusListener = null
    }

    abstract fun fillMenuBar(itemView: BaseItemView?)

    abstract fun updateMenuBar(itemView: BaseItemView?)

    interface MenuBarItemCheckStatusListener {
        fun checkStatusChanged(menuBarItem: MenuBarItem, isChecked: Boolean)
    }
}
