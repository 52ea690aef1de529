/*
 * Handler for GOOGLE that never claims a device. It keeps the base class's empty hooks and marks
 * REGISTER, UNREGISTER and SET_ALIAS for dispatch.
 */
package com.qcloud.qpush.handler.impl;

import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.enums.CommandType;
import com.qcloud.qpush.handler.AbstractHandler;
import com.qcloud.qpush.platform.QPushContext;

/**
 * google
 *
 */

public class GoogleHandler extends AbstractHandler {
    @Override
    public boolean isCurrentModel(QPushContext context) {
        // Always false, so no device is reported as Google here.
        return false;
    }

    @Override
    public String getBrandName() {
        return BrandType.GOOGLE.name();
    }
    @Override
    protected boolean isDispatchToQReceiver(CommandType commandType) {
        switch (commandType) {
            case REGISTER:
            case UNREGISTER:
            case SET_ALIAS:
                return true;
            default:
                return false;
        }
    }
}
