/*
 * Drives an account sign-up screen: it checks the form locally against a four-digit code it
 * generates and shows, posts the sign-up, and on success logs in at once with the same
 * credentials. Control runs from the submit button through registerCheckinvalid, then
 * registerRequest, then loginRequest. Each server result code goes to showMessageRegister or
 * showMessageLogin, which show alertDialog and then make a new code. The currency id comes from
 * the country in the launching intent or, when that is empty, from an IP lookup in loadLocation,
 * and registerCheckinvalid refuses to submit while it is still "0". A successful login stores the
 * credentials, RSA-encrypts a "**"-joined session string into a token and hands it, with httpUri
 * and newtab, to MainActivity, while langs, set in attachBaseContext before onCreate, picks the
 * localized strings.
 */
package com.midazo.s2dbet

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.midazo.s2dbet.adapter.MyPreference
import com.midazo.s2dbet.adapter.UserModel
import com.midazo.s2dbet.adapter.WrapperLanguage

import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

import org.json.JSONException
import org.json.JSONObject

class RegisterActivity : AppCompatActivity() {
    /**
     * Raised by each submit tap; the click handler and loginRequest set it back to 0.
     */
    var countClick : Int = 0
    lateinit var myPreference : MyPreference
    /**
     * Algorithm name for KeyFactory in toPublicKey; CRYPTO_TRANSFORM below is the Cipher
     * transformation used by encrypt, and its PKCS#1 v1.5 padding limits the plaintext to the key
     * size in bytes minus 11, e.g. 245 bytes for a 2048-bit key.
     */
    val CRYPTO_METHOD = "RSA"
    val CRYPTO_BITS = 2048
    val CRYPTO_TRANSFORM = "RSA/ECB/PKCS1Padding"
    /**
     * Language code for the message dialogs, set in attachBaseContext; a stored "in" is kept here
     * as "id".
     */
    var langs: String = ""
    /**
     * The four-digit code currently shown on btnshowcode and compared with the typed code;
     * generateCaptcha replaces it.
     */
    var rndCode: String = ""
    /**
     * Currency id sent with the sign-up; it stays "0" until a country is known, and
     * registerCheckinvalid rejects "0".
     */
    var curId : String = "0";
    var bank_id : String = "0";
    /**
     * Both are read from the launching intent and passed unchanged to MainActivity after login.
     */
    var httpUri = ""
    var newtab: String = ""
    var phcodeId: String = "0";
    /**
     * Hides the keyboard through the focused view's window token; with nothing focused it skips
     * that step and only sets the window to keep the keyboard hidden.
     */
    fun hideKeyboard(activity: AppCompatActivity) {
        val view = activity.currentFocus
        if (view != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }
    /**
     * Every finish slides this screen out to the right; loginRequest calls
     * overridePendingTransition again after finish, and that later call sets the transition used.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Immersive mode is applied before the layout is set, and it is applied again when the
        // form background is tapped and after dialogs close.
        setFullScreen()
        setContentView(R.layout.activity_register)
        findViewById<LinearLayout>(R.id.lnRegisterForm).setOnClickListener {
            setFullScreen()
            hideKeyboard(this@RegisterActivity)
        }
        this.findViewById<Button>(R.id.btnBack).setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("hello", "88")
            this.startActivity(intent)
            finish()
        }
        // A code is shown as soon as the screen opens, so rndCode is never empty at the first
        // submit; tapping the button that shows it makes a new one.
        generateCaptcha()
        this.findViewById<Button>(R.id.btnshowcode).setOnClickListener {
            generateCaptcha()
        }
        // getStringExtra gives null for a missing extra and toString turns that into the text
        // "null", so these values are never null; a missing country is therefore not "" and takes
        // the last branch below, giving curId "1" without calling loadLocation.
        val pubIP = intent.getStringExtra("pubIP").toString()
        httpUri = intent.getStringExtra("httpUri").toString()
        newtab = intent.getStringExtra("newtab").toString()
        val country = intent.getStringExtra("country").toString();
        this.findViewById<View>(R.id.btnRegisterProgress).setOnClickListener(View.OnClickListener() {
            // Shows the spinner at once; the delayed task below hides it after 2000 ms whether or
            // not the requests have finished.
            val pro = this.findViewById<ProgressBar>(R.id.proRegister)
            pro.setVisibility(View.VISIBLE)
            // only the first click within the delay window submits the form
            this.countClick += 1
            if(this.countClick == 1) {
                // Fields, rndCode and curId are all read at tap time, so a loadLocation reply that
                // arrives after the tap does not affect this submit.
                val username = this.findViewById<EditText>(R.id.txtaccname).text.toString()
                val password = this.findViewById<EditText>(R.id.txtpwd).text.toString()
                val conpwd = this.findViewById<EditText>(R.id.txtconpwd).text.toString()
                val referral = this.findViewById<EditText>(R.id.txtreferal).text.toString()
                val code = this.findViewById<EditText>(R.id.txtconcode).text.toString()
                val showcode = this.rndCode;
                val currencyid = this.curId
                val tel = this.findViewById<EditText>(R.id.txtPhoneNum).text.toString()
                // On a valid form the sign-up is posted and a new code is shown right away, so the
                // code just typed no longer matches for any later submit.
                if(registerCheckinvalid(username,password,conpwd,code,showcode,currencyid, tel)){
                    registerRequest(this,username,password,currencyid,code,pubIP,referral,tel)
                    generateCaptcha()
                }
                this.countClick = 0
            }else{
                Handler().postDelayed({
                    this.countClick = 0
                }, 2000)
            }

            Handler().postDelayed({
                val pro = this.findViewById<ProgressBar>(R.id.proRegister)
                pro.setVisibility(View.GONE)

            },2000)
        })
        // Country to currency id: two named countries get their own ids, any other non-empty value
        // gets "1", and only an empty value leaves "0" and starts the IP lookup.
        if(country == "Thailand"){
            curId = "4"
        }else if(country == "Indonesia"){
            curId = "11"
        }else if(country != ""){
            curId = "1"
        }

        if(country == ""){
            loadLocation(pubIP)
        }

    }
    /**
     * Asks an IP lookup service for the country of myIP and updates curId only when the reply's
     * code is "1"; on a network error it only logs, so curId stays "0" and validation keeps asking
     * for a currency.
     */
    fun loadLocation(myIP: String){
        val url = "http://getip.example/2.php?ip="+myIP
        val que = VolleySingleton.getInstance(this)
        val request = JsonObjectRequest(Request.Method.GET, url, null,
            Response.Listener() { response ->
                if (response != null) {
                    val code = response.getString("code")
                    val data = response.getJSONObject("data")
                    if(code == "1"){
                        when (data.getString("country")) {
                            "Indonesia"->{ this.curId = "11"}
                            "Thailand"->{ this.curId = "4"}
                            else -> {
                                this.curId = "1"
                            }
                        }
                    }
                }
            },
            Response.ErrorListener { err ->
                Log.d("888", err.message.toString() )
            }
        )
        que.addToRequestQueue(request)
    }
    /**
     * Posts the sign-up form. A reply with code "1" leads straight into loginRequest with the same
     * username, password and ip, and any other code goes to showMessageRegister. The result
     * arrives in Volley's callback, after the click handler has already returned.
     */
    fun registerRequest(context: Context,usernames:String,passwords:String,currencyids:String,captchas:String,ips:String,referrals:String,tel:String) {
        val url = "https://api.example/index.php?page=signup_submitter"
        val que = VolleySingleton.getInstance(context)
        val request = object : StringRequest(Method.POST, url,
            Response.Listener() { response ->
                if (response != null) {
                    // A body that is not JSON becomes an empty object, so optString yields "" and
                    // the user sees the default dialog instead of a crash.
                    val json = try { JSONObject(response) } catch (e: JSONException) { JSONObject() }
                    val code = json.optString("code")
                    if (code == "1") {
                        loginRequest(this, usernames, passwords, ips)
                    } else {
                        showMessageRegister(code)
                    }
                }
            },
            Response.ErrorListener { error ->
                Log.d("888", error.message.toString() )
                // Network failures also show the default dialog, since "" matches no case.
                showMessageRegister("")
            }
        ){
            // Volley calls this to build the POST body, and a new GlobalVariable supplies the site
            // id and the source tag. The ip field is the given address, then " - ", then that tag,
            // so ips "P" and fromWhere "F" give "P - F".
            override fun getParams() : Map<String, String> {
                val params = HashMap<String, String>()
                val gApp = GlobalVariable()
                val webid : String = gApp.gweb_id
                val IPs = ips+" - "+gApp.fromWhere
                val frm = gApp.fromWhere

                params.put("web_id", webid)
                params.put("useracc", usernames)
                params.put("password", passwords)
                params.put("currency", currencyids)
                params.put("captcha", captchas)
                params.put("ip", IPs)
                params.put("from", frm)
                params.put("referrall_id", referrals)
                params.put("tel", tel)

                return params
            }
        }
        que.addToRequestQueue(request)
    }
    /**
     * Logs in and, on code "1", builds the token MainActivity receives; other codes go to
     * showMessageLogin. It is called only from registerRequest after a successful sign-up.
     */
    fun loginRequest(context: Context, username: String, password: String,pip:String) {
        val url = "https://api.example/index.php?page=login_submitter"
        val que = VolleySingleton.getInstance(context)
        val request = object : StringRequest(Method.POST, url,
            Response.Listener() { response ->
                if (response != null) {
                    val gson = Gson()
                    // A body Gson cannot parse becomes null and then code "0", which shows the
                    // general login-failure dialog.
                    val myjson = try {
                        gson.fromJson(response, UserEntity.MineUserInfo::class.java)
                    } catch (e: JsonSyntaxException) { null }
                    val code = myjson?.code ?: "0"
                    if (code == "1") {
                        val gApp = GlobalVariable()
                        val webids: String = gApp.gweb_id;
                        val froms = gApp.fromWhere
                        val ipss = pip;
                        // myjson is non-null here, because code can only be "1" when parsing
                        // produced an object.
                        val mysess = myjson!!.data.session_id
                        val userids = myjson.data.user_id
                        // Credentials are saved before encryption, so they are kept even if
                        // building the token fails below.
                        savePreferences(username,password)
                        // Seven values joined with "**" in a fixed order; if the UTF-8 bytes
                        // exceed the padding limit, doFinal throws into the catch below.
                        var plainText = webids+"**"+username+"**"+password+"**"+ipss+"**"+froms+"**"+mysess+"**"+userids;
                        try {
                            val encText = encrypt(plainText,gApp.pubKey)
                            // The Base64 text has '+', '/' and '=' swapped for '.', '_' and '-';
                            // with a 2048-bit key the 256 encrypted bytes encode to 344 Base64
                            // symbols, the last two being '=' padding that becomes "--".
                            val secretToken = encText.replace("+", ".").replace("/", "_").replace("=","-")
                            val intent = Intent(this,MainActivity::class.java);
                            intent.putExtra("userid", userids);
                            intent.putExtra("sessid", mysess);
                            intent.putExtra("keys", secretToken);
                            intent.putExtra("httpUri", httpUri)
                            intent.putExtra("newtab", newtab)
                            startActivity(intent);
                            finish()
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                            countClick = 0
                        } catch (err: Exception) {
                            Log.d("888key", err.message.toString() )
                        }
                    } else {
                        showMessageLogin(code)
                    }
                }
            },
            Response.ErrorListener { error ->
                Log.d("888", error.message.toString() )
                // Network errors show the general login-failure message.
                showMessageLogin("0")
            }
        ){
            // Same fields as the sign-up body but under the login form's names, including the
            // upper-case "IP".
            override fun getParams() : Map<String, String> {
                val params = HashMap<String, String>()
                val gApp = GlobalVariable()
                val webid : String = gApp.gweb_id;
                val IPs = pip+" - "+gApp.fromWhere
                val frm = gApp.fromWhere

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
    /**
     * Checks connectivity first and then each field in a fixed order. The first failure shows a
     * localized dialog, focuses the matching field where there is one and returns false, so one
     * problem is reported per tap. When offline it shows the no-connection message through
     * showMessageLogin("1").
     */
    fun registerCheckinvalid(username:String,password:String,conpwd:String,code:String,showcode:String,currencyid:String,tel:String) : Boolean {
        val context = WrapperLanguage.wrap(this, langs)
        val resour = context.resources
        val cd = ConnectionDetector()
        if (cd.isConnected(this)) {
            if (username.isEmpty()) {
                val msgTitle = resour.getString(R.string.Incorrect)
                val msgContent = resour.getString(R.string.please_enter_data_username)
                alertDialog(msgTitle, msgContent)
                val et = this.findViewById<EditText>(R.id.txtaccname)
                et.requestFocus()
                return false;
            }
            if (password.isEmpty()) {
                val msgTitle = resour.getString(R.string.Incorrect)
                val msgContent = resour.getString(R.string.please_enter_data_password)
                alertDialog(msgTitle, msgContent)
                val et = this.findViewById<EditText>(R.id.txtpwd)
                et.requestFocus()
                return false;
            }
            if (conpwd.isEmpty()) {
                val msgTitle = resour.getString(R.string.Incorrect)
                val msgContent = resour.getString(R.string.please_enter_data_confirm_password)
                alertDialog(msgTitle, msgContent)
                val et = this.findViewById<EditText>(R.id.txtconpwd)
                et.requestFocus()
                return false;
            }

            // No field is focused here, since the currency is set only from the country or the IP
            // lookup.
            if (currencyid == "0") {
                val msgTitle = resour.getString(R.string.Incorrect)
                val msgContent = resour.getString(R.string.please_enter_data_currency)
                alertDialog(msgTitle, msgContent)
                return false;
            }
            if (tel.isEmpty()) {
                val msgTitle = resour.getString(R.string.Incorrect)
                val msgContent = resour.getString(R.string.Please_enter_your_valid_phone_number)
                alertDialog(msgTitle, msgContent)
                val et = this.findViewById<EditText>(R.id.txtPhoneNum)
                et.requestFocus()
                return false;
            }

            if (code.isEmpty()) {
                val msgTitle = resour.getString(R.string.Incorrect)
                val msgContent = resour.getString(R.string.please_enter_data_verify_code_empty)
                alertDialog(msgTitle, msgContent)
                val et = this.findViewById<EditText>(R.id.txtconcode)
                et.requestFocus()
                return false;
            }
            // Empty passwords have already returned above, so this is an exact comparison of the
            // two typed passwords.
            if (password != conpwd && password != "") {
                val msgTitle = resour.getString(R.string.Incorrect)
                val msgContent = resour.getString(R.string.your_password_not_match)
                alertDialog(msgTitle, msgContent)
                val et = this.findViewById<EditText>(R.id.txtconpwd)
                et.requestFocus()
                return false;
            }
            // The typed code must equal the four characters exactly, so leading zeros count:
            // "0427" does not match "427".
            if (code != showcode) {
                val msgTitle = resour.getString(R.string.Incorrect)
                val msgContent = resour.getString(R.string.your_code_not_match)
                alertDialog(msgTitle, msgContent)
                val et = this.findViewById<EditText>(R.id.txtconcode)
                et.requestFocus()
                return false;
            }
            return true;

        }else{
                showMessageLogin("1")
                return false;
        }
    }
    /**
     * Builds four independent digits from 0 to 9, giving 10,000 possible codes with leading zeros
     * kept, e.g. 0, 4, 2, 7 give "0427". The new value replaces the old one both in rndCode and on
     * the button.
     */
    fun generateCaptcha(){
        this.rndCode = ""
        val rnd1 = (0..9).random().toString()
        val rnd2 = (0..9).random().toString()
        val rnd3 = (0..9).random().toString()
        val rnd4 = (0..9).random().toString()
        this.rndCode = rnd1+rnd2+rnd3+rnd4
        this.findViewById<Button>(R.id.btnshowcode).setText(this.rndCode)
    }
    /**
     * Runs before onCreate, so myPreference is first set here. The base context is wrapped with
     * the stored language, while langs keeps "id" in place of "in" for the later
     * WrapperLanguage.wrap calls in the message methods.
     */
    override fun attachBaseContext(newBase: Context?) {
        this.myPreference = MyPreference(newBase!!)
        val lang = this.myPreference.getLanguage();
        if(lang == "in"){
            langs = "id"
        }else{
            langs = lang.toString()
        }

        super.attachBaseContext(WrapperLanguage.wrap(newBase, lang!!))
    }
    /**
     * Maps a login result code to a localized title and message. Code "1" is also used locally for
     * a missing connection, and any unknown code shows the fixed default dialog. Every path ends
     * with a new code, so the user must type it before submitting again.
     */
    fun showMessageLogin(msg:String){
        val context = WrapperLanguage.wrap(this, langs)
        val resour = context.resources
        when (msg) {
            "0" -> {
                val msgTitle = resour.getString(R.string.Incorrect)
                val msgContent = resour.getString(R.string.Failed_to_Login)
                alertDialog(msgTitle, msgContent)
            }
            "1" -> {
                val msgTitle = resour.getString(R.string.No_internet_connection)
                val msgContent = resour.getString(R.string.Please_turn_on_your_internet)
                alertDialog(msgTitle, msgContent)
            }
            "2" -> {
                val msgTitle = resour.getString(R.string.Incorrect)
                val msgContent = resour.getString(R.string.Please_input_again)
                alertDialog(msgTitle, msgContent)
            }
            "3" -> {
                val msgTitle = resour.getString(R.string.Data_empty)
                val msgContent = resour.getString(R.string.Please_input_your_data)
                alertDialog(msgTitle, msgContent)
            }
            "-1" -> {
                val msgTitle = resour.getString(R.string.Incorrect)
                val msgContent = resour.getString(R.string.Username_or_password_malformed_input)
                alertDialog(msgTitle, msgContent)
            }
            "-2" -> {
                val msgTitle = resour.getString(R.string.Incorrect)
                val msgContent = resour.getString(R.string.Username_and_password_not_match)
                alertDialog(msgTitle, msgContent)
            }
            "-3" -> {
                val msgTitle = resour.getString(R.string.Incorrect)
                val msgContent = resour.getString(R.string.Empty_some_data_requirement)
                alertDialog(msgTitle, msgContent)
            }
            "-4" -> {
                val msgTitle = resour.getString(R.string.Please_waiting)
                val msgContent = resour.getString(R.string.Loginmany)
                alertDialog(msgTitle, msgContent)
            }
            "-5" -> {
                val msgTitle = resour.getString(R.string.Incorrect)
                val msgContent = resour.getString(R.string.Captcha_not_match)
                alertDialog(msgTitle, msgContent)
            }
            "-22" -> {
                val msgTitle = resour.getString(R.string.Incorrect)
                val msgContent = resour.getString(R.string.User_suspended)
                alertDialog(msgTitle, msgContent)
            }
            else -> {
                alertDialog("Defualt!", "Defualt")
            }
        }
        generateCaptcha()
    }
    /**
     * Same pattern for sign-up result codes, all under the warning title; "" from an unparsable
     * reply or a network error reaches the default case, and a new code is made afterwards.
     */
    fun showMessageRegister(msg:String){
        val context = WrapperLanguage.wrap(this, langs)
        val resour = context.resources
        when (msg) {
            "-1" -> {
                val msgTitle = resour.getString(R.string.Warnning)
                val msgContent = resour.getString(R.string.User_names_containing_special_symbols)
                alertDialog(msgTitle, msgContent)
            }
            "-2" -> {
                val msgTitle = resour.getString(R.string.Warnning)
                val msgContent = resour.getString(R.string.Bank_account_unavailable)
                alertDialog(msgTitle, msgContent)
            }
            "-3" -> {
                val msgTitle = resour.getString(R.string.Warnning)
                val msgContent = resour.getString(R.string.Incorrect_information)
                alertDialog(msgTitle, msgContent)
            }
            "-4" -> {
                val msgTitle = resour.getString(R.string.Warnning)
                val msgContent = resour.getString(R.string.Username_has_been_used)
                alertDialog(msgTitle, msgContent)
            }
            "-5" -> {
                val msgTitle = resour.getString(R.string.Warnning)
                val msgContent = resour.getString(R.string.Bank_account_number_has_been_used)
                alertDialog(msgTitle, msgContent)
            }
            "-6" -> {
                val msgTitle = resour.getString(R.string.Warnning)
                val msgContent = resour.getString(R.string.Phone_number_has_been_used)
                alertDialog(msgTitle, msgContent)
            }
            "-7" -> {
                val msgTitle = resour.getString(R.string.Warnning)
                val msgContent = resour.getString(R.string.Field_referral_cannot_empty)
                alertDialog(msgTitle, msgContent)
            }
            "-9" -> {
                val msgTitle = resour.getString(R.string.Warnning)
                val msgContent = resour.getString(R.string.Full_name_has_been_used)
                alertDialog(msgTitle, msgContent)
            }
            "-10" -> {
                val msgTitle = resour.getString(R.string.Warnning)
                val msgContent = resour.getString(R.string.Bank_account_name_has_been_used)
                alertDialog(msgTitle, msgContent)
            }
            "-11" -> {
                val msgTitle = resour.getString(R.string.Warnning)
                val msgContent = resour.getString(R.string.Email_has_been_used)
                alertDialog(msgTitle, msgContent)
            }
            "-12" -> {
                val msgTitle = resour.getString(R.string.Warnning)
                val msgContent = resour.getString(R.string.Invalid_phone_number)
                alertDialog(msgTitle, msgContent)
            }
            "-13" -> {
                val msgTitle = resour.getString(R.string.Warnning)
                val msgContent = resour.getString(R.string.Invalid_verification_code)
                alertDialog(msgTitle, msgContent)
            }
            "-20" -> {
                val msgTitle = resour.getString(R.string.Warnning)
                val msgContent = resour.getString(R.string.Line_can_only_contain_alphanumeric)
                alertDialog(msgTitle, msgContent)
            }
            "-30" -> {
                val msgTitle = resour.getString(R.string.Warnning)
                val msgContent = resour.getString(R.string.Invalid_contact_number)
                alertDialog(msgTitle, msgContent)
            }
            else -> {
                alertDialog("Defualt!", "Defualt")
            }
        }
        generateCaptcha()
    }
    /**
     * Inflates the custom layout, shows it, then fills in its title and text; filling after show
     * works because the dialog displays this same view object. The window is sized to 700 by 600
     * pixels with a transparent background so only the layout's own shape is seen.
     */
    fun alertDialog(setT: String, msg: String) {
        val mDView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_internet,null)
        val mBuilder = AlertDialog.Builder(this)
            .setView(mDView)
        val mAlertDialog = mBuilder.show()
        mDView.findViewById<TextView>(R.id.tvTitle).setText(setT)
        mDView.findViewById<TextView>(R.id.tvContent).setText(msg)
        mAlertDialog.window!!.setLayout(700, 600)
        mAlertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDView.findViewById<Button>(R.id.btnCloseInternet).setOnClickListener {
            mAlertDialog.dismiss()
        }
        // dismiss does not invoke the cancel listener, so this button restores full screen itself;
        // the listener covers back presses and outside taps, and the close button only dismisses.
        mDView.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            mAlertDialog.dismiss()
            setFullScreen()
        }
        mAlertDialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(it: DialogInterface?) {
                setFullScreen()
            }
        })
    }
    /**
     * Linear search that returns true at the first item whose name equals names exactly; an empty
     * list gives false.
     */
    fun contains(list: java.util.ArrayList<UserModel>, names: String): Boolean {
        for (item in list) {
            if (item.name == names) {
                return true
            }
        }
        return false
    }
    /**
     * Encrypts the UTF-8 bytes of message in one doFinal call with the key from toPublicKey and
     * returns standard Base64 text; input longer than the padding limit throws.
     */
    fun encrypt(message: String, key: String): String {
        val pubKey = toPublicKey(key)
        val cipher = Cipher.getInstance(CRYPTO_TRANSFORM)
        cipher.init(Cipher.ENCRYPT_MODE, pubKey)
        val bytes = message.toByteArray(charset("UTF-8"))
        val encryptedBytes = cipher.doFinal(bytes)
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }
    /**
     * Decodes Base64 text into X.509 SubjectPublicKeyInfo bytes and builds an RSA public key from
     * them; malformed text or a key of another type throws.
     */
    fun toPublicKey(keyString: String): PublicKey {
        val keyBytes: ByteArray = Base64.decode(keyString,Base64.DEFAULT)
        val spec = X509EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance(CRYPTO_METHOD)
        return keyFactory.generatePublic(spec)
    }
    fun savePreferences(username: String, password:String) {
        // in this function we will save data
        val sharedPreferences = getSharedPreferences(LoginActivity::class.java.simpleName, Context.MODE_PRIVATE)
        // on below line we are calling a shared
        // preferences editor.
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        // Stored in the preferences file named after LoginActivity's class name; commit writes
        // synchronously before the login goes on.
        editor.putString("username", username)
        editor.putString("password", password)
        editor.commit()
    }
    /**
     * Hides the status and navigation bars in sticky immersive mode, where bars swiped into view
     * hide again by themselves; the KitKat check guards the immersive flag, which starts at that
     * API level.
     */
    fun setFullScreen(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val decorView = window.decorView
                val uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                decorView.systemUiVisibility = uiOption
            }
    }
}
