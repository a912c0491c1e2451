/*
 * Wraps one canvas element in a padded, rotatable frame and turns the touches that the canvas
 * hands over into taps, double taps, drags and handle resizes. A gesture starts in onTouchDown,
 * which picks move or resize mode. onTouchMove waits for the touch slop, then records the state
 * before the change and shifts the margins or changes the size. onTouchUp or onTouchCancel ends
 * the gesture and records an undo step through DrawItemActionManager if the state changed. The
 * position lives in two places, the frame's layout margins and the element's
 * actualLeftMargin/actualTopMargin, and updateItemViewLocationInfo keeps them in step. Points move
 * between screen, canvas, frame and element space through the canvas scale and scroll and the
 * frame's matrix.
 */
package com.melbebex.print.draw.view.element

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.melbebex.print.draw.R
import com.melbebex.print.draw.manager.action.CommonLocationInfo
import com.melbebex.print.draw.manager.action.CommonSizeAdditionalInfo
import com.melbebex.print.draw.manager.action.CommonSizeInfo
import com.melbebex.print.draw.manager.action.DrawItemActionManager
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.view.element.shape.rect.RectItemView
import com.melbebex.print.draw.view.element.table.TableItemView
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * 元素外框：每个元素都放在一个ItemDecorView里，由它加进画板（DrawCanvas）。
 * The frame is [framePadding] larger than the element on every side and placed by its
 * RelativeLayout margins; the element's own position (actualLeftMargin/TopMargin) is the frame's
 * margin plus that padding less the offset of the drawing area. Rotation turns the whole frame
 * about its centre, which is the element's centre. The frame draws the selection border, the
 * resize handle (bottom-right corner) or, for a locked element, the lock mark, and handles the
 * touches that the canvas hands over: tap, double tap, drag and resize.
 */
@SuppressLint("ViewConstructor")
class ItemDecorView(
    context: Context,
    val itemView: BaseItemView,
    private val offsetLeft: Int,
    private val offsetTop: Int
) : RelativeLayout(context) {

    companion object {
        /**
         * Set while the canvas hands a touch to the frames (DrawCanvas.interceptTouchEventForItem,
         * called by JCGestureHelper). A touch that reaches a frame through the view tree is left to
         * the canvas, so that the canvas alone decides which element gets it.
         */
        @JvmStatic
        var dispatchFromCanvas = false

        /**
         * NONE applies between gestures and after a locked element has been dragged, MOVE to a
         * drag, and RESIZE to a drag that started on the corner handle.
         */
        private const val TOUCH_NONE = 0
        private const val TOUCH_MOVE = 1
        private const val TOUCH_RESIZE = 2
    }

    /**
     * Asked to redraw the canvas after each change, and told when a drag starts and when it ends.
     */
    var mListener: ItemDecorViewListener? = null

    // 外框与元素之间的间距
    private val framePadding = SizeUtils.dp2px(context, 10f)

    // 缩放手柄半径
    private val handleRadius = SizeUtils.dp2px(context, 7f).toFloat()

    // 元素在屏幕上的最小可点击尺寸
    private val minTouchSize = SizeUtils.dp2px(context, 24f)

    /**
     * How far in px a finger must travel before a touch counts as a drag rather than a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * The largest distance between two taps that still counts as a double tap.
     */
    private val doubleTapSlop = ViewConfiguration.get(context).scaledDoubleTapSlop

    private val framePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = SizeUtils.dp2px(context, 1f).toFloat()
    }
    private val handlePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    private val selectedColor = ContextCompat.getColor(context, R.color.draw_item_view_selected)
    private val lockedColor = ContextCompat.getColor(context, R.color.draw_item_view_locked)
    /**
     * A dash of 8 px and a gap of 6 px for the border of a locked element.
     */
    private val lockedDash = DashPathEffect(floatArrayOf(8f, 6f), 0f)

    private var touchMode = TOUCH_NONE
    private var touchMoved = false
    /**
     * The selection state at touch down. The handle can be grabbed only if the element was already
     * selected, and a tap passes this state on as handleTouchUp.
     */
    private var wasSelected = false
    private var downRawX = 0f
    private var downRawY = 0f
    private var lastRawX = 0f
    private var lastRawY = 0f
    /**
     * Parts of a canvas pixel left over from each move and carried to the next one. At scale 2,
     * each 1 px of finger travel adds 0.5, so the element moves 1 px every second event.
     */
    private var moveRemainderX = 0f
    private var moveRemainderY = 0f
    /**
     * The time of the last single tap. It is reset to 0 after a double tap, so a third tap starts
     * a new pair.
     */
    private var lastTapUpTime = 0L
    private var lastTapRawX = 0f
    private var lastTapRawY = 0f

    /**
     * Taken when a drag or resize passes the slop and cleared once it is recorded; null means
     * there is nothing to record.
     */
    private var beforeLocationInfo: CommonLocationInfo? = null
    private var beforeSizeInfo: CommonSizeInfo? = null
    /**
     * The size when the resize started. Each move computes the new size from this and the total
     * drag, not from the last step, so rounding errors do not add up.
     */
    private var resizeStartWidth = 0
    private var resizeStartHeight = 0
    /**
     * The size last applied. Each move compares the new size with it to skip unchanged steps and
     * to work out the deltas.
     */
    private var currentWidth = 0
    private var currentHeight = 0

    /**
     * The frame's margins saved by startFontStyleSeek; resetLocationByFontSize restores them.
     */
    private var seekStartLeftMargin = 0
    private var seekStartTopMargin = 0

    init {
        // The selection border, handle and lock mark are drawn on the element's edges and corner,
        // so nothing in the frame may be clipped.
        clipChildren = false
        clipToPadding = false
        // Padding on all four sides gives the handle, border and widened hit area room around the
        // element.
        setPadding(framePadding, framePadding, framePadding, framePadding)
        addView(itemView)
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // This is the inverse of the sum kept by updateItemViewLocationInfo: margin = offset +
            // element position − padding. For example, offsetLeft 20, actualLeftMargin 50 and
            // padding 30 px give leftMargin 40.
            leftMargin = offsetLeft + itemView.actualLeftMargin - framePadding
            topMargin = offsetTop + itemView.actualTopMargin - framePadding
        }
        // The frame takes the rotation the element already has.
        applyRotation()
    }

    /**
     * 移动外框（dx、dy为画板坐标的像素），并把位置写回元素
     */
    fun updateItemViewLocationInfo(dx: Int, dy: Int) {
        // The margins move first and the element's position is derived from them, so the two stay
        // in step.
        val params = layoutParams as LayoutParams
        params.leftMargin += dx
        params.topMargin += dy
        // Assigning layoutParams again makes the parent lay the frame out at the new margins.
        layoutParams = params
        itemView.actualLeftMargin = params.leftMargin + framePadding - offsetLeft
        itemView.actualTopMargin = params.topMargin + framePadding - offsetTop
    }

    /**
     * 旋转90度
     */
    fun rota() {
        // The element turns itself first; the frame then copies its rotateSum.
        itemView.rota()
        applyRotation()
        mListener?.onRenderDrawCanvas()
    }

    /**
     * 撤销、恢复后按元素的rotateSum重新旋转
     */
    fun applyRotationRevokeRecover() {
        applyRotation()
        mListener?.onRenderDrawCanvas()
    }

    private fun applyRotation() {
        // A view rotates about its pivot, which by default is its centre, so the element turns
        // about its own centre.
        rotation = itemView.rotateSum.toFloat()
    }

    /**
     * 显示的元素（旋转后）在画板中的边界
     */
    val itemViewDisplayLeft: Float
        get() = itemDisplayBounds().left

    val itemViewDisplayTop: Float
        get() = itemDisplayBounds().top

    val itemViewDisplayRight: Float
        get() = itemDisplayBounds().right

    val itemViewDisplayBottom: Float
        get() = itemDisplayBounds().bottom

    private fun itemDisplayBounds(): RectF {
        // The element's four corners in frame coordinates: top-left, top-right, bottom-left,
        // bottom-right.
        val points = floatArrayOf(
            itemView.left.toFloat(), itemView.top.toFloat(),
            itemView.right.toFloat(), itemView.top.toFloat(),
            itemView.left.toFloat(), itemView.bottom.toFloat(),
            itemView.right.toFloat(), itemView.bottom.toFloat()
        )
        mapToCanvas(points)
        // The axis-aligned box around the rotated corners; turned 90°, a 100×40 element gives a
        // 40×100 box.
        return RectF(
            min(min(points[0], points[2]), min(points[4], points[6])),
            min(min(points[1], points[3]), min(points[5], points[7])),
            max(max(points[0], points[2]), max(points[4], points[6])),
            max(max(points[1], points[3]), max(points[5], points[7]))
        )
    }

    /**
     * Frame coordinates to canvas (DrawCanvas child) coordinates: the frame's rotation about its
     * centre and its translation, then its position.
     */
    private fun mapToCanvas(points: FloatArray) {
        // The view matrix holds the rotation about the pivot and any translation but not left/top,
        // so those are added below.
        matrix.mapPoints(points)
        for (index in points.indices step 2) {
            points[index] += left.toFloat()
            points[index + 1] += top.toFloat()
        }
    }

    private fun canvasView(): View? = parent as? View

    /**
     * A scale of 0 would divide by zero in the screen-to-canvas conversions, so it counts as 1.
     */
    private fun canvasScale(): Float = canvasView()?.scaleX?.takeIf { it != 0f } ?: 1f

    /**
     * Canvas coordinates to screen coordinates; the canvas is only scaled and scrolled.
     */
    private fun canvasToScreen(x: Float, y: Float): PointF {
        // Without a parent view, the point is returned as it is.
        val canvas = canvasView() ?: return PointF(x, y)
        val location = IntArray(2)
        canvas.getLocationOnScreen(location)
        val scale = canvasScale()
        return PointF(
            location[0] + (x - canvas.scrollX) * scale,
            location[1] + (y - canvas.scrollY) * scale
        )
    }

    /**
     * 是否显示辅助线（拖动或缩放中）
     */
    fun showDrawPath(): Boolean {
        // True only once a gesture has passed the slop and is still moving or resizing.
        return touchMode != TOUCH_NONE && touchMoved
    }

    /**
     * 元素在屏幕上的区域，用于判断触摸落在哪个元素上。A selected element also answers on its resize
     * handle, and a thin element is widened to a finger's width.
     */
    fun getItemGlobalRect(): Rect {
        val bounds = itemDisplayBounds()
        // The padding is in canvas px, so on screen the hit area grows by the padding times the
        // canvas scale.
        if (isSelected && !itemView.isLock) {
            bounds.inset(-framePadding.toFloat(), -framePadding.toFloat())
        }
        val topLeft = canvasToScreen(bounds.left, bounds.top)
        val bottomRight = canvasToScreen(bounds.right, bounds.bottom)
        val rect = RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y)
        if (rect.width() < minTouchSize) {
            rect.inset(-(minTouchSize - rect.width()) / 2, 0f)
        }
        if (rect.height() < minTouchSize) {
            rect.inset(0f, -(minTouchSize - rect.height()) / 2)
        }
        // Left and top are truncated, and right and bottom are rounded.
        return Rect(rect.left.toInt(), rect.top.toInt(), rect.right.roundToInt(), rect.bottom.roundToInt())
    }

    private fun isOnResizeHandle(rawX: Float, rawY: Float): Boolean {
        val points = floatArrayOf(itemView.right.toFloat(), itemView.bottom.toFloat())
        mapToCanvas(points)
        val handle = canvasToScreen(points[0], points[1])
        // The handle's centre is the element's bottom-right corner after rotation. Its hit radius
        // is the padding on screen or half the minimum touch size, whichever is larger.
        return hypot(rawX - handle.x, rawY - handle.y) <= max(framePadding * canvasScale(), minTouchSize / 2f)
    }

    /**
     * Screen point to the element's own coordinates (for a table: the cell grid).
     */
    private fun toItemLocal(rawX: Float, rawY: Float): PointF {
        // The reverse of canvasToScreen: from screen to canvas, then to frame coordinates through
        // the inverse of the frame's matrix.
        val canvas = canvasView() ?: return PointF(rawX, rawY)
        val location = IntArray(2)
        canvas.getLocationOnScreen(location)
        val scale = canvasScale()
        val points = floatArrayOf(
            (rawX - location[0]) / scale + canvas.scrollX - left,
            (rawY - location[1]) / scale + canvas.scrollY - top
        )
        val inverse = android.graphics.Matrix()
        matrix.invert(inverse)
        inverse.mapPoints(points)
        // Subtracting the element's left/top (the padding) gives a point relative to the element
        // itself.
        return PointF(points[0] - itemView.left, points[1] - itemView.top)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the touch unconsumed, and the element's children do not get it
        // either.
        if (!dispatchFromCanvas) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onTouchDown(event)
            MotionEvent.ACTION_MOVE -> onTouchMove(event)
            MotionEvent.ACTION_UP -> onTouchUp(event)
            MotionEvent.ACTION_CANCEL -> onTouchCancel()
        }
        // Every event that is handed over is consumed, including pointer events, which have no
        // case above.
        return true
    }

    private fun onTouchDown(event: MotionEvent) {
        downRawX = event.rawX
        downRawY = event.rawY
        lastRawX = downRawX
        lastRawY = downRawY
        moveRemainderX = 0f
        moveRemainderY = 0f
        touchMoved = false
        wasSelected = isSelected
        // A touch on the corner of an unselected or locked element still counts as a move.
        touchMode = if (wasSelected && !itemView.isLock && isOnResizeHandle(downRawX, downRawY)) TOUCH_RESIZE else TOUCH_MOVE
        itemView.getCustomGestureListener()?.onTouchDown()
        (itemView as? TableItemView)?.let {
            // A table is told which cell lies under the finger at touch down.
            val point = toItemLocal(downRawX, downRawY)
            it.checkTableCellTouchDown(point.x.toInt(), point.y.toInt())
        }
    }

    private fun onTouchMove(event: MotionEvent) {
        // Ignores moves after a locked element has been dragged, and moves that arrive without a
        // touch down.
        if (touchMode == TOUCH_NONE) return
        if (!touchMoved) {
            // Below the slop the touch may still become a tap, so nothing moves yet.
            if (hypot(event.rawX - downRawX, event.rawY - downRawY) < touchSlop) return
            touchMoved = true
            if (itemView.isLock) {
                // A locked element neither moves nor resizes; the gesture still is not a tap.
                touchMode = TOUCH_NONE
                return
            }
            if (touchMode == TOUCH_MOVE) {
                // The start position for undo is taken only after the slop, so a tap leaves no
                // record.
                beforeLocationInfo = currentLocationInfo()
                mListener?.moveStart()
            } else {
                startResize()
            }
        }
        if (touchMode == TOUCH_MOVE) {
            val scale = canvasScale()
            // Finger travel in screen px divided by the scale gives canvas px.
            moveRemainderX += (event.rawX - lastRawX) / scale
            moveRemainderY += (event.rawY - lastRawY) / scale
            // toInt truncates toward zero, so the remainder keeps its sign. For example, −1.7
            // moves by −1 and carries −0.7.
            val dx = moveRemainderX.toInt()
            val dy = moveRemainderY.toInt()
            moveRemainderX -= dx
            moveRemainderY -= dy
            if (dx != 0 || dy != 0) {
                updateItemViewLocationInfo(dx, dy)
            }
        } else {
            resizeTo(event.rawX, event.rawY)
        }
        // Updated on every move, even one under a pixel, because the remainder carries the rest.
        lastRawX = event.rawX
        lastRawY = event.rawY
        mListener?.onRenderDrawCanvas()
    }

    private fun onTouchUp(event: MotionEvent) {
        if (!touchMoved) {
            // A second tap counts as a double tap if it comes within the system timeout of the
            // last single tap and near its position.
            val isDoubleClick = event.eventTime - lastTapUpTime <= ViewConfiguration.getDoubleTapTimeout() &&
                    hypot(event.rawX - lastTapRawX, event.rawY - lastTapRawY) <= doubleTapSlop
            val point = toItemLocal(event.rawX, event.rawY)
            if (isDoubleClick) {
                // Clearing the time keeps a third quick tap from counting as a second double tap.
                lastTapUpTime = 0L
                itemView.getCustomGestureListener()?.onDoubleClick()
                (itemView as? TableItemView)?.checkTableCellDoubleClick(point.x.toInt(), point.y.toInt())
            } else {
                lastTapUpTime = event.eventTime
                lastTapRawX = event.rawX
                lastTapRawY = event.rawY
                // A tap on an element that was already selected may deselect it (multi-select).
                itemView.handleTouchUp = wasSelected
                (itemView as? TableItemView)?.checkTableCellTouchUp(point.x.toInt(), point.y.toInt())
            }
        } else if (touchMode == TOUCH_MOVE) {
            // A drag ends, and its move is recorded if the location changed.
            finishMove()
        } else if (touchMode == TOUCH_RESIZE) {
            finishResize()
        }
        // Returning to NONE makes later moves in this gesture, and showDrawPath, see no active
        // gesture.
        touchMode = TOUCH_NONE
        // Sent after a tap or drag ends; a cancel does not send it.
        itemView.getCustomGestureListener()?.onTouchUp()
        mListener?.onRenderDrawCanvas()
    }

    private fun onTouchCancel() {
        // A cancelled gesture keeps what was moved or resized so far and records it as a normal
        // end would.
        if (touchMoved) {
            if (touchMode == TOUCH_MOVE) finishMove() else if (touchMode == TOUCH_RESIZE) finishResize()
        }
        touchMode = TOUCH_NONE
        touchMoved = false
        mListener?.onRenderDrawCanvas()
    }

    private fun finishMove() {
        touchMode = TOUCH_NONE
        mListener?.moveEnd()
        // With no start position, no drag passed the slop, so there is nothing to record.
        val before = beforeLocationInfo ?: return
        beforeLocationInfo = null
        val after = currentLocationInfo()
        // Only a changed location is recorded, as judged by CommonLocationInfo's equality.
        if (before != after) {
            DrawItemActionManager.recordChangeCommonLocation(arrayListOf(this), arrayListOf(before), arrayListOf(after))
        }
    }

    private fun currentLocationInfo(): CommonLocationInfo {
        val params = layoutParams as LayoutParams
        return CommonLocationInfo(
            params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin,
            itemView.actualLeftMargin, itemView.actualTopMargin
        )
    }

    /**
     * Besides the size, the margins and translation are saved, because a resize of a rotated
     * element also shifts the margins through anchorTopLeft.
     */
    private fun currentSizeInfo(): CommonSizeInfo {
        val params = layoutParams as LayoutParams
        return CommonSizeInfo(
            itemView.layoutParams.width, itemView.layoutParams.height,
            CommonSizeAdditionalInfo(
                params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin,
                itemView.actualLeftMargin, itemView.actualTopMargin, translationX, translationY
            )
        )
    }

    private fun startResize() {
        beforeSizeInfo = currentSizeInfo()
        if (itemView is TableItemView) {
            // A table's size comes from the table itself, not from its layout parameters.
            resizeStartWidth = itemView.getTableWidth()
            resizeStartHeight = itemView.getTableHeight()
        } else {
            // A layout size of 0 or less (wrap or match) falls back to the measured size.
            resizeStartWidth = if (itemView.layoutParams.width > 0) itemView.layoutParams.width else itemView.width
            resizeStartHeight = if (itemView.layoutParams.height > 0) itemView.layoutParams.height else itemView.height
        }
        currentWidth = resizeStartWidth
        currentHeight = resizeStartHeight
    }

    /**
     * The handle follows the finger: the drag from the touch down, turned into the element's own
     * axes, is added to the size it had then, within its minimum and maximum and its scale mode.
     * The element's unrotated top-left corner stays where it is.
     */
    private fun resizeTo(rawX: Float, rawY: Float) {
        val scale = canvasScale()
        val canvasDx = (rawX - downRawX) / scale
        val canvasDy = (rawY - downRawY) / scale
        val radians = Math.toRadians(rotation.toDouble())
        // Turns the drag by minus the rotation into the element's own axes. At 90°, a drag of 10
        // px down gives itemDx 10 and itemDy 0, so the width grows.
        val itemDx = (canvasDx * cos(radians) + canvasDy * sin(radians)).toFloat()
        val itemDy = (-canvasDx * sin(radians) + canvasDy * cos(radians)).toFloat()

        val minWidth = itemView.getItemDisplayMinWidth()
        val maxWidth = itemView.getItemDisplayMaxWidth()
        val minHeight = itemView.getItemDisplayMinHeight()
        val maxHeight = itemView.getItemDisplayMaxHeight()
        var newWidth = currentWidth
        var newHeight = currentHeight
        when (itemView.scaleMode) {
            ScaleMode.SCALE_RANDOM -> {
                // max(minWidth, maxWidth) keeps coerceIn from throwing when the maximum is below
                // the minimum; the minimum then wins.
                newWidth = (resizeStartWidth + itemDx).toInt().coerceIn(minWidth, max(minWidth, maxWidth))
                newHeight = (resizeStartHeight + itemDy).toInt().coerceIn(minHeight, max(minHeight, maxHeight))
            }
            ScaleMode.SCALE_X -> {
                newWidth = (resizeStartWidth + itemDx).toInt().coerceIn(minWidth, max(minWidth, maxWidth))
            }
            ScaleMode.SCALE_Y -> {
                newHeight = (resizeStartHeight + itemDy).toInt().coerceIn(minHeight, max(minHeight, maxHeight))
            }
            ScaleMode.SCALE_FIX -> {
                // With a start size of 0 no factor can be formed, so the size stays as it is.
                if (resizeStartWidth > 0 && resizeStartHeight > 0) {
                    // The axis dragged further (relative to its size) decides the factor.
                    val factorX = (resizeStartWidth + itemDx) / resizeStartWidth
                    val factorY = (resizeStartHeight + itemDy) / resizeStartHeight
                    // For example, a 100×50 start size dragged 20 px right and 5 px down gives
                    // factorX 1.2 and factorY 1.1, so 1.2 wins and the size becomes 120×60.
                    var factor = if (abs(factorX - 1) >= abs(factorY - 1)) factorX else factorY
                    // The larger of the two ratios meets both minimums, and the smaller of the two
                    // maximum ratios stays within both maximums.
                    val minFactor = max(minWidth.toFloat() / resizeStartWidth, minHeight.toFloat() / resizeStartHeight)
                    val maxFactor = min(maxWidth.toFloat() / resizeStartWidth, maxHeight.toFloat() / resizeStartHeight)
                    factor = factor.coerceIn(minFactor, max(minFactor, maxFactor))
                    newWidth = (resizeStartWidth * factor).roundToInt()
                    newHeight = (resizeStartHeight * factor).roundToInt()
                }
            }
        }
        // An unchanged size causes no layout and no shift.
        if (newWidth == currentWidth && newHeight == currentHeight) return

        if (itemView is TableItemView) {
            // The table takes the deltas and its actual size is read back, so the shift and
            // currentWidth/currentHeight follow what the table applied.
            itemView.adjustTableSize((newWidth - currentWidth).toFloat(), (newHeight - currentHeight).toFloat())
            newWidth = itemView.getTableWidth()
            newHeight = itemView.getTableHeight()
        } else {
            if (newWidth != currentWidth) itemView.layoutParams.width = newWidth
            if (newHeight != currentHeight) itemView.layoutParams.height = newHeight
            // The layout parameters were changed in place, so a layout has to be requested.
            itemView.requestLayout()
            if (itemView is RectItemView) {
                itemView.dragUpdateReviewImage()
            }
        }
        // Uses the applied deltas, not the raw drag, so the corner stays put even when the size is
        // clamped.
        anchorTopLeft(newWidth - currentWidth, newHeight - currentHeight)
        currentWidth = newWidth
        currentHeight = newHeight
    }

    /**
     * A rotated frame turns about its centre, which moves when the element grows; the margins are
     * shifted so that the element's own top-left corner stays in place. For 90°, 10 px more width
     * gives a shift of (-5, +5).
     */
    private fun anchorTopLeft(widthDelta: Int, heightDelta: Int) {
        // Unrotated, the margins already hold the top-left corner, and growth goes right and down.
        if (itemView.rotateSum % 360 == 0) return
        val radians = Math.toRadians(rotation.toDouble())
        val halfW = widthDelta / 2.0
        val halfH = heightDelta / 2.0
        // Pivoting about the old centre rotates the half-delta about the corner; this shift
        // cancels the difference between the rotated and the unrotated half-delta, so the corner
        // keeps its place.
        val dx = -halfW + (halfW * cos(radians) - halfH * sin(radians))
        val dy = -halfH + (halfW * sin(radians) + halfH * cos(radians))
        updateItemViewLocationInfo(dx.roundToInt(), dy.roundToInt())
    }

    private fun finishResize() {
        touchMode = TOUCH_NONE
        // A table does nothing here; a rect uses its drag preview; any other element rebuilds its
        // full preview.
        when (itemView) {
            is TableItemView -> {
            }
            is RectItemView -> itemView.dragUpdateReviewImage()
            else -> itemView.updateReviewImage()
        }
        // With no start size, no resize passed the slop, so there is nothing to record.
        val before = beforeSizeInfo ?: return
        beforeSizeInfo = null
        // A table keeps its size in its rows and columns, which the size record does not hold.
        if (itemView !is TableItemView) {
            val after = currentSizeInfo()
            if (before != after) {
                DrawItemActionManager.recordChangeCommonSize(arrayListOf(this), before, after)
            }
        }
    }

    /**
     * 字号拖动开始：记下位置，字号变化后据此复位
     */
    fun startFontStyleSeek() {
        // Saved before the font size changes; resetLocationByFontSize measures each step from this
        // position, not from the last one.
        val params = layoutParams as LayoutParams
        seekStartLeftMargin = params.leftMargin
        seekStartTopMargin = params.topMargin
    }

    /**
     * The text of a rotated element grew by [heightDelta] px since [startFontStyleSeek]; the frame
     * goes back to where it was then and is shifted so that the text's top-left corner keeps its
     * place.
     */
    fun resetLocationByFontSize(heightDelta: Int) {
        val params = layoutParams as LayoutParams
        params.leftMargin = seekStartLeftMargin
        params.topMargin = seekStartTopMargin
        layoutParams = params
        // Derives the element's position again from the restored margins.
        updateItemViewLocationInfo(0, 0)
        // Only the height changes with the font size, and anchorTopLeft does nothing for an
        // unrotated element.
        anchorTopLeft(0, heightDelta)
        mListener?.onRenderDrawCanvas()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // An unselected element draws no border or handle.
        if (!isSelected) return
        val frame = RectF(
            itemView.left.toFloat(), itemView.top.toFloat(),
            itemView.right.toFloat(), itemView.bottom.toFloat()
        )
        if (itemView.isLock) {
            framePaint.color = lockedColor
            framePaint.pathEffect = lockedDash
            canvas.drawRect(frame, framePaint)
            // The lock icon is centred on the element's bottom-right corner, in place of the
            // handle, and is the same size as the handle.
            ContextCompat.getDrawable(context, R.drawable.ic_item_lock)?.let {
                val size = (handleRadius * 2).toInt()
                it.setBounds(
                    frame.right.toInt() - size / 2, frame.bottom.toInt() - size / 2,
                    frame.right.toInt() + size / 2, frame.bottom.toInt() + size / 2
                )
                it.draw(canvas)
            }
        } else {
            framePaint.color = selectedColor
            framePaint.pathEffect = null
            canvas.drawRect(frame, framePaint)
            handlePaint.color = selectedColor
            // The handle is centred on the bottom-right corner and reaches into the padding.
            canvas.drawCircle(frame.right, frame.bottom, handleRadius, handlePaint)
        }
    }

    /**
     * Implemented by the element's owner; an ItemDecorView calls it through mListener.
     */
    interface ItemDecorViewListener {
        // 元素移动时刷新画板（辅助线）
        fun onRenderDrawCanvas()

        // 元素开始移动
        fun moveStart()

        // 元素结束移动
        fun moveEnd()
    }
}
