/*
 * Tests RegisterActivity, built from an intent carrying LoginActivity's extras or from the login
 * screen itself. The tests cover the captcha, the currency for each country, the order of the form
 * checks and their localized messages, and the server's signup answers through to the main screen.
 * Each message is awaited with waitForDialog, then dismissed so the next check sees a new dialog.
 */
package com.midazo.s2dbet

import android.content.Intent
import com.midazo.s2dbet.adapter.MyPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    @Before
    fun setUp() = freshStub()

    /**
     * By default, pubIP is an address whose lookup yields no country.
     */
    private fun register(country: String, pubIP: String = "127.0.0.1"): RegisterActivity {
        val intent = Intent(app, RegisterActivity::class.java).putExtra("pubIP", pubIP)
            .putExtra("httpUri", StubServer.domain).putExtra("newtab", "live.betsite.example").putExtra("country", country)
        return Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
    }

    private fun RegisterActivity.fill(vararg fields: Pair<Int, String>) {
        for ((id, value) in fields) type(id, value)
    }

    private fun RegisterActivity.submit(message: String) {
        click(R.id.btnRegisterProgress)
        waitForDialog(message)
        ShadowDialog.getLatestDialog().dismiss()
    }

    @Test
    fun opensFromLoginAndBackReturns() {
        val login = launchLoginInCambodia()
        login.click(R.id.btnRegister)
        val register = Robolectric.buildActivity(RegisterActivity::class.java, login.started()).setup().get()
        // Cambodia, as found by the lookup, gives currency id 1.
        assertEquals("1", register.curId)
        assertEquals(StubServer.domain, register.httpUri)
        register.click(R.id.btnBack)
        val back = register.started()!!
        assertEquals(LoginActivity::class.java.name, back.component!!.className)
        assertEquals("88", back.getStringExtra("hello"))
        assertTrue(register.isFinishing)
    }

    @Test
    fun captchaShowsFourDigitsAndRenewsOnTap() {
        val register = register("Thailand")
        val seen = HashSet<String>()
        repeat(5) {
            assertTrue(register.text(R.id.btnshowcode).matches(Regex("[0-9]{4}")))
            // rndCode matches the code on the button. Tapping draws a new code, and five draws
            // must not all be equal.
            assertEquals(register.rndCode, register.text(R.id.btnshowcode))
            seen.add(register.rndCode)
            register.click(R.id.btnshowcode)
        }
        assertTrue(seen.size > 1)
    }

    @Test
    fun currencyFollowsTheCountry() {
        // Each country has its own currency id, and an empty country gives 0.
        for ((country, currency) in listOf("Thailand" to "4", "Indonesia" to "11", "Cambodia" to "1", "" to "0"))
            assertEquals(currency, register(country).curId)
        // With no country but a known IP, the activity looks up the location itself and ends with
        // currency 4.
        val asked = register("", "198.51.100.9")
        waitFor("location") { asked.curId == "4" }
    }

    @Test
    fun eachCheckShowsItsMessageInTheChosenLanguage() {
        MyPreference(app).language = "in"
        val register = register("Indonesia")
        // each check in order, each field then filled in for the next
        val checks = listOf(
            R.id.txtaccname to "bob1" to "Silakan masukkan nama pengguna",
            R.id.txtpwd to "pw1" to "Silakan masukkan kata sandi",
            R.id.txtconpwd to "pw2" to "Silakan konfirmasi kata sandi",
            R.id.txtPhoneNum to "0812" to "Silakan masukkan nomor telepon yang valid",
            R.id.txtconcode to "x" to "Silakan masukkan kode verifikasi",
            R.id.txtconpwd to "pw1" to "Kata sandi Anda tidak cocok",
            R.id.txtconcode to "x" to "Kode verifikasi Anda tidak cocok")
        for ((field, message) in checks) {
            register.submit(message)
            register.fill(field)
        }
        MyPreference(app).language = "en"
        val noCurrency = register("")
        noCurrency.fill(R.id.txtaccname to "bob1", R.id.txtpwd to "pw1", R.id.txtconpwd to "pw1")
        noCurrency.submit("Please choose a currency")
        // Offline, the same form reports no internet instead of the missing currency.
        offline()
        noCurrency.submit("No internet connection")
    }

    @Test
    fun signupAnswersShowTheirMessagesAndSuccessLogsIn() {
        account("taken", "pw", "0899")
        val register = register("Thailand")
        // Fills the whole form with the current captcha and expects the server's message.
        fun send(name: String, tel: String, message: String) {
            register.fill(R.id.txtaccname to name, R.id.txtpwd to "pw1", R.id.txtconpwd to "pw1",
                R.id.txtPhoneNum to tel, R.id.txtconcode to register.rndCode)
            register.submit(message)
        }
        send("bad name", "0812", "Usernames may not contain special symbols")
        // account gave "taken" the phone 0899, so both its name and that phone are rejected.
        send("taken", "0812", "Username has been used")
        send("carol", "0899", "Phone number has been used")
        send("carol", "08-12", "Invalid phone number")
        StubServer.outage = "<html>Service unavailable</html>"
        send("carol", "0812", "Defualt")
        StubServer.outage = null
        // The passwords from the last send are still in the form, so only the name, phone and
        // captcha are refilled.
        register.fill(R.id.txtaccname to "carol", R.id.txtPhoneNum to "0812", R.id.txtconcode to register.rndCode)
        register.click(R.id.btnRegisterProgress)
        var main: Intent? = null
        waitFor("main screen") { register.started().also { main = it } != null }
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
        val carol = StubServer.accounts["1035/carol"]!!
        // The new account gets currency 4 for Thailand and the given phone, and StubServer.plain
        // holds no submitter request.
        assertEquals(listOf("4", "0812"), listOf(carol.currency, carol.tel))
        assertEquals(carol.userId, main!!.getStringExtra("userid"))
        assertEquals(StubServer.domain, main!!.getStringExtra("httpUri"))
        assertTrue(StubServer.plain.none { "_submitter" in it })
        // the login screen then shows the new account, as after a login
        val login = launchLogin()
        assertEquals(listOf("carol", "pw1"), listOf(login.text(R.id.txtusername), login.text(R.id.txtpwd)))
    }
}
