/*
 * Exercises MainActivity, opened through openMain's login, by calling its WebView client and
 * chrome client directly through Robolectric shadows. The tests cover the start page and spinner,
 * the offline dialog, where links open, alerts, the file chooser, back navigation, the draggable
 * menu button and its menu, and the 10-second session check. startPage rebuilds the URL the
 * activity is expected to load first.
 */
package com.midazo.s2dbet

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.midazo.s2dbet.adapter.MyPreference
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = freshStub()

    private val MainActivity.web get() = findViewById<WebView>(R.id.webView)
    private val MainActivity.loaded get() = shadowOf(web).lastLoadedUrl
    private val MainActivity.client get() = shadowOf(web).webViewClient
    private val MainActivity.chrome get() = shadowOf(web).webChromeClient
    /**
     * The start URL is made of the site domain, a fixed domain parameter, the language, and the
     * login's keys extra as secretToken.
     */
    private fun MainActivity.startPage(lang: String) = StubServer.domain + "?domain=m-betsite-example&lang=" + lang +
        "&secretToken=" + intent.getStringExtra("keys")

    @Test
    fun startPageCarriesTheLanguageAndTokenAndTheSpinnerShowsWhileLoading() {
        // A stored "in" must appear as "id" in the page URL.
        MyPreference(app).language = "in"
        val main = openMain().get()
        assertEquals(main.startPage("id"), main.loaded)
        val spinner = main.findViewById<View>(R.id.proLoading)
        // The shadowed WebView loads nothing, so the page callbacks are called by hand.
        main.client.onPageStarted(main.web, main.loaded, null)
        assertEquals(View.VISIBLE, spinner.visibility)
        main.client.onPageFinished(main.web, main.loaded)
        assertEquals(View.GONE, spinner.visibility)
    }

    @Test
    fun offlineShowsTheNoInternetDialogInsteadOfThePage() {
        val intent = openMain().get().intent
        offline()
        // A second MainActivity, built from the same login intent after going offline, loads no
        // URL.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertNull(main.loaded)
        assertTrue("No internet connection" in dialogTexts())
    }

    @Test
    fun linksOpenOutsideForNewTabHostsAndInsideOtherwise() {
        val main = openMain().get()
        // A host listed in newtab goes out in an ACTION_VIEW intent, and the WebView stays on the
        // start page.
        assertTrue(main.client.shouldOverrideUrlLoading(main.web, "https://chat.betsite.example/room"))
        val outside = main.started()!!
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals("https://chat.betsite.example/room", outside.dataString)
        assertEquals(main.startPage("en"), main.loaded)

        val inside = "https://m.betsite.example/index.php?page=info&lang=cn"
        // Other links load inside the WebView. The lang parameter becomes the stored language, and
        // the host is kept in urlPub.
        assertTrue(main.client.shouldOverrideUrlLoading(main.web, inside))
        assertEquals(inside, main.loaded)
        assertEquals("m.betsite.example", main.urlPub)
        assertEquals("cn", MyPreference(app).language)
        assertNull(main.started())

        // Offline, an inside link is still claimed but not loaded, and the dialog uses the Chinese
        // text just stored.
        offline()
        assertTrue(main.client.shouldOverrideUrlLoading(main.web, "https://m.betsite.example/other"))
        assertEquals(inside, main.loaded)
        assertTrue("没有网络连接" in dialogTexts())
    }

    @Test
    fun pageAlertsShowAsDialogs() {
        val main = openMain().get()
        var confirmed = false
        val result = JsResult(object : JsResult.ResultReceiver {
            override fun onJsResultComplete(result: JsResult) { confirmed = true }
        })
        assertTrue(main.chrome.onJsAlert(main.web, main.loaded, "Deposit received", result))
        assertTrue("Deposit received" in dialogTexts())
        assertTrue(confirmed)
    }

    @Test
    fun fileChooserHandsThePickedFileToThePage() {
        val main = openMain().get()
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        val answers = ArrayList<List<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { answers.add(it?.toList()) }
        // A second request while the first is pending answers the first callback with null.
        assertTrue(main.chrome.onShowFileChooser(main.web, callback, params))
        assertTrue(main.chrome.onShowFileChooser(main.web, callback, params))
        assertEquals(listOf(null), answers)
        // The picker is started for result with code 100. A RESULT_OK carrying one data URI hands
        // that URI to the pending callback.
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(100, picker.requestCode)
        val file = Uri.parse("content://media/picture/7")
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(file))
        assertEquals(listOf(null, listOf(file)), answers)

        // checkActivities(true) makes starting an unresolvable intent throw, so onShowFileChooser
        // returns false and shows a toast instead.
        shadowOf(app).checkActivities(true)
        assertFalse(main.chrome.onShowFileChooser(main.web, callback, params))
        assertEquals("Cannot Open File Chooser", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backStepsBackInThePageHistoryWhichSurvivesRecreation() {
        val controller = openMain()
        val main = controller.get()
        // Two history entries let the test check that canGoBack survives recreation. JavaScript
        // and the new-tab rule must also hold on the new instance.
        shadowOf(main.web).pushEntryToHistory(main.loaded)
        shadowOf(main.web).pushEntryToHistory("https://m.betsite.example/index.php?page=info")
        val again = controller.recreate().get()
        assertTrue(again.web.settings.javaScriptEnabled)
        assertTrue(again.client.shouldOverrideUrlLoading(again.web, "https://chat.betsite.example/room"))
        assertEquals("https://chat.betsite.example/room", again.started()!!.dataString)
        assertTrue(again.web.canGoBack())
        // Back steps back in the page while history remains. With none left, it does not finish
        // the activity.
        again.onBackPressed()
        assertFalse(again.web.canGoBack())
        again.onBackPressed()
        assertFalse(again.isFinishing)
    }

    /**
     * Sends one touch to the floating button, then idles the main looper so that posted work runs.
     */
    private fun MainActivity.touch(action: Int, x: Float, y: Float) {
        val fab = findViewById<View>(R.id.fab)
        fab.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun floatingButtonDragsWithinTheMarginsAndATapOpensTheMenu() {
        MyPreference(app).language = "cn"
        val main = openMain().get()
        val fab = main.findViewById<View>(R.id.fab)
        val parent = fab.parent as View
        // Dragging far past the edges clamps the button 20 pixels inside its parent on every side.
        main.touch(MotionEvent.ACTION_DOWN, 100F, 100F)
        main.touch(MotionEvent.ACTION_MOVE, -500F, -500F)
        assertEquals(listOf(20F, 20F), listOf(fab.x, fab.y))
        main.touch(MotionEvent.ACTION_MOVE, 5000F, 5000F)
        assertEquals(listOf((parent.width - fab.width - 20).toFloat(), (parent.height - fab.height - 20).toFloat()),
            listOf(fab.x, fab.y))
        // Lifting after a drag opens no menu. A down and up 5 pixels apart counts as a tap and
        // opens the menu in Chinese.
        main.touch(MotionEvent.ACTION_UP, 5000F, 5000F)
        assertNull(ShadowDialog.getLatestDialog())

        main.touch(MotionEvent.ACTION_DOWN, 300F, 300F)
        main.touch(MotionEvent.ACTION_UP, 305F, 305F)
        assertEquals(listOf("X", "快捷方式", "您要做什么？", "首页", "返回", "退出"), dialogTexts())
    }

    /**
     * Opens the menu, taps one of its buttons, and returns the menu dialog.
     */
    private fun MainActivity.menu(button: Int): android.app.Dialog {
        findViewById<View>(R.id.fab).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(button).performClick()
        return dialog
    }

    @Test
    fun menuHomeCloseAndLogout() {
        loginPrefs().edit().putString("username", "alice").putString("password", "secret1").commit()
        val main = openMain().get()
        // Leaving the start page first gives Home something to return from.
        main.client.shouldOverrideUrlLoading(main.web, "https://m.betsite.example/index.php?page=info")
        assertFalse(main.menu(R.id.btnHome).isShowing)
        assertEquals(main.startPage("en"), main.loaded)
        assertFalse(main.menu(R.id.btnClose).isShowing)
        main.menu(R.id.btnLogout)
        val login = main.started()!!
        // Logout opens LoginActivity with hello 99 and finishes. That login screen then sets the
        // saved username and password to empty strings.
        assertEquals("99", login.getStringExtra("hello"))
        assertTrue(main.isFinishing)
        Robolectric.buildActivity(LoginActivity::class.java, login).setup()
        assertEquals(listOf("", ""), listOf(loginPrefs().getString("username", null), loginPrefs().getString("password", null)))
    }

    @Test
    fun menuBackFollowsItsRulesInOrder() {
        val main = openMain().get()
        val site = StubServer.domain
        // Records a finished page, optionally following it as a link first, then taps Back and
        // returns whether the menu stayed open.
        fun back(url: String, link: Boolean = false): Boolean {
            if (link) main.client.shouldOverrideUrlLoading(main.web, url)
            main.client.onPageFinished(main.web, url)
            return main.menu(R.id.btnBacks).isShowing
        }
        // In order: a khsport page goes to the sport lobby with the menu kept open, and the slots
        // lobby goes home and closes it. A mex777 link leads to the casino lobby. With history
        // present, Back leaves no history. A lang link reloads the start page in that language.
        assertTrue(back("https://khsport.example/match/1"))
        assertEquals(site + "index.php?page=sport_lobby&lang=en", main.loaded)
        assertFalse(back(site + "index.php?page=slots_lobby"))
        assertEquals(site + "index.php?lang=en", main.loaded)
        assertTrue(back("https://mex777.example/table/3", link = true))
        assertEquals(site + "index.php?page=casino_lobby&lang=en", main.loaded)
        shadowOf(main.web).pushEntryToHistory(site + "a")
        shadowOf(main.web).pushEntryToHistory(site + "b")
        back(site + "index.php?page=info", link = true)
        assertFalse(main.web.canGoBack())
        back(site + "index.php?page=info&lang=cn", link = true)
        assertEquals(main.startPage("cn"), main.loaded)
    }

    @Test
    fun sessionCheckEvery10sReturnsToLoginOnceTheSessionIsGone() {
        val main = openMain().get()
        val check = "/index.php?page=credit_submitter"
        waitFor("first check") { StubServer.asked.count { it == check } == 1 }
        StubServer.outage = ""  // an empty reply is ignored, as a failed one is
        // Advancing 10 seconds brings the second credit_submitter check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitFor("second check") { StubServer.asked.count { it == check } == 2 }
        StubServer.settle()
        StubServer.outage = null
        assertNull(main.started())
        openMain()  // the same account logs in again
        // The next check finds the first screen's session gone, so that screen starts
        // LoginActivity and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        var login: Intent? = null
        waitFor("back to login") { main.started().also { login = it } != null }
        assertEquals(LoginActivity::class.java.name, login!!.component!!.className)
        assertTrue(main.isFinishing)
    }
}
