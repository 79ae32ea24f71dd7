/*
 * Runs a login screen that restores saved credentials, fetches app info (version, install link,
 * domain, tab list) from a server, and can detect the device's public IP and country to pick a UI
 * language. Volley callbacks (fetchPublicIp, loadLocation, loadLogo) fill the fields pubIP,
 * httpUri, newtab, apiVersion, androidlink and country in the background. The register and login
 * handlers read those fields later and pass them on in intents. When online, both handlers first
 * compare the server version with appVersion and offer an install dialog if they differ. A
 * successful login joins the session details with "**", RSA-encrypts the result and hands the
 * token to MainActivity. attachBaseContext must run before onCreate because it creates
 * myPreference, which later code reads.
 */
package com.midazo.s2dbet

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.midazo.s2dbet.adapter.MyPreference
import com.midazo.s2dbet.adapter.WrapperLanguage

import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec

import java.util.HashMap

import javax.crypto.Cipher

import org.json.JSONObject

class LoginActivity : AppCompatActivity() {
    /**
     * Counts login taps in a burst; only the tap that brings it to 1 starts a login, and it
     * returns to 0 through alertDialog, a successful login, a failed version check, or the
     * 2-second timer on repeated taps.
     */
    var countClick = 0
    /**
     * Set to 1 when a button was used while offline, so the next online tap reloads app info
     * through loadLogo instead of going on.
     */
    var iCount = 0

    lateinit var myPreference: MyPreference
    /**
     * Algorithm used by toPublicKey and transformation used by encrypt; PKCS1 padding means RSA
     * with PKCS#1 v1.5 padding.
     */
    val CRYPTO_METHOD = "RSA"
    val CRYPTO_BITS = 2048
    val CRYPTO_TRANSFORM = "RSA/ECB/PKCS1Padding"

    /**
     * Starts from the stored "publicip" value in onCreate, then fetchPublicIp overwrites it
     * asynchronously; it is sent with the login form and inside the token.
     */
    var pubIP = ""
    /**
     * httpUri, newtab, apiVersion and androidlink stay empty until loadLogo gets a response whose
     * code is "1".
     */
    var httpUri = ""
    var newtab = ""
    var apiVersion = ""
    var androidlink = ""
    /**
     * Version of this build, set in onCreate and compared with apiVersion after both are trimmed.
     */
    var appVersion = ""

    /**
     * Set only by a successful loadLocation; while it is empty, onCreate may start a country
     * lookup.
     */
    var country = ""

//======================== Main Function ========================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // hideStatusBar calls requestWindowFeature, which has to come before setContentView or the
        // framework throws.
        hideStatusBar()
        setFullScreen()
        setContentView(R.layout.activity_login)
        val cd = ConnectionDetector()

        // Activity-private preferences, the same store written by savePreferences,
        // clearPreferences and fetchPublicIp; a missing key reads as the given default.
        val pref: SharedPreferences = getPreferences(Context.MODE_PRIVATE)
        val name = pref.getString("username", "")
        val pwd = pref.getString("password", "")
        findViewById<EditText>(R.id.txtusername).setText(name.toString())
        findViewById<EditText>(R.id.txtpwd).setText(pwd.toString())

        // Tapping the background hides the soft keyboard and re-applies immersive mode, which the
        // keyboard can clear.
        findViewById<LinearLayout>(R.id.linear_login).setOnClickListener {
            hideKeyboard()
            setFullScreen()
        }
        val hello = intent.getStringExtra("hello")

        // A launching intent with "hello" set to "99" blanks the stored username and password.
        if (hello == "99") {
            clearPreferences()
        }
        // Online with app info missing (iCount 1 or apiVersion empty), the tap only reloads the
        // info, so the user has to tap again. With a version mismatch it shows the install dialog,
        // and otherwise it opens registration. Offline, registration opens directly and iCount is
        // marked.
        findViewById<Button>(R.id.btnRegister).setOnClickListener {
            val intent = Intent(this, RegisterActivity::class.java)
            intent.putExtra("pubIP", pubIP)
            intent.putExtra("httpUri", httpUri)
            intent.putExtra("newtab", newtab)
            intent.putExtra("country", country)
            if (cd.isConnected(this)) {
                if (iCount == 1 || apiVersion.isEmpty()) {
                    loadLogo(this)
                    iCount = 0
                } else {
                    if (appVersion.trim() != apiVersion.trim()) {
                        alertInstall(androidlink)
                    } else {
                        startActivity(intent)
                        overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                        )
                    }

                }
            } else {
                iCount = 1
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
        // The spinner shows on each tap and is hidden 2 seconds later whatever the login outcome.
        // For example, the first tap takes countClick to 1 and runs the checks; a second tap
        // before a reset takes it to 2, skips the login and schedules a reset to 0 after 2
        // seconds.
        findViewById<View>(R.id.btnLoginProgress).setOnClickListener {
            var proBar = findViewById<ProgressBar>(R.id.proCircular)
            proBar.visibility = View.VISIBLE
            countClick += 1
            if (countClick == 1) {
                val name = findViewById<EditText>(R.id.txtusername).text.toString()
                val pwd = findViewById<EditText>(R.id.txtpwd).text.toString()
                if (cd.isConnected(this)) {
                    if (iCount == 1 || apiVersion.isEmpty()) {
                        loadLogo(this)
                        iCount = 0
                        countClick = 0
                    } else {
                        if (appVersion.trim() != apiVersion.trim()) {
                            alertInstall(androidlink)
                            countClick = 0
                        } else {
                            // countClick stays 1 until loginRequest's callback shows a dialog or
                            // opens MainActivity, so further taps are ignored while the request is
                            // pending.
                            login(name, pwd)
                        }
                    }
                } else {
                    // Offline, login() only shows the no-internet dialog, and the next online tap
                    // refetches app info first.
                    iCount = 1
                    login(name, pwd)
                    countClick = 0
                }
                setFullScreen()
            } else {
                Handler().postDelayed({
                    countClick = 0
                }, 2000)
            }

            Handler().postDelayed({
                var proBar = findViewById<ProgressBar>(R.id.proCircular)
                proBar.visibility = View.GONE
            }, 2000)
        }
        // myPreference was created in attachBaseContext; the !! throws if no language is stored.
        val lang = myPreference.language!!
        changeLanguageRealtime(lang)

        // Each flag switches the labels at once and saves the chosen code, so later launches open
        // in that language.
        findViewById<ImageView>(R.id.ivFlagId).setOnClickListener {

            changeLanguageRealtime("in")
        }
        findViewById<ImageView>(R.id.ivFlagEn).setOnClickListener {

            changeLanguageRealtime("en")
        }

        findViewById<ImageView>(R.id.ivFlagTh).setOnClickListener {

            changeLanguageRealtime("th")
        }
        findViewById<ImageView>(R.id.ivFlagCn).setOnClickListener {

            changeLanguageRealtime("cn")
        }

        findViewById<ImageView>(R.id.ivFlagVn).setOnClickListener {

            changeLanguageRealtime("vn")
        }

        findViewById<ImageView>(R.id.ivFlagKh).setOnClickListener {

            changeLanguageRealtime("kh")
        }

        // Online, app info and the public IP are requested together. The country lookup is chained
        // only when "hello" is neither "99" nor "88" and no country is known yet.
        if (cd.isConnected(this)) {
            loadLogo(this)
            fetchPublicIp(hello != "99" && hello != "88" && country == "")
            // fetchPublicIp answers later, so pubIP first holds the last stored IP, or the literal
            // default, until its callback replaces it.
            val pip = pref.getString("publicip", "203.0.113.10")
            pubIP = pip.toString()
            iCount = 0
        } else {
            iCount = 1
        }
        // Assigned after the requests are queued; Volley delivers responses on the main thread
        // after onCreate returns, so the version checks see this value.
        appVersion = "1.0.2"
        findViewById<TextView>(R.id.tvVersion).text = "v" + appVersion

    }

    fun loadLocation(myIP: String) {
        // Looks up the country for myIP; only response code "1" switches the language: Indonesia
        // gives "in", Thailand gives "th", and any other country shows the Kh and En flags and
        // uses "en".
        var url = "http://getip.example/2.php?ip=" + myIP

        val que = VolleySingleton.getInstance(this)
        val request: JsonObjectRequest = JsonObjectRequest(
            Request.Method.GET, url, null,
            Response.Listener<JSONObject>() { response ->
                if (response != null) {
                    // getString and getJSONObject throw JSONException when a key is absent, and
                    // the listener does not catch it.
                    val code = response.getString("code")
                    val data = response.getJSONObject("data")

                    if (code == "1") {
                        country = data.getString("country")
                        when (country) {
                            "Indonesia" -> {
                                changeLanguageRealtime("in")

                            }
                            "Thailand" -> {
                                changeLanguageRealtime("th")

                            }
                            else -> {
                                findViewById<ImageView>(R.id.ivFlagKh).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.ivFlagEn).visibility = View.VISIBLE
                                changeLanguageRealtime("en")
                            }
                        }
                    }
                }
            },
            Response.ErrorListener() { err ->
                Log.d("888", err.message.toString())
            })

        que.addToRequestQueue(request)
    }

    fun loadLogo(context: Context) {
        // POSTs web_id and reads the app info, whose fields the register and login handlers check
        // before going on.
        var url = "http://api.example/index.php?page=app_info"

        val que = VolleySingleton.getInstance(context)
        val request: StringRequest =
            object : StringRequest(Request.Method.POST, url,
                Response.Listener<String> { response: String? ->
                    if (response != null) {
                        val gson = Gson()
                        var myjson = try {
                            // Gson is used only to read code; unparseable text gives null, and a
                            // null result or any code other than "1" leaves every field unchanged.
                            gson.fromJson(response, UserEntity.DomainInfo::class.java)
                        } catch (e: JsonSyntaxException) { null }

                        if (myjson?.code == "1") {
                            // Parsed a second time with JSONObject to reach the nested data object
                            // directly.
                            val data = JSONObject(response).getJSONObject("data")
                            apiVersion = data.getString("android_version")
                            androidlink = data.getString("android_link")
                            val arrnewtab = data.getJSONArray("new_tab")
                            // Joins the array with "##", for example ["a","b","c"] gives
                            // "a##b##c"; index 0 overwrites any older value, and an empty array
                            // leaves newtab as it was.
                            for (i in 0..arrnewtab.length() - 1) {
                                if (i == 0) {
                                    newtab = arrnewtab.get(i).toString()
                                } else {
                                    newtab = newtab + "##" + arrnewtab.get(i).toString()
                                }
                            }
                            httpUri = data.getString("domain")

                        }
                    }
                },
                Response.ErrorListener() { error: VolleyError ->
                    Log.d("888", error.message.toString())
                }) {
                // Volley form-encodes this map as the POST body; web_id comes from GlobalVariable.
                override fun getParams(): Map<String, String>? {
                    // on below line we are creating a new variable for our map.
                    val params: MutableMap<String, String> = HashMap()
                    val gApp = GlobalVariable()
                    val webid: String = gApp.gweb_id
                    params.put("web_id", webid)

                    return params
                }
            }
        que.addToRequestQueue(request)
    }

    /**
     * Shows a 700x600 px dialog with a transparent window background; Install opens url with
     * ACTION_VIEW and leaves the dialog open, Close dismisses it, and touches outside the dialog
     * do not dismiss it.
     */
    @SuppressLint("MissingInflatedId", "ResourceAsColor")
    fun alertInstall(url: String) {
        val mDView = LayoutInflater.from(this).inflate(R.layout.alert_install, null)
        //AlertDialogBuilder
        val mBuilder = AlertDialog.Builder(this)
            .setView(mDView)
        //show dialog

        val mAlertDialog = mBuilder.show()
        mAlertDialog.window!!.setLayout(700, 600)
        mAlertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDView.findViewById<Button>(R.id.btnInstall).setText("Install")

        //==========Select Action=============

        //close button click of custom layout
        mDView.findViewById<Button>(R.id.btnCloseInstall).setOnClickListener {
            //dismiss dialog
            mAlertDialog.dismiss()
        }

        //install button click of custom layout
        mDView.findViewById<Button>(R.id.btnInstall).setOnClickListener {

            //========== Install ==========
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }

        mAlertDialog.setCanceledOnTouchOutside(false)
    }


    fun changeLanguageRealtime(lang: String) {

        // Strings come from a locale-wrapped context, so labels change without recreating the
        // activity.
        val context: Context = WrapperLanguage.wrap(this, lang)
        var resour = context.resources

        findViewById<Button>(R.id.btnRegister).text = resour.getString(R.string.Register)
        var view = findViewById<View>(R.id.btnLoginProgress)
        view.findViewById<TextView>(R.id.tvProgressbar).text = resour.getString(R.string.Login)
        findViewById<EditText>(R.id.txtusername).hint = resour.getString(R.string.Username)
        findViewById<EditText>(R.id.txtpwd).hint = resour.getString(R.string.Password)

        // Saved so that attachBaseContext wraps the base context in this language on the next
        // launch.
        myPreference.language = lang


        var flagId = findViewById<ImageView>(R.id.ivFlagId)
        var flagEn = findViewById<ImageView>(R.id.ivFlagEn)
        var flagTh = findViewById<ImageView>(R.id.ivFlagTh)
        var flagCn = findViewById<ImageView>(R.id.ivFlagCn)
        var flagVn = findViewById<ImageView>(R.id.ivFlagVn)
        var flagKh = findViewById<ImageView>(R.id.ivFlagKh)

        // The selected language's flag is dimmed to 0.5 alpha and all other flags are set to 1.
        // Both "hk" and "vn" dim the Vn flag, and any other code leaves every alpha unchanged.
        if (lang == "in") {
            flagId.alpha = 0.5F
            flagEn.alpha = 1F
            flagTh.alpha = 1F
            flagCn.alpha = 1F
            flagVn.alpha = 1F
            flagKh.alpha = 1F


        } else if (lang == "en") {
            flagEn.alpha = 0.5F
            flagId.alpha = 1F
            flagTh.alpha = 1F
            flagCn.alpha = 1F
            flagVn.alpha = 1F
            flagKh.alpha = 1F

        } else if (lang == "cn") {
            flagId.alpha = 1F
            flagEn.alpha = 1F
            flagTh.alpha = 1F
            flagCn.alpha = 0.5F
            flagVn.alpha = 1F
            flagKh.alpha = 1F

        } else if (lang == "th") {
            flagEn.alpha = 1F
            flagId.alpha = 1F
            flagTh.alpha = 0.5F
            flagCn.alpha = 1F
            flagVn.alpha = 1F
            flagKh.alpha = 1F

        } else if (lang == "hk" || lang == "vn") {
            flagEn.alpha = 1F
            flagId.alpha = 1F
            flagTh.alpha = 1F
            flagCn.alpha = 1F
            flagVn.alpha = 0.5F
            flagKh.alpha = 1F

        } else if (lang == "kh") {
            flagEn.alpha = 1F
            flagId.alpha = 1F
            flagTh.alpha = 1F
            flagCn.alpha = 1F
            flagVn.alpha = 1F
            flagKh.alpha = 0.5F

        }

    }

    /**
     * Runs before onCreate, which is why myPreference is created here; the !! calls throw when
     * newBase or the stored language is null.
     */
    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        val lang = myPreference.language!!
        super.attachBaseContext(WrapperLanguage.wrap(newBase, lang))
    }

    /**
     * Extension declared inside the activity. It hides the keyboard through the focused view's
     * window token if one has focus, then sets the soft input mode so the keyboard stays hidden.
     */
    fun AppCompatActivity.hideKeyboard() {
        val view = currentFocus
        if (view != null) {
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    fun fetchPublicIp(locate: Boolean) {
        var url = "https://api.ipify.org?format=json"
        // fetches the device's public IP, stores it in the preferences and, if asked, then looks up
        // its country (with the stored IP when the fetch fails)
        val que = VolleySingleton.getInstance(this)
        val request: JsonObjectRequest = JsonObjectRequest(
            Request.Method.GET, url, null,
            Response.Listener<JSONObject>() { response ->
                val pref: SharedPreferences = getPreferences(Context.MODE_PRIVATE)
                val edit = pref.edit()
                // JSONObject.get throws JSONException when "ip" is missing, so the preference
                // write and the lookup below would not run.
                pubIP = response.get("ip").toString()
                edit.putString("publicip", pubIP)
                // commit writes synchronously, so onCreate's next read of "publicip" sees this IP.
                edit.commit()
                if (locate) loadLocation(pubIP)
            },
            Response.ErrorListener() { err ->
                Log.d("888", err.message.toString())
                // On failure the lookup still runs with the stored or default IP that onCreate put
                // in pubIP.
                if (locate) loadLocation(pubIP)
            })

        que.addToRequestQueue(request)
    }




//======================== Main Function ========================


//===================== Others Function =========================

    fun login(username: String, password: String) {
        val cd = ConnectionDetector()
        if (cd.isConnected(this)) {
            // Only input with both fields empty counts as empty (message "3"); with one field
            // filled the request is still sent.
            if (username.length == 0 && password.length == 0) {

                showMessage("3")
            } else {

                loginRequest(this, username, password)
            }
        } else {
            showMessage("1")
        }
    }

    fun showMessage(msg: String) {
        // Maps a result code to localized title and body strings: "0" means a failed or
        // unparseable login, "1" no connection, "2" and "3" input problems, and negative codes
        // come from the server. Codes not listed get the fixed default text.
        val lang = myPreference.language!!
        val context: Context = WrapperLanguage.wrap(this, lang)
        val resour = context.resources
        val strCancel = resour.getString(R.string.Cancel)
        when (msg) {
            "0" -> {
                val setT = resour.getString(R.string.Incorrect)
                val msgs = resour.getString(R.string.Failed_to_Login)
                alertDialog(setT, msgs, strCancel)
            }
            "1" -> {
                val setT = resour.getString(R.string.No_internet_connection)
                val msgs = resour.getString(R.string.Please_turn_on_your_internet)
                alertDialog(setT, msgs, strCancel)
            }
            "2" -> {
                val setT = resour.getString(R.string.Incorrect)
                val msgs = resour.getString(R.string.Please_input_again)
                alertDialog(setT, msgs, strCancel)
            }
            "3" -> {
                val setT = resour.getString(R.string.Data_empty)
                val msgs = resour.getString(R.string.Please_input_your_data)
                alertDialog(setT, msgs, strCancel)
            }
            "-1" -> {
                val setT = resour.getString(R.string.Incorrect)
                val msgs = resour.getString(R.string.Username_or_password_malformed_input)
                alertDialog(setT, msgs, strCancel)
            }
            "-2" -> {
                val setT = resour.getString(R.string.Incorrect)
                val msgs = resour.getString(R.string.Username_and_password_not_match)
                alertDialog(setT, msgs, strCancel)
            }
            "-3" -> {
                val setT = resour.getString(R.string.Incorrect)
                val msgs = resour.getString(R.string.Empty_some_data_requirement)
                alertDialog(setT, msgs, strCancel)
            }
            "-4" -> {
                val setT = resour.getString(R.string.Please_waiting)
                val msgs = resour.getString(R.string.Loginmany)
                alertDialog(setT, msgs, strCancel)
            }
            "-5" -> {
                val setT = resour.getString(R.string.Incorrect)
                val msgs = resour.getString(R.string.Captcha_not_match)
                alertDialog(setT, msgs, strCancel)
            }
            "-22" -> {
                val setT = resour.getString(R.string.Incorrect)
                val msgs = resour.getString(R.string.User_suspended)
                alertDialog(setT, msgs, strCancel)
            }
            else -> {
                alertDialog("Defualt!", "Defualt", strCancel)
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    fun alertDialog(setT: String, msg: String, strCancel: String) {
        // Shows a 700x600 px dialog with a transparent window background, filled with the given
        // title, message and cancel label.
        val mDView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_internet, null)
        //AlertDialogBuilder
        val mBuilder = AlertDialog.Builder(this)
            .setView(mDView)
        //show dialog

        val mAlertDialog = mBuilder.show()
        mAlertDialog.window!!.setLayout(700, 600)
        mAlertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        //Findviews
        var tvTitle: TextView = mDView.findViewById(R.id.tvTitle)
        var tvContent: TextView = mDView.findViewById(R.id.tvContent)

        //Set Value
        tvTitle.text = setT
        tvContent.text = msg
        mDView.findViewById<Button>(R.id.btnCancel).setText(strCancel)

        //==========Select Action=============

        //close button click of custom layout
        mDView.findViewById<Button>(R.id.btnCloseInternet).setOnClickListener {
            //dismiss dialog
            mAlertDialog.dismiss()
        }

        //cancel button click of custom layout
        mDView.findViewById<Button>(R.id.btnCancel).setOnClickListener {

            //dismiss dialog
            mAlertDialog.dismiss()
            // Dismissing or cancelling the dialog re-applies immersive mode, which the dialog can
            // clear.
            setFullScreen()
        }
        mAlertDialog.setOnCancelListener { setFullScreen() }
        // Every message dialog re-enables the login button for the next tap.
        countClick = 0
    }

    /**
     * super is not called, so Back never leaves this screen; it only re-applies full screen.
     */
    override fun onBackPressed() {
        setFullScreen()
    }

    fun clearPreferences() {
        // Keys are blanked rather than removed; onCreate reads "" either way.
        val pref: SharedPreferences = getPreferences(Context.MODE_PRIVATE)
        val edit = pref.edit()
        edit.putString("username", "")
        edit.putString("password", "")
        edit.commit()
    }



//======================== Encrypt ========================
    fun encrypt(message: String, key: String): String {
        // key must be Base64 text of an X.509 SubjectPublicKeyInfo. With PKCS#1 v1.5 padding, a
        // k-byte modulus accepts at most k−11 plaintext bytes (245 for 2048 bits), and longer
        // input makes doFinal throw.
        val pubKey = key.toPublicKey()
        val cipher = Cipher.getInstance(CRYPTO_TRANSFORM)
        cipher.init(Cipher.ENCRYPT_MODE, pubKey)
        val messageBytes = message.toByteArray(StandardCharsets.UTF_8)
        val encryptedBytes = cipher.doFinal(messageBytes)
        // Base64.DEFAULT breaks lines every 76 characters and ends with a newline.
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }

    fun String.toPublicKey(): PublicKey {
        // Base64 decoding throws IllegalArgumentException on bad input, and generatePublic throws
        // InvalidKeySpecException on malformed key bytes.
        val keyBytes: ByteArray = Base64.decode(this, Base64.DEFAULT)
        val spec = X509EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance(CRYPTO_METHOD)
        val publicKey = keyFactory.generatePublic(spec)

        return publicKey
    }

//================================================================

    //============================ Login Request ==============================

    // loginRequest Function perpose for login ..........................................................................
    fun loginRequest(context: Context, username: String, password: String) {
        // url to post our data
        var url = "https://api.example/index.php?page=login_submitter"

        // creating a new variable for our request queue
        val que = VolleySingleton.getInstance(context)

        // on below line we are calling a string
        // request method to post the data to our API
        // in this we are calling a post method.
        val request: StringRequest =
            object : StringRequest(Request.Method.POST, url,
                Response.Listener<String> { response: String? ->
                    if (response != null) {
                        // A parse failure or missing code becomes "0", which falls into
                        // showMessage's failed-login branch.
                        val gson = Gson()
                        var myjson = try {
                            gson.fromJson(response, UserEntity.MineUserInfo::class.java)
                        } catch (e: JsonSyntaxException) { null }
                        val code: String = myjson?.code ?: "0"

                        if (code == "1") {
                            val gApp = GlobalVariable()

                            val webids: String = gApp.gweb_id
                            val froms: String = gApp.fromWhere
                            val ipss: String = pubIP
                            // The !! holds here because code can only be "1" when parsing
                            // succeeded.
                            val mysess: String = myjson!!.data.session_id
                            val userids: String = myjson.data.user_id
                            savePreferences(username, password)

                            // Seven fields joined with "**" in a fixed order: web id, username,
                            // password, IP, from, session id, user id.
                            var plainText: String =
                                webids + "**" + username + "**" + password + "**" + ipss + "**" + froms + "**" + mysess + "**" + userids
                            try {
                                var secretToken: String = encrypt(plainText,gApp.pubKey)
                                // Replaces Base64's "+", "/" and "=" with ".", "_" and "-", for
                                // example "ab+/=" becomes "ab._-". The line breaks from
                                // Base64.DEFAULT are kept.
                                secretToken = secretToken.replace("+", ".").replace("/", "_").replace("=", "-")

                                val intent = Intent(this@LoginActivity, MainActivity::class.java)
                                intent.putExtra("userid", userids)
                                intent.putExtra("sessid", mysess)
                                intent.putExtra("keys", secretToken)
                                intent.putExtra("httpUri", httpUri)
                                intent.putExtra("newtab", newtab)
                                startActivity(intent)
                                // finish removes the login screen from the back stack, so Back in
                                // MainActivity does not return here.
                                finish()
                                overridePendingTransition(
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_left
                                )
                                countClick = 0


                            } catch (err: Exception) {
                                // A key-parsing or encryption failure is only logged, and no
                                // navigation happens.
                                Log.d("888key", err.message.toString())

                            }

                        } else {
                            showMessage(code)
                        }

                    }
                },
                Response.ErrorListener() { error: VolleyError ->
                    Log.d("888", error.message.toString())
                    // Any network or HTTP error is shown as a failed login.
                    showMessage("0")
                }) {
                override fun getParams(): Map<String, String>? {
                    // on below line we are creating a new variable for our map.
                    val params: MutableMap<String, String> = HashMap()
                    val gApp = GlobalVariable()

                    val webid: String = gApp.gweb_id
                    // Sent as pubIP followed by " - " and fromWhere, while "from" repeats
                    // fromWhere on its own.
                    val IPs: String = pubIP + " - " + gApp.fromWhere
                    val frm: String = gApp.fromWhere

                    params.put("username", username)
                    params.put("password", password)
                    params.put("web_id", webid)
                    params.put("IP", IPs)
                    params.put("from", frm)
                    return params
                }
            }
        que.addToRequestQueue(request)
    }

    fun savePreferences(username: String, password: String) {
        // Stored only after the server accepts the login, and read back into the fields by
        // onCreate.
        val pref: SharedPreferences = getPreferences(Context.MODE_PRIVATE)
        val edit = pref.edit()
        edit.putString("username", username)
        edit.putString("password", password)
        edit.commit()
    }


    //============================ Screen View (Hide Function) ==============================

    fun setFullScreen() {
        // IMMERSIVE_STICKY needs KitKat or later, hence the check. The flags hide both system bars
        // and lay content out behind them, so swiping the bars into view does not resize the
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide the nav bar and status bar
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    //Hide app status bar
    fun hideStatusBar() {
        // Must run before setContentView because requestWindowFeature throws once content has been
        // set; it removes the title and hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
}
