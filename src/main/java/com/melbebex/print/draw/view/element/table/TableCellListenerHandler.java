package com.melbebex.print.draw.view.element.table;

import android.view.View;

import com.melbebex.print.draw.view.element.BaseItemView;

/**
 * 表格单元格的点击处理：由ItemDecorView把表格内的触摸坐标（表格坐标系）交给它，
 * 它找到坐标所在的单元格，再由单元格的手势监听处理选中与编辑。
 * A tap selects the cell (or toggles it in select-more mode); a double tap on the same cell makes
 * it the cell whose text is edited.
 */
public class TableCellListenerHandler {

    private final TableItemView tableItemView;

    /**
     * 正在编辑文字的单元格
     */
    private TableCell editTextTableCell;

    /**
     * 按下时所在的单元格，抬起与双击须落在同一单元格
     */
    private TableCell checkDoubleClickTableCell;

    public TableCellListenerHandler(TableItemView tableItemView) {
        this.tableItemView = tableItemView;
    }

    public TableCell getEditTextTableCell() {
        return editTextTableCell;
    }

    public void setEditTextTableCell(TableCell editTextTableCell) {
        this.editTextTableCell = editTextTableCell;
    }

    public void setCheckDoubleClickTableCell(TableCell checkDoubleClickTableCell) {
        this.checkDoubleClickTableCell = checkDoubleClickTableCell;
    }

    /**
     * 给单元格设置手势监听
     */
    public void setTableCellListener(final TableCell tableCell) {
        tableCell.setCustomGestureListener(new BaseItemView.OnCustomGestureListener() {
            @Override
            public void onTouchDown() {
                checkDoubleClickTableCell = tableCell;
            }

            @Override
            public void onTouchUp() {
                selectTableCell(tableCell);
            }

            @Override
            public void onDoubleClick() {
                editTableCell(tableCell);
            }
        });
    }

    public void checkTableCellTouchDown(int x, int y) {
        TableCell tableCell = findTableCell(x, y);
        checkDoubleClickTableCell = null;
        if (tableCell != null && tableCell.getCustomGestureListener() != null) {
            tableCell.getCustomGestureListener().onTouchDown();
        }
    }

    public void checkTableCellTouchUp(int x, int y) {
        TableCell tableCell = findTableCell(x, y);
        if (tableCell != null && tableCell == checkDoubleClickTableCell && tableCell.getCustomGestureListener() != null) {
            tableCell.getCustomGestureListener().onTouchUp();
        }
    }

    public void checkTableCellDoubleClick(int x, int y) {
        TableCell tableCell = findTableCell(x, y);
        if (tableCell != null && tableCell == checkDoubleClickTableCell && tableCell.getCustomGestureListener() != null) {
            tableCell.getCustomGestureListener().onDoubleClick();
        }
    }

    /**
     * 结束单元格编辑
     */
    public void resetEditTableCellInfo() {
        editTextTableCell = null;
        checkDoubleClickTableCell = null;
        tableItemView.invalidate();
    }

    /**
     * Finds the cell under a point in table coordinates; cells are children of the table's grid.
     */
    private TableCell findTableCell(int x, int y) {
        for (TableCell tableCell : tableItemView.getTableCellList()) {
            int left = tableCell.getLeft();
            int top = tableCell.getTop();
            if (tableCell.getParent() instanceof View) {
                left += ((View) tableCell.getParent()).getLeft();
                top += ((View) tableCell.getParent()).getTop();
            }
            if (x >= left && x < left + tableCell.getWidth() && y >= top && y < top + tableCell.getHeight()) {
                return tableCell;
            }
        }
        return null;
    }

    /**
     * One cell is selected; in select-more mode the cell is added to or taken from the selection,
     * but the last selected cell stays selected. A tap on another cell while one is edited moves
     * the editing there.
     */
    private void selectTableCell(TableCell tableCell) {
        boolean changed;
        if (tableItemView.getSelectMoreMode()) {
            int selectedCount = 0;
            for (TableCell cell : tableItemView.getTableCellList()) {
                if (cell.isSelected()) selectedCount++;
            }
            changed = !(tableCell.isSelected() && selectedCount == 1);
            if (changed) {
                tableCell.setSelected(!tableCell.isSelected());
            }
        } else {
            changed = false;
            for (TableCell cell : tableItemView.getTableCellList()) {
                boolean select = cell == tableCell;
                if (cell.isSelected() != select) {
                    cell.setSelected(select);
                    changed = true;
                }
            }
        }
        if (editTextTableCell != null && editTextTableCell != tableCell && tableCell.isSelected()) {
            editTableCell(tableCell);
        } else if (changed && tableItemView.getTableEventListener() != null) {
            tableItemView.getTableEventListener().selectTableCellChanged(tableItemView);
        }
    }

    /**
     * The pending text of the previous cell is recorded before the edited cell changes, and the
     * input follows the new cell afterwards.
     */
    private void editTableCell(TableCell tableCell) {
        TableItemView.OnTableEventListener listener = tableItemView.getTableEventListener();
        if (listener != null) {
            listener.editTableCellChangedBefore(tableItemView);
        }
        if (!tableCell.isSelected()) {
            if (!tableItemView.getSelectMoreMode()) {
                for (TableCell cell : tableItemView.getTableCellList()) {
                    cell.setSelected(false);
                }
            }
            tableCell.setSelected(true);
        }
        editTextTableCell = tableCell;
        if (listener != null) {
            listener.editTableCellChangedAfter(tableItemView);
            listener.selectTableCellChanged(tableItemView);
        }
    }
}
