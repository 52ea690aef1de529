/*
 * Shared keys for the app's result broadcasts. The action suffix is appended to the app's package
 * name, and the method extra holds one of five method values that tells a receiver which callback
 * to run.
 */
package com.qcloud.qpush.constants;

public interface QPushConstant {

    String PACKAGE_NAME = "com.qcloud.qpush";

    String Q_PUSH_METHOD = "method";
    String Q_PUSH_METHOD_ON_COMMAND_RESULT = "on_command_result";
    String Q_PUSH_METHOD_ON_NOTIFICATION_ARRIVED = "on_notification_arrived";
    String Q_PUSH_METHOD_ON_NOTIFICATION_CLICK = "on_notification_click";
    String Q_PUSH_METHOD_ON_NOTIFICATION_DELETE = "on_notification_delete";
    String Q_PUSH_METHOD_ON_THROUGH_MESSAGE = "on_through_message";


    String Q_PUSH_ON_MESSAGE_ACTION = ".push.intent.MESSAGE";
    String Q_PUSH_EXTRA_MESSAGE = "q_push_message";

}
