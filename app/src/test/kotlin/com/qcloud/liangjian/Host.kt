package com.qcloud.liangjian

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.qcloud.liangjian.server.StubServer
import com.google.gson.JsonParser
import com.qcloud.qclib.FrameConfig
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.TokenUtil
import okhttp3.HttpUrl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The phone's part, with Robolectric as the device: it grants the runtime permissions the manifest asks for,
 * runs the main looper, starts the activities the app asks for and destroys the ones it finishes, and runs
 * the backend stand-in on the port res/raw/config names.
 */
class Host {
    val app: Application = RuntimeEnvironment.getApplication()
    val server: StubServer
    private val stack = mutableListOf<ActivityController<out Activity>>()

    init {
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
    }

    /** Starts the app the way the launcher does. */
    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    fun start(intent: Intent): Activity {
        stack.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        stack.add(controller)
        return controller.get()
    }

    val top: Activity? get() = stack.lastOrNull()?.get()

    /** Runs the device until [done] holds or [ms] pass; true when it held. */
    fun run(ms: Long = 5000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            shadowOf(app).nextStartedActivity?.let { if (it.component != null) start(it) }
            while (stack.isNotEmpty() && stack.last().get().isFinishing) {
                stack.removeAt(stack.size - 1).pause().stop().destroy()
                stack.lastOrNull()?.restart()?.resume()
            }
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(10)
        }
    }

    /** Waits for an activity of [cls] on top. */
    fun <T : Activity> await(cls: Class<T>, ms: Long = 8000): T {
        check(run(ms) { cls.isInstance(top) }) { "expected ${cls.simpleName} on top, found ${top?.javaClass?.simpleName}" }
        return cls.cast(top)
    }

    /** Hands the result of [done] (started for a result, now finished) to [caller], as Android does on return. */
    fun returnResult(caller: Activity, done: Activity) =
        shadowOf(caller).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)

    fun stop() {
        stack.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        stack.clear()
        server.stop()
    }
}
