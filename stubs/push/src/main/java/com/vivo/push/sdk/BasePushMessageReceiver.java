// Stand-in for vivo push's BasePushMessageReceiver (action com.vivo.pushclient.action.RECEIVE): extra
// "message" carries a UPSNotificationMessage with "type" "clicked" or "arrived"; extra "reg_id" a regId.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class BasePushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UPSNotificationMessage message = (UPSNotificationMessage) intent.getSerializableExtra("message");
        if (message == null) {
            onReceiveRegId(context, intent.getStringExtra("reg_id"));
        } else if ("clicked".equals(intent.getStringExtra("type"))) {
            onNotificationMessageClicked(context, message);
        } else {
            onNotificationMessageArrived(context, message);
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
        return false;
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
