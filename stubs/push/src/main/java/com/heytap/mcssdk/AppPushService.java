// Stand-in for OPPO push's (heytap mcssdk) AppPushService: the app-message service, the same as PushService here.
package com.heytap.mcssdk;

public class AppPushService extends PushService {
}
