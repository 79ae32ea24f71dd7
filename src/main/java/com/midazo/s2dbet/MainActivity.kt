/*
 * Shows a full-screen WebView whose start URL is built from intent extras, a global web URL and
 * the stored language, and keeps it tied to a server session. While the activity is resumed, a
 * handler repeats a POST every 10 seconds, and its reply can send the user to LoginActivity. A
 * draggable floating button opens a menu dialog. That dialog's Back choice picks a destination
 * from the last finished page URL and the last host this client navigated to. Language is read in
 * attachBaseContext before onCreate, updated from navigated URLs, and used both for localized
 * strings and for the lang value in loaded URLs.
 */
package com.midazo.s2dbet

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.midazo.s2dbet.adapter.MyPreference
import com.midazo.s2dbet.adapter.WrapperLanguage

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.alert_dialog_internet.view.*
import kotlinx.android.synthetic.main.alert_msglogout.view.*

class MainActivity : AppCompatActivity(), View.OnTouchListener {
    // Offset from the finger's raw screen position to the view's x/y, recorded on ACTION_DOWN so
    // the grab point stays under the finger while dragging.
    private var dX = 0f
    private var dY = 0f
    // Raw position at ACTION_DOWN, compared with ACTION_UP to tell a tap from a drag.
    private var downRawX = 0f
    private var downRawY = 0f
    // Single-Uri upload callback stored by the openFileChooser overloads; onActivityResult answers
    // it once and then clears it.
    private var mUploadMessage: ValueCallback<Uri>? = null
    lateinit var mainHandler: Handler
    lateinit var myPreference: MyPreference
    // Multi-Uri upload callback from onShowFileChooser; at most one is held, and an older pending
    // one is answered with null before it is replaced.
    var uploadMessage: ValueCallback<Array<Uri>>? = null
    // Current language code, set in attachBaseContext and changed by findLanguage.
    var langs: String = ""
    val REQUEST_SELECT_FILE = 100
    private val FILECHOOSER_RESULTCODE = 1
    // Last non-empty URL reported by onPageFinished; the Back choice in the menu dialog matches
    // substrings of it.
    var urlString: String = ""

    // Checks the session every 10 seconds while the activity is resumed
    private val sessionCheckTask = object : Runnable {
        override fun run() {
            logoutTimer()
            mainHandler.postDelayed(this, 10000)
        }
    }

    // POSTs web_id, user_id and session_id as form parameters through the shared Volley queue.
    // Only a reply that parses and carries a code other than "1" has an effect.
    fun logoutTimer(){
        val url = "https://api.backend-host.example/index.php?page=credit_submitter"
        val que = VolleySingleton.getInstance(this)
        val request = object : StringRequest(Request.Method.POST,url,
            Response.Listener { response ->
                if (response != null) {
                    val gson = Gson()
                    // A parse failure becomes null, so a malformed reply is skipped instead of
                    // throwing on the main thread.
                    val myjson = try {
                        gson.fromJson(response, UserEntity.DataLogout::class.java)
                    } catch (e: JsonSyntaxException) { null }
                    // Any code other than "1" ends the session: LoginActivity opens and this
                    // screen closes. This includes a reply whose code field is absent. A null,
                    // empty or non-JSON body is ignored, as a failed request is.
                    if (myjson != null && myjson.code != "1") {
                        val intent = Intent(this@MainActivity,LoginActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }
            },
            Response.ErrorListener { error ->
                Log.d("888", "logoutTimer" + error.message)
            }){
            // Volley calls this when it builds the request body, so the intent extras are read at
            // send time.
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val gApp = GlobalVariable()
                // A missing extra is turned by toString() into the text "null", which is then sent
                // as the value.
                val userid = intent.getStringExtra("userid").toString()
                val webid = gApp.gweb_id
                val sessid = intent.getStringExtra("sessid").toString()
                params.put("web_id",webid)
                params.put("user_id",userid)
                params.put("session_id",sessid)
                return params
            }
        }
        que.addToRequestQueue(request)
    }

    // On API 21 and above, only REQUEST_SELECT_FILE is handled, and other codes are ignored. Below
    // 21, FILECHOOSER_RESULTCODE answers the single-Uri callback, and any other code shows a
    // toast.
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return
                // parseResult turns the result code and intent into the chosen Uris, or null when
                // the picker was cancelled.
                uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent))
                // Cleared after answering so the callback is never invoked twice and a new chooser
                // can be accepted.
                uploadMessage = null
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == this.mUploadMessage) {
                return
            }
            // A cancelled pick or an intent without data gives null, which tells the page that no
            // file was chosen.
            val result: Uri? = if (intent == null || resultCode != RESULT_OK) null else intent.data
            mUploadMessage!!.onReceiveValue(result)
            mUploadMessage = null
        } else {
            Toast.makeText(this, "Failed to Upload Image", Toast.LENGTH_LONG).show()
        }
    }

    // Every finish, including both paths to LoginActivity, plays the slide animation.
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    // clearWb and hideStatusBar run before setContentView because requestWindowFeature throws once
    // content has been added.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clearWb()
        hideStatusBar()
        setFullScreen()
        setContentView(R.layout.activity_main)
        // Created before onResume posts sessionCheckTask to it; that task needs the handler to
        // exist.
        mainHandler = Handler(Looper.getMainLooper())
        // The touch listener consumes all events, so a tap reaches the click listener only through
        // performClick in onTouch.
        fab.setOnTouchListener(this)
        fab.setOnClickListener {
            alertDialogLogout()
        }

        // On recreation the WebView is set up again, but its history comes from
        // onRestoreInstanceState instead of a fresh load.
        loadWebview(savedInstanceState == null)
    }

    // Runs before onCreate, so myPreference is created here. Its language holds the language code
    // used to wrap the context, and !! throws if it is unset.
    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        langs = myPreference.language!!
        val localeUpdatedContext = WrapperLanguage.wrap(newBase, langs)
        super.attachBaseContext(localeUpdatedContext)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the WebView's back/forward list in the bundle; onRestoreInstanceState puts it
        // back while onCreate skips the fresh load.
        webView.saveState(outState)
    }


    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        webView.restoreState(savedInstanceState)
    }

    // Opens LoginActivity with the extra "hello" set to "99" and closes this screen.
    fun logout(){

        val intent = Intent(this,LoginActivity::class.java)
        intent.putExtra("hello","99")
        startActivity(intent)
        finish()
    }

    // Removes session cookies, the ones with no expiry, from the app-wide cookie store before the
    // WebView is set up.
    fun clearWb() {
        var cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.removeSessionCookie()
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        val layoutParams = view.getLayoutParams() as ViewGroup.MarginLayoutParams

        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = motionEvent.rawX
                downRawY = motionEvent.rawY
                // Example: view at x=100 and finger at rawX=130 give dX=-30, so a later rawX of
                // 200 places the view at 170.
                dX = view.x - downRawX
                dY = view.y - downRawY
                return true // Consumed
            }
            MotionEvent.ACTION_MOVE -> {
                val viewWidth = view.width
                val viewHeight = view.height
                val viewParent = view.parent as View
                val parentWidth = viewParent.width
                val parentHeight = viewParent.height
                // Each axis is clamped inside the parent minus margins. Example: parent width
                // 1080, view width 150 and rightMargin 20 cap newX at 910, while leftMargin is the
                // lower bound.
                var newX = motionEvent.rawX + dX
                newX = Math.max(layoutParams.leftMargin.toFloat(), newX)
                newX = Math.min(
                    (parentWidth - viewWidth - layoutParams.rightMargin).toFloat(),
                    newX
                )
                var newY = motionEvent.rawY + dY
                newY = Math.max(layoutParams.topMargin.toFloat(), newY)
                newY = Math.min(
                    (parentHeight - viewHeight - layoutParams.bottomMargin).toFloat(),
                    newY
                )
                // A zero-duration animation moves the view at once, with no easing between move
                // events.
                view.animate().x(newX).y(newY).setDuration(0).start()
                return true // Consumed
            }

            MotionEvent.ACTION_UP -> {
                val upRawX = motionEvent.rawX
                val upRawY = motionEvent.rawY
                // Example: upDX=4 and upDY=-6 are both under 10, so the gesture counts as a click
                // and performClick's result is returned; a move of 12 on either axis counts as a
                // drag.
                val upDX = upRawX - downRawX
                val upDY = upRawY - downRawY

                // Touches can bring back the system bars, so immersive mode is set again at the
                // end of every gesture.
                setFullScreen()

                return if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) {
                    fab.performClick()
                } else {
                    true
                }
            }
            else -> return super.onTouchEvent(motionEvent)
        }
    }

    // Language before the last findLanguage call; the Back choice compares it with langs to decide
    // between history and a reload.
    var oldLang: String = ""

    // Host of the last URL this client loaded itself in shouldOverrideUrlLoading.
    var urlPub: String = ""

    // Only the substrings "lang=en" and "lang=cn" change langs, with en checked first. Any other
    // URL keeps the current value, but that value is still written back to the preference.
    // Example: "...&lang=cn" sets langs to "cn".
    fun findLanguage(urlStr:String){

       oldLang = langs
        if (urlStr.contains("lang=en")){
            langs = "en"
        }else if(urlStr.contains("lang=cn")){
            langs = "cn"
        }
        myPreference.setLanguage(langs)

    }

    // When offline, shows the no-connection dialog and leaves the WebView untouched. When online,
    // it applies the settings and clients on each call, and loads the start URL only when load is
    // true.
    fun loadWebview(load: Boolean = true) {

        // Captured by the clients below: every navigation sets it to true, and the delayed hide
        // sets it to false.
        var showLoading = true
        var gApp = GlobalVariable()
        val weburl = gApp.web_url
        val cd = ConnectionDetector()
        if (cd.isConnected(this)) {
            // Missing extras become the text "null" through toString().
            val keys = intent.getStringExtra("keys").toString()
            val httpUri = intent.getStringExtra("httpUri").toString()
            val newtab = intent.getStringExtra("newtab").toString()

            if (webView != null) {
                webView.settings.javaScriptEnabled = true
                webView.settings.domStorageEnabled = true
                webView.settings.useWideViewPort = true
                webView.settings.loadWithOverviewMode = true
                webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                webView.setBackgroundColor(Color.parseColor("#1F1F1F"))



                webView.webViewClient = object : WebViewClient() {

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        proLoading.visibility = View.VISIBLE

                    }


                    // Always returns true, so the WebView never navigates by itself. A URL is
                    // either sent to an external app or reloaded here through view.loadUrl. When
                    // offline, the dialog is shown and the navigation is dropped.
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        showLoading = true
                        val cd = ConnectionDetector()
                        if (cd.isConnected(this@MainActivity)) {
                            // Example: "a.com##b.com" splits into ["a.com", "b.com"], and a URL's
                            // host must equal one of them exactly to open externally.
                            val arrNewtab = newtab.split("##").toTypedArray()

                            var flag = true
                            // Hosts listed in "newtab" are opened outside the app
                            for (i in arrNewtab.indices) {

                                if (Uri.parse(url).host.equals(arrNewtab[i])) {
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    startActivity(intent)
                                    flag = false
                                    break

                                } else {
                                    flag = true
                                }
                            }

                            if (flag) {
                                if (Uri.parse(url).host.toString().length > 0) {
                                    // Recorded for the host checks in the Back choice.
                                    urlPub = Uri.parse(url).host.toString()
                                }
                                val s = Uri.parse(url).toString()
                                // Runs before the load, so oldLang and langs reflect this
                                // navigation by the time the menu is used.
                                findLanguage(s)
                                if (view != null) {

                                    view.loadUrl(url.toString())
                                    return true
                                }
                            }

                            return true
                        } else {
                            showMessage("1")
                            return true
                        }
                    }

                    override fun onLoadResource(view: WebView?, url: String?) {
                        super.onLoadResource(view, url)

                        if (showLoading) {
                            // Each resource loaded while showLoading is true shows the spinner
                            // and queues another hide 2 s later.
                            proLoading.visibility = View.VISIBLE
                            // Example: resources loaded at 0 s and 0.5 s queue hides at 2 s and
                            // 2.5 s. After the first hide fires, showLoading is false, and later
                            // resources skip the spinner until the next navigation.
                            Handler().postDelayed({
                                proLoading.visibility = View.GONE
                                showLoading = false
                            }, 2000)

                        }

                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)

                        val s = Uri.parse(url).toString()
                        if (s.length > 0) {
                            // Only a non-empty URL replaces urlString, so the Back choice keeps
                            // the last real page.
                            urlString = Uri.parse(url).toString()
                        }

                        // The spinner is hidden on every page finish, even if a queued hide from
                        // onLoadResource is still pending.
                        proLoading.visibility = View.GONE
                    }


                }
                webView.setWebChromeClient(object : WebChromeClient(){

                    // Shows the alert natively and confirms at once, so page script continues
                    // without waiting for OK.
                    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                        val builder = AlertDialog.Builder(view!!.getContext())
                        val dialog = builder.setTitle("")
                            .setMessage(message)
                            .setPositiveButton("OK",
                                DialogInterface.OnClickListener { dialogInterface, i -> })
                            .create()
                        dialog.show()
                        result!!.confirm()

                        return true
                    }

                    // Each openFileChooser overload stores the single-Uri callback and opens a
                    // chooser limited to image types. onActivityResult answers it under
                    // FILECHOOSER_RESULTCODE.
                    protected fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String?) {
                        mUploadMessage = uploadMsg
                        val i = Intent(Intent.ACTION_GET_CONTENT)
                        i.addCategory(Intent.CATEGORY_OPENABLE)
                        i.type = "image/*"
                        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE)
                    }

                    // Any older pending callback is answered with null first, because the WebView
                    // waits for an answer before it accepts another chooser. Returning false on
                    // failure tells the WebView that the callback will not be invoked.
                    override fun onShowFileChooser(
                        mWebView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                        fileChooserParams: FileChooserParams
                    ): Boolean {
                        if (uploadMessage != null) {
                            uploadMessage!!.onReceiveValue(null)
                            uploadMessage = null
                        }
                        uploadMessage = filePathCallback
                        // createIntent builds the picker intent from the page's accept types and
                        // options.
                        val intent = fileChooserParams.createIntent()
                        try {
                            startActivityForResult(intent, REQUEST_SELECT_FILE)
                        } catch (e: ActivityNotFoundException) {
                            uploadMessage = null
                            Toast.makeText(
                                this@MainActivity, "Cannot Open File Chooser", Toast.LENGTH_LONG
                            ).show()
                            return false
                        }
                        return true
                    }

                    @Suppress("CANNOT_WEAKEN_ACCESS_PRIVILEGE", "VIRTUAL_MEMBER_HIDDEN")
                    protected fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                        mUploadMessage = uploadMsg
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        intent.type = "image/*"
                        startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE)
                    }

                    protected fun openFileChooser(uploadMsg: ValueCallback<Uri>?) {
                        mUploadMessage = uploadMsg
                        val i = Intent(Intent.ACTION_GET_CONTENT)
                        i.addCategory(Intent.CATEGORY_OPENABLE)
                        i.type = "image/*"
                        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE)
                    }


                })

                // The stored code "in" is sent as "id" in URLs; the preference itself keeps "in".
                val actLang = if (langs.equals("in")){
                    "id"
                }else{
                    langs
                }

                // Built by plain concatenation, so httpUri and web_url must already carry the
                // scheme, path and query start. The load is skipped on recreation so the restored
                // history is not replaced.
                if (load) webView.loadUrl(httpUri + weburl + actLang + "&secretToken=" + keys)


            }
        } else {
            showMessage("1")
        }


    }

    // Posting right away means a session check runs on every resume, then every 10 seconds after
    // that.
    override fun onResume() {
        super.onResume()
        setFullScreen()
        mainHandler.post(sessionCheckTask)
    }

    override fun onPause() {

        super.onPause()
        // Stops the repeating chain; without this, the checks would keep running while the
        // activity is paused.
        mainHandler.removeCallbacks(sessionCheckTask)
    }

    // The code "1" selects localized no-connection strings, and any other value shows fixed text.
    // Strings come from a context wrapped with the stored language.
    fun showMessage(msg: String) {
        val language = myPreference.language
        val context = WrapperLanguage.wrap(this, language!!)
        var resour = context.getResources()
        if (msg == "1") {
            val strInternet = resour.getString(R.string.No_internet_connection)
            val strPleaseOn = resour.getString(R.string.Please_turn_on_your_internet)
            val strCancel = resour.getString(R.string.Cancel)
            alertDialog(strInternet, strPleaseOn, strCancel)
        } else {
            val strInternet = "Defualt!"
            val strPleaseOn = "Defualt"
            val strCancel = resour.getString(R.string.Cancel)
            alertDialog(strInternet, strPleaseOn, strCancel)
        }
    }

    // The dialog is shown before its size is set because the window is sized only after show. The
    // size is fixed at 700 by 600 pixels, and the transparent background lets the inflated
    // layout's own background show.
    fun alertDialog(setT: String, msg: String, strCancel: String) {
        val mDView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_internet, null)
        val builder = AlertDialog.Builder(this)
        builder.setView(mDView)
        val dialog = builder.show()
        dialog.window!!.setLayout(700, 600)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        mDView.tvTitle.text = setT
        mDView.tvContent.text = msg
        mDView.btnCancel.text = strCancel

        // dismiss does not trigger the cancel listener, so the close button leaves full-screen
        // mode as it is, while Cancel and back-cancel restore it.
        mDView.btnCloseInternet.setOnClickListener { dialog.dismiss() }
        mDView.btnCancel.setOnClickListener {
            dialog.dismiss()
            setFullScreen()
        }
        dialog.setOnCancelListener {
            setFullScreen()
        }
    }

    // goHome, goCasinoLobby and goSportLobby differ only in the page path. Each uses the httpUri
    // extra and the same "in" to "id" mapping.
    fun goHome(){
        val httpUri = intent.getStringExtra("httpUri")

        val actLang = if (langs.equals("in")){
            "id"
        }else{
            langs
        }
        webView.loadUrl(httpUri + "index.php?lang="+actLang)

    }

    fun goCasinoLobby(){
        val httpUri = intent.getStringExtra("httpUri")

        val actLang = if (langs.equals("in")){
            "id"
        }else{
            langs
        }
        webView.loadUrl(httpUri + "index.php?page=casino_lobby&lang="+actLang)

    }

    fun goSportLobby(){
        val httpUri = intent.getStringExtra("httpUri")

        val actLang = if (langs.equals("in")){
            "id"
        }else{
            langs
        }
        webView.loadUrl(httpUri + "index.php?page=sport_lobby&lang="+actLang)

    }

    // Texts come from resources wrapped with the current langs, so the menu follows the latest
    // language picked up from a URL.
    fun alertDialogLogout() {
        val language = langs
        val context = WrapperLanguage.wrap(this, language)
        val resour = context.getResources()

        val mDView = LayoutInflater.from(this).inflate(R.layout.alert_msglogout, null)
        val builder = AlertDialog.Builder(this)


        mDView.btnLogout.text = resour.getString(R.string.Logout)
        mDView.btnHome.text = resour.getString(R.string.Home)
        mDView.btnBacks.text = resour.getString(R.string.Back)
        mDView.tvMsgTitle.text = resour.getString(R.string.Easy_ways)
        mDView.tvMsgContent.text = resour.getString(R.string.What_your_choice)

        builder.setView(mDView)
        val dialog = builder.show()
        dialog.window!!.setLayout(700, 600)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Home runs the full loadWebview again, which reapplies the settings and clients and loads
        // the start URL with the current language.
        mDView.btnHome.setOnClickListener {
            loadWebview()
            setFullScreen()
            dialog.dismiss()
        }
        mDView.btnLogout.setOnClickListener {
            dialog.dismiss()
            logout()
        }

        mDView.btnBacks.setOnClickListener {

            // Checks are ordered: substrings of urlString first, then list pages, then the
            // recorded host, then history. Only the home branch and the close button dismiss the
            // dialog.
            if (urlString.contains("khsport") || urlString.contains("rcb988")){
                setFullScreen()
                goSportLobby()
            }else if (urlString.contains("page=sport_lobby") || urlString.contains("page=casino_lobby") ||
                urlString.contains("page=slots_lobby") || urlString.contains("page=lott_list") ||
                urlString.contains("page=poker_lobby") || urlString.contains("page=number_lobby") ||
                urlString.contains("page=promotion") || urlString.contains("/index.php?lang=")){
                setFullScreen()
                goHome()
                dialog.dismiss()
            }else if(urlPub.contains("greendragon88") || urlPub.contains("appgd88")
                || urlPub.contains("ldqth88")|| urlPub.contains("mex777")
                || urlPub.contains("gci.k-api.com")){
                setFullScreen()
                goCasinoLobby()
            }else{
                setFullScreen()
                // If the language is unchanged since the last navigation, Back steps back in
                // history. Otherwise it reloads so the start URL carries the new lang.
                if (oldLang == langs){
                    goBack()
                }else{
                    loadWebview()
                }

            }
        }

        mDView.btnClose.setOnClickListener {
            setFullScreen()
            dialog.dismiss()
        }
        dialog.setOnCancelListener {
            setFullScreen()
        }
    }

    // Back never closes the activity; it only steps back in WebView history and does nothing on
    // the first page.
    override fun onBackPressed() {
        goBack()
    }

    fun goBack(){
        if (webView != null) {
            if (webView.canGoBack()){
                webView.goBack()

            }
        }
    }
    // Applied only on API 19 and above. Sticky immersive flags can be cleared by dialogs and
    // touches, so this is called again after each of them.
    fun setFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView = window.decorView
            // Immersive sticky mode with hidden status and navigation bars
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    // Must run before setContentView, because requestWindowFeature is refused once content exists.
    fun hideStatusBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }


    companion object {
        private var CLICK_DRAG_TOLERANCE = 10f // Touches that move less than this are treated as a click on the FAB
    }
}
