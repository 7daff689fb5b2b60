/*
 * Hands the user off to a companion app. goToByApp checks whether the target activity is installed
 * and either starts it for a result or opens a download link in the system browser. It also
 * overwrites the shared KyzhSpDatas.PACKAGE_NAME before building the intent.
 */
package com.tellerel.sdk.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.tellerel.sdk.data.KyzhGlobalCodes
import com.tellerel.sdk.data.KyzhSpDatas

object JoinAppUtils {
    /**
     * 跳转app
     */
   fun goToByApp(context: Activity) {
        // Overwrites the shared PACKAGE_NAME before use, so any value stored there earlier is
        // ignored.
        KyzhSpDatas.PACKAGE_NAME = "com.dodouxiong.gamebox"
        val intent = Intent()
       val pkn = KyzhSpDatas.PACKAGE_NAME to "com.tellerel.core.activities.MainActivity"
        intent.setClassName(pkn.first, pkn.second)
        // A null result means no installed app provides that explicit component.
        if (context.packageManager.resolveActivity(intent, 0) == null) {
            val url = KyzhSpDatas.downUrl
            //没有安装，用浏览器打开下载地址
            openLinkBySystem(context, url)
        } else {
            val intent2= Intent()
            val componentName = ComponentName(pkn.first, pkn.second)
            intent2.component=(componentName)
            // The result comes back to this activity's onActivityResult under the request code
            // loginByAppCode.
            context.startActivityForResult(intent2, KyzhGlobalCodes.loginByAppCode)
        }
    }

 fun openLinkBySystem(context: Context, url:String?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // If no installed app can handle the link, startActivity throws ActivityNotFoundException.
        context.startActivity(intent)
    }
}
