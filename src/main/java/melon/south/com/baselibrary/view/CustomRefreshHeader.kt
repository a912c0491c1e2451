/*
 * Lays out a small spinner beside a text line, centered in the header, and maps refresh states
 * onto them. Idle and pulling hide the spinner, release changes only the text, refreshing shows
 * the spinner, and onFinish hides it and shows success or failure. It keeps no state of its own,
 * so every state change updates the view.
 */
package melon.south.com.baselibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

import melon.south.com.baselibrary.R

/**
 * 顶部刷新样式: a spinner and a text that follows the refresh state.
 */
class CustomRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SimpleComponent(context, attrs, defStyleAttr), RefreshHeader {

    private val progressView = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)
    private val titleView = TextView(context)

    init {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            addView(progressView)
            addView(titleView)
        }
        // 16dp in pixels, truncated; at density 2.75 that is 44 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        row.setPadding(0, padding, 0, padding)
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { addRule(CENTER_IN_PARENT) })
        progressView.visibility = View.GONE
        titleView.setText(R.string.refresh_header_pulling)
    }

    /**
     * States not listed fall to the empty branch and change nothing.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                progressView.visibility = View.GONE
                titleView.setText(R.string.refresh_header_pulling)
            }
            // Spinner visibility is left as it was, which is hidden after the pulling state.
            RefreshState.ReleaseToRefresh -> titleView.setText(R.string.refresh_header_release)
            RefreshState.Refreshing, RefreshState.RefreshReleased -> {
                progressView.visibility = View.VISIBLE
                titleView.setText(R.string.refresh_header_refreshing)
            }
            else -> {}
        }
    }

    /**
     * Hides the spinner that the refreshing state left visible, then shows the result.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        progressView.visibility = View.GONE
        titleView.setText(if (success) R.string.refresh_header_finish else R.string.refresh_header_failed)
        // 结果文字停留的时间(ms)
        return 500
    }
}
