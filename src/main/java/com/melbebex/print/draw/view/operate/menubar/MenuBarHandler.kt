/*
 * Picks the menu bar that edits the selected canvas element and keeps at most one bar as current,
 * with null meaning no menu is shown. The constructor gives every bar the same item list, radio
 * group and content view, plus the helper handlers that bar needs. Switching to a different bar
 * recycles the old one and passes on the check-status listener and, for some bars, the input
 * dialog handler. Hiding first records text or QR code edits made in input mode, then dismisses
 * the dialog and recycles every bar. `inputDialogHandler` must be assigned before any show, update
 * or hide call.
 */
package com.melbebex.print.draw.view.operate.menubar

import android.view.ViewGroup
import android.widget.RadioGroup

import com.melbebex.print.draw.dialog.InputDialogHandler
import com.melbebex.print.draw.manager.excel.ImportHandler
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.flow.FlowItemView
import com.melbebex.print.draw.view.element.image.BarcodeItemView
import com.melbebex.print.draw.view.element.image.PictureItemView
import com.melbebex.print.draw.view.element.image.QrCodeItemView
import com.melbebex.print.draw.view.element.shape.line.LineItemView
import com.melbebex.print.draw.view.element.shape.rect.RectItemView
import com.melbebex.print.draw.view.element.table.TableItemView
import com.melbebex.print.draw.view.element.text.TextItemView
import com.melbebex.print.draw.view.element.time.TimeItemView
import com.melbebex.print.draw.view.operate.menubar.detail.BarcodeMenuBar
import com.melbebex.print.draw.view.operate.menubar.detail.FlowMenuBar
import com.melbebex.print.draw.view.operate.menubar.detail.LineMenuBar
import com.melbebex.print.draw.view.operate.menubar.detail.LocationMenuBar
import com.melbebex.print.draw.view.operate.menubar.detail.PictureMenuBar
import com.melbebex.print.draw.view.operate.menubar.detail.QrCodeMenuBar
import com.melbebex.print.draw.view.operate.menubar.detail.RectMenuBar
import com.melbebex.print.draw.view.operate.menubar.detail.TableMenuBar
import com.melbebex.print.draw.view.operate.menubar.detail.TextMenuBar
import com.melbebex.print.draw.view.operate.menubar.detail.TimeMenuBar
import com.melbebex.print.draw.view.operate.menubar.detail.common.FontTypeListManager
import com.melbebex.print.draw.view.operate.menubar.detail.common.ImportMenuHandler
import com.melbebex.print.draw.view.operate.menubar.detail.common.LocationMenuHandler
import com.melbebex.print.draw.view.operate.menubar.detail.common.TextStyleMenuHandler

/**
 * The location listener is handed to a new `LocationMenuHandler` for each bar, so each bar can
 * report location adjustments on its own.
 */
class MenuBarHandler(
        menuTitleGroup: RadioGroup, menuContent: ViewGroup, private val adjustLocationListener: LocationMenuHandler.AdjustLocationListener
) {

    /**
     * One list instance is given to every bar and to every `ImportMenuHandler`, so all of them
     * share the same entries.
     */
    private val menuBarItems = ArrayList<MenuBarItem>()
    /**
     * Null means no menu is showing, and `isMenuBarShowing` checks only this field. Each show path
     * replaces it only when the target bar differs.
     */
    private var currentMenuBar: BaseMenuBar? = null
    private val locationMenuBar = LocationMenuBar()
    private val textMenuBar = TextMenuBar()
    private val barcodeMenuBar = BarcodeMenuBar()
    private val qrCodeMenuBar = QrCodeMenuBar()
    private val pictureMenuBar = PictureMenuBar()
    private val flowMenuBar = FlowMenuBar()
    private val timeMenuBar = TimeMenuBar()
    private val lineMenuBar = LineMenuBar()
    private val rectMenuBar = RectMenuBar()
    private val tableMenuBar = TableMenuBar() // 表格
    /**
     * Holds all ten bars, so `init` wires every bar and `hideMenuBar` recycles every bar, not just
     * the current one.
     */
    private val menuBarList = arrayListOf(
            locationMenuBar,
            textMenuBar,
            barcodeMenuBar,
            qrCodeMenuBar,
            pictureMenuBar,
            flowMenuBar,
            timeMenuBar,
            lineMenuBar,
            rectMenuBar,
            tableMenuBar
    )
    /**
     * One instance is shared by every `TextStyleMenuHandler` created in `init`.
     */
    private val fontTypeListManager = FontTypeListManager()

    var menuBarItemCheckStatusListener: BaseMenuBar.MenuBarItemCheckStatusListener? = null

    /**
     * This is late-initialised. Reading it before assignment throws
     * `UninitializedPropertyAccessException`, and every show, update and hide path reads it.
     */
    lateinit var inputDialogHandler: InputDialogHandler

    init {
        // 初始化
        menuBarList.forEach {
            it.menuBarItems = menuBarItems
            it.menuBarRadioGroup = menuTitleGroup
            it.menuBarContent = menuContent
            // Each bar gets its own handler, but all of them call the same
            // `adjustLocationListener`.
            it.locationMenuHandler = LocationMenuHandler(adjustLocationListener)

            // Only the text, flow, time and table bars get a text style handler.
            if (it == textMenuBar || it == flowMenuBar || it == timeMenuBar || it == tableMenuBar) {
                it.textStyleMenuHandler = TextStyleMenuHandler(fontTypeListManager)
            }
            if (it == textMenuBar || it == barcodeMenuBar || it == qrCodeMenuBar || it == tableMenuBar) {
                // This runs after the three shared fields above are assigned. That ordering means
                // the import handler receives the shared list, group and content view.
                it.importMenuHandler = ImportMenuHandler(it.menuBarItems, it.menuBarRadioGroup, it.menuBarContent)
            }
        }
    }

    /**
     * 是否展示菜单
     */
    fun isMenuBarShowing(): Boolean {
        return currentMenuBar != null
    }

    /**
     * 展示元素菜单
     *
     * @param itemView 待展示菜单元素
     */
    fun showOrUpdateMenuBar(
            itemView: BaseItemView, preAction: (shouldShow: Boolean) -> Unit, afterAction: (shouldHide: Boolean) -> Unit
    ) {
        // This is read before `handleShowMenuBar` sets `currentMenuBar`. If nothing was showing,
        // both callbacks get true. If a menu was already up, both get false.
        val menuBarShowing = isMenuBarShowing()
        preAction(!menuBarShowing)
        // A direct show passes `isDoubleClick` as true and does not skip the input-menu check.
        handleShowMenuBar(itemView, false, true)
        afterAction(!menuBarShowing)
    }

    /**
     * 展示位置菜单定位工具栏
     */
    fun showOrUpdateLocationMenuBar(showUniformButton: Boolean, preAction: (shouldShow: Boolean) -> Unit,
                                    afterAction: (shouldHide: Boolean) -> Unit) {
        val menuBarShowing = isMenuBarShowing()
        preAction(!menuBarShowing)
        // Any open input dialog is dismissed, because the location bar has no input dialog handler
        // assigned here.
        inputDialogHandler.dismissDialogIfNecessary()
        // With no argument, `getMenuBar` falls to its else branch and returns `locationMenuBar`.
        getMenuBar().takeIf { menuBar ->
            menuBar != currentMenuBar
        }?.let { menuBar ->
            currentMenuBar?.recycle()
            currentMenuBar = menuBar
            currentMenuBar?.menuBarItemCheckStatusListener = menuBarItemCheckStatusListener
        }
        // 显示定位跟随按钮
        currentMenuBar?.locationMenuHandler?.setShowUniformButton(showUniformButton)
        currentMenuBar?.handleMenuBar()
        afterAction(!menuBarShowing)
    }

    /**
     * 更新元素菜单
     *
     * @param itemView 元素对象
     */
    fun updateMenuBarIfNecessary(itemView: BaseItemView) {
        if (isMenuBarShowing()) {
            // This only refreshes a menu that is already showing. The input-menu check is skipped
            // only for a text or QR code element while not in input mode, for example a text
            // element outside input mode passes true.
            handleShowMenuBar(itemView, (itemView is TextItemView || itemView is QrCodeItemView) && !isInputMode(), false)
        }
    }

    /**
     * 展示工具栏
     *
     * @param itemView 元素对象
     */
    private fun handleShowMenuBar(itemView: BaseItemView, notCheckInputMenu: Boolean, isDoubleClick: Boolean) {
        // The bar is swapped only when the element maps to a different bar. Selecting another
        // element of the same type keeps the current bar and takes the run branch to refresh the
        // dialog instead.
        getMenuBar(itemView).takeIf { menuBar ->
            menuBar != currentMenuBar
        }?.let { menuBar ->
            currentMenuBar?.recycle()
            currentMenuBar = menuBar
            currentMenuBar?.menuBarItemCheckStatusListener = menuBarItemCheckStatusListener
            // Only these five bars receive the input dialog handler. The picture, time, line, rect
            // and location bars are never given one here.
            when (currentMenuBar) {
                textMenuBar -> textMenuBar.inputDialogHandler = inputDialogHandler
                barcodeMenuBar -> barcodeMenuBar.inputDialogHandler = inputDialogHandler
                qrCodeMenuBar -> qrCodeMenuBar.inputDialogHandler = inputDialogHandler
                flowMenuBar -> flowMenuBar.inputDialogHandler = inputDialogHandler
                tableMenuBar -> tableMenuBar.inputDialogHandler = inputDialogHandler
            }
            inputDialogHandler.dismissDialogIfNecessary()
        } ?: run {
            // A barcode with a non-empty `field_name` closes the dialog rather than updating it.
            // Any other element updates the dialog.
            if (itemView is BarcodeItemView && itemView.field_name.isNotEmpty()) {
                inputDialogHandler.dismissDialogIfNecessary()
            } else {
                inputDialogHandler.updateInputDialogIfNecessary(itemView)
            }
        }
        // Element menus always hide the uniform button; only `showOrUpdateLocationMenuBar` can
        // turn it on.
        currentMenuBar?.locationMenuHandler?.setShowUniformButton(false)
        currentMenuBar?.handleMenuBar(itemView, notCheckInputMenu, isDoubleClick)
    }

    /*
    * 是否是文本输入模式
    * */
    fun isInputMode(): Boolean {
        // Input mode exists only for the text and QR code bars, and only while one of them is the
        // current bar.
        return (currentMenuBar == textMenuBar && textMenuBar.isInputMode()) || (currentMenuBar == qrCodeMenuBar && qrCodeMenuBar.isInputMode())
    }

    /**
     * 更新Excel导入内容
     *
     * @param itemView 元素对象
     */
    fun updateExcelContentIfNecessary(itemView: BaseItemView) {
        when (currentMenuBar) {
            // The Excel content is passed on only when the element type matches the current bar.
            barcodeMenuBar -> if (itemView is BarcodeItemView) barcodeMenuBar.updateExcelContentIfNecessary(itemView)
            qrCodeMenuBar -> if (itemView is QrCodeItemView) qrCodeMenuBar.updateExcelContentIfNecessary(itemView)
        }
        ((itemView as? ImportHandler)?.run {
            // If the current bar has no import handler, as the picture or line bars do, nothing is
            // passed on here.
            currentMenuBar?.importMenuHandler?.handleImportMenu(this)
        }) // Excel导入处理
        inputDialogHandler.updateExcelContentIfNecessary(itemView) // Excel导入处理
    }

    /**
     * 隐藏菜单
     */
    fun hideMenuBar() {
        // Pending input-mode values are recorded before the dialog is dismissed and the bars are
        // recycled.
        if (isInputMode()) {
            when (currentMenuBar) {
                textMenuBar -> textMenuBar.recordChangeTextValueIfNecessary()
                qrCodeMenuBar -> qrCodeMenuBar.recordChangeQrCodeValueIfNecessary()
            }
        }
        inputDialogHandler.dismissDialogIfNecessary()
        // 回收所有菜单栏
        menuBarList.forEach {
            it.recycle()
        }
        // Clearing this makes `isMenuBarShowing` false, so the next show gives the callbacks true.
        currentMenuBar = null
    }

    /**
     * 配合关联InputDialog## inputDialog设置对标更新Listener，数据交互过程监听
     */
    fun setInputDialogListener() {
        // Only barcode and QR code bars register as dialog listeners. For any other bar, the
        // listeners are left as they were.
        when (currentMenuBar) {
            barcodeMenuBar -> inputDialogHandler.updateBarcodeMenuBarListener = barcodeMenuBar
            qrCodeMenuBar -> inputDialogHandler.updateQrCodeMenuBarListener = qrCodeMenuBar
        }
    }

    /**
     * 获取定位菜单栏选中状态
     *
     * @return Boolean 是否选中
     */
    fun isLocationMenuBarItemChecked() = currentMenuBar?.locationMenuHandler?.run {
        // This yields false when no bar is current.
        isChecked()
    } ?: false

    /**
     * 获取业务菜单栏对象
     *
     * @param itemView
     */
    private fun getMenuBar(itemView: BaseItemView? = null) = when (itemView) {
        is TextItemView -> textMenuBar
        is BarcodeItemView -> barcodeMenuBar
        is QrCodeItemView -> qrCodeMenuBar
        is PictureItemView -> pictureMenuBar
        is FlowItemView -> flowMenuBar
        is TimeItemView -> timeMenuBar
        is LineItemView -> lineMenuBar
        is RectItemView -> rectMenuBar
        is TableItemView -> tableMenuBar // 表格
        else -> locationMenuBar
    }

}
