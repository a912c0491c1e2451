/*
 * Robolectric tests for the list adapter: a real activity hosts a RecyclerView with one text per
 * row, and the rows are laid out by hand so they can be read and clicked. The tests check the
 * empty row, then heads, data and foots in order with data indexes in clicks. They also check the
 * data order and the changed ranges after a drag and after moveDate, and that with a head row a
 * drag swaps data items but is refused onto the head.
 */
package com.ixlebex.appframework_library

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlebex.appframework_library.rv.SuperItemTouchHelperCallBack
import com.ixlebex.appframework_library.rv.SuperRecyclerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Binds each data item into the toast_msg text of its row.
 */
class TextAdapter : SuperRecyclerAdapter<String>(R.layout.view_toast_layout) {
    override fun onBind(holder: SuperViewHolder, position: Int, item: String, payloads: MutableList<Any>) {
        holder.findViewById<TextView>(R.id.toast_msg).text = item
    }
}

/**
 * J65 adapters: rows are heads, data, foots (or one empty row); clicks, drag and moves.
 */
@RunWith(RobolectricTestRunner::class)
class AdapterTest {

    /**
     * setup() takes the activity from creation through resume before the list is built on it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
    private val adapter = TextAdapter()
    /**
     * Holds each range-change notice as "start+count", e.g. "1+3".
     */
    private val changed = ArrayList<String>()

    init {
        activity.setContentView(list)
        list.adapter = adapter
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                changed.add("$positionStart+$itemCount")
            }

            // Forwards payload notices so both kinds are recorded alike.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                onItemRangeChanged(positionStart, itemCount)
            }
        })
    }

    /**
     * Fixed 480×2000 measure and layout so the list makes its child rows; tests run it after each
     * data change.
     */
    private fun layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
    }

    /**
     * Gives the first child's text for each attached row, or "" when a row is not a ViewGroup.
     */
    private fun texts() = (0 until list.childCount).map { (list.getChildAt(it) as? android.view.ViewGroup)?.let { row -> (row.getChildAt(0) as TextView).text.toString() } ?: "" }

    @Test
    fun headDataAndFootRowsAndClicksByDataIndex() {
        adapter.setEmptyView(R.layout.dialog_frame_load)
        layout()
        // With no data, the empty view is the only row.
        assertEquals(1, list.childCount)
        adapter.addHead(R.layout.view_toast_layout)
        adapter.setNewData(listOf("a", "b", "c"))
        adapter.addFoot(R.layout.view_toast_layout)
        layout()
        // Head and foot read as "", and the data rows sit between them in order.
        assertEquals(listOf("", "a", "b", "c", ""), texts())

        val clicked = ArrayList<Int>()
        adapter.setOnItemClickListener { _, position -> clicked.add(position) }
        // Long clicks log the negated position; for data index 0 that is still 0, hence 0, 0, -2.
        adapter.setOnItemLongClickListener { _, position -> clicked.add(-position); true }
        list.getChildAt(1).performClick()
        list.getChildAt(1).performLongClick()
        list.getChildAt(3).performLongClick()
        // data indexes: "a" is 0 and "c" is 2, the head row does not count
        assertEquals(listOf(0, 0, -2), clicked)
    }

    @Test
    fun dragRefreshesTheRowsBetweenStartAndDrop() {
        adapter.setNewData(listOf("a", "b", "c", "d", "e"))
        layout()
        // Works on the adapter's own data list; the lambda ignores its arguments.
        val callBack = SuperItemTouchHelperCallBack(adapter.getData()) { _, _ -> }
        val holders = (0 until 5).map { list.findViewHolderForAdapterPosition(it)!! }
        callBack.onSelectedChanged(holders[1], ItemTouchHelper.ACTION_STATE_DRAG)
        callBack.onMove(list, holders[1], holders[2])
        callBack.onMove(list, holders[1], holders[3])
        changed.clear()
        // Ending the drag is expected to send one notice from row 1 over 3 rows, the span that "b"
        // crossed.
        callBack.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE)
        assertEquals(listOf("a", "c", "d", "b", "e"), adapter.getData())
        assertEquals(listOf("1+3"), changed)

        changed.clear()
        // Expected to swap "a" and "d" at indexes 0 and 2 and report rows 0 to 2 as one change.
        adapter.moveDate(0, 2)
        assertEquals(listOf("d", "c", "a", "b", "e"), adapter.getData())
        assertEquals(listOf("0+3"), changed)
    }

    @Test
    fun dragBelowAHeadSwapsTheDraggedItemsAndNeverTheHead() {
        // Adapter from another package, set on the list in place of the shared one, so the
        // observer from init does not watch it.
        val withHead = object : com.obvavo.watermelon.base.SuperRecyclerAdapter<String>(R.layout.view_toast_layout) {
            override fun onBind(holder: SuperViewHolder, position: Int, item: String, payloads: MutableList<Any>) {}
        }
        list.adapter = withHead
        withHead.addHead(R.layout.view_toast_layout)
        withHead.setNewData(listOf("a", "b", "c"))
        layout()
        val callBack = com.obvavo.watermelon.base.SuperItemTouchHelperCallBack(withHead.getData()) { _, _ -> }
        val holders = (0 until 4).map { list.findViewHolderForAdapterPosition(it)!! }
        // rows: head, a, b, c; "a" dragged over "b" swaps those two items
        assertTrue(callBack.onMove(list, holders[1], holders[2]))
        assertEquals(listOf("b", "a", "c"), withHead.getData())
        // an item dragged over the head stays where it is
        assertFalse(callBack.onMove(list, holders[2], holders[0]))
        assertEquals(listOf("b", "a", "c"), withHead.getData())
    }

    companion object {
        /** The server setting names this sandbox's stand-in before App starts (the app's URLs are joined once a sandbox). */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // JUnit runs this once before any test in the class; the value read is discarded.
            StubServer.shared
        }
    }
}
