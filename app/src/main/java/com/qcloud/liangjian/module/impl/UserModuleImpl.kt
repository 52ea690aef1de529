/*
 * Wraps each user-account and profile endpoint of IUserApi. Every method builds a fresh HashMap
 * from its arguments, or an empty one when it takes none, and returns the api call's Observable
 * unchanged. Subscribing and handling errors are left to the caller. The single mApi is the only
 * state, and all methods share it. getCode, getCodeByRegister and getCodeByForget each send a
 * picCode with the mobile, pairing with the three picture-code getters that return PicCodeBean.
 */
package com.qcloud.liangjian.module.impl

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
import com.qcloud.liangjian.net.IUserApi
import com.qcloud.qclib.base.module.BaseModuleImpl
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.network.FrameRequest

import io.reactivex.Observable

import org.json.JSONObject

class UserModuleImpl : BaseModuleImpl() {
    /**
     * Created once per module instance from IUserApi::class.java and reused by every call; no
     * method replaces it.
     */
    private val mApi = FrameRequest.getInstance().createRequest(IUserApi::class.java)

    /**
     * The endpoint takes no input, but an empty map is still passed because every api method here
     * receives a parameter map.
     */
    fun getPicCode(): Observable<BaseResponse<PicCodeBean>> {
        val params = HashMap<String, Any>()
        return mApi.getPicCode(params)
    }

    /**
     * The map keys are the field names the api receives, so renaming mobile or picCode changes the
     * request. Values go in unchecked, so an empty string is sent as an empty string.
     */
    fun getCode(mobile: String, picCode: String): Observable<BaseResponse<GetCodeBean>> {
        val mParams = HashMap<String, Any>().apply {
            this["mobile"] = mobile
            this["picCode"]=picCode
        }
        return mApi.getCode(mParams)
    }

    /**
     * 登录
     */
    fun login(loginType: Int, loginMobile: String, loginPassword: String): Observable<BaseResponse<LoginBean>> {
        // loginType 0 means password login: loginPassword is stored under password and
        // loginByAccount is called. Any other value, e.g. 1, stores the same argument under
        // smsCode and calls loginByVerifyCode.
        val mParams = HashMap<String, Any>()
        mParams["mobile"] = loginMobile
        if( loginType==0){
            mParams["password"] = loginPassword
        }else{
            mParams["smsCode"] = loginPassword
        }
        // This repeats the same loginType test as above, so the key written always matches the
        // endpoint chosen. Changing one test without the other would send a password to the code
        // endpoint or the reverse.
        return if( loginType==0){
            mApi.loginByAccount(mParams)
        }else{
            mApi.loginByVerifyCode(mParams)
        }

    }

    /**
     * The empty map carries no user field, and the result is a raw JSONObject body rather than a
     * typed bean.
     */
    fun logout(): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>()
        return mApi.logout(mParams)
    }

    /**
     * Same empty-map pattern as getPicCode, but it calls the registration variant of the
     * picture-code endpoint.
     */
    fun getPicCodeByRegister(): Observable<BaseResponse<PicCodeBean>> {
        val params = HashMap<String, Any>()
        return mApi.getPicCodeByRegister(params)
    }

    /**
     * Same keys as getCode, but it calls the registration endpoint and yields a JSONObject instead
     * of GetCodeBean.
     */
    fun getCodeByRegister(mobile: String, picCode: String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["mobile"] = mobile
            this["picCode"]=picCode
        }
        return mApi.getCodeByRegister(mParams)
    }
    /**
     * The password is sent exactly as received; nothing in this module hashes or checks it.
     */
    fun register(mobile: String, password: String,smsCode:String): Observable<BaseResponse<RegisterBean>> {
        val mParams = HashMap<String, Any>().apply {
            this["mobile"] = mobile
            this["password"]=password
            this["smsCode"]=smsCode
        }
        return mApi.register(mParams)
    }
    /**
     * All eight arguments are non-null Strings copied one to one onto keys of the same names. A
     * field the user left blank must therefore be passed as an empty string.
     */
    fun submitServerInfo(name: String, identityCard: String, serviceIllustrate: String,experienceTime:String, regionSelect: String,cardFrontImg:String,cardBackImg:String,professionalFile:String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["name"] = name
            this["identityCard"]=identityCard
            this["serviceIllustrate"]=serviceIllustrate
            this["experienceTime"]=experienceTime
            this["regionSelect"]=regionSelect
            this["cardFrontImg"]=cardFrontImg
            this["cardBackImg"]=cardBackImg
            this["professionalFile"]=professionalFile
        }
        return mApi.submitServerInfo(mParams)
    }
    fun getAuditInfo(): Observable<BaseResponse<AuditInfoBean>> {
        val params = HashMap<String, Any>()
        return mApi.getAuditInfo(params)
    }
    /**
     * Picture-code variant for the forgotten-password flow; like the others, it sends an empty
     * map.
     */
    fun getPicCodeByForget(): Observable<BaseResponse<PicCodeBean>> {
        val params = HashMap<String, Any>()
        return mApi.getPicCodeByForget(params)
    }

    fun getCodeByForget(mobile: String, picCode: String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["mobile"] = mobile
            this["picCode"]=picCode
        }
        return mApi.getCodeByForget(mParams)
    }
    /**
     * The new password goes under pwd here, while register uses password and changePassword uses
     * newPwd. A map built for one method therefore cannot be reused for another.
     */
    fun forgetPassword(mobile: String, smsCode: String,pwd:String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["mobile"] = mobile
            this["smsCode"]=smsCode
            this["pwd"]=pwd
        }
        return mApi.forgetPassword(mParams)
    }
    fun getUserInfo(): Observable<BaseResponse<UserBean>> {
        val params = HashMap<String, Any>()
        return mApi.getUserInfo(params)
    }
    /**
     * Both passwords are sent as given; no check that they differ happens here.
     */
    fun changePassword(oldPwd: String, newPwd: String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["oldPwd"] = oldPwd
            this["newPwd"]=newPwd
        }
        return mApi.changePassword(mParams)
    }

    /**
     * The list arrives wrapped in ReturnDataBean of AddressBean, with no paging keys sent.
     */
    fun listAddress(): Observable<BaseResponse<ReturnDataBean<AddressBean>>> {
        val params = HashMap<String, Any>()
        return mApi.listAddress(params)
    }
    fun loadArea(): Observable<BaseResponse<ReturnDataBean<AreaBean>>> {
        val params = HashMap<String, Any>()
        return mApi.loadArea(params)
    }
    /**
     * Always sends all eleven keys, whether or not the area arguments are null, and id is sent
     * even when empty.
     */
    fun saveAddress(id:String,name:String,mobile:String,province:AreaBean?,city: AreaBean?,district:AreaBean?,address:String,isDefault:Int): Observable<BaseResponse<AddAddressResBean>> {
        val mParams = HashMap<String, Any>().apply {
            this["id"] = id
            this["name"]=name
            this["mobile"]=mobile
            // Each optional AreaBean is split into a name and a code key. A null bean gives empty
            // strings for both: for example, district = null sends district "" and districtCode
            // "".
            this["province"]=province?.name ?:""
            this["provinceCode"]=province?.value ?:""
            this["city"]=city?.name ?:""
            this["cityCode"]=city?.value ?:""
            this["district"]=district?.name ?:""
            this["districtCode"]=district?.value ?:""
            this["address"]=address
            this["isDefault"]=isDefault
        }
        return mApi.saveAddress(mParams)
    }
    /**
     * Only the address id is sent.
     */
    fun deleteAddress(id: String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["id"] = id

        }
        return mApi.deleteAddress(mParams)
    }

    fun listEngineer(): Observable<BaseResponse<ReturnDataBean<EngineerBean>>> {
        val params = HashMap<String, Any>()
        return mApi.listEngineer(params)
    }

    /**
     * Despite the method's name, it calls updateEngineerStatus with the id alone; no target status
     * is passed.
     */
    fun updateEngineer(id: String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["id"] = id

        }
        return mApi.updateEngineerStatus(mParams)
    }

    /**
     * Sends only the three document fields, with no name or mobile, unlike addEngineer.
     */
    fun setMyselfToEngineer(cardFrontImg: String, cardBackImg: String, professionalFile: String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["cardFrontImg"] = cardFrontImg
            this["cardBackImg"] = cardBackImg
            this["professionalFile"] = professionalFile
        }
        return mApi.setMyselfToEngineer(mParams)
    }

    /**
     * Besides the documents, it needs the engineer's name, mobile and an smsCode for that mobile.
     */
    fun addEngineer(name: String, mobile: String, smsCode: String,cardFrontImg: String,cardBackImg: String,professionalFile: String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["name"] = name
            this["mobile"] = mobile
            this["smsCode"] = smsCode
            this["cardFrontImg"]=cardFrontImg
            this["cardBackImg"]=cardBackImg
            this["professionalFile"]=professionalFile
        }
        return mApi.addEngineer(mParams)
    }
    fun getEngineerInfo(): Observable<BaseResponse<EngineerInfoBean>> {
        val params = HashMap<String, Any>()
        return mApi.getEngineerInfo(params)
    }
    /**
     * Sends name and the three documents, but not mobile.
     */
    fun updateEngineerInfo(name: String, cardFrontImg: String,cardBackImg: String,professionalFile: String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["name"] = name
            this["cardFrontImg"] = cardFrontImg
            this["cardBackImg"] = cardBackImg
            this["professionalFile"] = professionalFile
        }
        return mApi.updateEngineerInfo(mParams)
    }

    /**
     * pageNo and pageSize are passed through unchecked, so zero or negative values reach the api
     * as they are.
     */
    fun listMessage(pageNo: Int, pageSize: Int): Observable<BaseResponse<ReturnDataBean<MessageBean>>> {
        val mParams = HashMap<String, Any>().apply {
            this["pageNo"] = pageNo
            this["pageSize"] = pageSize
        }
        return mApi.listMessage(mParams)
    }

    fun getProtocol(): Observable<BaseResponse<ProtocolBean>> {
        val params = HashMap<String, Any>()
        return mApi.getProtocol(params)
    }

    /**
     * The version is sent as an Int under the key version.
     */
    fun checkVersion(version:Int): Observable<BaseResponse<VersionBean>> {
        val mParams = HashMap<String, Any>().apply {
            this["version"] = version
        }
        return mApi.checkVersion(mParams)
    }

    fun getServiceTel(): Observable<BaseResponse<ServiceTelBean>> {
        val params = HashMap<String, Any>()
        return mApi.getServiceTel(params)
    }

    /**
     * Takes no input and returns ServerInfoBean. submitServerInfo sends that type's fields as
     * plain strings.
     */
    fun getServerInfo(): Observable<BaseResponse<ServerInfoBean>> {
        val params = HashMap<String, Any>()
        return mApi.getServerInfo(params)
    }
}
