package com.midazo.s2dbet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.StubServer

// What the tests share: a fresh stub, the wait for Volley's replies, the screens' texts.

fun freshStub() {
    StubServer.install()
    StubServer.accounts.clear()
    StubServer.sessions.clear()
    StubServer.asked.clear()
    StubServer.plain.clear()
    StubServer.androidVersion = "1.0.2"
    StubServer.publicIp = null  // this machine's own address, which has no country: the language stays
    StubServer.outage = null
}

fun waitFor(what: String, done: () -> Boolean) = assertTrue(what, StubServer.idleUntil(done))

val app: android.app.Application get() = RuntimeEnvironment.getApplication()

fun loginPrefs() = app.getSharedPreferences("LoginActivity", Context.MODE_PRIVATE)

fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

fun account(name: String, password: String, tel: String = "0811") {
    StubServer.accounts["1035/$name"] = StubServer.Account((2000 + StubServer.accounts.size).toString(),
        "1035", name, password, "1", tel, "")
}

/** LoginActivity as the launcher starts it, from the manifest. */
fun launchLogin(hello: String? = null): LoginActivity {
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    if (hello != null) intent.putExtra("hello", hello)
    return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.type(id: Int, value: String) = findViewById<TextView>(id).setText(value)

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity

/** Waits until the latest dialog is showing with [message] among its texts. */
fun waitForDialog(message: String) =
    waitFor(message) { ShadowDialog.getLatestDialog()?.isShowing == true && message in dialogTexts() }

fun dialogTexts(): List<String> = texts(ShadowDialog.getLatestDialog().window!!.decorView).filter { it.isNotEmpty() }

private fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** LoginActivity on a network that the look-up places in Cambodia, once app_info and the country are in. */
fun launchLoginInCambodia(): LoginActivity {
    StubServer.publicIp = "203.0.113.7"
    val login = launchLogin()
    waitFor("app_info and country") { login.httpUri.isNotEmpty() && login.country.isNotEmpty() }
    return login
}

/** Logs [name] in through the login screen and opens the main screen it starts. */
fun openMain(name: String = "alice", password: String = "secret1"): ActivityController<MainActivity> {
    if (StubServer.accounts["1035/$name"] == null) account(name, password)
    val login = launchLogin()
    waitFor("app_info") { login.httpUri.isNotEmpty() }
    login.type(R.id.txtusername, name)
    login.type(R.id.txtpwd, password)
    login.click(R.id.btnLoginProgress)
    var intent: Intent? = null
    waitFor("the main screen") { login.started().also { intent = it }?.component?.className == MainActivity::class.java.name }
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}
