package com.qcloud.liangjian.module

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
import com.qcloud.liangjian.module.impl.UserModuleImpl
import com.qcloud.qclib.base.module.BaseModule
import com.qcloud.qclib.base.module.ModuleCall
import com.qcloud.qclib.base.module.ProxyTarget
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean

import org.json.JSONObject

/**
 * 用户专用接口
 */
@ProxyTarget(UserModuleImpl::class)
interface IUserModule : BaseModule {
    /**
     * 获取图形验证码
     */
    fun getPicCode(): ModuleCall<BaseResponse<PicCodeBean>>

    /**
     * 获取图形验证码
     */
    fun getPicCodeByRegister(): ModuleCall<BaseResponse<PicCodeBean>>

    /**
     * 获取用户信息
     */
    fun getUserInfo(): ModuleCall<BaseResponse<UserBean>>

    /**
     * 获取工程师认证信息
     */
    fun getEngineerInfo(): ModuleCall<BaseResponse<EngineerInfoBean>>

    /**
     * 获取图形验证码
     */
    fun getPicCodeByForget(): ModuleCall<BaseResponse<PicCodeBean>>

    /**
     * 获取短信验证码
     * [mobile]                    手机号码
     * [picCode]                   图形验证码
     */
    fun getCode(mobile: String, picCode: String): ModuleCall<BaseResponse<GetCodeBean>>

    /**
     * 注册获取验证码
     * [mobile]                    手机号码
     * [picCode]                   图形验证码
     */
    fun getCodeByRegister(mobile: String, picCode: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 忘记获取验证码
     * [mobile]                    手机号码
     * [picCode]                   图形验证码
     */
    fun getCodeByForget(mobile: String, picCode: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 注册
     * [mobile]                    手机号码
     * [password]                  密码
     * [smsCode]                   短信验证码
     */
    fun register(mobile: String, password: String, smsCode: String): ModuleCall<BaseResponse<RegisterBean>>

    /**
     * 设置自己为工程师
     * [cardFrontImg]              身份证正面照
     * [cardBackImg]               身份证背面照
     * [professionalFile]          维修证或从业资格证
     */
    fun setMyselfToEngineer(
        cardFrontImg: String,
        cardBackImg: String,
        professionalFile: String?
    ): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 修改密码
     * [oldPwd]                    旧密码
     * [newPwd]                    新密码
     */
    fun changePassword(oldPwd: String, newPwd: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 删除地址
     * [id]                        地址ID
     */
    fun deleteAddress(id: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 忘记密码
     * [mobile]                    手机号码
     * [smsCode]                   验证码
     * [pwd]                       密码
     */
    fun forgetPassword(
        mobile: String,
        smsCode: String,
        pwd: String
    ): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 查询审核信息
     */
    fun getAuditInfo(): ModuleCall<BaseResponse<AuditInfoBean>>

    /**
     * 检测更新
     * [version]                   本地版本号
     */
    fun checkVersion(version: Int): ModuleCall<BaseResponse<VersionBean>>

    /**
     * 地址
     */
    fun listAddress(): ModuleCall<BaseResponse<ReturnDataBean<AddressBean>>>

    /**
     * 获取旗下工程师
     */
    fun listEngineer(): ModuleCall<BaseResponse<ReturnDataBean<EngineerBean>>>

    /**
     * 消息列表
     * [pageNo]                    页码
     * [pageSize]                  每页条数
     */
    fun listMessage(pageNo: Int, pageSize: Int): ModuleCall<BaseResponse<ReturnDataBean<MessageBean>>>

    /**
     * 三级地址
     */
    fun loadArea(): ModuleCall<BaseResponse<ReturnDataBean<AreaBean>>>

    /**
     * 登录
     * [loginType]                 0-code 1-password
     * [loginMobile]               手机号码
     * [loginPassword]             密码
     */
    fun login(loginType: Int, loginMobile: String, loginPassword: String): ModuleCall<BaseResponse<LoginBean>>

    /**
     * 退出登录
     */
    fun logout(): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 协议与条款
     */
    fun getProtocol(): ModuleCall<BaseResponse<ProtocolBean>>

    /**
     * 客服电话
     */
    fun getServiceTel(): ModuleCall<BaseResponse<ServiceTelBean>>

    /**
     * 保存地址
     * [id]                        地址id
     * [name]                      联系人
     * [mobile]                    手机号码
     * [province]                  省
     * [city]                      市
     * [district]                  区
     * [address]                   详细地址
     * [isDefault]                 是否是默认地址 0不是 1是
     */
    fun saveAddress(
        id: String?,
        name: String,
        mobile: String,
        province: AreaBean?,
        city: AreaBean?,
        district: AreaBean?,
        address: String,
        isDefault: Int
    ): ModuleCall<BaseResponse<AddAddressResBean>>

    /**
     * 编辑工程师
     * [id]                        工程师id
     */
    fun updateEngineer(id: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 更新用户信息
     * [name]                      姓名
     * [cardFrontImg]              身份证正面照
     * [cardBackImg]               身份证背面照
     * [professionalFile]          维修证或从业资格证
     */
    fun updateEngineerInfo(
        name: String?,
        cardFrontImg: String?,
        cardBackImg: String?,
        professionalFile: String?
    ): ModuleCall<BaseResponse<JSONObject>>


    /**
     * 获取售后须知
     */
    fun getServerInfo(): ModuleCall<BaseResponse<ServerInfoBean>>

    /**
     * 添加工程师
     * [name]                      工程师名字
     * [mobile]                    工程师手机号码
     * [smsCode]                   短信验证码
     * [cardFrontImg]              正面照
     * [cardBackImg]               背面照
     * [professionalFile]          其它
     */
    fun addEngineer(
        name: String,
        mobile: String,
        smsCode: String,
        cardFrontImg: String,
        cardBackImg: String,
        professionalFile: String?
    ): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 我要做售后
     * [name]                      姓名
     * [identityCard]              身份证号码
     * [serviceIllustrate]         服务说明
     * [experienceTime]            经验
     * [regionSelect]              服务区域
     * [cardFrontImg]              身份证照正面
     * [cardBackImg]               身份证照背面
     * [professionalFile]          资质证书
     */
    fun submitServerInfo(
        name: String,
        identityCard: String,
        serviceIllustrate: String,
        experienceTime: String,
        regionSelect: String,
        cardFrontImg: String,
        cardBackImg: String,
        professionalFile: String?
    ): ModuleCall<BaseResponse<JSONObject>>
}
