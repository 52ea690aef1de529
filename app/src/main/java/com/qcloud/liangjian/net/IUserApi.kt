/*
 * Declares the Retrofit calls for accounts and profiles. These cover picture and SMS codes, login,
 * registration, password reset, service-provider data, engineers, addresses, version check, user
 * info, logout, messages and the service phone number. Login, registration and password reset each
 * have their own picture-code and SMS-code paths. Reads return typed beans or ReturnDataBean
 * lists, while most writes return only a JSONObject payload. The only per-call input each method
 * takes is the map, whose pairs go into the query string in HashMap iteration order, so the order
 * of parameters is not fixed.
 */
package com.qcloud.liangjian.net

import com.qcloud.liangjian.beans.AddAddressResBean
import com.qcloud.liangjian.beans.AddressBean
import com.qcloud.liangjian.beans.AreaBean
import com.qcloud.liangjian.beans.AuditInfoBean
import com.qcloud.liangjian.beans.EngineerBean
import com.qcloud.liangjian.beans.EngineerInfoBean
import com.qcloud.liangjian.beans.GetCodeBean
import com.qcloud.liangjian.beans.LoginBean
import com.qcloud.liangjian.beans.MessageBean
import com.qcloud.liangjian.beans.PicCodeBean
import com.qcloud.liangjian.beans.ProtocolBean
import com.qcloud.liangjian.beans.RegisterBean
import com.qcloud.liangjian.beans.ServerInfoBean
import com.qcloud.liangjian.beans.ServiceTelBean
import com.qcloud.liangjian.beans.UserBean
import com.qcloud.liangjian.beans.VersionBean
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean

import io.reactivex.Observable

import java.util.HashMap

import org.json.JSONObject

import retrofit2.http.POST
import retrofit2.http.QueryMap

interface IUserApi {

    /**
     * On the login pair, getPicCode returns a PicCodeBean and getCode returns a GetCodeBean. The
     * register and forget variants of the SMS call return only a JSONObject.
     */
    @POST("app/getCodePic")
    fun getPicCode(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<PicCodeBean>>

    @POST("app/sendCodeByLogin")
    fun getCode(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<GetCodeBean>>

    @POST("app/login")
    fun loginByAccount(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<LoginBean>>

    @POST("app/loginByMobile")
    fun loginByVerifyCode(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<LoginBean>>

    @POST("app/register/getCodePic")
    fun getPicCodeByRegister(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<PicCodeBean>>

    @POST("app/register/sendCodeByRegister")
    fun getCodeByRegister(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    /**
     * register returns a RegisterBean, while both login calls share LoginBean.
     */
    @POST("app/register/register")
    fun register(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<RegisterBean>>

    @POST("app/forgetPassword/getCodePic")
    fun getPicCodeByForget(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<PicCodeBean>>

    @POST("app/forgetPassword/sendCodeByForgetPassword")
    fun getCodeByForget(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    /**
     * forgetPassword posts to setPwd and returns no typed data.
     */
    @POST("app/forgetPassword/setPwd")
    fun forgetPassword(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/base/getRegistrationProtocol")
    fun getProtocol(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ProtocolBean>>

    @POST("app/user/updatePwd")
    fun changePassword(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    /**
     * submitServerInfo writes and returns only a JSONObject. getServerInfo reads the data back as
     * a ServerInfoBean from the facilitatorAgian path.
     */
    @POST("app/user/facilitator")
    fun submitServerInfo(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/user/facilitatorAgian")
    fun getServerInfo(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ServerInfoBean>>

    @POST("app/user/certificationResult")
    fun getAuditInfo(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<AuditInfoBean>>

    @POST("app/area/getAll")
    fun loadArea(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<AreaBean>>>

    /**
     * Reads an EngineerInfoBean from the toUpdateInfo path. updateEngineerInfo, the matching
     * write, returns only a JSONObject.
     */
    @POST("app/engineer/toUpdateInfo")
    fun getEngineerInfo(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<EngineerInfoBean>>

    @POST("app/userAddress/list")
    fun listAddress(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<AddressBean>>>

    /**
     * Unlike deleteAddress, saving returns an AddAddressResBean, the only typed result among the
     * address writes.
     */
    @POST("app/userAddress/save")
    fun saveAddress(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<AddAddressResBean>>

    @POST("app/userAddress/delete")
    fun deleteAddress(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    /**
     * listEngineer returns EngineerBean items, the same type IWorkOrderApi.getEngineer returns.
     * The four engineer writes that follow all return JSONObject.
     */
    @POST("app/engineer/getMyEngineerList")
    fun listEngineer(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<EngineerBean>>>

    @POST("app/engineer/updateStatus")
    fun updateEngineerStatus(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/engineer/addEngineer")
    fun addEngineer(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/engineer/setYourSelfEngineer")
    fun setMyselfToEngineer(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/engineer/updateInfo")
    fun updateEngineerInfo(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/appVersion/getDownloadUrl")
    fun checkVersion(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<VersionBean>>

    @POST("app/user/index")
    fun getUserInfo(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<UserBean>>

    /**
     * logout returns only a JSONObject payload, and nothing in this interface clears any local
     * state.
     */
    @POST("app/logout")
    fun logout(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/notice/list")
    fun listMessage(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<MessageBean>>>

    @POST("app/common/getServiceTel")
    fun getServiceTel(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ServiceTelBean>>
}
