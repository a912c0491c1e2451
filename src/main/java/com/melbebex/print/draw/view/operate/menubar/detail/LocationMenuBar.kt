/*
 * A menu bar whose fill and update hooks do nothing, so it shows no panels and reads nothing from
 * the item.
 */
package com.melbebex.print.draw.view.operate.menubar.detail

import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.operate.menubar.BaseMenuBar

class LocationMenuBar : BaseMenuBar() {

    override fun fillMenuBar(itemView: BaseItemView?) {

    }

    override fun updateMenuBar(itemView: BaseItemView?) {

    }
}
