/*
 * The app's start here, where Robolectric stands in for the Android host: brings up StubServer,
 * launches the manifest's launcher activity, lets its start-up requests be answered and prints
 * what the login screen then shows. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.midazo.s2dbet.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        StubServer.install()
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        // app_info, the public IP and the country look-up
        StubServer.idleUntil { StubServer.asked.size >= 3 }
        StubServer.settle()
        fun text(id: Int) = activity.findViewById<TextView>(id)
        val name = activity.findViewById<EditText>(R.id.txtusername)
        val password = activity.findViewById<EditText>(R.id.txtpwd)
        println("${type.simpleName}")
        println("  name: [${name.text}] (hint: ${name.hint})")
        println("  password: [${"*".repeat(password.text.length)}] (hint: ${password.hint})")
        println("  buttons: [${text(R.id.tvProgressbar).text}] [${text(R.id.btnRegister).text}]")
        println("  version: ${text(R.id.tvVersion).text}")
        val flags = listOf("in" to R.id.ivFlagId, "en" to R.id.ivFlagEn, "th" to R.id.ivFlagTh,
            "cn" to R.id.ivFlagCn, "vn" to R.id.ivFlagVn, "kh" to R.id.ivFlagKh).map { (code, id) ->
            val flag = activity.findViewById<ImageView>(id)
            when {
                flag.visibility != View.VISIBLE -> "($code hidden)"
                flag.alpha < 1F -> "[$code dimmed]"
                else -> code
            }
        }
        println("  flags: " + flags.joinToString(" "))
    }
}
