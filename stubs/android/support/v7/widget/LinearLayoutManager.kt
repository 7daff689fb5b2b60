/*
 * Stand-in for the support library's LinearLayoutManager: it only carries the orientation that the
 * RecyclerView stand-in lays its items out in.
 */
package android.support.v7.widget

import android.content.Context

/**
 * reverseLayout is ignored here; the support library lays items out from the end when it is true.
 */
open class LinearLayoutManager(context: Context?, val orientation: Int, reverseLayout: Boolean) {
    companion object {
        const val VERTICAL = RecyclerView.VERTICAL
    }
}
