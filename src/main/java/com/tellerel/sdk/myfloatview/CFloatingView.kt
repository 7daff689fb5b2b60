/*
 * A draggable overlay inflated from a layout. onTouchEvent works as a small state machine. DOWN
 * records start positions and reveals a tucked ball, MOVE drags once the finger passes the touch
 * slop, and UP snaps to an edge after a drag or reports a click otherwise. isHidden links the UP
 * that tucked the ball to the next DOWN that brings it back.
 */
package com.tellerel.sdk.myfloatview

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * The floating ball: a drag moves it, on release it snaps to the nearer side edge and, with hide
 * edge set, tucks half past it until it is touched again.
 */
class CFloatingView(
    context: Context,
    layoutId: Int,
    private val isMovable: Boolean,
    private val isHideEdge: Boolean,
    private val listener: MagnetViewListener?
) : FrameLayout(context) {

    interface IFloatingViews {
        fun onInitViews(cFloatingView: CFloatingView)
    }

    interface MagnetViewListener {
        fun onCFView(cFloatingView: CFloatingView)
        fun onClick(cFloatingView: CFloatingView)
        fun onRemove(cFloatingView: CFloatingView)
        fun onEndHide(cFloatingView: CFloatingView)
        fun onEndAppear(cFloatingView: CFloatingView)
    }

    /**
     * Distance in pixels a press may travel before it counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    /**
     * Raw screen coordinates at DOWN measure the finger's offset. The view's own x and y at DOWN
     * are the base that offset is added to, so moving the view under the finger does not skew the
     * drag.
     */
    private var downX = 0f
    private var downY = 0f
    private var isDragging = false
    private var isHidden = false

    init {
        View.inflate(context, layoutId, this)
        isClickable = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (isHidden) {
                    // A tucked ball sits at negative x on the left or past the right edge, so the
                    // sign of x picks the side. Example: parent 1080, width 100, tucked at 1030,
                    // restored to 980.
                    x = if (x < 0) 0f else parentWidth() - width.toFloat()
                    isHidden = false
                    listener?.onEndAppear(this)
                }
                downRawX = event.rawX
                downRawY = event.rawY
                downX = x
                downY = y
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                // Once dragging starts it stays on for the rest of the gesture, so moving back
                // inside the slop still moves the view. Example: slop 8 and an offset of (6,6)
                // gives about 8.49, which starts a drag.
                if (isMovable && (isDragging || Math.hypot(dx.toDouble(), dy.toDouble()) > touchSlop)) {
                    isDragging = true
                    x = downX + dx
                    y = downY + dy
                }
            }
            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    // A press that never passed the slop counts as a click even if it moved
                    // slightly. With isMovable false, every UP is a click.
                    moveToEdge()
                } else {
                    listener?.onClick(this)
                }
            }
        }
        return true
    }

    /**
     * Before the view has a View parent, this falls back to the view's own width, so an edge snap
     * lands at x 0.
     */
    private fun parentWidth() = (parent as? View)?.width ?: width

    private fun moveToEdge() {
        // The ball's centre picks the side. Example: width 100 at x 600 in a parent of 1080 has
        // its centre at 650, past 540, so it snaps to 980, or to 1030 with hide edge.
        val toLeft = x + width / 2f < parentWidth() / 2f
        x = if (toLeft) 0f else parentWidth() - width.toFloat()
        if (isHideEdge) {
            x += if (toLeft) -width / 2f else width / 2f
            isHidden = true
            listener?.onEndHide(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Fires on every detach, including when the manager moves the ball to another activity.
        listener?.onRemove(this)
    }
}
