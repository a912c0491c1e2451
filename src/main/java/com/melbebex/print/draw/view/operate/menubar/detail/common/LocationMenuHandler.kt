/*
 * Shows the location tab of a menu bar and forwards each of its twelve buttons as a MoveType to an
 * AdjustLocationListener, which does the actual moving. The tab item is kept after
 * handleLocationMenu for two later uses: setShowUniformButton can refresh the two distribute
 * buttons, and isChecked can read the tab's radio button. recycle forgets the item.
 */
package com.melbebex.print.draw.view.operate.menubar.detail.common

import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.melbebex.print.draw.R
import com.melbebex.print.draw.util.getView
import com.melbebex.print.draw.view.operate.menubar.MenuBarItem

/**
 * 位置菜单：对齐、平均分布和微调，交给[AdjustLocationListener]执行
 */
class LocationMenuHandler(private val adjustLocationListener: AdjustLocationListener) {

    private var locationMenuItem: MenuBarItem? = null

    // 平均分布按钮只在选中3个及以上元素时显示
    private var showUniformButton = false

    /**
     * 处理位置菜单
     */
    fun handleLocationMenu(
        menuBarItems: ArrayList<MenuBarItem>,
        menuBarRadioGroup: RadioGroup,
        menuBarContent: ViewGroup
    ) {
        // Same find-or-create rule as the font menus, so the list never holds two LOCATION entries.
        val locationItem =
            menuBarItems.find { it.ordinal == MenuBarItem.LOCATION.ordinal }
                ?: MenuBarItem.LOCATION.initMenuBarItem(menuBarRadioGroup, menuBarContent).apply {
                    menuBarItems.add(this)
                }
        // Kept so that setShowUniformButton and isChecked can reach the tab without the menu list.
        locationMenuItem = locationItem
        updateLocationMenuView(locationItem.contentView)
    }

    private fun updateLocationMenuView(contentView: View) {
        val buttons = mapOf(
            R.id.locationAlignLeft to MoveType.ALIGN_LEFT,
            R.id.locationCenterHorizontal to MoveType.CENTER_HORIZONTAL,
            R.id.locationAlignRight to MoveType.ALIGN_RIGHT,
            R.id.locationUniformHorizontal to MoveType.UNIFORM_HORIZONTAL,
            R.id.locationAlignTop to MoveType.ALIGN_TOP,
            R.id.locationCenterVertical to MoveType.CENTER_VERTICAL,
            R.id.locationAlignBottom to MoveType.ALIGN_BOTTOM,
            R.id.locationUniformVertical to MoveType.UNIFORM_VERTICAL,
            R.id.locationMoveLeft to MoveType.MOVE_LEFT,
            R.id.locationMoveTop to MoveType.MOVE_TOP,
            R.id.locationMoveRight to MoveType.MOVE_RIGHT,
            R.id.locationMoveBottom to MoveType.MOVE_BOTTOM
        )
        // setOnClickListener replaces any earlier listener, so rebuilding the same view does not
        // stack clicks. The Boolean returned by adjustLocation is not used here.
        buttons.forEach { (id, moveType) ->
            contentView.getView<View>(id).setOnClickListener {
                adjustLocationListener.adjustLocation(moveType)
            }
        }
        // Both distribute buttons share one visibility; when hidden they are GONE and free their
        // space in the layout.
        val uniformVisibility = if (showUniformButton) View.VISIBLE else View.GONE
        contentView.getView<View>(R.id.locationUniformHorizontal).visibility = uniformVisibility
        contentView.getView<View>(R.id.locationUniformVertical).visibility = uniformVisibility
    }

    fun setShowUniformButton(showUniformButton: Boolean) {
        this.showUniformButton = showUniformButton
        // Before handleLocationMenu, or after recycle, only the flag is stored, and it takes
        // effect when the menu is next built.
        locationMenuItem?.let { updateLocationMenuView(it.contentView) }
    }

    /**
     * 位置菜单是否选中
     */
    fun isChecked(): Boolean {
        // Returns false when the tab has not been built or has been recycled.
        return locationMenuItem?.radioButton?.isChecked ?: false
    }

    fun recycle() {
        locationMenuItem = null
    }

    interface AdjustLocationListener {
        fun adjustLocation(moveType: MoveType): Boolean
    }

    enum class MoveType {
        ALIGN_LEFT,
        CENTER_HORIZONTAL,
        ALIGN_RIGHT,
        UNIFORM_HORIZONTAL,
        ALIGN_TOP,
        CENTER_VERTICAL,
        ALIGN_BOTTOM,
        UNIFORM_VERTICAL,
        MOVE_LEFT,
        MOVE_TOP,
        MOVE_RIGHT,
        MOVE_BOTTOM
    }
}
