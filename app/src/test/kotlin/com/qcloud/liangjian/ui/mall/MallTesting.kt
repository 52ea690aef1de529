package com.qcloud.liangjian.ui.mall

import android.app.Activity
import android.app.Dialog
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.qclib.utils.TokenUtil
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The content of the popup window shown last. */
internal fun lastPop(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

/** A finger dragging this pull-to-refresh view down far enough to refresh. */
internal fun View.pullDown() = listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)
    .forEach { (action, y) -> dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, y, 0)) }

/** Whether this screen's pull-to-refresh has no reload running (its spinner is hidden); a reload that ends after a change would show the old list. */
internal fun View.reloaded(): Boolean = findViewById<ViewGroup>(R.id.pull_refresh).let { pull ->
    (0 until pull.childCount).none { pull.getChildAt(it) is ProgressBar && pull.getChildAt(it).visibility == View.VISIBLE }
}

/** The rows a list shows. */
internal fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }

/** Whether a text view under this view shows [text] on screen. */
internal fun View.shows(text: String): Boolean = when (this) {
    is TextView -> isShown && this.text.toString() == text
    is ViewGroup -> (0 until childCount).any { getChildAt(it).shows(text) }
    else -> false
}

internal fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

internal fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The showing dialog that holds a view [id] (loading dialogs aside). */
internal fun dialogWith(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

/** Calls the backend as the signed-in user, to arrange what a job starts from; gives the answer's data. */
internal fun Host.call(path: String, vararg params: Pair<String, String>): JsonElement? {
    val query = params.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }
    val c = URL("http://127.0.0.1:${server.port()}/app/$path?$query").openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.setRequestProperty("token", TokenUtil.getToken())
    return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject.get("data")
}

/** A new unpaid order of one 压缩机继电器 to 张三 (¥150 + ¥10 freight); gives its id and payId. */
internal fun Host.newOrder(): Pair<String, String> {
    val o = call("partOrder/submitOrder", "shopCart" to """[{"id":"pt2","number":1}]""", "addressId" to "a1")!!.asJsonObject
    return o.get("id").asString to o.get("payId").asString
}

/** The billing side confirming a payment, from the tests alone: marks the payment paid in the stub server's store. */
internal fun Host.markPaid(payId: String) {
    val store = server.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(server)
    val find = store.javaClass.getDeclaredMethod("find", String::class.java, String::class.java).apply { isAccessible = true }
    (find.invoke(store, "pays", payId) as JsonObject).addProperty("paid", true)
}
