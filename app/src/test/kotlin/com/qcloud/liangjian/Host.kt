package com.qcloud.liangjian

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import android.app.AlertDialog
import com.qcloud.liangjian.server.StubServer
import androidx.core.content.FileProvider
import com.google.gson.JsonParser
import com.amap.api.navi.AMapNavi
import com.qcloud.qclib.FrameConfig
import com.qcloud.qclib.network.FrameRequest
import com.qcloud.qpush.QPushPushManager
import com.vivo.push.PushClient
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.TokenUtil
import com.qcloud.qpush.receiver.handler.QPushReceiverHandlerProxy
import okhttp3.HttpUrl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Each test is a new phone process: what a process keeps (HTTP client and its session cookie, push channel and
 * receiver proxy, navigation and vivo clients, FileProvider's roots in the last test's files dir) starts anew.
 */
fun newProcess() {
    FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    for ((owner, field) in listOf(FrameRequest::class.java to "instance", AMapNavi::class.java to "instance",
            PushClient::class.java to "instance", QPushReceiverHandlerProxy::class.java to "singleton",
            QPushPushManager.getInstance() to "channel")) {
        val cls = owner as? Class<*> ?: owner.javaClass
        cls.getDeclaredField(field).apply { isAccessible = true }.set(if (owner is Class<*>) null else owner, null)
    }
}

/**
 * The phone's part, with Robolectric as the device: it grants the runtime permissions the manifest asks for,
 * runs the main looper, starts the activities the app asks for and destroys the ones it finishes, and runs
 * the backend stand-in on the port res/raw/config names.
 */
class Host {
    val app: Application = RuntimeEnvironment.getApplication()
    val server: StubServer
    private val stack = mutableListOf<ActivityController<out Activity>>()
    /** Intents without a component the app started (dial, installer, settings): the system's part. */
    val implicit = mutableListOf<Intent>()
    private val started = mutableMapOf<Activity, Intent>()

    init {
        newProcess()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions)
        val port = HttpUrl.get(FrameConfig.getBaseUrl()).port()
        server = StubServer(port, StubServer::class.java.getResourceAsStream("/seed.json")).start()
    }

    /** For jobs that begin after login: signs in at the backend and keeps what the login screen keeps. */
    fun signIn(mobile: String, password: String = "123456") {
        val conn = URL("http://127.0.0.1:${server.port()}/app/login?mobile=$mobile&password=$password").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        val data = JsonParser.parseString(conn.inputStream.reader().readText()).asJsonObject.getAsJsonObject("data")
        SharedUtil.writeInt("user_type", data.get("type").asInt)
        SharedUtil.writeString("user_target_id", data.get("id").asString)
        TokenUtil.saveToken(data.get("token").asString)
        SharedUtil.writeBoolean("user_password", data.get("password").asBoolean)
    }

    /** Starts the app the way the launcher does. */
    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    fun start(intent: Intent): Activity {
        stack.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        stack.add(controller)
        started[controller.get()] = intent
        return controller.get()
    }

    /** The latest dialog, once it shows as an AlertDialog (MaterialDialog). */
    fun alert(): AlertDialog {
        check(run { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }) { "no alert dialog shows" }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** Text of the latest toast (QToast shows its text in a custom view). */
    fun toast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    val top: Activity? get() = stack.lastOrNull()?.get()

    /** Runs the device until [done] holds or [ms] pass; true when it held. */
    fun run(ms: Long = 5000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            shadowOf(app).nextStartedActivity?.let { if (it.component != null) start(it) else implicit.add(it) }
            while (stack.isNotEmpty() && stack.last().get().isFinishing) {
                val finished = stack.removeAt(stack.size - 1).pause().stop().destroy().get()
                stack.lastOrNull()?.let { back -> back.restart(); deliver(finished, back.get()); back.resume() }
            }
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(10)
        }
    }

    /** Hands a finished activity's result to the one below, when that one started it for a result. */
    private fun deliver(done: Activity, to: Activity) {
        val result = shadowOf(done)
        val intent = started.remove(done) ?: return
        if (result.resultCode == Activity.RESULT_CANCELED && result.resultIntent == null) return
        try {
            shadowOf(to).receiveResult(intent, result.resultCode, result.resultIntent)
        } catch (e: RuntimeException) {
            if (e.message?.startsWith("No intent matches") != true) throw e
        }
    }

    /** Waits for an activity of [cls] on top. */
    fun <T : Activity> await(cls: Class<T>, ms: Long = 8000): T {
        check(run(ms) { cls.isInstance(top) }) { "expected ${cls.simpleName} on top, found ${top?.javaClass?.simpleName}" }
        return cls.cast(top)
    }

    fun stop() {
        stack.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        stack.clear()
        server.stop()
    }
}
