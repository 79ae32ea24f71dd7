/*
 * Stand-in for the part of the system WebView that Robolectric lacks: FileChooserParams.parseResult,
 * which the real WebView provider answers. The picked file's URI, or null when the pick was cancelled
 * or brought nothing. Registered in src/test/resources/robolectric.properties.
 */
package stubs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(WebChromeClient.FileChooserParams::class)
class ShadowFileChooserParams {
    companion object {
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? {
            val picked = data?.data
            return if (resultCode == Activity.RESULT_OK && picked != null) arrayOf(picked) else null
        }
    }
}
