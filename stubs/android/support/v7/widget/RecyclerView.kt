/*
 * Stand-in for the support library's RecyclerView, which no registry here serves: it lays out one
 * bound view per item in a LinearLayout, with no recycling or scrolling of its own.
 */
package android.support.v7.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

open class RecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var layoutManager: LinearLayoutManager? = null
        set(value) {
            field = value
            orientation = value?.orientation ?: VERTICAL
        }

    var adapter: Adapter<*>? = null
        set(value) {
            field?.recyclerView = null
            field = value
            value?.recyclerView = this
            populate()
        }

    internal fun populate() {
        removeAllViews()
        // Rows are built even when no layoutManager is set, unlike the library's RecyclerView,
        // which lays out nothing without one.
        val adapter = adapter ?: return
        for (position in 0 until adapter.getItemCount()) {
            addView(adapter.createAndBind(this, position))
        }
    }

    abstract class Adapter<VH : ViewHolder> {
        internal var recyclerView: RecyclerView? = null

        abstract fun getItemCount(): Int
        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH
        abstract fun onBindViewHolder(holder: VH, position: Int)

        fun notifyDataSetChanged() {
            recyclerView?.populate()
        }

        internal fun createAndBind(parent: ViewGroup, position: Int): View {
            // viewType is always 0 here, whereas the library's RecyclerView passes
            // getItemViewType(position).
            val holder = onCreateViewHolder(parent, 0)
            holder.layoutPosition = position
            onBindViewHolder(holder, position)
            return holder.itemView
        }
    }

    abstract class ViewHolder(val itemView: View) {
        var layoutPosition = -1
            internal set
    }

    companion object {
        const val VERTICAL = LinearLayout.VERTICAL
    }
}
