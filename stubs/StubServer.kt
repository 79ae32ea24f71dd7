/*
 * Stand-in for the servers the app calls, which can't be reached here: the site's API (app_info,
 * signup_submitter, login_submitter), the session check (credit_submitter), the IP-to-country
 * look-up (2.php, with the table in ip-ranges.txt beside this file) and the public-IP service.
 * A JDK HTTP server on this machine; install() starts it once per JVM and sends every http and
 * https URL that the app opens to it, with the path and query kept and the scheme in X-Forwarded-Proto.
 */
package stubs

import android.os.Looper
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLDecoder
import java.net.URLStreamHandler
import java.util.UUID
import org.robolectric.Shadows.shadowOf

object StubServer {
    // The site's settings that app_info gives; a run may change them.
    var webId = "1035"
    var domain = System.getProperty("stub.domain", "https://m.betsite.example/")
    var androidVersion = System.getProperty("stub.android_version", "1.0.2")
    var androidLink = System.getProperty("stub.android_link", "https://m.betsite.example/download/app.apk")
    var newTab = System.getProperty("stub.new_tab", "live.betsite.example,chat.betsite.example").split(",")
    // The address the public-IP service reports; unset, the caller's own address.
    var publicIp: String? = System.getProperty("stub.public_ip")
    // While set, the site's API answers every page with this text, as a host's error page does.
    var outage: String? = null

    class Account(val userId: String, val webId: String, val name: String, val password: String,
                  val currency: String, val tel: String, val referral: String)

    /** Accounts by web_id + "/" + name; live sessions by user_id. */
    val accounts = HashMap<String, Account>()
    val sessions = HashMap<String, String>()
    /** The path and query of each request answered, in order. */
    val asked: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    /** Those that came over plain http. */
    val plain: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    private val gson = Gson()
    private val name = Regex("[A-Za-z0-9]+")
    private val ranges = File("stubs/ip-ranges.txt").readLines().filter { it.isNotBlank() && !it.startsWith("#") }
        .map { it.trim().split(Regex("\\s+"), 3) }
    private var server: HttpServer? = null

    @Synchronized
    fun install() {
        if (server != null) return
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange -> synchronized(this) { answer(exchange) } }
        http.start()
        server = http
        // made before the factory, so it keeps the JDK's own handler
        val base = URL("http://127.0.0.1:" + http.address.port + "/")
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol != "http" && protocol != "https") null else object : URLStreamHandler() {
                override fun openConnection(u: URL): URLConnection =
                    URL(base, u.path.ifEmpty { "/" } + (u.query?.let { "?$it" } ?: "")).openConnection()
                        .apply { setRequestProperty("X-Forwarded-Proto", protocol) }
            }
        }
    }

    /** Runs the main looper, where Volley hands its replies, until [done] holds (10 s at most). */
    fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /** Lets replies already on their way reach the screen. */
    fun settle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    private fun answer(exchange: HttpExchange) {
        val query = form(exchange.requestURI.rawQuery)
        val post = form(String(exchange.requestBody.readBytes(), Charsets.UTF_8))
        val reply: Any? = when {
            outage != null && exchange.requestURI.path == "/index.php" -> outage
            exchange.requestURI.path == "/2.php" -> country(query["ip"].orEmpty())
            query["page"] == "app_info" -> appInfo(post)
            query["page"] == "signup_submitter" -> signup(post)
            query["page"] == "login_submitter" -> login(post)
            query["page"] == "credit_submitter" -> credit(post)
            query["format"] == "json" -> mapOf("ip" to (publicIp ?: exchange.remoteAddress.address.hostAddress))
            else -> null
        }
        val body = (if (reply is String) reply else gson.toJson(reply)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (reply == null) 404 else 200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
        asked.add(exchange.requestURI.toString())
        if (exchange.requestHeaders.getFirst("X-Forwarded-Proto") == "http") plain.add(exchange.requestURI.toString())
    }

    private fun form(text: String?): Map<String, String> =
        text.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            val pair = it.split("=", limit = 2)
            URLDecoder.decode(pair[0], "UTF-8") to URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
        }

    private fun appInfo(post: Map<String, String>): Any =
        if (post["web_id"] != webId) mapOf("code" to "0")
        else mapOf("code" to "1", "data" to mapOf("domain" to domain, "android_version" to androidVersion,
            "android_link" to androidLink, "new_tab" to newTab))

    private fun signup(post: Map<String, String>): Any {
        val user = post["useracc"].orEmpty()
        val web = post["web_id"].orEmpty()
        val tel = post["tel"].orEmpty()
        val code = when {
            !user.matches(name) -> "-1"
            accounts.containsKey("$web/$user") -> "-4"
            accounts.values.any { it.webId == web && it.tel == tel } -> "-6"
            !tel.matches(Regex("[0-9]+")) -> "-12"
            else -> {
                accounts["$web/$user"] = Account((1000 + accounts.size).toString(), web, user,
                    post["password"].orEmpty(), post["currency"].orEmpty(), tel, post["referrall_id"].orEmpty())
                "1"
            }
        }
        return mapOf("code" to code)
    }

    private fun login(post: Map<String, String>): Any {
        val user = post["username"].orEmpty()
        val password = post["password"].orEmpty()
        val account = accounts[post["web_id"] + "/" + user]
        return when {
            user.isEmpty() || password.isEmpty() -> mapOf("code" to "-3")
            !user.matches(name) -> mapOf("code" to "-1")
            account == null || account.password != password -> mapOf("code" to "-2")
            else -> {
                // a new login ends the account's earlier session
                val session = UUID.randomUUID().toString()
                sessions[account.userId] = session
                mapOf("code" to "1", "data" to mapOf("session_id" to session, "user_id" to account.userId))
            }
        }
    }

    private fun credit(post: Map<String, String>): Any {
        val user = post["user_id"]
        val live = sessions[user] != null && sessions[user] == post["session_id"] &&
            accounts.values.any { it.userId == user && it.webId == post["web_id"] }
        return mapOf("code" to if (live) "1" else "0")
    }

    private fun country(ip: String): Any {
        val at = number(ip)
        val row = ranges.firstOrNull { at != null && at >= number(it[0])!! && at <= number(it[1])!! }
        return if (row == null) mapOf("code" to "0", "data" to emptyMap<String, String>())
        else mapOf("code" to "1", "data" to mapOf("country" to row[2]))
    }

    private fun number(ip: String): Long? {
        val parts = ip.split(".").map { it.toLongOrNull() }
        if (parts.size != 4 || parts.any { it == null || it !in 0..255 }) return null
        return parts.fold(0L) { sum, part -> sum * 256 + part!! }
    }
}
