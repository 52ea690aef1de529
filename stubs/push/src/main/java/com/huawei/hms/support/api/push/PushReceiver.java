// Stand-in for Huawei HMS 2.x's PushReceiver: action com.huawei.android.push.intent.REGISTRATION
// (extra "device_token") reaches onToken, com.huawei.android.push.intent.RECEIVE (extra "msg_data",
// bytes) onPushMsg, and com.huawei.intent.action.PUSH (extra "event", an Event name) onEvent.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String action = String.valueOf(intent.getAction());
        if (action.equals("com.huawei.android.push.intent.REGISTRATION")) {
            onToken(context, extras.getString("device_token"), extras);
        } else if (action.equals("com.huawei.android.push.intent.RECEIVE")) {
            onPushMsg(context, extras.getByteArray("msg_data"), extras);
        } else if (extras.getString("event") != null) {
            onEvent(context, Event.valueOf(extras.getString("event")), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    /**
     * onReceive in this stub never calls onPushState, whereas HMS reports push state changes to
     * it.
     */
    public void onPushState(Context context, boolean pushState) {
    }
}
