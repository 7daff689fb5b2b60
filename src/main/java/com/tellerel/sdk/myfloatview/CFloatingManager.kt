/*
 * One floating ball per builder. The setters store settings, and attach creates the CFloatingView
 * from them on first use. Later calls move that same view into each new activity's content frame.
 * create drops the view, so settings changed after it exists take effect only at the next attach.
 */
package com.tellerel.sdk.myfloatview

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Builds the floating ball and puts it over an activity's content.
 */
object CFloatingManager {

    /**
     * Each call returns a new builder that holds no ball yet.
     */
    fun build() = FloatingImp()

    class FloatingImp {
        private var layoutId = 0
        private var initViews: CFloatingView.IFloatingViews? = null
        private var listener: CFloatingView.MagnetViewListener? = null
        private var isMovable = true
        private var isHideEdge = false
        private var floatingView: CFloatingView? = null

        fun setLayout(layoutId: Int) = apply { this.layoutId = layoutId }

        fun setInitViews(initViews: CFloatingView.IFloatingViews) = apply { this.initViews = initViews }

        fun setListener(listener: CFloatingView.MagnetViewListener) = apply { this.listener = listener }

        fun setIsMovable(isMovable: Boolean) = apply { this.isMovable = isMovable }

        fun setIsHideEdge(isHideEdge: Boolean) = apply { this.isHideEdge = isHideEdge }

        /**
         * Drops the current ball, so the next attach makes a fresh one.
         */
        fun create() = apply {
            floatingView?.let { (it.parent as? ViewGroup)?.removeView(it) }
            floatingView = null
        }

        fun attach(activity: Activity) = apply {
            // initViews and the listener's onCFView run only when a view is newly made, never on a
            // reattach.
            val view = floatingView ?: CFloatingView(activity, layoutId, isMovable, isHideEdge, listener).also {
                floatingView = it
                initViews?.onInitViews(it)
                listener?.onCFView(it)
            }
            (view.parent as? ViewGroup)?.removeView(view)
            activity.findViewById<FrameLayout>(android.R.id.content).addView(
                view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            )
        }
    }
}
