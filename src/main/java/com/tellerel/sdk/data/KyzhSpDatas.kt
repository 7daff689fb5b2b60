/*
 * Keeps app-wide settings and session values as properties of a single object. Each property hands
 * its reads and writes to an APreference built from a numeric string and a default value. Callers
 * read and assign the properties directly, with no setup call in this code.
 */
package com.tellerel.sdk.data

import com.tellerel.sdk.utils.atools.APreference

object KyzhSpDatas {

    //用户token
    var LOGIN_KEY by APreference("0", "")
    var TOKEN by APreference("1", "")
    var username by APreference("2", "")
    var userpwd by APreference("3", "")
    var userid by APreference("4", "")
    var usericon by APreference("5", "")
    var verified by APreference("6", false)
    var realname by APreference("7", "")
    var receiveNotice by APreference("8", true)//接收推送
    var notificationBarNotice by APreference("9", true)//状态栏通知
    var pointNotice by APreference("10", true)//悬浮窗通知
    var autoUpdate by APreference("11", true)//自动更新
    var saveTraffic by APreference("12", true)//省流量
    var gameId by APreference("13", "")
    var userNickName by APreference("14", "")
    /**
     * This is the only string property whose default is a non-empty address rather than "".
     */
    var BASEURL by APreference("15", "https://www.api-server.example")
    var isKeepLogin by APreference("16", false)
    var APP_ID by APreference("17", "")
    var PAY_KEY by APreference("18", "")
    /**
     * This is the only property whose default is an Int.
     */
    var STATUS_BAR by APreference("19", 0)
    var PRE_TOKEN by APreference("20", "")
    var PACKAGE_NAME by APreference("21", "")
    var idcard by APreference("22", "")
    var UID by APreference("23", "")
    var ISVIP by APreference("24", false)
    var QQ by APreference("25", "")
    var downUrl by APreference("26", "")
    var QQGOTO by APreference("27", false)
}
