/*
 * Networking and crypto helpers for the SDK's HTTP layer. One OkHttpClient with 60-second timeouts
 * backs every KyzhApi that HttpQueryDdx builds. Request bodies are JSON produced by jsonOf.
 * Signatures come from httpSign, which relies on getTime having already set the shared timeStamp.
 * The AES helpers are an encode/decode pair around one fixed key, and getOaid supplies a device
 * identifier with a random fallback.
 */
package com.tellerel.sdk.utils

import android.content.Context
import android.provider.Settings
import android.util.Base64
import android.widget.Toast

import com.google.gson.Gson
import com.tellerel.sdk.DdxApplication
import com.tellerel.sdk.base.KyzhBaseUrl
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.KyzhApi
import com.tellerel.sdk.utils.atools.ADate

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Created once when the file is loaded and shared, so every Retrofit instance reuses the same
 * connection pool and timeouts.
 */
val client: OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(60, TimeUnit.SECONDS)
    .readTimeout(60, TimeUnit.SECONDS)
    .writeTimeout(60, TimeUnit.SECONDS)
    .build()

/**
 * Each call builds a new Retrofit instance and API proxy; only the client is shared between them.
 */
fun HttpQueryDdx(): KyzhApi {
    return Retrofit.Builder()
        .baseUrl(KyzhBaseUrl.httpUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(KyzhApi::class.java)
}

//aes加密
fun aesEcb(sSrc: String): String {
    val skeySpec = SecretKeySpec("AES_KEY_16_BYTES".toByteArray(charset("UTF-8")), "AES")
    val cipher: Cipher =
        Cipher.getInstance("AES/ECB/PKCS5Padding") //algorithmName/Mode/Padding
    cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
    val encrypted: ByteArray = cipher.doFinal(sSrc.toByteArray(charset("UTF-8")))
    val base64Str = Base64.encodeToString(encrypted, Base64.NO_WRAP)
    // Swaps '+' for '_' in the Base64 output; aesEcbDecode reverses this before decoding, so the
    // two functions must change together.
    return base64Str.replace("+", "_");
}

//aes解密
fun aesEcbDecode(sSrc: String):String {
    val decStr = sSrc.replace("_", "+")
    val encrypted = Base64.decode(decStr, Base64.NO_WRAP)
    val skeySpec = SecretKeySpec("AES_KEY_16_BYTES".toByteArray(charset("UTF-8")), "AES")
    val cipher: Cipher =
        Cipher.getInstance("AES/ECB/PKCS5Padding") //algorithmName/Mode/Padding
    cipher.init(Cipher.DECRYPT_MODE, skeySpec)
    return  String(cipher.doFinal(encrypted), charset("UTF-8"))
}
//获取设备标识，取不到时生成uuid
fun Context.getOaid(): String {
    val androidId =
        Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID)
    // An empty or missing id produces a new random UUID on every call, so in that case the value
    // is not stable.
    return if (androidId.isNullOrEmpty()) UUID.randomUUID().toString() else androidId
}
fun toast(any: Any) {
    Toast.makeText(DdxApplication.instance(), any.toString(), Toast.LENGTH_SHORT).show()

}

inline fun <K, V> jsonOf(vararg pairs: Pair<K, V>): RequestBody {
    // Zero pairs throws; if a key appears more than once, mapOf keeps the last value.
    if (pairs.isEmpty()) throw Throwable("bad json arguments")
    return Gson().toJson(
        mapOf(*pairs)
    ).toRequestBody("application/json; charset=utf-8".toMediaType())
}

var timeStamp = ""
/**
 * Writes the global timeStamp that httpSign appends, so it must be called before httpSign for the
 * same request.
 */
inline fun getTime(): String {
    timeStamp = ADate.getStamp().toString()
    return timeStamp
}

/**
 * Concatenates the arguments in order, then the last timeStamp set by getTime, then LOGIN_KEY, and
 * returns the MD5 hex; for example, ("a","b") with timeStamp "123" hashes "ab123" followed by the
 * key.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun httpSign(vararg string: String):String{
    var s=""
    string.forEach {
        s = s + it
    }
    s+= timeStamp
    return md5(s + KyzhSpDatas.LOGIN_KEY)
}
inline fun md5(string: String): String {
    try {
        val instance: MessageDigest = MessageDigest.getInstance("MD5")//获取md5加密对象
        val digest: ByteArray = instance.digest(string.toByteArray())//对字符串加密，返回字节数组
        val sb: StringBuffer = StringBuffer()
        // Each byte becomes two lowercase hex characters, so the result is 32 characters long; for
        // example, byte -1 becomes 255 and then "ff", and byte 10 becomes "a" and then "0a".
        for (b in digest) {
            val i :Int = b.toInt() and 0xff//获取低八位有效值
            var  hexString = Integer.toHexString(i)//将整数转化为16进制
            if (hexString.length < 2) {
                hexString = "0$hexString"//如果是一位的话，补0
            }
            sb.append(hexString)
        }
        return sb.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    // An empty string is returned only when the MD5 algorithm is unavailable.
    return ""
}
