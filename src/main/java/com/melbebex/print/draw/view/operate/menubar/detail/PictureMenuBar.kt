/*
 * Binds a picture item's image processing value and free-drag flag to a seek bar and a switch. The
 * seek bar writes the value live while the user drags. It refreshes the preview and records a
 * before and after pair with DrawItemActionManager after each drag. The switch sets both
 * allowFreeDrag and the scale mode. fillMenuBar and updateMenuBar add and update nothing.
 */
package com.melbebex.print.draw.view.operate.menubar.detail

import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar

import com.melbebex.print.draw.R
import com.melbebex.print.draw.manager.action.DrawItemActionManager
import com.melbebex.print.draw.util.getView
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.element.ScaleMode
import com.melbebex.print.draw.view.element.image.PictureItemView
import com.melbebex.print.draw.view.operate.menubar.BaseMenuBar
import com.ixlebex.appframework_library.expand.setDisallowQuickClickListener

class PictureMenuBar : BaseMenuBar() {

    override fun fillMenuBar(itemView: BaseItemView?) {
    }

    override fun updateMenuBar(itemView: BaseItemView?) {
    }

    /**
     * 更新图片MenuBar视图数据
     */
    private fun updatePictureMenuView(contentView: View, pictureItemView: PictureItemView) = with(contentView) {
        val imageThresholdSeekBar = getView<AppCompatSeekBar>(R.id.imageThresholdSeekBar)//图片阈值调节SeekBar
        val currentImageThreshold = getView<TextView>(R.id.currentImageThreshold)
        // This is the baseline for the first record; later drags reset it in onStartTrackingTouch.
        var beforeValue = pictureItemView.imageProcessingValue
        // Values above 255 are capped for both the bar and its label.
        val lineSeekBarProgress = if (pictureItemView.imageProcessingValue <= 255) pictureItemView.imageProcessingValue else 255
        imageThresholdSeekBar.max = 255
        imageThresholdSeekBar.progress = lineSeekBarProgress
        currentImageThreshold.text = lineSeekBarProgress.toString()
        imageThresholdSeekBar.setDisallowQuickClickListener(listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags write the value, so the initial setup here does not change the
                // item.
                if (fromUser) {
                    currentImageThreshold.text = "$progress"
                    pictureItemView.imageProcessingValue = progress
                    pictureItemView.updateReviewImage()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                beforeValue = pictureItemView.imageProcessingValue
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The record is written 100 ms after release. Unlike the line bar, it is written
                // even when the value is unchanged, but only if the parent is an ItemDecorView.
                pictureItemView.postDelayed({
                    val afterValue = pictureItemView.imageProcessingValue
                    (pictureItemView.parent as? ItemDecorView)?.let { itemParent ->
                        DrawItemActionManager.recordChangePictureProcessingValue(arrayListOf(itemParent), beforeValue, afterValue)
                    }
                }, 100)
            }
        })

        val swFreeDrag: Switch = getView(R.id.swFreeDrag)
        // Checked means free drag with SCALE_RANDOM; unchecked means SCALE_FIX.
        swFreeDrag.setOnCheckedChangeListener { _, isChecked ->
            pictureItemView.allowFreeDrag = isChecked
            if (isChecked) {
                pictureItemView.scaleMode = ScaleMode.SCALE_RANDOM
            } else {
                pictureItemView.scaleMode = ScaleMode.SCALE_FIX
            }
        }
        // The listener is attached before this line, so if the stored flag differs from the
        // switch, the callback fires and sets the scale mode to match the flag.
        swFreeDrag.isChecked = pictureItemView.allowFreeDrag
    }

}
