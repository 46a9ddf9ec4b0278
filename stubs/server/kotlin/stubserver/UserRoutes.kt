/*
 * Stand-in for the user API of the user-content server (LoginActivity, UserCenterFragment, ReferralActivity,
 * ReferralStatisticsActivity), over the users of stubs/server/data/users.json and those registered since:
 * - api.php/user/register (form username, password, phone, email, referral_code): stores a user with a referral code
 *   of its own; a referral code names the referrer, whose referral records gain the new user. Logs the user in.
 * - api.php/user/login (form username, password): a new token for the user; logout (Authorization: Bearer token) ends it.
 *   Replies {code, msg, data}: code 200 = ok, data = {user_id, username, token, avatar_url, group_id}.
 * - api.php/user/getReferralData: the caller's code, its referrals (records newest first), earnings and pending rewards:
 *   a referral earns the reward once the referred user has logged in, until then it is pending.
 * - api.php/user/getReferralStatistics?period=week|month|year: the caller's referrals of the last 7/30/365 days, their
 *   earnings and conversion rate (share that logged in), per-day counts and the top referrers of all users.
 */
package stubserver

import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object UserRoutes {

    class User(
        val id: Int, val username: String, val password: String, val groupId: String, val referralCode: String,
        val referredBy: Int?, val createdAt: Long, var loggedIn: Boolean, val phone: String? = null, val email: String? = null,
    ) {
        val tokens = mutableSetOf<String>()
    }

    private const val DAY = 86_400_000L
    private val PERIOD_DAYS = mapOf("week" to 7, "month" to 30, "year" to 365)

    @Suppress("UNCHECKED_CAST")
    fun users(s: StubServer): MutableList<User> = s.state.getOrPut("users") {
        val now = System.currentTimeMillis()
        JsonParser.parseString(StubServer.dataFile("users.json")).asJsonObject.getAsJsonArray("users").map {
            val u = it.asJsonObject
            User(u["id"].asInt, u["username"].asString, u["password"].asString, u["group_id"].asString,
                u["referral_code"].asString, u["referred_by"]?.asInt, now - u["days_ago"].asLong * DAY, u["logged_in"].asBoolean)
        }.toMutableList()
    } as MutableList<User>

    /** The user of the request's "Authorization: Bearer <token>", or null. */
    fun user(s: StubServer, req: StubServer.Request): User? {
        val token = req.headers["authorization"]?.removePrefix("Bearer ")?.trim().orEmpty()
        return synchronized(s.state) { users(s).find { token.isNotEmpty() && token in it.tokens } }
    }

    fun register(s: StubServer) {
        val reward = JsonParser.parseString(StubServer.dataFile("users.json")).asJsonObject["reward_per_referral"].asDouble
        val date = { t: Long -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(t)) }
        fun reply(code: Int, msg: String, data: Any? = null) = StubServer.json(mapOf("code" to code, "msg" to msg, "data" to data))
        fun session(u: User): Map<String, Any?> {
            val token = UUID.randomUUID().toString().replace("-", "")
            u.tokens += token
            u.loggedIn = true
            return mapOf("user_id" to u.id, "username" to u.username, "token" to token, "avatar_url" to null, "group_id" to u.groupId)
        }
        val unauthorized = { reply(401, "请先登录") }

        s.route("/api.php/user/register") { req ->
            val name = req.param("username").orEmpty().trim()
            val password = req.param("password").orEmpty()
            if (name.isEmpty() || password.isEmpty()) return@route reply(400, "请输入用户名和密码")
            synchronized(s.state) {
                val all = users(s)
                if (all.any { it.username == name }) return@route reply(400, "用户名已存在")
                val code = req.param("referral_code")?.takeIf { it.isNotBlank() }
                val referrer = code?.let { c -> all.find { it.referralCode.equals(c, true) } ?: return@route reply(400, "推广码无效") }
                val id = all.maxOf { it.id } + 1
                val user = User(id, name, password, "2", "U%05d".format(id), referrer?.id, System.currentTimeMillis(), false,
                    req.param("phone"), req.param("email"))
                all += user
                reply(200, "注册成功", session(user))
            }
        }
        s.route("/api.php/user/login") { req ->
            synchronized(s.state) {
                val user = users(s).find { it.username == req.param("username") && it.password == req.param("password") }
                    ?: return@route reply(401, "用户名或密码错误")
                reply(200, "登录成功", session(user))
            }
        }
        s.route("/api.php/user/logout") { req ->
            val user = user(s, req) ?: return@route unauthorized()
            synchronized(s.state) { user.tokens -= req.headers["authorization"]!!.removePrefix("Bearer ").trim() }
            reply(200, "已退出登录")
        }
        s.route("/api.php/user/getReferralData") { req ->
            val user = user(s, req) ?: return@route unauthorized()
            val referred = synchronized(s.state) { users(s).filter { it.referredBy == user.id } }.sortedByDescending { it.createdAt }
            val records = referred.map {
                mapOf("id" to it.id, "deviceId" to it.username, "rewardAmount" to reward, "status" to if (it.loggedIn) 1 else 0,
                    "createdAt" to date(it.createdAt))
            }
            val earned = referred.count { it.loggedIn } * reward
            reply(200, "ok", mapOf("referralCode" to user.referralCode, "totalReferrals" to referred.size, "totalEarnings" to earned,
                "currentBalance" to earned, "pendingRewards" to referred.count { !it.loggedIn }, "recentRecords" to records))
        }
        s.route("/api.php/user/getReferralStatistics") { req ->
            val user = user(s, req) ?: return@route unauthorized()
            val period = req.param("period") ?: "week"
            val days = PERIOD_DAYS[period] ?: return@route reply(400, "未知的统计周期")
            val since = System.currentTimeMillis() - days * DAY
            val inPeriod = synchronized(s.state) { users(s).filter { it.referredBy != null && it.createdAt >= since } }
            val mine = inPeriod.filter { it.referredBy == user.id }
            val daily = mine.groupBy { date(it.createdAt).take(10) }.toSortedMap().map { (day, list) ->
                mapOf("date" to day, "referrals" to list.size, "earnings" to list.count { it.loggedIn } * reward)
            }
            val names = synchronized(s.state) { users(s).associate { it.id to it.username } }
            val top = inPeriod.groupBy { it.referredBy!! }.entries.sortedByDescending { it.value.size }.take(10)
                .mapIndexed { i, (id, list) ->
                    mapOf("rank" to i + 1, "username" to names[id], "referrals" to list.size, "earnings" to list.count { it.loggedIn } * reward)
                }
            val converted = mine.count { it.loggedIn }
            reply(200, "ok", mapOf("period" to period, "totalReferrals" to mine.size, "totalEarnings" to converted * reward,
                "conversionRate" to if (mine.isEmpty()) 0.0 else converted * 100.0 / mine.size, "dailyData" to daily, "topPerformers" to top))
        }
    }
}
