// Stand-in for the app's backend (its servers cannot be had): a small HTTP server on this machine
// that keeps users, sessions and SMS codes in memory and answers the endpoints that the app's jobs
// call, computing each answer from what was sent before. Requests are read from their query, form
// body and signed "yysign" values; answers are HttpResult JSON ({"errno", "errmsg", "data"}).
package mychat.server

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

object ChatBackend : HttpHandler {
    private val gson = Gson()
    val served = mutableListOf<String>()

    /** The parameters of the last request answered on each path (set once its answer is made). */
    val lastParams = ConcurrentHashMap<String, Map<String, String>>()

    /** A user as the server keeps it; sex 2 is "not chosen yet", 0 a man, 1 a woman. */
    class User(val uid: String, var mobile: String) {
        /** The nickname and avatar are imported into the IM as they are set, as the server does. */
        var nickname = ""
            set(value) { field = value; com.tencent.imsdk.v2.V2TIMManager.getInstance().importAccount(uid, value, avatar) }
        var sex = 2
        var avatar = ""
            set(value) { field = value; com.tencent.imsdk.v2.V2TIMManager.getInstance().importAccount(uid, nickname, value) }
        var signature = ""
        var token = ""
        var realnameStatus = 0
        var youthAsked = false
        var guideShown = false
        var envelopeDay = ""
        var goldBoxDay = ""
        var jwt = ""
        var coins = 0
        var coupons = 0
        /** Who the user chatted with (friend/add). */
        val chatted = mutableSetOf<String>()
        /** 1 or 3 while an operator has silenced the user. */
        var silenced = 0
        var watchmanToken = ""
        var batchGreetDay = ""
        var lastBatch = emptyList<String>()
        val coinBill = java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>()
        var lastSeen = 0L
        var protectStatus = 0
        var diamonds = 0
        var birthday = ""
        var city = ""
        val follows = mutableSetOf<String>()
        val blacklist = mutableSetOf<String>()
        val settings = ConcurrentHashMap<String, Int>()
        val album = java.util.concurrent.CopyOnWriteArrayList<String>()
        var realname = ""
        var idCard = ""
        var photos = ""
        val friends = mutableSetOf<String>()
        var voice = ""
        var voiceSeconds = 0
        val tags = mutableSetOf<String>()
        var background = ""
        val vipPhotos = mutableSetOf<String>()
        var realmanStatus = -1
        val liked = mutableSetOf<String>()
        val swiped = mutableSetOf<String>()
        val rewardsTaken = mutableSetOf<Int>()
        var ingots = 0
        var vipUntil = 0L
        var contractSigned = false
        val cashAccounts = ConcurrentHashMap<String, String>()
        val bill = java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>()
        val earnings = java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>()
        val withdrawals = java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>()

        fun online() = if (System.currentTimeMillis() - lastSeen < 60_000) "在线" else "离线"

        fun vip() = if (vipUntil > System.currentTimeMillis()) 1 else 0
        fun vipEnd() = if (vipUntil > 0) java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(vipUntil) else ""

        fun info() = mapOf("uid" to uid, "aid" to uid, "nickname" to nickname, "sex" to sex, "avatar" to avatar, "signature" to signature, "mobile" to mobile,
            "vip" to vip(), "tag_name" to tagCatalog.filter { it["tid"].toString() in tags }.map { it["tag_name"] })
    }

    private val users = ConcurrentHashMap<String, User>()

    /** Operator switches: the TV wall and loop banners on Home (1 on), and strangers folded into one entry on Messages (1 folded). */
    @Volatile var tvWall = 1
    @Volatile var foldStrangers = 1
    private var nextUid = 10001

    /** Who looked at whose page, who was matched with whom, and the calls between two users, newest last. */
    private class Visit(val from: String, val to: String, val time: Long)
    private val visits = java.util.concurrent.CopyOnWriteArrayList<Visit>()
    private val matches = java.util.concurrent.CopyOnWriteArrayList<Visit>()
    /** A call from its dialling (or answer, for a matched call) to its end; seconds talked from the answer. */
    private class Call(val from: String, val to: String, var answered: Boolean, val time: Long, var start: Long = time, var end: Long = 0)
    private val calls = java.util.concurrent.CopyOnWriteArrayList<Call>()

    /** What each user has already been told of by the unread poll: visits, calls, fans and online friends seen. */
    private val seenCounts = ConcurrentHashMap<String, MutableMap<String, Int>>()
    private val remarks = ConcurrentHashMap<String, String>()

    /** The diamonds two users spent on each other (gifts, calls): their close-friend level, one a LEVEL_STEP. */
    private val intimacy = ConcurrentHashMap<Set<String>, Int>()
    private const val LEVEL_STEP = 100

    /** As the operator would: silences a user (1 or 3), or lifts it (0). */
    fun silence(uid: String, kind: Int) {
        users[uid]?.silenced = kind
    }

    /** Who greeted (accosted) whom, and when. */
    private class Accost(val from: String, val to: String, val time: Long)
    private val accosts = java.util.concurrent.CopyOnWriteArrayList<Accost>()
    private fun greeted(from: String?, to: String) = accosts.any { it.from == from && it.to == to }
    private const val ACCOST_DAILY_LIMIT = 5

    /** from greets to, within the daily limit. */
    private fun accost(from: User, to: String): Map<String, Any?> =
        if (accosts.count { it.from == from.uid && it.time >= System.currentTimeMillis() - 86_400_000L } >= ACCOST_DAILY_LIMIT) fail(120007, "今日搭讪次数已用完")
        else ok(null).also { accosts += Accost(from.uid, to, System.currentTimeMillis()); notify(to, from, "${from.nickname}向你打了招呼") }

    /** Notices an operator posted (to one user, or to all when to is null), shown once to each at the next popup query. */
    private class Notice(val title: String, val content: String, val to: String?, val seen: MutableSet<String> = ConcurrentHashMap.newKeySet())
    private val notices = java.util.concurrent.CopyOnWriteArrayList<Notice>()

    /** As the operator would: a text notice that pops up once for a user, or for every user. */
    fun postNotice(title: String, content: String, to: String? = null) {
        notices += Notice(title, content, to)
    }

    /** Picture notices (a picture and the page it opens) an operator posted, shown once to each user on Messages. */
    private val pictureNotices = java.util.concurrent.CopyOnWriteArrayList<Notice>()

    fun postPictureNotice(picture: String, page: String) {
        pictureNotices += Notice(picture, page, null)
    }

    /** Activities an operator runs: each shows as a banner on Home, in chat and in the activity centre until it ends. */
    private val activities = java.util.concurrent.CopyOnWriteArrayList<Map<String, Any>>()

    /** As the operator would: an activity with its banner picture and page, running for the given seconds. */
    fun postActivity(desc: String, cover: String, page: String, seconds: Long) {
        activities += mapOf("pid" to (activities.size + 1).toString(), "p_url" to cover, "jump_url" to page, "p_desc" to desc,
            "is_jump" to 1, "stime" to time(System.currentTimeMillis()), "end" to System.currentTimeMillis() + seconds * 1000)
    }

    /** The running activities, each with the seconds it has left (etime). */
    private fun runningActivities() = activities.filter { (it["end"] as Long) > System.currentTimeMillis() }
        .map { it - "end" + ("etime" to ((it["end"] as Long) - System.currentTimeMillis()) / 1000) }

    /** A moment (post): text, photos' storage paths or a video, and who liked it. */
    private class Moment(val cid: Int, val uid: String, val content: String, val photos: List<String>, val video: String = "",
                         val needVip: Int = 0, val time: Long = System.currentTimeMillis(), val likes: MutableSet<String> = ConcurrentHashMap.newKeySet())
    private val moments = java.util.concurrent.CopyOnWriteArrayList<Moment>()

    /** Each user's ready-made greetings (text, voice, photo or video by type), approved as they are added. */
    private val greetings = java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>()

    /** The gift shop: what each gift costs in diamonds. */
    private val giftShop = listOf(Triple(1, "玫瑰", 10), Triple(2, "爱心", 50), Triple(3, "跑车", 500)).map { (gid, name, price) ->
        // A gift's picture, and for a big gift (500 diamonds and more) its effect video, in the bucket.
        mapOf("gid" to gid, "g_name" to name, "g_price" to price, "g_picture" to "gifts/$gid.png", "g_video" to if (price >= 500) "gifts/$gid.mp4" else "")
    }
    private val chatOrders = ConcurrentHashMap<String, String>()

    /** As the payment provider confirms a paid order: diamonds added to a user's balance. */
    fun creditDiamonds(uid: String, diamonds: Int) {
        users[uid]?.let { it.diamonds += diamonds }
    }

    /** A video call's price per minute in diamonds when a man and a woman talk, paid by the man; other calls are free. */
    private const val VIDEO_PRICE = 20
    private const val FREE_CALL_SECONDS = 3600
    private fun callPrice(a: User?, b: User?) = if (a != null && b != null && setOf(a.sex, b.sex) == setOf(0, 1)) VIDEO_PRICE else 0
    private fun payer(a: User, b: User) = if (a.sex == 0) a else b

    /** Each call room's diamonds charged so far and the heartbeats (marks) already billed. */
    private class CallRoom(var charged: Int = 0, val marks: MutableSet<String> = ConcurrentHashMap.newKeySet())
    private val callRooms = ConcurrentHashMap<String, CallRoom>()

    /** Women waiting for a call on the wait-call screen, and since when. */
    private val waiting = ConcurrentHashMap<String, Long>()

    /** A call order between me and other: the seconds the payer's diamonds buy, and the room. */
    private fun callOrder(me: User, other: User, room: Int = (100000..999999).random()): Map<String, Any?> {
        val price = callPrice(me, other)
        return mapOf("second" to if (price == 0) FREE_CALL_SECONDS else payer(me, other).diamonds * 60 / price,
            "orderno" to java.util.UUID.randomUUID().toString(), "coupon_second" to 0, "reply" to 1, "videoprice" to price,
            "consum" to price, "status" to 1, "roomid" to room, "silenced" to 0)
    }

    /**
     * As the IM server pushes a message of its own (no from), a command shown at once to the user signed in as to and
     * kept nowhere; or one from a user, kept in to's conversation with him and shown at once while signed in as to.
     */
    private fun push(to: String, data: Map<String, Any?>, from: User? = null) {
        val messages = com.tencent.imsdk.v2.V2TIMManager.getMessageManager()
        val message = messages.createCustomMessage(gson.toJson(data).toByteArray())
        if (from == null) messages.deliverOnline("admin", to, message) else messages.deliver(from.uid, to, message)
    }

    /** As the IM server sends a message for a user: kept in the receiver's conversation with him, and in his with her. */
    private fun sendFor(from: User, to: String, message: () -> com.tencent.imsdk.v2.V2TIMMessage) {
        val messages = com.tencent.imsdk.v2.V2TIMManager.getMessageManager()
        messages.deliver(from.uid, to, message())
        messages.deliverSent(from.uid, to, message())
    }

    /** A greeting as a chat message: a text greeting as text, a voice (2), picture (3) or video (4) one as the custom message of its kind. */
    private fun greetingMessage(g: Map<String, Any?>): com.tencent.imsdk.v2.V2TIMMessage {
        val messages = com.tencent.imsdk.v2.V2TIMManager.getMessageManager()
        val content = g["content"].toString()
        if (g["type"] == 1) return messages.createTextMessage(content)
        val custom = mapOf("msg_type" to mapOf(2 to 5, 3 to 3, 4 to 4)[g["type"]], "url" to url(content),
            "Second" to (g["second"].toString().toDoubleOrNull()?.toInt() ?: 0))
        return messages.createCustomMessage(gson.toJson(custom).toByteArray())
    }

    /** A man and a waiting woman are put in one call room, and both are told by a match message (type50). */
    private fun matchCall(man: User, woman: User) {
        val room = (100000..999999).random()
        val match = mapOf("event" to "event_key", "female" to woman.uid, "female_nickname" to woman.nickname, "female_avatar" to woman.avatar,
            "male" to man.uid, "male_nickname" to man.nickname, "male_avatar" to man.avatar,
            "data" to mapOf("v_timeout" to 10, "room_id" to room, "auto_chat" to 1, "order" to callOrder(man, woman, room)))
        listOf(man.uid, woman.uid).forEach { push(it, mapOf("type" to "type50", "videoChat" to match)) }
        // The call it set up is kept as answered at the match; billing or a side's hanging up closes it.
        calls += Call(man.uid, woman.uid, true, System.currentTimeMillis())
    }

    /** As the face-verification provider reports a passed check: the user is real-name verified. */
    fun passFaceCheck(uid: String) {
        users[uid]?.realnameStatus = 1
    }

    /** The tags a user may choose for themself. */
    private val tagCatalog = listOf("温柔", "可爱", "幽默", "高冷", "运动", "音乐", "旅行", "美食").mapIndexed { i, name -> mapOf("tid" to i + 1, "tag_name" to name) }
    private val feedbacks = java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>()

    /** What unlocking one private photo or video costs in diamonds. */
    private const val UNLOCK_PRICE = 10

    private fun url(path: String) = if (path.isEmpty() || path.startsWith("http")) path else "$address/$BUCKET/$path"

    private fun voiceConfig(u: User) = ok(mapOf("audio_signature" to url(u.voice), "audio_signature_max_time" to 60, "audio_signature_min_time" to 3,
        "is_layer" to 0, "layer_text" to "", "v_second" to u.voiceSeconds))

    /** The coins a heartbeat match costs without a video coupon, and the day sign's first prize. */
    private const val MATCH_COINS = 5
    private const val SIGN_PRIZE = 10

    /** The diamonds a finished profile task earns once. */
    private const val TASK_REWARD = 10

    /** Whether a profile task (women's numbers 5-17, men's the same plus 17) is done by the user. */
    private fun taskDone(u: User, tid: Int): Boolean = when (if (tid > 21) tid - 17 else tid) {
        5 -> u.nickname.isNotEmpty(); 7 -> u.birthday.isNotEmpty(); 8 -> u.city.isNotEmpty(); 9 -> u.signature.isNotEmpty()
        10 -> u.voice.isNotEmpty(); 11 -> u.album.isNotEmpty(); 12 -> moments.any { it.uid == u.uid && it.video.isNotEmpty() }
        13 -> u.avatar.isNotEmpty(); else -> false
    }

    /** is_receive 1 when the task is done and its reward not taken yet. */
    private fun rewardOpen(u: User, task: Int): Int {
        val tid = if (u.sex == 0) task + 17 else task
        return if (taskDone(u, tid) && tid !in u.rewardsTaken) 1 else 0
    }

    /** Diamond packages (pid, yuan, diamonds) and VIP plans (pid, yuan, days) on sale. */
    private val diamondPackages = listOf(Triple(1, 6, 60), Triple(2, 30, 300), Triple(3, 98, 980))
    private val vipPlans = listOf(Triple(101, 30, 30), Triple(102, 78, 90))

    /** Payment orders by number: who pays, for which package, and whether the provider confirmed it. */
    private class PayOrder(val no: String, val uid: String, val pid: Int, val yuan: Int, var paid: Boolean = false)
    private val payOrders = ConcurrentHashMap<String, PayOrder>()

    /** Withdrawals in ingots: at least 100 at a time; ten ingots make a yuan. */
    private const val CASH_MIN = 100
    private const val CASH_MAX = 5000

    private fun stamp() = time(System.currentTimeMillis())

    /** A line of the user's diamond (or coin) bill: what they went to or came from. */
    private fun billed(u: User, num: Int, name: String, bill: MutableList<Map<String, Any?>> = u.bill) {
        bill += mapOf("month" to stamp().take(7), "num" to num, "r_name" to name, "goods_type" to if (num >= 0) 1 else 2, "add_time" to stamp())
    }

    /** Half of the diamonds that someone spends on a user reach them as ingots. */
    private fun earn(to: String, from: User, diamonds: Int, item: String) {
        intimacy.merge(setOf(to, from.uid), diamonds, Int::plus)
        users[to]?.let { it.ingots += diamonds / 2; it.earnings += mapOf("uid" to from.uid, "nickname" to from.nickname, "total_price" to diamonds / 2, "add_time" to stamp(), "item" to item) }
    }

    /** As the payment provider's server tells the backend: a paid order credits its diamonds or VIP days once. */
    private fun confirmPayment(no: String, yuan: String?): Boolean {
        val order = payOrders[no] ?: return false
        synchronized(order) {
            if (order.paid || order.yuan.toString() != yuan) return false
            order.paid = true
        }
        val u = users[order.uid] ?: return false
        diamondPackages.firstOrNull { it.first == order.pid }?.let { u.diamonds += it.third; billed(u, it.third, "充值") }
        vipPlans.firstOrNull { it.first == order.pid }?.let { u.vipUntil = maxOf(u.vipUntil, System.currentTimeMillis()) + it.third * 86_400_000L }
        return true
    }

    /** The newest release of the app, as its operator published it: version code, notes, and the package in the bucket. */
    private class Release(val versionCode: Int, val notes: String, val path: String)
    @Volatile private var release: Release? = null

    /** As the operator would: publishes a release whose package the app can download. */
    fun publishRelease(versionCode: Int, notes: String, apk: ByteArray) {
        val path = "$BUCKET/releases/mychat-$versionCode.apk"
        files[path] = apk
        release = Release(versionCode, notes, path)
    }

    /** Downloadable resources (gift effects and the like): id, name, the CRC32 of the published file, its place in the bucket. */
    private val resources = java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>()

    /**
     * As the operator would: publishes a resource, announced with the CRC32 of bytes. The bucket
     * serves served, which a test may make a damaged copy.
     */
    fun publishResource(id: Long, name: String, bytes: ByteArray, served: ByteArray = bytes) {
        val path = "$BUCKET/resources/$id-$name"
        files[path] = served
        val crc = java.util.zip.CRC32().apply { update(bytes) }.value
        resources.removeIf { it["id"] == id }
        resources += mapOf("id" to id, "version" to 1, "name" to name, "url" to path, "type" to 1, "crc" to String.format("%08x", crc))
    }

    /** System messages to each user, newest last: who did what to them. */
    private val systemMessages = ConcurrentHashMap<String, java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>>()

    private fun notify(to: String, from: User, content: String) {
        val list = systemMessages.getOrPut(to) { java.util.concurrent.CopyOnWriteArrayList() }
        list += mapOf("id" to list.size + 1, "uid" to from.uid, "nickname" to from.nickname, "url" to from.avatar, "content" to content,
            "send_time" to java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.US).format(System.currentTimeMillis()), "type" to 1, "is_read" to 0)
    }

    /** Days (yyyy-MM-dd) on which each user signed in. */
    private val signedDays = ConcurrentHashMap<String, MutableSet<String>>()
    private val files = ConcurrentHashMap<String, ByteArray>()

    /** The gift shop's pictures and effect videos, in the bucket as the operator uploaded them (placeholders beside this file). */
    init {
        giftShop.flatMap { listOf(it["g_picture"].toString(), it["g_video"].toString()) }.filter { it.isNotEmpty() }
            .forEach { path -> javaClass.getResourceAsStream(path)?.use { files["$BUCKET/$path"] = it.readBytes() } }
    }
    private val uploadTokens = ConcurrentHashMap.newKeySet<String>()
    private var address = ""
    private val smsCodes = ConcurrentHashMap<String, String>()

    /** The last SMS code sent to a phone number, as the phone would receive it. */
    fun smsCode(mobile: String): String? = smsCodes[mobile]

    /** Starts the server on 127.0.0.1 (port 0: any free port) and returns its base URL. */
    fun start(port: Int = 0): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/", this)
        server.start()
        return "http://127.0.0.1:${server.address.port}/"
    }

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        address = "http://127.0.0.1:${exchange.localAddress.port}"
        synchronized(served) { served += path }
        if (path.startsWith("$BUCKET/")) return storage(exchange, path)
        if (path.startsWith("h5/")) return page(exchange, path.removePrefix("h5/"))
        val params = HashMap<String, String>()
        parse(exchange.requestURI.rawQuery, params)
        parse(exchange.requestBody.readBytes().toString(Charsets.UTF_8), params)
        params["yysign"]?.let { signed ->
            runCatching { JsonParser.parseString(String(Base64.decode(signed, Base64.DEFAULT))).asJsonObject }.getOrNull()
                ?.entrySet()?.forEach { (k, v) -> params.putIfAbsent(k, v.asString); if (k == "uid") params["signed_uid"] = v.asString }
        }
        exchange.requestHeaders.getFirst("uid")?.let { params.putIfAbsent("uid", it) }
        asker.set(params["uid"].orEmpty())
        val body = gson.toJson(answer(path, params))
        lastParams[path] = params
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The upload bucket: PUT with an upload token stores a file (an avatar's also sets it), GET reads it back. */
    private fun storage(exchange: HttpExchange, path: String) {
        val body = exchange.requestBody.readBytes()
        val code = when {
            exchange.requestMethod == "PUT" && exchange.requestHeaders.getFirst("x-cos-security-token") in uploadTokens -> 200.also {
                files[path] = body
                // As the bucket's upload callback tells the server: a picture put under avatar/<uid> is that user's avatar.
                Regex("$BUCKET/avatar/(\\d+)\\D.*").matchEntire(path)?.let { users[it.groupValues[1]]?.avatar = "$address/$path" }
            }
            exchange.requestMethod == "GET" && files.containsKey(path) -> 200
            exchange.requestMethod == "PUT" -> 403
            else -> 404
        }
        val bytes = if (exchange.requestMethod == "GET") files[path] ?: ByteArray(0) else ByteArray(0)
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The H5 pages that the app opens in its web view: a titled page, or 404 for one that does not exist. */
    private val pages = mapOf("agreement" to "用户协议", "privacy" to "隐私政策", "rules" to "平台规则", "vip" to "会员中心",
        "welfare" to "每日福利", "level" to "我的等级", "invite" to "邀请好友", "contract" to "提现签约")

    private fun page(exchange: HttpExchange, name: String) {
        val title = pages[name.substringBefore('?')]
        val bytes = (if (title == null) "<html><body>404</body></html>"
            else "<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1></body></html>").toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(if (title == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** A real-name ID: 17 digits and a check character computed from them. */
    private fun validIdCard(id: String): Boolean {
        if (!Regex("\\d{17}[\\dXx]").matches(id)) return false
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val sum = (0 until 17).sumOf { (id[it] - '0') * weights[it] }
        return "10X98765432"[sum % 11] == id[17].uppercaseChar()
    }

    /** Takes the SMS code sent to mobile if it is the one given. */
    private fun codeMatches(mobile: String, code: String?): Boolean =
        (smsCodes[mobile] != null && smsCodes[mobile] == code).also { if (it) smsCodes.remove(mobile) }

    private fun parse(text: String?, into: MutableMap<String, String>) {
        text?.split('&')?.filter { it.contains('=') }?.forEach {
            val (k, v) = it.split('=', limit = 2)
            into[URLDecoder.decode(k, "UTF-8")] = URLDecoder.decode(v, "UTF-8")
        }
    }

    private fun ok(data: Any? = null) = mapOf("errno" to 0, "errmsg" to "", "data" to (data ?: emptyMap<String, Any>()))
    private fun fail(code: Int, message: String) = mapOf("errno" to code, "errmsg" to message)

    /** Who asks the request being answered. */
    private val asker = ThreadLocal<String>()

    /**
     * The answer to a request of no signed-in user: for a user id the server no longer knows (an account
     * deleted on another phone), the code on which the app ends its session; without a user id, plain refusal.
     */
    private fun signedOut() = if (asker.get().isNullOrEmpty()) fail(3001, "请先登录") else fail(601, "登录已失效")

    private fun user(p: Map<String, String>): User? = users[p["uid"].orEmpty()]

    private fun login(user: User): Map<String, Any?> {
        user.token = java.util.UUID.randomUUID().toString()
        user.jwt = jwt(user)
        // A real name in review (2) reads as not verified (0), so each sign-in opens her record, which says it is in review.
        return ok(mapOf("token" to user.token, "ts" to (System.currentTimeMillis() / 1000).toString(), "uid" to user.uid, "mobile" to user.mobile,
            "sex" to user.sex.toString(), "user_sig" to user.token, "realname_status" to if (user.realnameStatus == 2) 0 else user.realnameStatus,
            "protect_status" to user.protectStatus, "realnameAuth" to realnameAuth(user),
            // The youth-mode reminder comes once, at the first sign-in; a woman without an avatar is asked for one.
            "is_protect" to if (user.youthAsked) 0 else 1.also { user.youthAsked = true }, "is_avatar" to if (user.sex == 1 && user.avatar.isEmpty()) 1 else 0,
            "task_link" to "$address/h5/welfare", "invite_switch" to 1, "invite_link" to "$address/h5/invite?uid=${user.uid}",
            "means_status" to if (user.nickname.isEmpty()) 0 else 1, "info" to user.info(), "tv" to tvWall, "user_jwt" to user.jwt,
            "isTrue" to if (payOrders.values.any { it.uid == user.uid && it.paid }) 1 else 0))
    }

    /** The session's credential: a JSON web token of the user id and sign-in time, signed with the server's key. */
    private val jwtKey = javax.crypto.spec.SecretKeySpec(java.util.UUID.randomUUID().toString().toByteArray(), "HmacSHA256")
    private fun jwt(u: User): String {
        val encode = { bytes: ByteArray -> java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes) }
        val body = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".toByteArray()) + "." +
            encode(gson.toJson(mapOf("uid" to u.uid, "iat" to System.currentTimeMillis() / 1000)).toByteArray())
        return body + "." + encode(javax.crypto.Mac.getInstance("HmacSHA256").apply { init(jwtKey) }.doFinal(body.toByteArray()))
    }

    /** The answer to a claim that needs the session's credential: refused (3002) without it. */
    private fun withCredential(u: User, p: Map<String, String>, answer: () -> Map<String, Any?>) =
        if (p["user_jwt"] != u.jwt) fail(3002, "登录凭证无效") else answer()

    /** The real-name record as the screens read it: the status (1 verified, 0 in review once submitted, 3 not yet submitted) and what was submitted. */
    private fun realnameAuth(u: User) = mapOf("status" to when (u.realnameStatus) { 1 -> 1; 2 -> 0; else -> 3 }, "realname" to u.realname, "idcard" to u.idCard, "mobile" to u.mobile)

    /** Users of one sex but the asker, ten a page, the newest first when newest is set. */
    private fun usersOfSex(sex: Int, p: Map<String, String>, newest: Boolean): Map<String, Any?> {
        val page = p["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val list = users.values.filter { it.sex == sex && it.uid != p["uid"] }
            .sortedBy { if (newest) -it.uid.toLong() else it.uid.toLong() }
        return ok(list.drop((page - 1) * 10).take(10).map { row(it, p["uid"]) })
    }

    /** A user as a list shows it to the asker: accost 1 until the asker has greeted them, then 0 (chat). */
    private fun row(u: User, asker: String?) = u.info() + mapOf("online" to u.online(),
        "accost" to if (greeted(asker, u.uid)) 0 else 1)

    /** A moment as the feed shows it to the asker: its author, its photos' addresses and the likes. */
    private fun momentRow(m: Moment, asker: String?): Map<String, Any?> {
        val author = users[m.uid]
        return (author?.info() ?: emptyMap()) + mapOf("cid" to m.cid, "content" to m.content,
            "pub_time" to java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.US).format(m.time),
            "imgs" to m.photos.map { url(it) },
            "url" to m.video, "video" to m.video, "is_vip" to m.needVip, "like_num" to m.likes.size,
            "is_like" to if (asker in m.likes) 1 else 0, "is_online" to onlineFlag(author),
            // A video's cover is its author's picture; accost 0 once the asker greeted the author.
            "photo_url" to if (m.video.isEmpty()) "" else url(author?.avatar.orEmpty()),
            "accost" to if (greeted(asker, m.uid)) 0 else 1)
    }

    private fun pageOf(list: List<Any?>, p: Map<String, String>, size: Int = 10): List<Any?> {
        val page = p["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        return list.drop((page - 1) * size).take(size)
    }

    private fun day(offset: Int = 0): String =
        java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(System.currentTimeMillis() + offset * 86_400_000L)

    /** The week's sign-in board: seven days from the first unsigned run, today the one to sign. */
    private fun signBoard(u: User): Map<String, Any?> {
        val signed = signedDays.getOrPut(u.uid) { ConcurrentHashMap.newKeySet() }
        val list = (0 until 7).map { i ->
            val date = day(i)
            mapOf("sign_day" to i + 1, "sign_date" to date.substring(5), "is_sign" to if (date in signed) 1 else 0,
                "need_sign" to if (i == 0 && date !in signed) 1 else 0, "prize" to mapOf("p_id" to i + 1, "p_name" to "金币", "p_num" to SIGN_PRIZE * (i + 1)))
        }
        return ok(mapOf("is_layer" to if (day() in signed) 0 else 1, "list" to list))
    }

    /** Users ranked by the greetings they received in the last days (all time when days is 0). */
    private fun rank(p: Map<String, String>): Map<String, Any?> {
        val days = when (p["tag"]) { "1", "4" -> 1; "2", "5" -> 7; "3", "6" -> 30; else -> 0 }
        val since = if (days == 0) 0L else System.currentTimeMillis() - days * 86_400_000L
        val counts = accosts.filter { it.time >= since }.groupingBy { it.to }.eachCount()
        val ranked = counts.entries.sortedByDescending { it.value }.mapNotNull { (uid, n) -> users[uid]?.let { row(it, p["uid"]) + mapOf("num" to n) } }
        val mine = ranked.indexOfFirst { it["uid"] == p["uid"] }
        val info = if (mine < 0) mapOf("rank" to "未上榜", "diff" to "", "tips" to "")
        else mapOf("rank" to (mine + 1).toString(), "diff" to if (mine == 0) "0" else ((ranked[mine - 1]["num"] as Int) - (ranked[mine]["num"] as Int)).toString(), "tips" to "")
        val page = p["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        return ok(mapOf("list" to ranked.drop((page - 1) * 20).take(20), "info" to info))
    }

    private fun time(ms: Long) = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(ms)
    private fun onlineFlag(u: User?) = if (u?.online() == "在线") 1 else 0

    /** How many of a kind are new to the user since they last looked, and marks them seen when look is set. */
    private fun unseen(uid: String, kind: String, total: Int, look: Boolean = false): Int {
        val seen = seenCounts.getOrPut(uid) { ConcurrentHashMap() }
        return (total - (seen[kind] ?: 0)).coerceAtLeast(0).also { if (look) seen[kind] = total }
    }

    private fun missedCalls(uid: String) = calls.count { it.to == uid && !it.answered && it.end > 0 }

    /** The call between two users that is still ringing or going on. */
    private fun openCall(a: String?, b: String?) = calls.lastOrNull { it.end == 0L && setOf(it.from, it.to) == setOf(a, b) }
    private fun visitsTo(uid: String) = visits.filter { it.to == uid }

    /** A call as the asker's record shows it: aid is the woman, uid the man, the rest the other party's. */
    private fun callRow(c: Call, asker: String): Map<String, Any?> {
        val other = users[if (c.from == asker) c.to else c.from]
        val outgoing = c.from == asker
        val (woman, man) = listOf(c.from, c.to).partition { users[it]?.sex == 1 }.let { (w, m) -> (w.firstOrNull() ?: c.to) to (m.firstOrNull() ?: c.from) }
        return mapOf("chat_type" to 2, "aid" to woman, "uid" to man, "avatar" to other?.avatar, "nickname" to other?.nickname, "is_online" to onlineFlag(other),
            "add_time" to time(c.time), "second" to if (c.answered && c.end > 0) ((c.end - c.start) / 1000).let { "%02d:%02d".format(it / 60, it % 60) } else "0",
            "status" to if (outgoing) (if (c.answered) 1 else 2) else (if (c.answered) 3 else 4))
    }

    private const val BUCKET = "mychat"
    private val syllables = listOf("星", "月", "云", "风", "雨", "晴", "夏", "秋", "小", "安", "然", "木", "白", "青")

    private fun answer(path: String, p: Map<String, String>): Map<String, Any?> = when (path) {
        "app/getCosUploadKey" -> java.util.UUID.randomUUID().toString().let { token ->
            uploadTokens += token
            val now = System.currentTimeMillis() / 1000
            ok(mapOf("tmpSecretId" to "id", "tmpSecretKey" to "key", "sessionToken" to token, "startTime" to now,
                "expiredTime" to now + 1800, "region" to address, "bucket" to BUCKET))
        }
        "userinfo/randnickname" -> ok(mapOf("id" to 0, "nickname" to (1..3).joinToString("") { syllables.random() }))
        "userinfo/editprofile" -> user(p)?.let { u ->
            u.avatar = p["avatar"].orEmpty(); u.photos = p["photos"].orEmpty(); u.nickname = p["nickname"].orEmpty()
            ok(u.info())
        } ?: signedOut()
        "userinfo/realname" -> when {
            user(p) == null -> signedOut()
            // Without a code, the phone must be the account's own, verified at sign-in.
            !(p["code"].isNullOrEmpty() && p["mobile"] == user(p)!!.mobile) && !codeMatches(p["mobile"].orEmpty(), p["code"]) -> fail(1002, "验证码错误")
            !validIdCard(p["id_card"].orEmpty()) -> fail(1003, "身份证号不正确")
            // The ID's 17th digit is odd for a man: a woman's account with a man's ID is asked to change its gender.
            user(p)!!.sex == 1 && p["id_card"]!![16].digitToInt() % 2 == 1 -> fail(3008, "身份证性别与账号性别不符")
            else -> user(p)!!.let { u ->
                u.realname = p["zhi_name"].orEmpty(); u.idCard = p["id_card"].orEmpty(); u.realnameStatus = 2
                ok(mapOf("tip" to "提交成功，等待人脸核验", "is_receive" to 0))
            }
        }
        "userinfo/faceparams" -> user(p)?.takeIf { it.idCard == p["id_card"] }?.let {
            ok(mapOf("faceId" to java.util.UUID.randomUUID().toString(), "agreementNo" to "${it.uid}-${System.currentTimeMillis()}",
                "openApiNonce" to java.util.UUID.randomUUID().toString().take(16), "openApiSign" to java.util.UUID.randomUUID().toString()))
        } ?: fail(1003, "身份证号与实名信息不符")
        "userinfo/protect" -> user(p)?.let { u ->
            if (!codeMatches(p["mobile"].orEmpty(), p["vericode"])) fail(1002, "验证码错误")
            else ok(null).also { u.protectStatus = p["status"]?.toIntOrNull() ?: 0 }
        } ?: signedOut()
        "active/foreground" -> user(p)?.let { it.lastSeen = if (p["foreground"] == "1") System.currentTimeMillis() else 0L; ok(null) } ?: signedOut()
        "v2/matching/index" -> user(p)?.let { me ->
            val others = users.values.filter { it.sex != me.sex && it.sex != 2 }
            ok(mapOf("online_num" to others.count { it.online() == "在线" }, "video_num" to others.count { waiting.containsKey(it.uid) }, "consum" to MATCH_COINS, "coupon_num" to me.coupons,
                "recommended" to others.take(4).map { mapOf("sign" to it.signature, "avatar" to it.avatar) }))
        } ?: signedOut()
        "v2/matching/run" -> user(p)?.let { me ->
            // A match takes a video coupon, else MATCH_COINS coins; without either it is refused.
            if (me.coupons == 0 && me.coins < MATCH_COINS) return@let fail(1029, "金币不足，请先充值")
            // A woman waiting for a call, the one waiting longest, is matched into a call at once;
            // else the one of the other sex online who was seen last.
            val waiter = users.values.filter { waiting.containsKey(it.uid) && it.sex != me.sex && it.sex != 2 }.minByOrNull { waiting[it.uid]!! }
            waiter?.let { waiting.remove(it.uid); matchCall(me, it) }
            (waiter ?: users.values.filter { it.sex != me.sex && it.sex != 2 && it.online() == "在线" }.maxByOrNull { it.lastSeen })?.let {
                matches += Visit(me.uid, it.uid, System.currentTimeMillis())
                if (me.coupons > 0) me.coupons-- else { me.coins -= MATCH_COINS; billed(me, -MATCH_COINS, "心动匹配", me.coinBill) }
                ok(mapOf("from_uid" to me.uid.toInt(), "to_uid" to it.uid.toInt(), "from_user_nickname" to me.nickname,
                    "from_user_avatar" to me.avatar, "to_user_nickname" to it.nickname, "to_user_avatar" to it.avatar))
            } ?: fail(1006, "暂时没有匹配到，请稍后再试")
        } ?: signedOut()
        "v2/matching/start" -> user(p)?.let { me ->
            if (me.realnameStatus != 1) ok(mapOf("code" to 2001))
            else ok(mapOf("code" to 0, "ticket_second" to 60, "ticket_num" to 0, "super_ticket_num" to 0, "matching_type" to 0))
                .also { waiting.putIfAbsent(me.uid, System.currentTimeMillis()) }
        } ?: signedOut()
        "v2/matching/closed" -> ok(null).also { waiting.remove(p["uid"].orEmpty()) }
        "charge/prevideocall" -> user(p)?.let { me ->
            users[p["aid"].orEmpty()]?.let { other ->
                ok(mapOf("coupon_second" to 0, "videoprice" to (if (payer(me, other) == me) callPrice(me, other) else 0).toString(), "tips" to ""))
            } ?: fail(1004, "用户不存在")
        } ?: signedOut()
        "charge/orderinfo" -> user(p)?.let { me -> users[p["aid"].orEmpty()]?.let {
            // Type 1 is the caller's order as they dial; the called side asks with type 2 as it answers.
            if (p["type"] == "1") { openCall(me.uid, it.uid)?.end = System.currentTimeMillis(); calls += Call(me.uid, it.uid, false, System.currentTimeMillis()) }
            ok(callOrder(me, it))
        } ?: fail(1004, "用户不存在") } ?: signedOut()
        "charge/videoprice" -> ok(mapOf("coupon_second" to 0, "video" to "", "chatprice" to callPrice(users[p["from_uid"].orEmpty()], users[p["to_uid"].orEmpty()])))
        "charge/videochat" -> user(p)?.let { me ->
            // Each heartbeat (mark) bills half a minute ahead, once per room whichever side reports it,
            // and answers the seconds from the call's start that the paid and left diamonds buy.
            val other = users[p["aid"].orEmpty()] ?: return@let fail(1004, "用户不存在")
            val price = callPrice(me, other)
            val payer = payer(me, other)
            val room = callRooms.getOrPut(p["room_id"].orEmpty()) { CallRoom() }
            synchronized(room) {
                if (price > 0 && room.marks.add(p["mark"].orEmpty())) {
                    val charge = minOf(price / 2, payer.diamonds)
                    payer.diamonds -= charge; room.charged += charge; billed(payer, -charge, "视频通话")
                    earn(if (payer === me) other.uid else me.uid, payer, charge, "视频通话")
                    // The last heartbeat that the payer's diamonds pay for ends the call, when its paid seconds run out.
                    if (payer.diamonds == 0) openCall(me.uid, other.uid)?.takeIf { it.answered }?.let { it.end = it.start + room.charged * 60_000L / price }
                }
                ok(mapOf("video_time" to if (price == 0) FREE_CALL_SECONDS else (room.charged + payer.diamonds) * 60 / price, "gold" to payer.diamonds))
            }
        } ?: signedOut()
        "greet/v2Greet" -> user(p)?.let { me ->
            // A man is greeted now and then by the video greeting (type 4) of a woman, the next after the
            // last one shown, three at most; else he is asked again later.
            val shown = p["greet_num"]?.toIntOrNull() ?: 0
            val videos = greetings.filter { it["type"] == 4 && users[it["aid"].toString()]?.sex == 1 }.distinctBy { it["aid"] }
            val next = videos.getOrNull(videos.indexOfFirst { it["aid"].toString() == p["aid"] } + 1)
            if (me.sex != 0 || next == null || shown >= 3) ok(mapOf("greet_type" to 1, "greet_time" to 300, "aid" to (p["aid"]?.toIntOrNull() ?: 0), "greet_num" to shown))
            else users[next["aid"].toString()]!!.let { w ->
                ok(mapOf("greet_type" to 2, "greet_time" to 120, "aid" to w.uid.toInt(), "greet_num" to shown + 1, "anchor_info" to
                    mapOf("nickname" to w.nickname, "avatar" to w.avatar, "video" to url(next["content"].toString()))))
            }
        } ?: signedOut()
        "anchor/gettags" -> ok(tagCatalog)
        "anchor/choicetags" -> user(p)?.let { u ->
            val chosen = p["tid"].orEmpty().split(',').filter { t -> tagCatalog.any { it["tid"].toString() == t } }
            if (chosen.isEmpty()) fail(1013, "请选择标签") else ok(null).also { u.tags.clear(); u.tags += chosen }
        } ?: signedOut()
        "user/v2EditInfo" -> user(p)?.let { u ->
            when (p["param_key"]) {
                "audio_signature" -> if ((p["v_second"]?.toIntOrNull() ?: 0) < 3) return@let fail(1014, "录音时间太短")
                    else { u.voice = p["param_value"].orEmpty(); u.voiceSeconds = p["v_second"]!!.toInt() }
                "nickname" -> if (p["param_value"].isNullOrBlank()) return@let fail(1011, "昵称不能为空") else u.nickname = p["param_value"]!!
                "signature" -> u.signature = p["param_value"].orEmpty()
                "avatar" -> u.avatar = p["param_value"].orEmpty()
                else -> return@let fail(1015, "不支持的资料项")
            }
            ok(mapOf("tip" to "", "is_receive" to rewardOpen(u, mapOf("audio_signature" to 10, "nickname" to 5, "signature" to 9, "avatar" to 13)[p["param_key"]]!!)))
        } ?: signedOut()
        "user/audioConfig" -> user(p)?.let { voiceConfig(it) } ?: signedOut()
        "user/delAudioSignature" -> user(p)?.let { u -> u.voice = ""; u.voiceSeconds = 0; voiceConfig(u) } ?: signedOut()
        "user/audioList" -> user(p)?.let { me ->
            // Listening cards: the other sex's users who recorded a voice signature.
            ok(mapOf("errno" to 0, "errmsg" to "", "list" to users.values.filter { it.sex != me.sex && it.sex != 2 && it.voice.isNotEmpty() }.map {
                mapOf("uid" to it.uid, "nickname" to it.nickname, "avatar" to it.avatar, "audio_signature" to url(it.voice),
                    "accost" to if (greeted(me.uid, it.uid)) 0 else 1) }))
        } ?: signedOut()
        "userinfo/fateList" -> user(p)?.let { me ->
            // Today's luck: the other sex's users not swiped yet.
            val cards = users.values.filter { it.sex != me.sex && it.sex != 2 && it.uid !in me.swiped }
            ok(mapOf("errno" to 0, "errmsg" to "", "num" to cards.size, "list" to cards.map {
                mapOf("uid" to it.uid, "nickname" to it.nickname, "photo" to it.avatar, "online" to it.online(), "city" to it.city,
                    "signature" to it.signature, "voice" to url(it.voice), "voice_time" to it.voiceSeconds) }))
        } ?: signedOut()
        "userinfo/fate" -> user(p)?.let { me ->
            val other = users[p["aid"].orEmpty()] ?: return@let fail(1004, "用户不存在")
            me.swiped += other.uid
            if (p["type"] == "1") { me.liked += other.uid; notify(other.uid, me, "${me.nickname}喜欢了你") }
            ok(mapOf("errno" to 0, "errmsg" to ""))
        } ?: signedOut()
        "mobile/bind" -> user(p)?.let { u ->
            val mobile = p["mobile"].orEmpty()
            when {
                !codeMatches(mobile, p["code"]) -> fail(1002, "验证码错误")
                users.values.any { it.mobile == mobile && it !== u } -> fail(1016, "该手机号已绑定其他账号")
                else -> ok(mapOf("tip" to "", "is_receive" to 0)).also { u.mobile = mobile }
            }
        } ?: signedOut()
        "pay/feedback" -> user(p)?.let { u ->
            if (p["content"].isNullOrBlank()) fail(1007, "内容不能为空")
            else ok(null).also { feedbacks += mapOf("uid" to u.uid, "content" to p["content"]!!, "image" to p["image"].orEmpty()) }
        } ?: signedOut()
        "anchor/getrealman" -> user(p)?.let { u ->
            // As the page reads it: 0 not submitted, 1 in review, 2 verified.
            ok(mapOf("status" to u.realmanStatus + 1, "submit" to if (u.realmanStatus >= 0) 1 else 0, "avatar" to u.avatar, "video" to "", "default_avatar" to 0))
        } ?: signedOut()
        "anchor/realman" -> user(p)?.let { u ->
            if (p["avatar"].isNullOrBlank() || p["video"].isNullOrBlank()) fail(1017, "请上传头像和视频")
            else ok(mapOf("tip" to "提交成功，等待审核", "is_receive" to 0)).also { u.realmanStatus = 0 }
        } ?: signedOut()
        "anchor/delVideoOrImg" -> user(p)?.let { u ->
            // Photos by their number in the album (type 1), videos by their moment id.
            if (p["type"] == "2") moments.removeIf { it.uid == u.uid && it.cid.toString() == p["deleteId"] }
            else u.album.getOrNull((p["deleteId"]?.toIntOrNull() ?: 0) - 1)?.let { u.album.remove(it) }
            ok(null)
        } ?: signedOut()
        "anchor/setimage" -> user(p)?.let { u -> ok(null).also { u.background = u.album.getOrNull((p["image"]?.toIntOrNull() ?: 0) - 1).orEmpty() } } ?: signedOut()
        "anchor/editUpload" -> user(p)?.let { u ->
            u.album.getOrNull((p["photoId"]?.toIntOrNull() ?: 0) - 1)?.let { if (p["is_vip"] == "1") u.vipPhotos += it else u.vipPhotos -= it }
            ok(null)
        } ?: signedOut()
        "userinfo/preventstatus" -> user(p)?.let { ok(mapOf("status" to (it.settings["prevent_status"] ?: 0))) } ?: signedOut()
        "anchor/setLevel" -> user(p)?.let { u -> u.settings["hide_level"] = 1 - (u.settings["hide_level"] ?: 0); ok(null) } ?: signedOut()
        "charge/means" -> user(p)?.let { u ->
            // Unlocking a private photo or video: paid from the balance, refused (1001) without enough.
            if (u.diamonds < UNLOCK_PRICE) ok(fail(1001, "余额不足")) else ok(ok(null)).also { u.diamonds -= UNLOCK_PRICE; billed(u, -UNLOCK_PRICE, "解锁") }
        } ?: signedOut()
        "v2/pay/method" -> user(p)?.let { u ->
            ok(mapOf("pay_types" to listOf(mapOf("type" to 1, "name" to "支付宝", "recommend" to 1, "pay_type" to 102, "discount" to 0),
                    mapOf("type" to 2, "name" to "微信", "recommend" to 0, "pay_type" to 101, "discount" to 0)),
                "list" to diamondPackages.map { (pid, yuan, num) -> mapOf("pid" to pid, "gold" to num, "coin" to num, "order_amount" to yuan.toString(), "msg" to "", "discount_amount" to yuan.toString(), "gold_msg" to "${num}钻石") },
                "vip_list" to vipPlans.map { (pid, yuan, days) -> mapOf("pid" to pid, "num" to days, "order_amount" to yuan * 100, "msg" to "", "discount_amount" to yuan.toString(), "goods_num" to days, "order_desc" to "${days}天会员", "goods_type" to 2, "act_msg" to "") },
                "broadcast" to payOrders.values.filter { it.paid }.mapNotNull { o -> users[o.uid]?.let { "${it.nickname}充值了${o.yuan}元" } }.takeLast(10),
                "selected" to 0, "coin" to u.diamonds, "balance" to u.diamonds, "vip" to u.vip(),
                "end_time" to u.vipEnd(),
                "is_bind" to if (u.mobile.isNotEmpty()) 1 else 0, "notice" to "", "unfold" to 0, "show_exchange" to 0, "user_integrals" to "0"))
        } ?: signedOut()
        "v2/pay/order" -> user(p)?.let { u ->
            val item = (diamondPackages + vipPlans).firstOrNull { it.first.toString() == p["pid"] } ?: return@let fail(1021, "请选择充值金额")
            val order = PayOrder(java.util.UUID.randomUUID().toString().replace("-", ""), u.uid, item.first, item.second).also { payOrders[it.no] = it }
            val notify = java.net.URLEncoder.encode("$address/pay/alipaynotify", "UTF-8")
            when (p["pay_type"]) {
                // The Alipay SDK's order string; Alipay tells notify_url when it is paid.
                "1", "102" -> ok(mapOf("jumptype" to 2, "jumpurl" to "app_id=mychat&method=alipay.trade.app.pay&notify_url=$notify&biz_content=" +
                    java.net.URLEncoder.encode(gson.toJson(mapOf("out_trade_no" to order.no, "total_amount" to order.yuan.toString(), "subject" to "充值")), "UTF-8")))
                "2", "101" -> ok(mapOf("jumptype" to 4, "jumpurl" to gson.toJson(mapOf("appid" to "wx-mychat", "partnerid" to 1, "prepayid" to order.no,
                    "package" to "Sign=WXPay", "noncestr" to order.no.take(16), "timestamp" to (System.currentTimeMillis() / 1000).toInt(), "sign" to order.no.takeLast(16)))))
                else -> fail(1022, "请选择支付方式")
            }
        } ?: signedOut()
        "pay/alipaynotify" -> if (p["trade_status"] == "TRADE_SUCCESS" && confirmPayment(p["out_trade_no"].orEmpty(), p["total_amount"])) ok(null) else fail(1023, "fail")
        // The diamond bill (coinRecord) and the coin bill (goldRecord).
        "user/coinRecord", "user/goldRecord" -> user(p)?.let { u ->
            ok(mapOf("info" to pageOf((if (path == "user/goldRecord") u.coinBill else u.bill).reversed(), p, p["psize"]?.toIntOrNull() ?: 20)))
        } ?: signedOut()
        "charge/getExchangeParm" -> user(p)?.let { u ->
            ok(mapOf("base_income_balance" to u.ingots.toString(), "gold" to u.diamonds.toString(), "config" to "1元宝=1钻石", "content" to "",
                "minDia" to 10, "cash_amount" to u.ingots, "restrict_cash_amount" to 0, "cash_status" to 1))
        } ?: signedOut()
        "charge/exchange" -> user(p)?.let { u ->
            val num = p["num"]?.toIntOrNull() ?: 0
            when {
                num < 10 -> fail(1024, "至少兑换10元宝")
                num > u.ingots -> fail(1019, "元宝余额不足")
                else -> ok(null).also { u.ingots -= num; u.diamonds += num; billed(u, num, "元宝兑换") }
            }
        } ?: signedOut()
        "anchor/v2Profit" -> users[p["aid"] ?: p["uid"].orEmpty()]?.let { u ->
            // A month as the picker gives it (yyyy-MM), or "1" for this month as the page first asks.
            val asked = if (p["month"] == "1") stamp().take(7) else p["month"].orEmpty()
            val month = u.earnings.filter { it["add_time"].toString().startsWith(asked) }
            ok(mapOf("list" to pageOf(month.reversed(), p, 20), "desc" to "本月收益${month.sumOf { it["total_price"] as Int }}元宝"))
        } ?: signedOut()
        "invite/getV2CashParm" -> user(p)?.let { u ->
            ok(mapOf("balance" to u.ingots.toString(), "cash_min" to CASH_MIN.toString(), "cash_max" to CASH_MAX.toString(), "tax_rate" to "0", "rule" to "",
                "cash_rule_link" to "$address/h5/rules", "card_no" to (u.cashAccounts[p["cash_type"].orEmpty()] ?: "0"), "realname" to u.realname, "mobile" to u.mobile, "id_card" to u.idCard))
        } ?: signedOut()
        "invite/addCard" -> user(p)?.let { u ->
            if (p["card_no"].isNullOrBlank()) fail(1025, "请填写账号") else ok(null).also { u.cashAccounts[p["cash_type"].orEmpty()] = p["card_no"]!! }
        } ?: signedOut()
        "invite/getSignStatus" -> user(p)?.let { ok(mapOf("sign_status" to if (it.contractSigned) 1 else 0, "skip_type" to 0, "skip_btn" to 0)) } ?: signedOut()
        "invite/sign" -> user(p)?.let { u -> u.contractSigned = true; ok(mapOf("url" to "$address/h5/contract?uid=${u.uid}")) } ?: signedOut()
        "invite/v2Cash" -> user(p)?.let { u ->
            val gold = p["gold"]?.toIntOrNull() ?: 0
            when {
                gold < CASH_MIN -> fail(1020, "单次提现不能少于${CASH_MIN}元宝")
                gold > minOf(CASH_MAX, u.ingots) -> fail(1019, "元宝余额不足")
                p["card_no"].isNullOrBlank() || u.cashAccounts[p["cash_type"].orEmpty()] != p["card_no"] -> fail(1025, "请先添加提现账号")
                else -> ok(null).also {
                    u.ingots -= gold
                    u.withdrawals += mapOf("cash_type" to p["cash_type"], "amount" to (gold / 10).toString(), "status" to 1, "add_time" to stamp(), "cash_gold" to gold.toString())
                }
            }
        } ?: signedOut()
        "invite/cashLog" -> users[p["aid"] ?: p["uid"].orEmpty()]?.let { ok(it.withdrawals.reversed()) } ?: signedOut()
        // The side that ends a call (refuse_id, with the other side other_id) reports it: a call not answered stays missed.
        "video/missedlog" -> ok(null).also { openCall(p["other_id"], p["refuse_id"])?.end = System.currentTimeMillis() }
        // The call states that both sides report: 1 the call from from_uid answered by to_uid (a matched call has no dialling).
        "video/stat" -> ok(null).also {
            if (p["type"] == "1" && users.containsKey(p["from_uid"]) && users.containsKey(p["to_uid"]))
                (openCall(p["from_uid"], p["to_uid"]) ?: Call(p["from_uid"]!!, p["to_uid"]!!, true, System.currentTimeMillis()).also { calls += it })
                    .apply { answered = true; start = System.currentTimeMillis() }
        }
        "onlinenotification/getVideoHistory" -> user(p)?.let { me ->
            val mine = calls.filter { it.from == me.uid || it.to == me.uid }
            unseen(me.uid, "calls", missedCalls(me.uid), look = true)
            ok(pageOf(mine.reversed().map { callRow(it, me.uid) }, p))
        } ?: signedOut()
        "user/visitorlist" -> user(p)?.let { me ->
            val mine = visitsTo(me.uid)
            unseen(me.uid, "visits", mine.size, look = true)
            ok(pageOf(mine.reversed().mapNotNull { v -> users[v.from]?.let { mapOf("aid" to it.uid, "nickname" to it.nickname, "avatar" to it.avatar,
                "is_online" to onlineFlag(it), "add_time" to time(v.time), "accost" to if (greeted(me.uid, it.uid)) 0 else 1) } }, p))
        } ?: signedOut()
        "v2/matching/log" -> user(p)?.let { me ->
            ok(mapOf("log" to matches.filter { it.from == me.uid }.reversed().mapNotNull { m -> users[m.to]?.let { mapOf("avatar" to it.avatar, "to_uid" to it.uid,
                "nickname" to it.nickname, "is_online" to onlineFlag(it), "matching_time" to time(m.time)) } }))
        } ?: signedOut()
        "onlinenotification/getOnlineNotificationList" -> users[p["aid"].orEmpty()]?.let { me ->
            // Luck recommend: the users of the other sex who were online, by the day they were last seen, each tagged 1 once greeted.
            val others = users.values.filter { it.sex == 1 - me.sex && it.lastSeen > 0 }.groupBy { time(it.lastSeen).take(10) }
            ok(pageOf(others.entries.sortedByDescending { it.key }.map { (date, list) -> mapOf("aid" to me.uid, "add_date" to date, "male_list" to list.map {
                mapOf("uid" to it.uid, "nickname" to it.nickname, "avatar" to it.avatar, "status" to if (greeted(me.uid, it.uid)) 1 else 0) }) }, p))
        } ?: signedOut()
        "activity/activecenter" -> runningActivities().let { ok(mapOf("list" to it, "home_page_list" to it, "im_page_list" to it)) }
        "user/getpicture2" -> ok(mapOf("picture" to runningActivities().map { mapOf("p_url" to it["p_url"], "p_type" to 1, "p_content" to it["jump_url"], "aspect_ratio" to 0.3f) }))
        "userinfo/guide" -> user(p)?.let { u ->
            // The new user's gift bag, given once: coins, and for a man a video coupon; a woman is told of hers in a notice.
            val coupons = if (u.sex == 0) 1 else 0
            ok(mapOf("status" to if (u.guideShown) 0 else 1, "coupon_num" to coupons, "coin_num" to TASK_REWARD, "notice" to "新人礼包：${TASK_REWARD}金币已到账"))
                .also { if (!u.guideShown) { u.coins += TASK_REWARD; u.coupons += coupons; billed(u, TASK_REWARD, "新人礼包", u.coinBill) }; u.guideShown = true }
        } ?: signedOut()
        "activity/redenvelope" -> user(p)?.let { u ->
            // One red envelope a day, worth a task's reward in diamonds, for the session's credential.
            withCredential(u, p) {
                if (u.envelopeDay == day()) fail(1026, "今天的红包已经领过了")
                else ok(mapOf("type" to 1, "num" to TASK_REWARD, "next" to 0)).also { u.envelopeDay = day(); u.diamonds += TASK_REWARD; billed(u, TASK_REWARD, "红包") }
            }
        } ?: signedOut()
        "greet/couponStat" -> user(p)?.let { ok(null) } ?: signedOut()
        "invite/auth" -> users[p["aid"] ?: p["uid"].orEmpty()]?.let { if (it.realnameStatus == 1) ok(null) else fail(1027, "请先完成实名认证") } ?: signedOut()
        "userinfo/idcardimages" -> user(p)?.let { u ->
            val photos = listOf(p["portrait"], p["emblem"], p["handle"])
            if (photos.any { it.isNullOrBlank() }) fail(1017, "请上传身份证照片")
            else ok(null).also { u.realnameStatus = 2 }
        } ?: signedOut()
        "user/v2UserDetailPhoto" -> users[p["counterparty_id"].orEmpty()]?.let { u ->
            ok(u.album.map { mapOf("url" to url(it), "auth" to if (it in u.vipPhotos && user(p)?.vip() != 1) 1 else 0) })
        } ?: fail(1004, "用户不存在")
        "user/v2UserDetailVideo" -> users[p["counterparty_id"].orEmpty()]?.let { u ->
            ok(moments.filter { it.uid == u.uid && it.video.isNotEmpty() }.map { mapOf("url" to it.video, "auth" to it.needVip) })
        } ?: fail(1004, "用户不存在")
        "content/details2" -> ok(moments.filter { it.uid == p["aid"] && it.video.isEmpty() }.sortedByDescending { it.cid }.map { momentRow(it, p["uid"]) })
        "userinfo/addRemark" -> when {
            user(p) == null -> signedOut()
            users[p["other_uid"].orEmpty()] == null -> fail(1004, "用户不存在")
            else -> ok(null).also { remarks["${p["uid"]}:${p["other_uid"]}"] = p["remark_name"].orEmpty() }
        }
        "anchor/v2GetRecommendList" -> usersOfSex(0, p, true)
        "user/v2UserDetail" -> users[p["counterparty_id"].orEmpty()]?.let {
            if (p["uid"] != null && p["uid"] != it.uid && users.containsKey(p["uid"])) visits += Visit(p["uid"]!!, it.uid, System.currentTimeMillis())
            // The page's picture: the album photo chosen as background while it is in the album, else the avatar.
            ok(it.info() + mapOf("birthday" to it.birthday, "image" to if (it.background in it.album) url(it.background) else it.avatar, "videoNum" to callPrice(user(p), it).toString(), "remark" to remarks["${p["uid"]}:${it.uid}"].orEmpty(),
                "accost" to if (greeted(p["uid"], it.uid)) 0 else 1))
        } ?: fail(1004, "用户不存在")
        "content/send2" -> user(p)?.let { u ->
            val photos = p["url"].orEmpty().split(',').filter { it.isNotBlank() }
            if (p["content"].isNullOrBlank() && photos.isEmpty()) fail(1007, "内容不能为空")
            else ok(null).also { moments += Moment((moments.maxOfOrNull { it.cid } ?: 0) + 1, u.uid, p["content"].orEmpty(), photos) }
        } ?: signedOut()
        "content/gets2" -> ok(pageOf(moments.filter { it.video.isEmpty() }.sortedByDescending { it.cid }.map { momentRow(it, p["uid"]) }, p))
        "content/get2" -> ok(pageOf(moments.filter { it.uid == p["uid"] }.sortedByDescending { it.cid }.map { momentRow(it, p["uid"]) }, p))
        "user/v2Newvideo" -> ok(pageOf(moments.filter { it.video.isNotEmpty() }.sortedByDescending { it.cid }.map { momentRow(it, p["uid"]) }, p))
        "anchor/upload" -> user(p)?.let { u ->
            p["photos"].orEmpty().split(',').filter { it.isNotBlank() }.forEach { u.album += it }
            p["videos"].orEmpty().split(',').filter { it.isNotBlank() }.forEach { v ->
                moments += Moment((moments.maxOfOrNull { it.cid } ?: 0) + 1, u.uid, "", emptyList(), url(v), p["is_vip"]?.toIntOrNull() ?: 0)
            }
            ok(mapOf("tip" to "", "is_receive" to rewardOpen(u, if (p["videos"].isNullOrBlank()) 11 else 12)))
        } ?: signedOut()
        "activity/receiveInfoReward" -> user(p)?.let { u ->
            val tid = p["tid"]?.toIntOrNull() ?: 0
            if (!taskDone(u, tid) || !u.rewardsTaken.add(tid)) fail(1018, "奖励不可领取")
            else ok(mapOf("type" to 2, "num" to TASK_REWARD, "next" to 0)).also { u.diamonds += TASK_REWARD }
        } ?: signedOut()
        "content/like" -> moments.firstOrNull { it.cid.toString() == p["cid"] }?.let { m ->
            if (p["type"] == "2") m.likes -= p["uid"].orEmpty() else m.likes += p["uid"].orEmpty()
            ok(null)
        } ?: fail(1008, "动态不存在")
        "content/del" -> moments.firstOrNull { it.cid.toString() == p["cid"] && it.uid == p["uid"] }?.let { moments.remove(it); ok(null) }
            ?: fail(1008, "动态不存在")
        "v2/api/heartbeat" -> user(p)?.let { it.lastSeen = System.currentTimeMillis(); ok(null) } ?: signedOut()
        "user/miyoulist", "anchor/miyou" -> ok(pageOf(user(p)?.friends?.mapNotNull { users[it] }?.map { row(it, p["uid"]) }.orEmpty(), p))
        "message/v2USystemMsg" -> systemMessages[p["uid"].orEmpty()].orEmpty().let { list ->
            ok(mapOf("read_num" to list.count { it["is_read"] == 0 }, "list" to list.reversed()))
        }
        "message/greet" -> user(p)?.let { u ->
            if (p["content"].isNullOrBlank()) fail(1007, "内容不能为空")
            else ok(null).also { greetings += mapOf("id" to ((greetings.maxOfOrNull { (it["id"] as String).toInt() } ?: 0) + 1).toString(), "aid" to u.uid.toInt(),
                "status" to 1, "type" to (p["type"]?.toIntOrNull() ?: 1), "second" to p["second"].orEmpty(), "content" to p["content"],
                "add_time" to java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.US).format(System.currentTimeMillis())) }
        } ?: signedOut()
        "message/getgreet", "message/getGreet" -> ok(greetings.filter { it["aid"].toString() == (p["aid"] ?: p["uid"]) && it["type"].toString() == (p["type"] ?: "1") }
            .map { if (it["type"] == 1) it else it + ("content" to url(it["content"].toString())) })
        "message/delgreet" -> ok(null).also { greetings.removeIf { g -> g["id"] == p["id"] } }
        "onlinenotification/v2StrikeUpAll" -> {
            // Sent for the asker (aid): type 1 (a chat) to the user uid with the greetings m_ids; type 0 (the luck
            // page) to the users m_ids with the greeting uid, who then count as greeted. Each greeting reaches each user.
            val from = users[p["aid"].orEmpty()]
            val luckPage = p["type"] == "0"
            val ids = { key: String -> p[key].orEmpty().split(',').map { it.trim() } }
            val to = ids(if (luckPage) "m_ids" else "uid")
            val chosen = greetings.filter { it["id"] in ids(if (luckPage) "uid" else "m_ids") }
            if (from == null || to.any { users[it] == null } || chosen.isEmpty()) fail(1009, "打招呼失败")
            else ok(null).also {
                to.forEach { uid ->
                    if (luckPage) accosts += Accost(from.uid, uid, System.currentTimeMillis())
                    notify(uid, from, "${from.nickname}向你打了招呼")
                    chosen.forEach { g -> sendFor(from, uid) { greetingMessage(g) } }
                }
            }
        }
        "user/giftlist" -> user(p)?.let { ok(mapOf("gifs" to giftShop.map { g -> g + mapOf("g_picture" to url(g["g_picture"].toString()), "g_video" to url(g["g_video"].toString())) }, "gold" to mapOf("gold" to it.diamonds), "other" to emptyList<Any>())) }
            ?: signedOut()
        "charge/chattime" -> user(p)?.let { u ->
            val order = java.util.UUID.randomUUID().toString()
            chatOrders[order] = u.uid
            ok(mapOf("orderno" to order, "second" to 0, "status" to 1))
        } ?: signedOut()
        // A gift in a chat, or in a video call (giftCost).
        "charge/gift", "charge/giftCost" -> {
            val u = user(p)
            val gift = giftShop.firstOrNull { it["gid"].toString() == p["gift_id"] }
            val cost = (gift?.get("g_price") as Int? ?: 0) * (p["num"]?.toIntOrNull() ?: 1)
            when {
                u == null -> signedOut()
                gift == null || chatOrders.remove(p["orderno"].orEmpty()) != u.uid -> fail(1010, "订单无效")
                u.diamonds < cost -> fail(1004, "余额不足")
                else -> ok(null).also {
                    u.diamonds -= cost; billed(u, -cost, "礼物"); earn(p["aid"].orEmpty(), u, cost, "礼物")
                    notify(p["aid"].orEmpty(), u, "${u.nickname}送给你${gift["g_name"]}")
                    // The app sends no gift message of its own in a call: the IM tells the receiver of the gift.
                    if (path == "charge/giftCost") push(p["aid"].orEmpty(), mapOf("type" to "type03", "gift_id" to gift["gid"], "gift_sender" to u.uid,
                        "gift_name" to gift["g_name"], "num" to (p["num"]?.toIntOrNull() ?: 1), "image" to url(gift["g_picture"].toString())), u)
                }
            }
        }
        "userinfo/homepage" -> user(p)?.let { u ->
            ok(mapOf("userinfo" to u.info() + mapOf("birthday" to u.birthday, "city" to u.city), "coin" to u.coins, "gold" to u.diamonds,
                "vip" to u.vip(), "base_income_balance" to u.ingots,
                "fanscount" to users.values.count { u.uid in it.follows }, "followcount" to u.follows.size, "miyoucount" to u.friends.size,
                "bind_status" to 1, "realman" to if (u.realmanStatus == 1) 1 else 0, "mobile" to u.mobile, "audio_signature" to url(u.voice),
                "realnameAuth" to realnameAuth(u), "vip_end_time" to u.vipEnd(),
                "level_status" to 1, "level_link" to "$address/h5/level", "invite_status" to 1, "new_invite_link" to "$address/h5/invite?uid=${u.uid}"))
        } ?: signedOut()
        "user/editinfo" -> user(p)?.let { u ->
            if (p["nickname"].isNullOrBlank()) fail(1011, "昵称不能为空")
            else ok(null).also {
                u.nickname = p["nickname"]!!; u.avatar = p["avatar"].orEmpty(); u.signature = p["signature"].orEmpty()
                u.birthday = p["birthday"].orEmpty(); u.city = p["city"].orEmpty()
            }
        } ?: signedOut()
        "userinfo/logout" -> user(p)?.let { u ->
            users.remove(u.uid); users.values.forEach { it.follows -= u.uid; it.friends -= u.uid; it.blacklist -= u.uid }
            ok(null)
        } ?: signedOut()
        "user/follow" -> user(p)?.let { u ->
            if (users[p["aid"].orEmpty()] == null) fail(1004, "用户不存在")
            // The app sends the status it shows: 0 (not following) asks to follow, 1 to stop.
            // Two users who follow each other are close friends.
            else ok(null).also {
                val other = users[p["aid"]!!]!!
                if (p["status"] == "1") { u.follows -= other.uid; u.friends -= other.uid; other.friends -= u.uid }
                else { u.follows += other.uid; if (u.uid in other.follows) { u.friends += other.uid; other.friends += u.uid } }
            }
        } ?: signedOut()
        "user/followstatus" -> ok(mapOf("status" to if (user(p)?.follows?.contains(p["aid"]) == true) 1 else 0))
        "anchor/v2FollowList" -> ok(pageOf(user(p)?.follows?.mapNotNull { users[it] }?.map { row(it, p["uid"]) }.orEmpty(), p))
        "anchor/v2FansList" -> users.values.filter { p["uid"] in it.follows }.let { fans ->
            unseen(p["uid"].orEmpty(), "fans", fans.size, look = true)
            ok(pageOf(fans.map { row(it, p["uid"]) }, p))
        }
        "user/report" -> when {
            user(p) == null -> signedOut()
            users[p["aid"].orEmpty()] == null -> fail(1004, "用户不存在")
            p["reason"].isNullOrBlank() -> fail(1012, "请选择举报类型")
            else -> ok(null).also { notify(p["aid"]!!, user(p)!!, "你收到了一条举报，我们会尽快核实") }
        }
        "userinfo/usersetup" -> user(p)?.let { u ->
            ok(listOf("position_switch", "prevent_status", "mystery", "hide_level").associateWith { u.settings[it] ?: 0 })
        } ?: signedOut()
        "userinfo/mystery", "userinfo/prevent" -> user(p)?.let { u ->
            u.settings[if (path == "userinfo/mystery") "mystery" else "prevent_status"] = p["status"]?.toIntOrNull() ?: 0
            ok(null)
        } ?: signedOut()
        "userinfo/updatePositionSwitch" -> user(p)?.let { u -> u.settings["position_switch"] = p["position_switch"]?.toIntOrNull() ?: 0; ok(null) }
            ?: signedOut()
        "anchor/video" -> users[p["aid"] ?: p["uid"].orEmpty()]?.let { u ->
            ok(mapOf("photoData" to u.album.mapIndexed { i, path -> mapOf("aid" to u.uid, "photoId" to (i + 1).toString(),
                "photoUrl" to url(path), "is_vip" to if (path in u.vipPhotos) 1 else 0, "status" to 1) },
                "videoData" to moments.filter { it.uid == u.uid && it.video.isNotEmpty() }.map { mapOf("videoId" to it.cid.toString(), "videoUrl" to it.video, "is_vip" to it.needVip) }))
        } ?: fail(1004, "用户不存在")
        "user/addBlack" -> user(p)?.let { ok(null).also { _ -> it.blacklist += p["aid"].orEmpty() } } ?: signedOut()
        "user/delBlack" -> user(p)?.let { ok(null).also { _ -> it.blacklist -= p["aid"].orEmpty() } } ?: signedOut()
        "user/blacklist" -> ok(user(p)?.blacklist?.mapNotNull { users[it] }?.map { it.info() + mapOf("is_online" to onlineFlag(it)) }.orEmpty())
        "friend/list" -> ok(user(p)?.chatted?.map { it.toLong() }.orEmpty())
        "friend/add" -> user(p)?.let { u -> if (users.containsKey(p["add_uid"])) ok(null).also { u.chatted += p["add_uid"]!! } else fail(1004, "用户不存在") } ?: signedOut()
        // Close friends are those who follow each other.
        "friend/closerelations" -> user(p)?.let { u -> ok(p["uids"].orEmpty().split(',').filter { it.isNotBlank() }.map {
            mapOf("user_id" to it, "close_friend" to if (it in u.friends) 1 else 0) }) } ?: signedOut()
        // The chat header: the peer (uid) as the asker (who signed) sees them; a closed account is status 1.
        "userinfo/chatinfo" -> users[p["uid"].orEmpty()]?.let { peer ->
            val spent = intimacy[setOf(peer.uid, p["signed_uid"].orEmpty())] ?: 0
            ok(mapOf("level" to spent / LEVEL_STEP, "next_level" to spent / LEVEL_STEP + 1, "next_gold" to LEVEL_STEP - spent % LEVEL_STEP,
                "video_gold" to callPrice(users[p["signed_uid"].orEmpty()], peer), "online" to peer.online(), "city" to peer.city, "status" to 0, "silenced" to peer.silenced))
        } ?: ok(mapOf("status" to 1, "alert" to "该用户已注销，无法继续聊天"))
        "charge/giftbyid" -> giftShop.firstOrNull { it["gid"].toString() == p["g_id"] }?.let { g ->
            ok(g + mapOf("g_picture" to url(g["g_picture"].toString()), "g_video" to url(g["g_video"].toString())))
        } ?: fail(1030, "礼物不存在")
        "message/isread" -> user(p)?.let { u ->
            systemMessages[u.uid]?.replaceAll { it + ("is_read" to (p["is_read"]?.toIntOrNull() ?: 1)) }; ok(null)
        } ?: signedOut()
        "layer/pof" -> user(p)?.let { u -> withCredential(u, p) {
            pictureNotices.firstOrNull { u.uid !in it.seen }?.let { it.seen += u.uid; ok(mapOf("pic" to url(it.title), "gourl" to it.content)) } ?: ok(null)
        } } ?: signedOut()
        // A man is recommended, now and then, the luck page (times 1) while women are online, or a woman he has not greeted,
        // one with a video greeting first (with it), else the one seen last.
        "greet/recommend" -> user(p)?.let { me ->
            val women = users.values.filter { it.sex == 1 && me.sex == 0 && !greeted(me.uid, it.uid) }
            if (p["times"] == "1") ok(mapOf("status" to if (women.any { it.online() == "在线" }) 1 else 0, "type" to 1))
            else women.map { w -> w to greetings.lastOrNull { it["type"] == 4 && it["aid"].toString() == w.uid }?.let { url(it["content"].toString()) }.orEmpty() }
                .maxWithOrNull(compareBy({ it.second.isNotEmpty() }, { it.first.lastSeen }))?.let { (w, video) ->
                    ok(mapOf("status" to 1, "type" to 2, "info" to w.info() + mapOf("content" to w.signature, "video" to video)))
                } ?: ok(mapOf("status" to 0, "type" to 2))
        } ?: signedOut()
        "api/watchman" -> user(p)?.let { u -> withCredential(u, p) { ok(null).also { u.watchmanToken = p["watchman_token"].orEmpty() } } } ?: signedOut()
        "userinfo/editsex" -> user(p)?.let { u -> ok(null).also { u.sex = p["sex"]?.toIntOrNull() ?: u.sex } } ?: signedOut()
        // Today's red envelope (diamonds) can be opened at once while unopened.
        "activity/redenvelopecheck" -> user(p)?.let { u -> ok(mapOf("check" to if (u.envelopeDay == day()) 0 else 1, "type" to 1, "num" to TASK_REWARD, "time" to 0)) }
            ?: signedOut()
        // Today's gold box (coins) is offered (check 0) while unclaimed, and paid once.
        "activity/signgoldcheck" -> user(p)?.let { u -> ok(mapOf("check" to if (u.goldBoxDay == day()) 1 else 0, "gold" to TASK_REWARD.toString())) } ?: signedOut()
        "activity/signgold" -> user(p)?.let { u ->
            withCredential(u, p) {
                if (u.goldBoxDay == day()) fail(1028, "今天的宝箱已经领过了")
                else ok(null).also { u.goldBoxDay = day(); u.coins += TASK_REWARD; billed(u, TASK_REWARD, "宝箱", u.coinBill) }
            }
        } ?: signedOut()
        "activity/activecheck" -> runningActivities().let { ok(mapOf("list" to it, "home_page_list" to it, "im_page_list" to it)) }
        // The rank entry shows once anyone has been greeted, as the ranks are made of greetings.
        "anchor/checkrealman" -> ok(mapOf("check" to 0, "honor_btn" to if (accosts.isEmpty()) 0 else 1))
        // Until the user greets a batch today, six users of the other sex whom they have not greeted, the newest
        // first, and on the next ask the next six.
        "greet/list" -> user(p)?.let { me ->
            val candidates = users.values.filter { it.sex == 1 - me.sex && !greeted(me.uid, it.uid) }.sortedByDescending { it.uid.toLong() }
            val batch = candidates.filter { it.uid !in me.lastBatch }.ifEmpty { candidates }.take(6)
            me.lastBatch = batch.map { it.uid }
            val rows = batch.map { row(it, me.uid) }
            ok(mapOf("list" to rows, "new_list" to rows, "status" to if (batch.isNotEmpty() && me.batchGreetDay != day()) 1 else 0))
        } ?: signedOut()
        "greet/userGreet" -> user(p)?.let { me ->
            me.batchGreetDay = day()
            Regex("\\d+").findAll(p["aids"].orEmpty()).map { it.value }.filter { users.containsKey(it) }.toList()
                .fold<String, Map<String, Any?>>(ok(null)) { answer, aid -> if (answer["errno"] == 0) accost(me, aid) else answer }
        } ?: signedOut()
        "message/v2NewMessage" -> user(p)?.let { me ->
            // Counts of what happened since the user last looked; a followed user who came online is reminded of once.
            val fans = users.values.count { me.uid in it.follows }
            val online = me.follows.mapNotNull { users[it] }.filter { it.online() == "在线" }
            val remind = online.firstOrNull { unseen(me.uid, "online:${it.uid}", (it.lastSeen / 60_000).toInt(), look = true) > 0 }
            ok(mapOf("new_follow_num" to unseen(me.uid, "fans", fans), "new_look_num" to unseen(me.uid, "visits", visitsTo(me.uid).size),
                "new_video_log_num" to unseen(me.uid, "calls", missedCalls(me.uid)),
                "new_message_num" to systemMessages[me.uid].orEmpty().count { it["is_read"] == 0 }, "tv" to tvWall, "fold" to foldStrangers) +
                // The activity centre's entry names the latest running activity.
                (runningActivities().lastOrNull()?.let { mapOf("active" to mapOf("pid" to it["pid"], "p_title" to it["p_desc"])) } ?: emptyMap()) +
                (remind?.let { mapOf("remind" to mapOf("uid" to it.uid, "nickname" to it.nickname, "avatar" to it.avatar, "content" to it.signature)) } ?: emptyMap()))
        } ?: signedOut()
        "user/v2GetWomanList" -> usersOfSex(1, p, false)
        "user/v2GetNewWomanList" -> usersOfSex(1, p, true)
        "anchor/v2GetManList" -> usersOfSex(0, p, false)
        "app/v2Uinit" -> ok(mapOf("login_type" to 1))
        "main/popup" -> notices.firstOrNull { p["uid"] != null && p["uid"] !in it.seen && (it.to == null || it.to == p["uid"]) }?.let {
            it.seen += p["uid"]!!
            ok(mapOf("type" to 2, "title" to it.title, "content" to it.content))
        } ?: ok(mapOf("type" to 0))
        "message/accost" -> when {
            user(p) == null -> signedOut()
            users[p["aid"].orEmpty()] == null -> fail(1004, "用户不存在")
            else -> accost(user(p)!!, p["aid"]!!)
        }
        "anchor/v2UserHonor" -> rank(p)
        "user/v2Search" -> {
            val key = p["search_key"].orEmpty().trim()
            val sex = p["sex"]?.toIntOrNull()
            ok(users.values.filter { it.uid != p["uid"] && it.sex != sex && it.sex != 2 && (it.uid == key || (key.isNotEmpty() && it.nickname.contains(key))) }
                .map { row(it, p["uid"]) })
        }
        "sign/show" -> user(p)?.let { signBoard(it) } ?: signedOut()
        "sign/signin" -> user(p)?.let { u ->
            val signed = signedDays.getOrPut(u.uid) { ConcurrentHashMap.newKeySet() }
            // Today's prize (the board's first day, coins) is paid with the sign.
            if (p["p_day"] != "1" || day() in signed) fail(1005, "今天已经签到过了") else ok(null).also { signed += day(); u.coins += SIGN_PRIZE; billed(u, SIGN_PRIZE, "签到", u.coinBill) }
        } ?: signedOut()
        "voiceapp/resource/list" -> ok(resources.map { it + ("url" to "$address/${it["url"]}") })
        "main/get" -> release?.let { ok(mapOf("is_upgrade" to 1, "app_down" to 1, "version_num" to it.versionCode, "content" to it.notes,
            "url" to "$address/${it.path}", "type" to 1)) } ?: ok(mapOf("is_upgrade" to 0))
        "mobile/getvericode" -> {
            val mobile = p["mobile"].orEmpty()
            if (mobile.length != 11) fail(1001, "手机号格式不正确")
            else ok(null).also {
                smsCodes[mobile] = (1000..9999).random().toString()
                println("[backend] SMS code for $mobile: ${smsCodes[mobile]}")
            }
        }
        "login/mobile" -> {
            val mobile = p["mobile"].orEmpty()
            if (!codeMatches(mobile, p["vericode"])) fail(1002, "验证码错误")
            else {
                login(users.values.firstOrNull { it.mobile == mobile }
                    ?: User((nextUid++).toString(), mobile).also { users[it.uid] = it })
            }
        }
        "login/auto" -> user(p)?.takeIf { it.token.isNotEmpty() && it.token == p["token"] }?.let { login(it) }
            ?: signedOut()
        "userinfo/savesex" -> user(p)?.let { u ->
            u.sex = p["sex"]?.toIntOrNull() ?: 2
            ok(u.info())
        } ?: signedOut()
        else -> fail(404, "not served: $path")
    }
}
