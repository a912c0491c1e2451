/*
 * Compound view that switches between a collapsed bubble, which shows the current background image
 * and an "n/total" counter, and an expanded list of all backgrounds built on BubbleAdapter. The
 * child views are looked up once during construction, and setTemplateInfo then fills them and
 * wires the clicks. Tapping the bubble hides it and shows the list. Picking a list item reports
 * its 0-based index to the caller, then collapses back to the bubble showing that image and
 * counter.
 */
package com.melbebex.print.draw.view.canvas

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melbebex.print.draw.R
import com.melbebex.print.draw.util.SizeUtils
import com.ixlebex.appframework_library.utils.ImageLoader

class SwitchBackgroundLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private lateinit var bubbleView: View
    private lateinit var bubbleList: RecyclerView
    private lateinit var bubbleText: TextView
    private lateinit var bubbleImage: ImageView

    init {
        initView()
    }

    private fun initView() {
        // The view sets its own layout params so that it wraps its content.
        layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        val view =
            LayoutInflater.from(context).inflate(R.layout.switch_background_layout, this, true)
        // These lateinit fields are filled during construction, before setTemplateInfo can use
        // them.
        bubbleView = view.findViewById(R.id.qipao1)
        bubbleList = view.findViewById(R.id.qipao)
        bubbleImage = view.findViewById(R.id.qipao_i)
        bubbleText = view.findViewById(R.id.qipao_t)
    }

    /**
     * index must be a valid position in backgroundPaths, so an empty list fails even at the
     * default index 0. For example, index 2 with five paths shows "3/5".
     */
    fun setTemplateInfo(
        backgroundPaths: ArrayList<String>,
        templateDisplayHeight: Int,
        index: Int = 0,
        switchBackgroundListener: ((index: Int) -> Unit),
    ) {
        bubbleView.visibility = View.VISIBLE
        bubbleList.visibility = View.GONE
        ImageLoader.showImage(bubbleImage.context.applicationContext,
            backgroundPaths[index],
            bubbleImage)
        bubbleText.text = "${index + 1}/${backgroundPaths.size}"
        // Each call sets new listeners that replace those from any earlier call.
        bubbleView.setOnClickListener {
            bubbleView.visibility = View.GONE
            bubbleList.visibility = View.VISIBLE
        }
        val adapter = BubbleAdapter(backgroundPaths)
        // The caller's listener runs first, and only then does the view collapse back to the
        // bubble and show the picked image.
        adapter.onItemClickListener = {
            switchBackgroundListener(it)
            bubbleView.visibility = View.VISIBLE
            bubbleList.visibility = View.GONE
            ImageLoader.showImage(bubbleImage.context.applicationContext,
                backgroundPaths[it],
                bubbleImage)
            bubbleText.text = "${it + 1}/${backgroundPaths.size}"
        }
        bubbleList.adapter = adapter
        bubbleList.layoutManager = LinearLayoutManager(context)
        val layoutParams = bubbleList.layoutParams
        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the height the list asks
        // for when nothing limits it.
        bubbleList.measure(0, 0);
        // Keep the list no taller than the template area minus a 10dp margin
        if (bubbleList.measuredHeight > templateDisplayHeight - SizeUtils.dp2px(context, 10f)) {
            // For example, a 800 px display height with 10dp at 3x density (30 px) caps the list
            // at 770 px. A list that fits keeps whatever height its layout params already held.
            layoutParams.height = (templateDisplayHeight - SizeUtils.dp2px(context, 10f))
            bubbleList.layoutParams = layoutParams
        }
    }
}
