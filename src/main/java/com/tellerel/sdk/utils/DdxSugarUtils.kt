/*
 * Kotlin extension helpers for everyday Android UI chores: text-change callbacks, clipboard copy,
 * toggling whether an EditText can be edited, hiding views and the soft keyboard, orientation
 * checks and image loading. The helpers share no state. copyText has no receiver, so it takes its
 * Context from DdxApplication.instance().
 */
package com.tellerel.sdk.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import com.tellerel.sdk.DdxApplication
import com.tellerel.sdk.utils.atools.ADate
import com.zhy.base.imageloader.ImageLoader

fun EditText.afterText(listener:(String)->Unit){
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // toString() on a null Editable gives the string "null", not an empty string.
            listener.invoke(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    })
}

fun copyText(string: String){
    val clipboard = DdxApplication.instance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The clip label is the current stamp from ADate; only the second argument is the text that
    // gets copied.
    clipboard.setPrimaryClip(ClipData.newPlainText(ADate.getStamp().toString(), string))

}

/**
 * Clearing both flags stops the field from taking focus by touch or by keyboard navigation, so it
 * stays visible but cannot be edited.
 */
fun EditText.disableEdit() {
    this.isFocusable = false
    this.isFocusableInTouchMode = false
}

fun EditText.enableEdit(){
    isFocusableInTouchMode = true
    isFocusable = true
    // Both flags are restored before requestFocus, because a view that cannot take focus would
    // refuse the request.
    requestFocus()
}

fun View.hide(){
    visibility = View.GONE
}

fun Activity.hideImm(){
    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val v = window.decorView
    // The decor view's window token works whichever view currently has focus; flag 0 requests no
    // extra hide options.
    manager.hideSoftInputFromWindow(v.windowToken, 0)
}

fun Context.isPortrait():Boolean{
   return  resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}

fun ImageView.loadImage(context:Activity,url:String?){
    // Nothing is loaded for a null URL or for an activity that has already been destroyed.
    if (url==null || context.isDestroyed){
        return
    }
    val substring = url.take(1)
    when(substring){
        "/"->{
            ImageLoader.with(context).load("http:$url", this)
        }
        else->{  ImageLoader.with(context).load(url, this)}
    }


}
