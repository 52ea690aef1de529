// Stand-in for the JPush Android client's JPushMessageReceiver: receives the alias results that
// JPushInterface answers (action cn.jpush.android.intent.RECEIVE_MESSAGE).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onAliasOperatorResult(context, (JPushMessage) intent.getSerializableExtra("message"));
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
