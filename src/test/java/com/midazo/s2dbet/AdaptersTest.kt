/*
 * Checks under Robolectric that the four spinner adapters show each model's name in the row and in
 * the drop-down, including in recycled views. It also checks that VolleySingleton hands out a
 * single queue that delivers a request and its reply through StubServer.
 */
package com.midazo.s2dbet

import android.view.View
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.TextView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.midazo.s2dbet.adapter.BankAdapter
import com.midazo.s2dbet.adapter.BankModel
import com.midazo.s2dbet.adapter.CustomAdapter
import com.midazo.s2dbet.adapter.DateAdapter
import com.midazo.s2dbet.adapter.DateModel
import com.midazo.s2dbet.adapter.GenderAdapter
import com.midazo.s2dbet.adapter.GenderModel
import com.midazo.s2dbet.adapter.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    /**
     * Builds views for items 0 and 1, passing item 0's views back as convertView for item 1, so a
     * reused view must be rewritten. The result is ordered row 0, drop-down 0, row 1, drop-down 1.
     */
    private fun rows(adapter: BaseAdapter): List<String> {
        val parent = FrameLayout(app)
        fun text(row: View) = (row as TextView).text.toString()
        val row = adapter.getView(0, null, parent)
        val drop = adapter.getDropDownView(0, null, parent)
        // recycled rows show the item they are given
        return listOf(text(row), text(drop), text(adapter.getView(1, row, parent)), text(adapter.getDropDownView(1, drop, parent)))
    }

    @Test
    fun eachAdapterShowsItsModelsNamesInTheRowAndTheDropDown() {
        val expected = listOf("A", "A", "B", "B")
        assertEquals(expected, rows(BankAdapter(app, arrayListOf(BankModel("A"), BankModel("B")))))
        assertEquals(expected, rows(CustomAdapter(app, arrayListOf(UserModel("A"), UserModel("B")))))
        assertEquals(expected, rows(DateAdapter(app, arrayListOf(DateModel("A"), DateModel("B")))))
        assertEquals(expected, rows(GenderAdapter(app, arrayListOf(GenderModel("A"), GenderModel("B")))))
    }

    @Test
    fun volleySingletonIsTheOneQueueThatCarriesRequests() {
        StubServer.install()
        val queue = VolleySingleton.getInstance(app)
        // A context taken from a different view must still return the very same queue object.
        assertSame(queue, VolleySingleton.getInstance(FrameLayout(app).context))
        var reply: String? = null
        queue.addToRequestQueue(StringRequest(Request.Method.GET, "https://api.ipify.org?format=json",
            Response.Listener { reply = it }, Response.ErrorListener { reply = it.toString() }))
        // The reply comes back off the test thread, so the test polls until one listener has set
        // it. An error is stored as its toString and fails the comparison.
        waitFor("reply") { reply != null }
        assertEquals("{\"ip\":\"127.0.0.1\"}", reply)
    }
}
