/*
 * Handles SET_ALIAS commands by looking up the stored token for the command's brand and writing it
 * into qCommand along with the brand code and a fixed message, which runDispatch can then
 * broadcast.
 */
package com.qcloud.qpush.dispatcher;

import android.content.Context;

import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.qcloud.qpush.beans.QPushCommandBean;
import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.utils.QLogger;

/**
 * 设置第三方别名
 * 先根据不同品牌获取品牌对象返回值
 * 填充相关信息到第三方返回值返回
 */
public class SetAliasDispatcher extends CommandMessageDispatcher<SubAliasStatus> {

    public SetAliasDispatcher(Context context, QPushCommandBean qCommand) {
        super(context, qCommand);
    }


    @Override
    public SubAliasStatus requestPlatform() {
        // The returned SubAliasStatus stays empty; the fields written into qCommand below are the
        // real output.
        SubAliasStatus subAliasStatus = new SubAliasStatus();
        BrandType brandType = qCommand.getBrandType();
        // A null brand type throws NullPointerException at name().
        String token = getCompanyToken(brandType.name());
        QLogger.e(this, "curr brand = " + brandType.name() + ", token = " + token);
        qCommand.setCommandResult(token);
        qCommand.setCode(brandType.code());
        qCommand.setMessage("请求平台设置厂商通道");
        return subAliasStatus;
    }
}
