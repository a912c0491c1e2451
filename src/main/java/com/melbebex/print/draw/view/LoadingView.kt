/*
 * An image view that shows a ProgressDrawable in a fixed grey as a spinner. show() stops any
 * running animation, makes the view visible and starts it again. hide() stops it and sets the view
 * GONE.
 */
package com.melbebex.print.draw.view

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.scwang.smart.drawable.ProgressDrawable

class LoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    init {
        val drawable = ProgressDrawable()
        drawable.setColor(0xFF666666.toInt())
        setImageDrawable(drawable)
    }

    fun show() {
        stopAnimation()
        startAnimation()
    }

    fun hide() {
        stopAnimation()
    }

    private fun startAnimation() {
        var drawable: Drawable?
        visibility = View.VISIBLE
        // Captures the current drawable while testing it. An Animatable drawable is started.
        // Otherwise a view property animator rotates the view itself to 36000 degrees over the set
        // duration.
        if (getDrawable().also { drawable = it } is Animatable) {
            (drawable as Animatable).start()
        } else {
            val animator = animate().rotation(36000f)
            animator.duration = 100000
        }
    }

    private fun stopAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            animate().cancel()
        }
        (drawable as? Animatable)?.takeIf { it.isRunning }?.run {
            stop()
        }
        //若Gone,宽度将坍缩。
        visibility = View.GONE
    }

}
