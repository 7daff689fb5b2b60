/*
 * Stand-in for the platform's HTTP API server, which cannot be had here. It answers every path of
 * KyzhHttpUrl with the {code, message, data} envelope the SDK reads, keeps accounts, tokens,
 * sub-accounts, claims and orders in memory, and loads its catalogue from stubs/apistub/catalogue.json.
 * No SMS can go out, so a login code is printed to the output. Nothing here ever reports a
 * payment page as paid; a balance starts at 0 and only setBalance, called by a test, changes it.
 */
package apistub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random

class PlatformApiServer(host: String = "127.0.0.1", port: Int = 0, catalogueFile: File = File("stubs/apistub/catalogue.json")) {

    private class ApiError(val code: Int, message: String) : Exception(message)

    private class User(val uid: String, val phone: String, var password: String) {
        var nickname = "玩家" + phone.takeLast(4)
        var identityVerify = 1
        var realName = ""
        var idCard = ""
        var balance = 0.0
        val claimedVouchers = mutableMapOf<String, Int>() // voucher id -> record id
        val usedRecords = mutableSetOf<Int>()
        val giftCodes = mutableMapOf<Int, String>()
        val readNotices = mutableSetOf<Int>()
    }

    private class SubAccount(val id: String, var account: String, val appId: String)

    private val gson = Gson()
    private val catalogue = JsonParser.parseString(catalogueFile.readText()).asJsonObject
    private val users = mutableMapOf<String, User>()          // phone -> user
    private val tokens = mutableMapOf<String, User>()
    private val codes = mutableMapOf<String, String>()        // phone -> last code sent
    private val subAccounts = mutableMapOf<String, MutableList<SubAccount>>() // uid -> sub-accounts
    private val giftsLeft = catalogue.getAsJsonArray("gifts").associate { it.asJsonObject["id"].asInt to it.asJsonObject["giftbagNumber"].asInt }.toMutableMap()
    val roles = mutableListOf<JsonObject>()
    private var nextId = 1000
    private val server = HttpServer.create(InetSocketAddress(host, port), 0)
    val baseUrl get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        server.createContext("/") { exchange -> handle(exchange) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** The code last sent to this phone, as the player would read it from the SMS. */
    @Synchronized
    fun codeFor(phone: String) = codes[phone]

    /** Only a test sets a balance; the stand-in itself never adds money. */
    @Synchronized
    fun setBalance(phone: String, amount: Double) {
        users.getValue(phone).balance = amount
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val bodyText = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (bodyText.isBlank()) JsonObject() else JsonParser.parseString(bodyText).asJsonObject
        if (path.startsWith("/pay/")) {
            return reply(exchange, "text/html", "<html><body><h3>订单 ${path.removePrefix("/pay/")}</h3><p>待支付</p></body></html>")
        }
        val envelope = try {
            mapOf("code" to 200, "message" to "success", "data" to route(path, query, body, exchange.requestHeaders.getFirst("Authorization")))
        } catch (e: ApiError) {
            mapOf("code" to e.code, "message" to e.message)
        }
        reply(exchange, "application/json; charset=utf-8", gson.toJson(envelope))
    }

    private fun reply(exchange: HttpExchange, type: String, text: String) {
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(path: String, query: Map<String, String>, body: JsonObject, token: String?): Any? {
        when (path) {
            "/api/front/sendCode" -> return sendCode(query["phone"].orEmpty())
            "/api/front/login/mobile" -> return loginByPhone(body)
            "/api/front/login" -> {
                val user = users[body.str("account")]
                if (user == null || user.password != body.str("password")) throw ApiError(400, "账号或密码错误")
                return userBean(user)
            }
            "/api/front/payment/paymentSwitch" -> return catalogue["payTypes"]
        }
        val user = tokens[token ?: ""] ?: throw ApiError(401, "登录已失效,请重新登录")
        return when (path) {
            "/api/front/authorization" -> {
                tokens.remove(token)
                aesEcb(gson.toJson(userBean(user)))
            }
            "/api/front/user" -> aesEcb(gson.toJson(userInfo(user)))
            "/api/front/user/edit" -> {
                user.nickname = body.str("nickname").ifEmpty { throw ApiError(400, "昵称不能为空") }
                "修改成功"
            }
            "/api/front/realname" -> {
                val idCard = body.str("idCard")
                val ok = body.str("realName").isNotEmpty() && idCard.matches(Regex("\\d{17}[\\dXx]"))
                if (ok) {
                    user.identityVerify = 2
                    user.realName = body.str("realName")
                    user.idCard = idCard
                }
                ok
            }
            "/api/front/account/list" -> subAccounts[user.uid].orEmpty().filter { it.appId == query["appId"] }.map {
                mapOf("account" to it.account, "id" to it.id, "roleCapacity" to "0", "roleId" to "", "totalRechargeAmount" to 0)
            }
            "/api/front/account/registerAccount" -> {
                val name = body.str("account").ifEmpty { throw ApiError(400, "请输入小号名称") }
                val account = SubAccount((nextId++).toString(), name, body.str("gameAppId"))
                subAccounts.getOrPut(user.uid) { mutableListOf() }.add(account)
                account.id
            }
            "/api/front/account/update/account" -> {
                subAccount(user, body.str("accountId")).account = body.str("account").ifEmpty { throw ApiError(400, "请输入小号名称") }
                "修改成功"
            }
            "/api/front/account/loginAccount" -> subAccount(user, query["accountId"].orEmpty()).id
            "/api/front/role/updateGameRole" -> {
                roles.add(body)
                "上传成功"
            }
            "/api/front/voucher/list" -> catalogue.getAsJsonArray("vouchers").map { voucher(user, it.asJsonObject, 0.0) }.let {
                mapOf("limit" to 10, "list" to it, "page" to 1, "total" to it.size, "totalPage" to 1)
            }
            "/api/front/voucher/draw" -> {
                val id = query["voucherId"].orEmpty()
                if (catalogue.getAsJsonArray("vouchers").none { it.asJsonObject.str("id") == id }) throw ApiError(400, "代金券不存在")
                if (id in user.claimedVouchers) throw ApiError(400, "代金券已领取")
                user.claimedVouchers[id] = nextId++
                "领取成功"
            }
            "/api/front/voucher/canVouchers" -> {
                val amount = query["payAmount"]?.toDoubleOrNull() ?: throw ApiError(400, "金额不正确")
                catalogue.getAsJsonArray("vouchers").map { it.asJsonObject }
                    .filter { it.str("id") in user.claimedVouchers && user.claimedVouchers[it.str("id")] !in user.usedRecords }
                    .map { voucher(user, it, amount) }
            }
            "/api/front/giftbag/list" -> catalogue.getAsJsonArray("gifts").map { gift(user, it.asJsonObject) }.let {
                val page = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
                mapOf("limit" to 10, "list" to it.drop((page - 1) * 10).take(10), "page" to page, "total" to it.size, "totalPage" to (it.size + 9) / 10)
            }
            "/api/front/giftbag/draw" -> {
                val id = query["id"]?.toIntOrNull() ?: -1
                val left = giftsLeft[id] ?: throw ApiError(400, "礼包不存在")
                user.giftCodes[id] ?: run {
                    if (left <= 0) throw ApiError(400, "礼包已领完")
                    giftsLeft[id] = left - 1
                    UUID.randomUUID().toString().replace("-", "").take(12).uppercase().also { user.giftCodes[id] = it }
                }
            }
            "/api/front/rebate/list" -> catalogue.getAsJsonArray("rebates").map { group ->
                val g = group.asJsonObject
                mapOf("rebateName" to g.str("rebateName"), "rebateType" to g["rebateType"].asInt, "rebates" to g.getAsJsonArray("rebates").map {
                    val r = it.asJsonObject
                    mapOf("awardContent" to r.str("awardContent"), "grantType" to r["grantType"].asInt, "id" to r["id"].asInt, "rebateName" to r.str("rebateName"), "rebateType" to g["rebateType"].asInt)
                })
            }
            "/api/front/rebate/gameEvaluate" -> {
                val r = catalogue.getAsJsonArray("rebates").flatMap { it.asJsonObject.getAsJsonArray("rebates") }.map { it.asJsonObject }
                    .firstOrNull { it["id"].asInt.toString() == query["rebateId"] } ?: throw ApiError(400, "返利不存在")
                r.deepCopy().apply {
                    addProperty("gameIcon", "")
                    addProperty("gameId", 1)
                    addProperty("gameName", "示例游戏")
                    addProperty("rebateType", 1)
                }
            }
            "/api/front/notify/list" -> catalogue.getAsJsonArray("notices").map {
                it.asJsonObject.deepCopy().apply {
                    addProperty("readStatus", if (this["id"].asInt in user.readNotices) 2 else 1)
                    addProperty("delStatus", 0)
                    addProperty("updateTime", this.str("createTime"))
                    addProperty("userId", user.uid.toInt())
                }
            }
            "/api/front/notify/read" -> {
                user.readNotices.add(query["notifyId"]?.toIntOrNull() ?: throw ApiError(400, "消息不存在"))
                "已读"
            }
            "/api/front/game/call" -> mapOf("landingPage" to catalogue.str("landingPage"), "qqnumber" to catalogue.str("qqnumber"), "serviceSwitch" to catalogue["serviceSwitch"].asInt)
            "/api/front/payment/checkPayment" -> order(user, body, false)
            "/api/front/payment/generOrder" -> order(user, body, true)
            else -> throw ApiError(404, "接口不存在")
        }
    }

    private fun sendCode(phone: String): Boolean {
        if (!phone.matches(Regex("1\\d{10}"))) throw ApiError(400, "手机号格式不正确")
        val code = Random.nextInt(100000, 1000000).toString()
        codes[phone] = code
        println("[api stand-in] SMS code for $phone: $code")
        return phone !in users
    }

    private fun loginByPhone(body: JsonObject): Map<String, String> {
        val phone = body.str("phone")
        if (codes[phone] == null || codes[phone] != body.str("captcha")) throw ApiError(400, "验证码错误")
        codes.remove(phone)
        val user = users[phone] ?: run {
            val password = body.str("userPassword").ifEmpty { throw ApiError(400, "请设置登录密码") }
            User((nextId++).toString(), phone, password).also { users[phone] = it }
        }
        return userBean(user)
    }

    private fun userBean(user: User): Map<String, String> {
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        return mapOf("key" to "", "nikeName" to user.nickname, "phone" to user.phone, "token" to token, "type" to "1", "uid" to user.uid)
    }

    private fun userInfo(user: User) = mapOf(
        "account" to user.phone, "avatar" to "", "buyAccount" to 0, "idCard" to user.idCard,
        "identityVerify" to user.identityVerify, "lastLoginTime" to "", "userBanlance" to user.balance,
        "realName" to user.realName, "registerMode" to "APP", "registerip" to "", "userTotalBanlance" to user.balance,
        "userBirthday" to "", "userIntegral" to 0, "userMobile" to user.phone, "userStatus" to 1,
        "voucherNumber" to user.claimedVouchers.values.count { it !in user.usedRecords }, "nickName" to user.nickname,
        "superMember" to false, "expireTime" to "", "drawAmount" to 0.0
    )

    private fun subAccount(user: User, id: String) =
        subAccounts[user.uid].orEmpty().firstOrNull { it.id == id } ?: throw ApiError(400, "小号不存在")

    /** A catalogue voucher as this user sees it; useStatus 2 when the amount reaches its threshold. */
    private fun voucher(user: User, v: JsonObject, payAmount: Double) = v.deepCopy().apply {
        val recordId = user.claimedVouchers[v.str("id")]
        addProperty("drawStatus", if (recordId == null) 1 else 2)
        addProperty("recordId", recordId ?: 0)
        addProperty("useStatus", if (payAmount >= v.str("voucherUseAmount").toDouble()) 2 else 1)
        for (key in listOf("buyIntegral", "createTime", "gameId", "gameName", "percentage", "updateTime", "voucherUserId", "voucherUserName")) addProperty(key, "")
        for (key in listOf("shopping", "validDays", "voucherCount", "voucherLevel", "voucherStatus", "voucherTotalCount", "voucherType")) addProperty(key, 0)
    }

    private fun gift(user: User, g: JsonObject) = g.deepCopy().apply {
        val left = giftsLeft.getValue(g["id"].asInt)
        addProperty("drawStatus", if (g["id"].asInt in user.giftCodes) 2 else 1)
        addProperty("giftbagCode", user.giftCodes[g["id"].asInt].orEmpty())
        addProperty("percentage", "${left * 100 / g["giftbagNumber"].asInt}%")
        for (key in listOf("gameId", "giftbagCondition", "giftbagPrivilege", "status")) addProperty(key, 0)
        for (key in listOf("giftbagThumbnail", "giftbagType")) addProperty(key, "")
    }

    /** Works out voucher, then balance deductions; a submitted order is paid from balance only when nothing is left. */
    private fun order(user: User, body: JsonObject, submit: Boolean): Map<String, Any> {
        val amount = body.str("payAmount").toDoubleOrNull()?.takeIf { it > 0 } ?: throw ApiError(400, "支付金额不正确")
        val recordId = body.str("voucherId").toIntOrNull() ?: 0
        var voucherDeduction = 0.0
        if (recordId != 0) {
            val voucherId = user.claimedVouchers.entries.firstOrNull { it.value == recordId && recordId !in user.usedRecords }?.key
                ?: throw ApiError(400, "代金券不可用")
            val v = catalogue.getAsJsonArray("vouchers").map { it.asJsonObject }.first { it.str("id") == voucherId }
            if (amount < v.str("voucherUseAmount").toDouble()) throw ApiError(400, "未达到代金券使用门槛")
            voucherDeduction = minOf(v["voucherDeduction"].asDouble, amount)
        }
        val balanceDeduction = minOf(user.balance, amount - voucherDeduction)
        val reality = amount - voucherDeduction - balanceDeduction
        val orderNumber = "D" + System.currentTimeMillis() + nextId++
        val paid = submit && reality <= 0.0
        if (paid) {
            user.balance -= balanceDeduction
            if (recordId != 0) user.usedRecords.add(recordId)
        }
        return mapOf(
            "banlanceDeduction" to balanceDeduction, "banlancePay" to paid, "orderNumber" to orderNumber,
            "realityAmount" to reality, "userBanlace" to user.balance, "voucherDeduction" to voucherDeduction,
            "paymentAddr" to if (submit && !paid) "$baseUrl/pay/$orderNumber" else ""
        )
    }

    private fun JsonObject.str(key: String) = this[key]?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    /** The SDK's utils/DdxUtil aesEcbDecode reads the user payloads in this form. */
    private fun aesEcb(text: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec("AES_KEY_16_BYTES".toByteArray(), "AES"))
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray())).replace("+", "_")
    }

    companion object {
        /** Starts the stand-in on kyzh.stub.host (default 127.0.0.1) and kyzh.stub.port (default 8390). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = PlatformApiServer(
                System.getProperty("kyzh.stub.host", "127.0.0.1"),
                System.getProperty("kyzh.stub.port", "8390").toInt()
            ).start()
            println("[api stand-in] listening on ${server.baseUrl}")
        }
    }
}
