/*
 * Describes a table item as a grid of row heights and column widths, with a list of cells and a
 * list of merged regions, and decides whether another table item differs from it. isEdit first
 * defers to the base item check. It then compares grid shape, sizes and line style, and finally
 * each cell and merged region pairwise by list position, stopping at the first difference.
 */
package com.ixlebex.appframework_library.common.module.template.item.table

import com.ixlebex.appframework_library.common.module.template.item.BaseItemModuleEx

class TableItemModule : BaseItemModuleEx() {

    var row: Int = 0
    var column: Int = 0
    var rowHeight = ArrayList<Float>()
    var columnWidth = ArrayList<Float>()
    var lineWidth: Float = 0f

    /**
     * 线条样式
     */
    var lineType: Int = 1

    var cells: ArrayList<CellInfo> = ArrayList()

    var combineCells: ArrayList<CombineCellInfo> = ArrayList()

    override fun isEdit(compareItemModuleEx:BaseItemModuleEx):Boolean{
        if(super.isEdit(compareItemModuleEx)){
            return true
        }

        // The argument must be a TableItemModule; any other type makes this cast throw
        // ClassCastException.
        val compareTableModule = compareItemModuleEx as TableItemModule

        if (compareTableModule.row != this.row) {
            return true
        }

        if (compareTableModule.column != this.column) {
            return true
        }

        if (compareTableModule.rowHeight.size != this.rowHeight.size) {
            return true
        }else{
            for (i in 0..<compareTableModule.rowHeight.size) {
                // Sizes within 0.3 count as unchanged: 20.0 against 20.2 differs by 0.2 and
                // passes, while 20.0 against 20.5 differs by 0.5 and reports an edit.
                if(kotlin.math.abs(compareTableModule.rowHeight[i] - this.rowHeight[i]) >= 0.3f) {
                    return true
                }
            }
        }

        if (compareTableModule.columnWidth.size != this.columnWidth.size) {
            return true
        }else{
            for (i in 0..<compareTableModule.columnWidth.size) {
                if (kotlin.math.abs(compareTableModule.columnWidth[i] - this.columnWidth[i]) >= 0.3f) {
                    return true
                }
            }
        }

        if (compareTableModule.lineType != this.lineType) {
            return true
        }

        if (compareTableModule.cells.size != this.cells.size) {
            return true
        }else{
            // Cells are matched by index, so the same cells in a new order report an edit; the id
            // check runs before the field-by-field comparison.
            for (i in 0..<compareTableModule.cells.size) {
                if (compareTableModule.cells[i].id != this.cells[i].id){
                    return true
                }
                if(this.cells[i].isEdit(compareTableModule.cells[i])){
                    return true
                }
            }
        }

        if (compareTableModule.combineCells.size != this.combineCells.size) {
            return true
        }else{
            for (i in 0..<compareTableModule.combineCells.size) {
                if (compareTableModule.combineCells[i].id != this.combineCells[i].id){
                    return true
                }
                if(this.combineCells[i].isEdit(compareTableModule.combineCells[i])){
                    return true
                }
            }
        }

        return false
    }

}
