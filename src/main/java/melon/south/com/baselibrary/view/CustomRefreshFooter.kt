/*
 * Lays out a small spinner beside a text line, centered in the footer, and updates both from the
 * refresh layout's callbacks. onStateChanged maps the load states to text and spinner visibility,
 * onFinish shows success or failure, and setNoMoreData switches to the no-more message. The
 * noMoreData flag ties them together: while it is set, state changes are ignored and finish
 * results leave the text alone.
 */
package melon.south.com.baselibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

import melon.south.com.baselibrary.R

/**
 * 底部加载样式: a spinner and a text that follows the loading state; "no more data" once the
 * list is complete.
 */
class CustomRefreshFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SimpleComponent(context, attrs, defStyleAttr), RefreshFooter {

    private val progressView = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)
    private val titleView = TextView(context)
    /**
     * Changed only in setNoMoreData.
     */
    private var noMoreData = false

    init {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            addView(progressView)
            addView(titleView)
        }
        // 16dp in pixels, truncated; at density 2.0 that is 32 px above and below.
        val padding = (16 * resources.displayMetrics.density).toInt()
        row.setPadding(0, padding, 0, padding)
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { addRule(CENTER_IN_PARENT) })
        // Hidden until a loading state shows it.
        progressView.visibility = View.GONE
        titleView.setText(R.string.refresh_footer_pulling)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (noMoreData) {
            return
        }
        when (newState) {
            RefreshState.None, RefreshState.PullUpToLoad -> {
                progressView.visibility = View.GONE
                titleView.setText(R.string.refresh_footer_pulling)
            }
            RefreshState.ReleaseToLoad -> titleView.setText(R.string.refresh_footer_release)
            RefreshState.Loading, RefreshState.LoadReleased -> {
                progressView.visibility = View.VISIBLE
                titleView.setText(R.string.refresh_footer_loading)
            }
            else -> {}
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        progressView.visibility = View.GONE
        if (!noMoreData) {
            titleView.setText(if (success) R.string.refresh_footer_finish else R.string.refresh_footer_failed)
        }
        // Delay in ms for which the result text stays shown.
        return 500
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // Acts only on a change, so repeated calls with the same value leave the text alone;
        // clearing the flag goes back to the pulling text.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData
            progressView.visibility = View.GONE
            titleView.setText(if (noMoreData) R.string.refresh_footer_nothing else R.string.refresh_footer_pulling)
        }
        // True tells the layout that this footer displays the no-more-data state itself.
        return true
    }
}
