// Stand-in for OPPO push's (heytap mcssdk) PushService: started with extra "message" (an AppMessage,
// CommandMessage or SptDataMessage), it hands that message to the matching processMessage.
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Messages reach this stub as one serialized object in the extra "message"; the SDK
        // instead builds them from the intent's own fields.
        Object message = intent == null ? null : intent.getSerializableExtra("message");
        if (message instanceof AppMessage) {
            processMessage(this, (AppMessage) message);
        } else if (message instanceof CommandMessage) {
            processMessage(this, (CommandMessage) message);
        } else if (message instanceof SptDataMessage) {
            processMessage(this, (SptDataMessage) message);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, AppMessage appMessage) {
    }

    public void processMessage(Context context, CommandMessage commandMessage) {
    }

    public void processMessage(Context context, SptDataMessage sptDataMessage) {
    }
}
