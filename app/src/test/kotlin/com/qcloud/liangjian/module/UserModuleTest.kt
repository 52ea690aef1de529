/*
 * Runs IUserModule's service-tel call end to end on Robolectric. The view model builds the module
 * client, which posts to a MockWebServer listening on the configured base URL's port. The outcome
 * is caught in fields: tel from onSuccess, error from onError, or the view model's busEvent. setUp
 * has to load the config before the server starts, because the port is read from the base URL.
 * callServiceTel queues one canned body, enqueues the call, then pumps the main looper until an
 * outcome arrives or five seconds pass.
 */
package com.qcloud.liangjian.module

import android.os.Looper
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.ServiceTelBean
import com.qcloud.qclib.FrameConfig
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.TokenUtil
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/** IUserModule's service-tel call through BaseViewModel.getModule against a local server at the configured base URL. */
@RunWith(RobolectricTestRunner::class)
class UserModuleTest {
    private val server = MockWebServer()
    private val vm = object : BaseViewModel() {}
    private var tel: String? = null
    private var error: String? = null

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        FrameConfig.initSystemConfig(app, R.raw.config)
        SharedUtil.initSharedPreferences(app)
        // The port comes from the configured base URL, so the module's requests reach this server
        // without changing the app's config.
        server.start(InetAddress.getByName("127.0.0.1"), HttpUrl.get(FrameConfig.getBaseUrl()).port())
    }

    @After
    fun tearDown() = server.shutdown()

    private fun callServiceTel(answer: String): RecordedRequest? {
        server.enqueue(MockResponse().setBody(answer))
        vm.getModule(IUserModule::class.java).getServiceTel().enqueue(object : ModuleCallback<BaseResponse<ServiceTelBean>>() {
            override fun onSuccess(t: BaseResponse<ServiceTelBean>) {
                tel = t.data?.tel
            }

            override fun onError(status: Int, message: String) {
                error = message
            }
        })
        // Waits up to five seconds for the request. If none arrives it is null, and the path
        // assertion then compares against "null null".
        val request = server.takeRequest(5, TimeUnit.SECONDS)
        val end = System.currentTimeMillis() + 5000
        // The outcome only shows up as the main looper is idled, so the looper is drained every 10
        // ms. The loop stops at the first success, error or bus event, or at the five-second
        // limit.
        while (tel == null && error == null && vm.busEvent.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return request
    }

    @Test
    fun serviceTelReachesOnSuccess() {
        // The saved token has to come back as the request's token header, which shows the module
        // sends it on each call.
        TokenUtil.saveToken("tk1")
        val request = callServiceTel("""{"status":200,"message":"ok","data":{"tel":"4008001234"}}""")
        assertEquals("POST /app/common/getServiceTel", "${request?.method} ${request?.path}")
        assertEquals("tk1", request?.getHeader("token"))
        assertEquals("4008001234", tel)
    }

    @Test
    fun expiredTokenGoesToBusEvent() {
        // No token is saved here. A body with status -400 is expected to reach busEvent, with the
        // status as type and the message as obj, rather than onError.
        callServiceTel("""{"status":-400,"message":"登录过期","data":null}""")
        assertEquals(-400, vm.busEvent.value?.type)
        assertEquals("登录过期", vm.busEvent.value?.obj)
    }
}
