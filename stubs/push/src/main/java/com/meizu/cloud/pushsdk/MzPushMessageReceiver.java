// Stand-in for Meizu push's MzPushMessageReceiver (action com.meizu.flyme.push.intent.MESSAGE): extra
// "status" carries a command status; extra "message" an MzPushMessage with "type" "clicked" or
// "arrived"; extra "content" a pass-through message.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Object status = intent.getSerializableExtra("status");
        MzPushMessage message = (MzPushMessage) intent.getSerializableExtra("message");
        if (status instanceof RegisterStatus) {
            onRegister(context, ((RegisterStatus) status).getPushId());
            onRegisterStatus(context, (RegisterStatus) status);
        } else if (status instanceof UnRegisterStatus) {
            onUnRegister(context, ((UnRegisterStatus) status).isUnRegisterSuccess());
            onUnRegisterStatus(context, (UnRegisterStatus) status);
        } else if (status instanceof SubAliasStatus) {
            onSubAliasStatus(context, (SubAliasStatus) status);
        } else if (message != null) {
            if ("clicked".equals(intent.getStringExtra("type"))) {
                onNotificationClicked(context, message);
            } else {
                onNotificationArrived(context, message);
            }
        } else {
            onMessage(context, intent.getStringExtra("content"), context.getPackageName());
        }
    }

    public void onRegister(Context context, String pushId) {
    }

    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    }

    public void onUnRegister(Context context, boolean success) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    /**
     * onReceive in this stub never calls onPushStatus, whereas Meizu's receiver delivers push
     * switch results here.
     */
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    /**
     * onSubTagsStatus is likewise never called here, unlike Meizu's receiver, which reports tag
     * subscription results to it.
     */
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    public void onMessage(Context context, String message, String platformExtra) {
    }
}
