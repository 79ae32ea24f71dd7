/*
 * Drives LoginActivity under Robolectric against StubServer, with each test starting from
 * freshStub. The tests cover saved credentials on start, language flags and their persistence, the
 * public-IP lookup choosing a language, the site info passed to RegisterActivity, the install
 * prompt for another app version, the login answers and going offline. Replies arrive through
 * Volley, so the tests wait with waitFor before asserting.
 */
package com.midazo.s2dbet

import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.EditText
import com.midazo.s2dbet.adapter.MyPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Before
    fun setUp() = freshStub()

    /**
     * While a field is empty, its localized label is carried by the hint.
     */
    private fun LoginActivity.hint(id: Int) = findViewById<EditText>(id).hint.toString()

    /**
     * These are the four localized texts that every language check compares.
     */
    private fun LoginActivity.screen() = listOf(text(R.id.btnRegister), text(R.id.tvProgressbar),
        hint(R.id.txtusername), hint(R.id.txtpwd))

    @Test
    fun startShowsSavedCredentialsVersionAndEnglish() {
        loginPrefs().edit().putString("username", "alice").putString("password", "secret1").commit()
        val login = launchLogin()
        assertEquals("alice", login.text(R.id.txtusername))
        assertEquals("secret1", login.text(R.id.txtpwd))
        assertEquals("v1.0.2", login.text(R.id.tvVersion))
        assertEquals(listOf("Register", "Login", "Username", "Password"), login.screen())
    }

    @Test
    fun flagsSwitchTextsDimTheFlagAndAreRemembered() {
        val login = launchLoginInCambodia()
        // Each list holds the code to be stored first, then the four expected texts. The insertion
        // order means each click switches away from the previous language.
        val flags = linkedMapOf(
            R.id.ivFlagId to listOf("in", "Daftar", "Masuk", "Nama pengguna", "Kata sandi"),
            R.id.ivFlagEn to listOf("en", "Register", "Login", "Username", "Password"),
            R.id.ivFlagCn to listOf("cn", "注册", "登录", "用户名", "密码"),
            R.id.ivFlagVn to listOf("vn", "Đăng ký", "Đăng nhập", "Tên đăng nhập", "Mật khẩu"),
            R.id.ivFlagKh to listOf("kh", "ចុះឈ្មោះ", "ចូល", "ឈ្មោះអ្នកប្រើ", "ពាក្យសម្ងាត់"),
            R.id.ivFlagTh to listOf("th", "สมัครสมาชิก", "เข้าสู่ระบบ", "ชื่อผู้ใช้", "รหัสผ่าน"))
        for ((flag, expected) in flags) {
            login.click(flag)
            assertEquals(expected.drop(1), login.screen())
            assertEquals(expected[0], MyPreference(login).language)
            // The chosen flag drops to half opacity, and every other flag returns to full opacity.
            for (other in flags.keys) assertEquals(if (other == flag) 0.5F else 1F, login.findViewById<View>(other).alpha)
        }
        // a restart and its messages keep Thai (the public IP has no country)
        waitFor("public IP") { loginPrefs().getString("publicip", null) != null }
        StubServer.publicIp = null
        val again = launchLogin()
        assertEquals(flags[R.id.ivFlagTh]!!.drop(1), again.screen())
        waitFor("app_info") { again.httpUri.isNotEmpty() }
        again.click(R.id.btnLoginProgress)
        // Tapping login with empty fields shows a dialog whose texts, including its cancel button,
        // are in Thai.
        assertEquals(listOf("X", "ไม่มีข้อมูล", "กรุณากรอกข้อมูลของคุณ", "ยกเลิก"), dialogTexts())
    }

    @Test
    fun freshStartStoresTheIpAndPicksTheCountrysLanguage() {
        // starts the login screen and lets all its start-up requests be answered
        fun start(hello: String?, requests: Int): LoginActivity {
            StubServer.asked.clear()
            val login = launchLogin(hello)
            // The count of logged requests shows when all start-up calls have gone out. settle
            // then runs before the asserts read the activity's state.
            waitFor("start-up requests") { StubServer.asked.size == requests }
            StubServer.settle()
            return login
        }
        loginPrefs().edit().remove("publicip").commit()  // the first start, then a new network each time
        // A different IP on each pass counts as a new network, because the previous pass stored
        // its own. The three addresses end in Indonesian, Thai and English.
        for ((ip, lang) in listOf("192.0.2.7" to "in", "198.51.100.7" to "th", "203.0.113.7" to "en")) {
            StubServer.publicIp = ip
            // Three requests are expected: the IP, app_info and the country lookup.
            val login = start(null, 3)
            assertEquals(lang, MyPreference(login).language)
            assertEquals(listOf(ip, ip), listOf(login.pubIP, loginPrefs().getString("publicip", null)))
            // The Khmer and English flags stay visible only when the result is en.
            val shown = if (lang == "en") View.VISIBLE else View.GONE
            assertEquals(listOf(shown, shown), listOf(R.id.ivFlagKh, R.id.ivFlagEn).map { login.findViewById<View>(it).visibility })
        }
        // back from logout or register: no country asked
        for (hello in listOf("99", "88")) {
            // With hello set, only the IP and app_info are requested. Sorting makes the assertion
            // independent of request order.
            start(hello, 2)
            assertEquals(listOf("/?format=json", "/index.php?page=app_info"), StubServer.asked.sorted())
        }
    }

    @Test
    fun siteInfoReachesRegisterAndAnotherVersionPromptsInstall() {
        val login = launchLoginInCambodia()
        login.click(R.id.btnRegister)
        // Register receives the domain, the two new-tab hosts joined by ##, and the country that
        // the lookup found.
        val register = login.started()!!
        assertEquals(RegisterActivity::class.java.name, register.component!!.className)
        assertEquals(StubServer.domain, register.getStringExtra("httpUri"))
        assertEquals("live.betsite.example##chat.betsite.example", register.getStringExtra("newtab"))
        assertEquals("Cambodia", register.getStringExtra("country"))

        // A server version other than the app's 1.0.2 makes both buttons show the install dialog
        // instead of acting.
        StubServer.androidVersion = "1.0.3"
        val old = launchLogin()
        waitFor("app_info") { old.apiVersion == "1.0.3" }
        for (button in listOf(R.id.btnLoginProgress, R.id.btnRegister)) {
            old.click(button)
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(listOf("X", "Install"), dialogTexts())
            // Install opens the server's Android link with ACTION_VIEW. Closing dismisses the
            // dialog without starting anything.
            dialog.findViewById<View>(R.id.btnInstall).performClick()
            val install = old.started()!!
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals(StubServer.androidLink, install.dataString)
            dialog.findViewById<View>(R.id.btnCloseInstall).performClick()
            assertFalse(dialog.isShowing)
            assertEquals(null, old.started())
        }
    }

    @Test
    fun loginOpensTheMainScreenOrShowsTheServersMessage() {
        account("alice", "secret1")
        val login = launchLogin()
        waitFor("app_info") { login.httpUri.isNotEmpty() }
        // Each input pair must bring up the server's message for it. Dismissing the dialog lets
        // the next wait find a fresh one.
        val messages = listOf(
            listOf("", "") to "Data empty", listOf("alice", "") to "Some required data is empty",
            listOf("al ice", "x") to "Username or password is malformed",
            listOf("alice", "wrong") to "Username and password do not match")
        for ((input, message) in messages) {
            login.type(R.id.txtusername, input[0])
            login.type(R.id.txtpwd, input[1])
            login.click(R.id.btnLoginProgress)
            waitForDialog(message)
            ShadowDialog.getLatestDialog().dismiss()
        }
        login.type(R.id.txtusername, "alice")
        login.type(R.id.txtpwd, "secret1")
        login.click(R.id.btnLoginProgress)
        var main: Intent? = null
        // started() takes the intent off Robolectric's queue, so it is kept in main once found.
        waitFor("main screen") { login.started().also { main = it } != null }
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
        assertEquals(StubServer.accounts["1035/alice"]!!.userId, main!!.getStringExtra("userid"))
        assertEquals(StubServer.sessions[main!!.getStringExtra("userid")], main!!.getStringExtra("sessid"))
        assertEquals(StubServer.domain, main!!.getStringExtra("httpUri"))
        assertEquals("live.betsite.example##chat.betsite.example", main!!.getStringExtra("newtab"))
        // The keys extra is Base64 with +, / and = swapped for ., _ and -. Reversing the swap must
        // decode to 128 bytes.
        val keys = main!!.getStringExtra("keys")!!
        assertFalse(keys.contains('+') || keys.contains('/') || keys.contains('='))
        assertEquals(128, Base64.decode(keys.replace(".", "+").replace("_", "/").replace("-", "="), Base64.DEFAULT).size)
        assertEquals("alice", loginPrefs().getString("username", null))
        assertEquals("secret1", loginPrefs().getString("password", null))
        // A successful login saves the credentials, finishes the screen, and leaves no
        // login_submitter entry in StubServer.plain.
        assertTrue(login.isFinishing)
        assertFalse(StubServer.plain.any { "login_submitter" in it })
    }

    @Test
    fun anUnreadableSiteReplyNeitherCrashesNorPromptsInstall() {
        account("alice", "secret1")
        // app_info is answered with HTML that is not JSON. The activity must survive this and must
        // not prompt for an install.
        StubServer.outage = "<html>Service unavailable</html>"
        val login = launchLogin()
        waitFor("app_info") { StubServer.asked.any { "app_info" in it } }
        StubServer.settle()
        login.type(R.id.txtusername, "alice")
        login.type(R.id.txtpwd, "secret1")
        StubServer.outage = null
        // With outage cleared, this tap shows no dialog but requests app_info again, and the good
        // reply sets apiVersion to 1.0.2.
        login.click(R.id.btnLoginProgress)
        assertNull(ShadowDialog.getLatestDialog())
        // that tap asked app_info again
        waitFor("app_info again") { login.apiVersion == "1.0.2" }
        StubServer.outage = "<html>Service unavailable</html>"
        login.click(R.id.btnLoginProgress)
        // An unreadable reply to the login request itself ends in this failure message.
        waitForDialog("Failed to login")
    }

    @Test
    fun offlineLoginSaysNoInternet() {
        offline()
        val login = launchLogin()
        login.type(R.id.txtusername, "alice")
        login.click(R.id.btnLoginProgress)
        assertTrue("No internet connection" in dialogTexts())
    }
}
