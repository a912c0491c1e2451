/*
 * Fills the time panel for a selected TimeItemView and binds its four fields to pickers: a date
 * dialog, a time dialog and two format wheels. Every pick takes the same path. The new value is
 * written into the element, its date and time strings, text and preview are rebuilt, and the four
 * labels are refreshed. Then the before and after values go to DrawItemActionManager, wrapped with
 * the element's ItemDecorView. updateMenuBar finds a panel only after fillMenuBar has added the
 * TIME item.
 */
package com.melbebex.print.draw.view.operate.menubar.detail

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.view.View
import android.widget.TextView
import com.melbebex.print.draw.R
import com.melbebex.print.draw.manager.action.DrawItemActionManager
import com.melbebex.print.draw.manager.action.TimeMillisecondInfo
import com.melbebex.print.draw.pop.SimplePickerPopWin
import com.melbebex.print.draw.util.getView
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.element.time.TimeItemView
import com.melbebex.print.draw.view.operate.menubar.BaseMenuBar
import com.melbebex.print.draw.view.operate.menubar.MenuBarItem
import com.pelvalor.languagelibrary.utils.TextHookUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 时间元素菜单：日期、日期格式、时间、时间格式。Each change is applied to the element, its text and
 * preview are rebuilt, and the old and new values are recorded for undo.
 */
class TimeMenuBar : BaseMenuBar() {

    override fun fillMenuBar(itemView: BaseItemView?) {
        menuBarItems.add(MenuBarItem.TIME)
    }

    override fun updateMenuBar(itemView: BaseItemView?) {
        (itemView as? TimeItemView)?.let { timeItemView ->
            menuBarItems.firstOrNull { it.ordinal == MenuBarItem.TIME.ordinal }?.let {
                // Because the enum constant is shared, the contentView found here is the panel
                // that the constant's initMenuBarItem inflated.
                updateTimeMenuView(it.contentView, timeItemView)
            }
        }
    }

    private fun updateTimeMenuView(contentView: View, timeItemView: TimeItemView) {
        val dateValue = contentView.getView<TextView>(R.id.timeDateValue)
        val dateFormat = contentView.getView<TextView>(R.id.timeDateFormat)
        val timeValue = contentView.getView<TextView>(R.id.timeTimeValue)
        val timeFormat = contentView.getView<TextView>(R.id.timeTimeFormat)

        // All four listeners share one lambda, so after any change the labels show the element's
        // current strings.
        val refreshViews = {
            dateValue.text = timeItemView.date
            dateFormat.text = timeItemView.dateType
            timeValue.text = timeItemView.time
            timeFormat.text = timeItemView.timeType
        }
        refreshViews()

        // 日期：只改年月日，时分秒不变
        dateValue.setOnClickListener {
            // The calendar starts from the element's dateTime as it is at click time; running this
            // method again replaces the click listeners rather than adding to them.
            val calendar = Calendar.getInstance().apply { timeInMillis = timeItemView.dateTime }
            DatePickerDialog(contentView.context, { _, year, month, dayOfMonth ->
                val before = TimeMillisecondInfo(timeItemView.dateTime, timeItemView.dateType)
                // before was read just above, before this change. DatePickerDialog passes a
                // 0-based month, as Calendar does, and set(year, month, day) leaves the hour,
                // minute, second and millisecond of dateTime in place.
                calendar.set(year, month, dayOfMonth)
                applyDateTime(timeItemView, calendar.timeInMillis)
                refreshViews()
                record(timeItemView) {
                    DrawItemActionManager.recordChangeTimeDateMillisecond(it, before, TimeMillisecondInfo(timeItemView.dateTime, timeItemView.dateType))
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        // 时间：只改时分，日期不变
        timeValue.setOnClickListener {
            val calendar = Calendar.getInstance().apply { timeInMillis = timeItemView.dateTime }
            // The dialog opens on the element's hour and minute in 24-hour mode.
            TimePickerDialog(contentView.context, { _, hourOfDay, minute ->
                val before = TimeMillisecondInfo(timeItemView.dateTime, timeItemView.timeType)
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                // Seconds and milliseconds are not reset, so they carry over from the old
                // dateTime.
                calendar.set(Calendar.MINUTE, minute)
                applyDateTime(timeItemView, calendar.timeInMillis)
                refreshViews()
                record(timeItemView) {
                    DrawItemActionManager.recordChangeTimeTimeMillisecond(it, before, TimeMillisecondInfo(timeItemView.dateTime, timeItemView.timeType))
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
        }

        // 日期格式：中文环境用date_list，其他语言用date_list_other
        dateFormat.setOnClickListener {
            val formats = contentView.resources.getStringArray(
                if (TextHookUtil.instance.isChina) R.array.date_list else R.array.date_list_other
            ).toList()
            // Only a format different from the current one gets here; the date string is
            // reformatted from the unchanged dateTime.
            showFormatPicker(contentView, formats, timeItemView.dateType) { format ->
                val before = timeItemView.dateType
                timeItemView.dateType = format
                timeItemView.date = formatTime(format, timeItemView.dateTime)
                timeItemView.setText()
                timeItemView.updateReviewImage()
                refreshViews()
                record(timeItemView) {
                    DrawItemActionManager.recordChangeTimeDateFormat(it, before, format)
                }
            }
        }

        // 时间格式，含“无”（不显示时间）
        timeFormat.setOnClickListener {
            val formats = contentView.resources.getStringArray(R.array.time_list).toList()
            showFormatPicker(contentView, formats, timeItemView.timeType) { format ->
                val before = timeItemView.timeType
                timeItemView.timeType = format
                // Picking "无" empties the time, so setText shows the date alone; any other format
                // is applied to the current dateTime.
                timeItemView.time = if (format == TimeItemView.NO_TIME_FORMAT) "" else formatTime(format, timeItemView.dateTime)
                timeItemView.setText()
                timeItemView.updateReviewImage()
                refreshViews()
                record(timeItemView) {
                    DrawItemActionManager.recordChangeTimeTimeFormat(it, before, format)
                }
            }
        }
    }

    private fun applyDateTime(timeItemView: TimeItemView, dateTime: Long) {
        // dateTime is set first so that both strings come from the new value; setText runs only
        // after both are rebuilt, and the preview follows the new text.
        timeItemView.dateTime = dateTime
        timeItemView.date = formatTime(timeItemView.dateType, dateTime)
        timeItemView.time = if (timeItemView.timeType == TimeItemView.NO_TIME_FORMAT) "" else formatTime(timeItemView.timeType, dateTime)
        timeItemView.setText()
        timeItemView.updateReviewImage()
    }

    private fun formatTime(pattern: String, dateTime: Long): String {
        // An invalid pattern makes SimpleDateFormat throw; the empty result then drops the time in
        // setText or leaves the date blank.
        return try {
            SimpleDateFormat(pattern, Locale.CHINA).format(dateTime)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Picking the format already in use changes nothing.
     */
    private fun showFormatPicker(contentView: View, formats: List<String>, current: String, onPicked: (String) -> Unit) {
        // The wheel opens on the current format, or on the first entry when the current format is
        // not in the list; showPopWin needs the panel's context to be an Activity.
        SimplePickerPopWin.Builder(contentView.context, object : SimplePickerPopWin.OnTypePickedListener {
            override fun onTypePickCompleted(pos: Int, lists: List<String>) {
                // A position outside the list returns without calling onPicked.
                val format = lists.getOrNull(pos) ?: return
                if (format != current) {
                    onPicked(format)
                }
            }
        })
            .loopList(ArrayList(formats))
            .loopViewPosition(formats.indexOf(current).coerceAtLeast(0))
            .build()
            .showPopWin(contentView.context as Activity)
    }

    /**
     * Undo is recorded only while the element sits in an ItemDecorView.
     */
    private fun record(timeItemView: TimeItemView, action: (ArrayList<ItemDecorView>) -> Unit) {
        (timeItemView.parent as? ItemDecorView)?.let {
            // The action receives a list holding only that ItemDecorView.
            action(arrayListOf(it))
        }
    }
}
