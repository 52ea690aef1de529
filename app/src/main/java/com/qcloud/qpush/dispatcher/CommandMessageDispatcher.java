/*
 * Turns a QPushCommandBean into a platform request and, optionally, a broadcast back to the app.
 * The static create factory picks a subclass from the command type. dispatch moves the work off
 * the main thread, and runDispatch then calls the subclass's requestPlatform before broadcasting,
 * so any result the subclass writes into qCommand is already in the broadcast extra. Subclasses
 * share mContext and qCommand.
 */
package com.qcloud.qpush.dispatcher;

import static com.qcloud.qpush.constants.QPushConstant.Q_PUSH_EXTRA_MESSAGE;
import static com.qcloud.qpush.constants.QPushConstant.Q_PUSH_METHOD;
import static com.qcloud.qpush.constants.QPushConstant.Q_PUSH_METHOD_ON_COMMAND_RESULT;
import static com.qcloud.qpush.constants.QPushConstant.Q_PUSH_ON_MESSAGE_ACTION;

import android.content.Context;
import android.content.Intent;

import com.qcloud.qpush.beans.QPushCommandBean;
import com.qcloud.qpush.handler.AbstractHandler;
import com.qcloud.qpush.utils.ExecutorProxy;
import com.qcloud.qpush.utils.QLogger;
import com.qcloud.qpush.utils.QPushUtil;

/**
 * command消息分发器
 */
public abstract class CommandMessageDispatcher<T> {

    public Context mContext;

    public QPushCommandBean qCommand;

    /**
     * Defaults to false, so only instances built by the three-argument create can broadcast;
     * requestPlatform runs either way.
     */
    private boolean isSendToReceiver = false;

    public CommandMessageDispatcher(Context context, QPushCommandBean qCommand) {
        mContext = context;
        this.qCommand = qCommand;
    }

    /**
     * Builds through the two-argument factory, then sets the flag on the instance it returns; for
     * example, create(ctx, cmd, true) for a SET_ALIAS command yields a SetAliasDispatcher that
     * will broadcast.
     */
    public static CommandMessageDispatcher create(Context context, QPushCommandBean qCommand, boolean isSendToReceiver) {
        CommandMessageDispatcher commandMessageDispatcher = create(context, qCommand);
        commandMessageDispatcher.isSendToReceiver = isSendToReceiver;
        return commandMessageDispatcher;
    }

    public static CommandMessageDispatcher create(Context context, QPushCommandBean qCommand) {
        CommandMessageDispatcher commandMessageDispatcher;
        // A null command type makes this switch throw NullPointerException, and any type without a
        // case here falls through to DefaultCommandMessageDispatcher.
        switch (qCommand.getCommandType()) {
            case REGISTER:
                commandMessageDispatcher = new RegisterDispatcher(context, qCommand);
                break;
            case UNREGISTER:
                commandMessageDispatcher = new UnRegisterDispatcher(context, qCommand);
                break;
            case SET_ALIAS:
                commandMessageDispatcher = new SetAliasDispatcher(context, qCommand);
                break;
            case UNSET_ALIAS:
                commandMessageDispatcher = new UnSetAliasDispatcher(context, qCommand);
                break;
            default:
                commandMessageDispatcher = new DefaultCommandMessageDispatcher(context, qCommand);
                break;
        }
        return commandMessageDispatcher;
    }


    public void dispatch() {
        // On the main thread the work is handed to ExecutorProxy.execute and dispatch returns at
        // once; on any other thread it runs synchronously on the caller's thread.
        if (QPushUtil.isOnMainThread(mContext)) {
            QLogger.e(this, "run dispatch on main thread");
            ExecutorProxy.execute(() -> runDispatch());
        } else {
            runDispatch();
        }
    }

    private void runDispatch() {
        QLogger.i(this, "current isSendToReceiver: " + isSendToReceiver);
        QLogger.i(this, "CommandType: " + qCommand.getCommandType());
        QLogger.i(this, "PlatformMessage-> " + qCommand.toString());
        // The returned value is discarded, so only changes made to qCommand reach the broadcast;
        // this is why the call must come before sendMessageToQReceiver.
        requestPlatform();
        if (isSendToReceiver) {
            sendMessageToQReceiver();
        }
    }

    /**
     * Subclass hook, invoked once per dispatch; implementations may fill qCommand fields that the
     * broadcast then delivers.
     */
    public abstract T requestPlatform();

    /**
     * 获取第三方推送返回值
     *
     * @param brandName 品牌
     * @return 返回指定品牌 返回结果
     */
    String getCompanyToken(String brandName) {
        // Delegates to AbstractHandler with this dispatcher's context; SetAliasDispatcher passes
        // the enum name of the command's brand.
        return AbstractHandler.getCompanyToken(mContext, brandName);
    }

    private void sendMessageToQReceiver() {
        String packageName = mContext.getPackageName();
        // The action is the app's own package plus the shared suffix, so package com.example.app
        // gives com.example.app.push.intent.MESSAGE, the same action QPushMessageDispatcher uses.
        Intent intent = new Intent(packageName + Q_PUSH_ON_MESSAGE_ACTION);
        // Receivers use this method extra to tell command results apart from notification events
        // sent on the same action.
        intent.putExtra(Q_PUSH_METHOD, Q_PUSH_METHOD_ON_COMMAND_RESULT);
        intent.putExtra(Q_PUSH_EXTRA_MESSAGE, qCommand);
        QPushUtil.sendMessageFromBroadcast(mContext, intent, packageName + Q_PUSH_ON_MESSAGE_ACTION, mContext.getPackageName());
    }
}
