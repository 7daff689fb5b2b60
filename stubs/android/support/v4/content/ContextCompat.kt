/*
 * Stand-in for the support library's ContextCompat: hands on to the platform's Context.getDrawable.
 */
package android.support.v4.content

import android.content.Context
import android.graphics.drawable.Drawable

object ContextCompat {
    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = context.getDrawable(id)
}
