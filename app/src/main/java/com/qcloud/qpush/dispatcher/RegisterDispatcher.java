/*
 * Handles REGISTER commands: requestPlatform only builds an empty QPushRegisterBean and leaves
 * qCommand untouched, so a broadcast carries the command as received.
 */
package com.qcloud.qpush.dispatcher;

import android.content.Context;

import com.qcloud.qpush.beans.QPushCommandBean;
import com.qcloud.qpush.beans.QPushRegisterBean;

/**
 * Register
 */
public class RegisterDispatcher extends CommandMessageDispatcher<QPushRegisterBean> {

    public RegisterDispatcher(Context context, QPushCommandBean qCommand) {
        super(context, qCommand);
    }

    @Override
    public QPushRegisterBean requestPlatform() {
        QPushRegisterBean registerBean = new QPushRegisterBean();
        return registerBean;
    }
}
