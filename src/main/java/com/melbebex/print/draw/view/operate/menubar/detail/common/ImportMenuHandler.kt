/*
 * Builds and refreshes the Excel import tab of a menu bar for one element, which is described by
 * an ImportHandler. handleImportMenu finds or creates the tab. updateImportMenuView then fills in
 * the file name, one radio button per Excel header and the current cell text, and wires the radios
 * and the clear button back to the ImportHandler. ExcelDataManager supplies the headers and the id
 * of the loaded file.
 */
package com.melbebex.print.draw.view.operate.menubar.detail.common

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.melbebex.print.draw.R
import com.melbebex.print.draw.manager.excel.ExcelDataManager
import com.melbebex.print.draw.manager.excel.ImportHandler
import com.melbebex.print.draw.util.getView
import com.melbebex.print.draw.view.operate.menubar.MenuBarItem
import com.pelvalor.languagelibrary.LanguageRadioButton

/**
 * Excel导入菜单：选择要绑定的列、查看当前行的内容、清除导入。
 * The tab is shown only while an Excel file is loaded or the element is bound to one.
 */
class ImportMenuHandler(
    private val menuBarItems: ArrayList<MenuBarItem>,
    private val menuBarRadioGroup: RadioGroup,
    private val menuBarContent: ViewGroup
) {

    /**
     * 处理导入菜单
     */
    fun handleImportMenu(importHandler: ImportHandler) {
        if (!ExcelDataManager.hasExcelData() && !importHandler.hasImportExcel()) {
            return
        }
        // Looked up by ordinal, so a repeated call reuses the tab already in menuBarItems instead
        // of adding another one.
        val importItem =
            menuBarItems.find { it.ordinal == MenuBarItem.IMPORT.ordinal }
                ?: MenuBarItem.IMPORT.initMenuBarItem(menuBarRadioGroup, menuBarContent).apply {
                    menuBarItems.add(this)
                }
        updateImportMenuView(importItem.contentView, importHandler)
    }

    private fun updateImportMenuView(contentView: View, importHandler: ImportHandler) {
        val fileName = contentView.getView<TextView>(R.id.importFileName)
        val columnGroup = contentView.getView<RadioGroup>(R.id.importColumnGroup)
        val content = contentView.getView<TextView>(R.id.importContent)
        val clear = contentView.getView<View>(R.id.importClear)

        fileName.text = importHandler.fileName
        content.text = if (importHandler.hasImportExcel()) importHandler.excelContent else ""
        // An element bound to a field cannot take Excel data.
        val forbid = importHandler.isImportForbid
        clear.isEnabled = !forbid && importHandler.hasImportExcel()

        // The listener is removed while the buttons are rebuilt and checked, so restoring the
        // saved column does not import again.
        columnGroup.setOnCheckedChangeListener(null)
        columnGroup.removeAllViews()
        ExcelDataManager.getExcelHeaders().forEachIndexed { column, header ->
            columnGroup.addView(LanguageRadioButton(contentView.context).apply {
                // Each button needs its own id for the RadioGroup to keep only one checked. The
                // column index travels in the tag: headers Name and Price give tags 0 and 1.
                id = View.generateViewId()
                text = header
                tag = column
                isEnabled = !forbid
                isChecked = importHandler.hasImportExcel() && importHandler.column == column
            })
        }
        columnGroup.setOnCheckedChangeListener { group, checkedId ->
            val column = group.findViewById<RadioButton>(checkedId)?.tag as? Int ?: return@setOnCheckedChangeListener
            if (importHandler.hasImportExcel()) {
                importHandler.switchColumn(column)
            } else {
                // An element that is not bound yet takes the id of the file currently loaded in
                // ExcelDataManager.
                val excelId = importHandler.excelId.ifEmpty { ExcelDataManager.getExcelId() }
                importHandler.handleImportExcel(excelId, column)
            }
            content.text = importHandler.excelContent
            clear.isEnabled = importHandler.hasImportExcel()
        }
        clear.setOnClickListener {
            importHandler.reset()
            columnGroup.clearCheck()
            content.text = ""
            clear.isEnabled = false
        }
    }
}
