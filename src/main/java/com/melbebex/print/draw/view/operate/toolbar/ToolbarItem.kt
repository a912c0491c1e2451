/*
 * Lists the toolbar actions with their icon, their side of the toolbar and whether they act on an
 * element. DrawToolbar reads alignRight to choose its container and isItemIcon to decide whether
 * showItemIcons enables the item.
 */
package com.melbebex.print.draw.view.operate.toolbar

import com.melbebex.print.draw.R

/**
 * Declaration order sets the order of the items within each toolbar container.
 */
enum class ToolbarItem(var icon: Int, var alignRight: Boolean, var isItemIcon: Boolean) {
    DELETE(R.drawable.selector_delete, false, true),
    ROTATE(R.drawable.selector_rotate, false, true),
    COPY(R.drawable.selector_copy, false, true),
    LOCK(R.drawable.selector_lock, false, true),
    REVOKE(R.drawable.selector_revoke, true, false),
    RECOVER(R.drawable.selector_recover, true, false),
    SELECT_MODE(R.drawable.selector_select_mode, true, false),
    SCALE(R.drawable.draw_view_scale_ratio_bg, true, false);

    companion object {
        /**
         * With false this returns REVOKE, RECOVER, SELECT_MODE and SCALE; with true it returns all
         * eight constants in declaration order.
         */
        fun getOperateIcons(showItemIcons: Boolean): List<ToolbarItem> {
            return if (!showItemIcons) {
                values().filter { toolbarItem ->
                    !toolbarItem.isItemIcon
                }
            } else {
                values().toList()
            }
        }
    }
}
